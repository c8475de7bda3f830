/*
 * Maps Teradata macros to the MDS Macro type and resolves their parameters by name. A macro's
 * parent is its schema. Its ancestor key is DatabaseId alone, and its object key is DatabaseId
 * plus MacroID.
 */
package com.pribedex.datatools.dependencies.mdsimpl.associators;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.mdswsclient.IMdsObject;
import com.pribedex.datatools.mdswsclient.IMdsProperty;
import com.pribedex.datatools.mdswsclient.TeradataMdsConstants;

import java.util.Iterator;
import java.util.List;

import org.eclipse.datatools.modelbase.sql.routines.Parameter;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;

public final class MacroAssociator extends AbstractAssociator {

  
  /**
   * A parent that is not a TeradataCatalogMacro is rejected. For a macro only MacroParameter
   * children are looked up, and any other type gives null.
   */
  public SQLObject getChildByName(SQLObject parent, String childName, TeradataMdsConstants.MdsObjectType mdsObjectType)
  {
    if (!(parent instanceof TeradataCatalogMacro)) {
      throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogMacro");
    }
    SQLObject returnValue = null;
    TeradataCatalogMacro macro = (TeradataCatalogMacro)parent;
    switch (mdsObjectType) {
    case MacroParameter: 
      returnValue = getParameter(macro, childName);
      break;
    default: 
      break;
    }
    return returnValue;
  }
  
  /**
   * Scans the macro's parameters in list order and returns the first whose name equals childName
   * ignoring case, or null if none match. childName must not be null, because equalsIgnoreCase is
   * called on it.
   */
  private SQLObject getParameter(TeradataCatalogMacro macro, String childName) {
    Iterator iterator = macro.getParameters().iterator();
    
    for (;;)
    {
      if (!iterator.hasNext()) {
        return null;
      }
      Object obj = iterator.next();
      Parameter parameter = (Parameter)obj;
      if (childName.equalsIgnoreCase(parameter.getName()))
      {
        return parameter;
      }
    }
  }
  

  public String[] getHandledClassNames()
  {
    return new String[] { TeradataCatalogMacro.class.getName() };
  }
  

  public TeradataMdsConstants.MdsObjectType[] getHandledMdsObjectTypes()
  {
    return new TeradataMdsConstants.MdsObjectType[] { TeradataMdsConstants.MdsObjectType.Macro };
  }
  

  public TeradataMdsConstants.MdsObjectType getMdsType(SQLObject obj)
  {
    return TeradataMdsConstants.MdsObjectType.Macro;
  }
  

  public SQLObject getParent(SQLObject child)
  {
    if (!(child instanceof TeradataCatalogMacro)) {
      throw new IllegalArgumentException("SQLObject not instance of TeradataCatalogMacro");
    }
    // The schema is the parent, one level above the macro, matching the DatabaseId-only ancestor
    // key.
    return ((TeradataCatalogMacro)child).getSchema();
  }
  

  public CatalogUtils.ObjectType getIdeType(SQLObject obj)
  {
    return CatalogUtils.ObjectType.MACRO;
  }
  

  public String getAncestorKey(IMdsObject obj)
  {
    String rval = "";
    List<IMdsProperty> props = obj.getProperties();
    rval = rval + Utils.getKeyComponent("DatabaseId", props);
    return rval;
  }
  

  /**
   * The ancestor key followed by the MacroID component, so two macros in the same database differ
   * only in that last part.
   */
  public String getObjectKey(IMdsObject obj)
  {
    return getAncestorKey(obj) + Utils.getKeyComponent("MacroID", obj.getProperties());
  }
}
