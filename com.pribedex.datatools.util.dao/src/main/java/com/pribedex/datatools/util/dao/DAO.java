package com.pribedex.datatools.util.dao;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.sqlrespository.SQLRepository;

import java.sql.Connection;

public interface DAO {
		
	/**
	 * Initialize the DAO with any particular class specific needs
	 * @param conn DB Connection
	 * @param log Logger
	 */
	public void init(Connection conn, Logger log);
	
	/**
	 * Sets the version of the DAO
	 * @param vers the version
	 */
	public void setVersion(String vers);
	
	/**
	 * Provides the DAO version
	 * @return The version
	 */
	public String getVersion();
	
	
	public void setRepository(SQLRepository sqls);
	
	public void setDbVersion(double version);

	public double getDbVersion();
}
