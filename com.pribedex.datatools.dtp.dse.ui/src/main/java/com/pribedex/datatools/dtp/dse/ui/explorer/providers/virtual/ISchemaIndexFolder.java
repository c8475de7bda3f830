package com.pribedex.datatools.dtp.dse.ui.explorer.providers.virtual;

import org.eclipse.datatools.connectivity.sqm.core.ui.explorer.virtual.IVirtualNode;

/**
 * The folder which contains Indexes.
 * 
 */
public interface ISchemaIndexFolder extends IVirtualNode {

}
