/*
 * Maps index members of the local SQL model to the MDS IndexColumn type. Name lookup looks up no
 * child below an index column and only checks the parent's type. The parent is the object that
 * contains the member. Keys extend the index key (DatabaseId, TableId, IndexNumber) with the
 * column's ColumnPosition.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.IndexMember;
import org.eclipse.datatools.modelbase.sql.constraints.impl.IndexMemberImpl;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class IndexColumnAssociator extends AbstractAssociator
{
  public IndexColumnAssociator() {}
  
  /**
   * Checks that the parent is an IndexMember, then returns null in every case, because no child
   * type is resolved below an index column.
   */
  public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsObjectType)
  {
    if (!(parent instanceof IndexMember)) {
      throw new IllegalArgumentException("SQLObject not instance of IndexMember");
    }
    return null;
  }
  

  public String[] getHandledClassNames()
  {
    return new String[] { IndexMemberImpl.class.getName() };
  }
  

  public TeradataMdsConstants.MdsObjectType[] getHandledMdsObjectTypes()
  {
    return new TeradataMdsConstants.MdsObjectType[] { TeradataMdsConstants.MdsObjectType.IndexColumn };
  }
  

  public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
  {
    return TeradataMdsConstants.MdsObjectType.IndexColumn;
  }
  

  public SQLObject getParent(SQLObject child)
  {
    if (!(child instanceof IndexMember)) {
      throw new IllegalArgumentException("SQLObject not instance of IndexMember");
    }
    // The member's EMF container is taken as its parent, the index that holds the member in the
    // SQL model.
    return (SQLObject)((IndexMember)child).eContainer();
  }
  

  public CatalogUtils.ObjectType getIdeType(SQLObject obj)
  {
    return CatalogUtils.ObjectType.INDEX_COLUMN;
  }
  

  /**
   * Three components, one more than IndexAssociator's ancestor key, so this equals
   * IndexAssociator's object key for the owning index. ColumnPosition is added in getObjectKey to
   * tell apart columns of the same index.
   */
  public String getAncestorKey(IMdsObject obj)
  {
    String rval = "";
    List<IMdsProperty> props = obj.getProperties();
    rval = rval + Utils.getKeyComponent("DatabaseId", props);
    rval = rval + Utils.getKeyComponent("TableId", props);
    rval = rval + Utils.getKeyComponent("IndexNumber", props);
    return rval;
  }
  


  public String getObjectKey(IMdsObject obj)
  {
    return getAncestorKey(obj) + Utils.getKeyComponent("ColumnPosition", obj.getProperties());
  }
}
