/*
 * Maps Teradata index objects in the local SQL model, both the secondary and the primary index
 * classes, to the MDS Index type and back. Index columns are resolved by name through the index
 * members. Lookup keys are built from MDS properties: DatabaseId then TableId for the parent, with
 * IndexNumber added for the index itself. Unnamed MDS indexes are matched to local ones by index
 * number.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.Index;
import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.tables.Column;

public final class IndexAssociator extends AbstractAssociator {

  
  /**
   * A parent that is not an Index is rejected. Only the IndexColumn type is resolved, and any
   * other requested type yields null rather than an error.
   */
  public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsObjectType)
  {
    if (!(parent instanceof Index)) {
      throw new IllegalArgumentException("SQLObject not instance of Index");
    }
    Index index = (Index)parent;
    SQLObject returnValue = null;
    switch (mdsObjectType) {
    case IndexColumn: 
      returnValue = getIndexColumn(index, childName);
      break;
    default: 
      break;
    }
    return returnValue;
  }
  
  /**
   * Walks the index members in order and returns the column of the first member whose name equals
   * childName ignoring case, so "ID" and "id" both match. The Column is returned, not the
   * IndexMember, and the result is null when no member matches or the index has none.
   */
  private SQLObject getIndexColumn(Index index, String childName) {
    Iterator iterator = index.getMembers().iterator();
    
    for (;;)
    {
      if (!iterator.hasNext()) {
        return null;
      }
      Object obj = iterator.next();
      IndexMember member = (IndexMember)obj;
      Column col = member.getColumn();
      if (childName.equalsIgnoreCase(col.getName()))
      {
        return col;
      }
    }
  }
  

  public String[] getHandledClassNames()
  {
    return new String[] { TeradataCatalogIndex.class.getName(), TeradataCatalogPrimaryIndex.class.getName() };
  }
  

  public TeradataMdsConstants.MdsObjectType[] getHandledMdsObjectTypes()
  {
    return new TeradataMdsConstants.MdsObjectType[] { TeradataMdsConstants.MdsObjectType.Index };
  }
  

  public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
  {
    return TeradataMdsConstants.MdsObjectType.Index;
  }
  

  public SQLObject getParent(SQLObject child)
  {
    if (!(child instanceof Index)) {
      throw new IllegalArgumentException("SQLObject not instance of Index");
    }
    // An index's parent is the table it is defined on.
    return ((Index)child).getTable();
  }
  

  public CatalogUtils.ObjectType getIdeType(SQLObject obj)
  {
    return CatalogUtils.ObjectType.INDEX;
  }
  

  /**
   * DatabaseId then TableId, the same components the object key extends. The index's object key
   * therefore equals the ancestor key that IndexColumnAssociator builds for its columns.
   */
  public String getAncestorKey(IMdsObject obj)
  {
    String rval = "";
    List<IMdsProperty> props = obj.getProperties();
    rval = rval + Utils.getKeyComponent("DatabaseId", props);
    rval = rval + Utils.getKeyComponent("TableId", props);
    return rval;
  }
  

  public String getObjectKey(IMdsObject obj)
  {
    return getAncestorKey(obj) + Utils.getKeyComponent("IndexNumber", obj.getProperties());
  }
  


  /**
   * Only MDS indexes with an empty name are candidates. Their IndexNumber, cast to Number, is
   * compared with the local index id, so IndexNumber 2 matches a TeradataCatalogIndex whose
   * getIndexId() is 2. Objects of any other class never match.
   */
  public boolean isAnonymousMatch(SQLObject obj, IMdsObject child)
  {
    if (!child.getName().equals("")) {
      return false;
    }
    
    int childId = ((Number)Utils.getPropertyValue("IndexNumber", child.getProperties())).intValue();
    
    int objId;
        
    if ((obj instanceof TeradataCatalogIndex)) {
      objId = ((TeradataCatalogIndex)obj).getIndexId();
    } else {
      if ((obj instanceof TeradataCatalogPrimaryIndex))
        objId = ((TeradataCatalogPrimaryIndex)obj).getIndexId();
      else
        return false;
    }
    
    if (childId == objId)
    {
      return true;
    }
    
    return false;
  }
  
  /**
   * Names an unnamed index after its number, so IndexNumber 3 becomes ---ANON---3.
   */
  public String getNameForAnonymousObject(IMdsObject mdsObj) {
    return "---ANON---" + Utils.getPropertyValue("IndexNumber", mdsObj.getProperties());
  }
}
