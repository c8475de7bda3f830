package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.modelbase.teradata.sql.constraints.PrimaryIndex;

/**
 * The primary index of a Teradata table: the index that distributes its rows.
 */
public class TeradataCatalogPrimaryIndex extends TeradataCatalogIndex implements PrimaryIndex
{
	private static final long serialVersionUID = 1L;
}
