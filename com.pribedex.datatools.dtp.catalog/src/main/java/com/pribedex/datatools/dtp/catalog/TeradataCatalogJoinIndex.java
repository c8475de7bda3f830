package com.pribedex.datatools.dtp.catalog;

import com.pribedex.datatools.dao.CatalogDAO;
import com.pribedex.datatools.util.dao.DAOException;

import java.util.List;
import java.util.Map;

/**
 * A join index of a Teradata database. Its members, the columns of its base tables, load on first
 * use.
 */
public class TeradataCatalogJoinIndex extends TeradataCatalogBaseTablesIndex
{
	private static final long serialVersionUID = 1L;

	@Override
	List<Map<String, Object>> loadMembers(CatalogDAO dao, String[] params) throws DAOException
	{
		return dao.getJoinMembers(params);
	}
}
