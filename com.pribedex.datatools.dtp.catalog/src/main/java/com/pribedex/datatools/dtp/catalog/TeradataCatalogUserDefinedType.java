package com.pribedex.datatools.dtp.catalog;

import org.eclipse.datatools.connectivity.sqm.core.rte.ICatalogObject;
import org.eclipse.datatools.modelbase.sql.datatypes.UserDefinedType;

/**
 * A Teradata user-defined type in the catalog model, distinct or structured.
 */
public interface TeradataCatalogUserDefinedType extends UserDefinedType, ICatalogObject
{
}
