/*
 * Declares stylesheet and schema operations: generating a canonical XSD for a query, and
 * registering, listing, reading, exporting and dropping named XSLT stylesheets. It also declares
 * checks that the backing database and procedures exist and can be reached. Every method except
 * getXSLTList takes the Connection to work on, and the three boolean checks declare no checked
 * exceptions.
 */
package com.pribedex.datatools.dao;

import com.pribedex.datatools.util.dao.DAO;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.db.ParameterDescriptor;

import java.io.Reader;
import java.io.Writer;
import java.sql.Connection;
import java.util.List;
import java.util.Map;

public interface XSLTMgrDAO extends DAO
{

	String generateCanonicalXSD(Connection connection, String query, Object[] paramValues, ParameterDescriptor[] pds,
			String callerUserId, String callerPasswd) throws DAOException;

	void registerXSLT(Connection connection, String xsltName, Reader reader) throws DAOException;

	List<Map<String, Object>> getXSLTList() throws DAOException;

	String getXSLTByName(Connection connection, String xsltName) throws DAOException;

	void exportXSLTByName(Connection connection, String xsltName, Writer writer) throws DAOException;

	void dropXSLT(Connection connection, String xsltName) throws DAOException;

	boolean supportsSysxml(Connection connection);
	
	boolean installedSysxml(Connection connection);
	
	boolean installedUnicodeSysxml(Connection connection);

}
