/*
 * Maps Teradata join indexes to the MDS JoinIndex type. A join index sits directly under its
 * schema, so its ancestor key holds only DatabaseId and its object key adds JoinIndexID. No
 * children are resolved by name.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogJoinIndex;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class JoinIndexAssociator extends AbstractAssociator
{
  public JoinIndexAssociator() {}
  
  /**
   * No child type is resolved under a join index, so every lookup yields null. Unlike the other
   * associators here, the parent's type is not checked first.
   */
  public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsObjectType)
  {
    return null;
  }
  

  public String[] getHandledClassNames()
  {
    return new String[] { TeradataCatalogJoinIndex.class.getName() };
  }
  

  public TeradataMdsConstants.MdsObjectType[] getHandledMdsObjectTypes()
  {
    return new TeradataMdsConstants.MdsObjectType[] { TeradataMdsConstants.MdsObjectType.JoinIndex };
  }
  

  public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
  {
    return TeradataMdsConstants.MdsObjectType.JoinIndex;
  }
  

  public SQLObject getParent(SQLObject child)
  {
    if (!(child instanceof TeradataCatalogJoinIndex)) {
      throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogJoinIndex");
    }
    // The parent is the schema rather than a table, and the ancestor key likewise has no TableId
    // component.
    return ((TeradataCatalogJoinIndex)child).getSchema();
  }
  

  public CatalogUtils.ObjectType getIdeType(SQLObject obj)
  {
    return CatalogUtils.ObjectType.JOIN_INDEX;
  }
  

  public String getAncestorKey(IMdsObject obj)
  {
    String rval = "";
    List<IMdsProperty> props = obj.getProperties();
    // A single component, so every join index in the same database shares this ancestor key.
    rval = rval + Utils.getKeyComponent("DatabaseId", props);
    return rval;
  }
  

  public String getObjectKey(IMdsObject obj)
  {
    return getAncestorKey(obj) + Utils.getKeyComponent("JoinIndexID", obj.getProperties());
  }
}
