package com.pribedex.datatools.dtp.xsltmanager;

import com.pribedex.datatools.dao.DatatoolsDAOFactoryGenerator;
import com.pribedex.datatools.dao.XSLTMgrDAO;
import com.pribedex.datatools.dtp.connectivity.db.teradata.TeradataJDBCConnectionFactory;
import com.pribedex.datatools.util.dao.DAOException;
import com.pribedex.datatools.util.dao.DAOFactory;
import com.pribedex.datatools.util.db.ParameterDescriptor;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.xsltgenerator.ISchemaSpecifier;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnection;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;

/**
 * This class provides service methods for managing XSLTs in the
 * database. It includes registering XSLTs, importing XSLTs, exporting
 * XSLTs, creating canonical schema etc. This class supports both
 * canonical schema generation and the import/export capability.
 *
 */
public class XSLTMgrService implements IXSLTMgr {
    
    private XSLTMgrDAO dao;
    private Connection connection;
	/**
	 * Key read from each row map returned by the DAO's XSLT list; each row's value under this key
	 * is added to the name list.
	 */
	private static final String STYLESHEET_COLUMN_NAME = "STYLESHEETURI";
	private static final String TERA_MODE = "TERA";
	private static final String ANSI_MODE = "ANSI";
	private static final String TMODE = "TMODE";
	
	/**
	 * Actions that can be rerun through retryCommandInvalidSessionMode. Expected params:
	 * REGISTER_XSLT and REPLACE_XSLT take {name, Reader}; DROP takes {name};
	 * GENERATE_CANONICAL_XSD takes {query, userId, password} with optional {paramValues,
	 * descriptors} as elements 3 and 4.
	 */
	public enum XSLTRetryCommands {REGISTER_XSLT, DROP, GENERATE_CANONICAL_XSD, REPLACE_XSLT};
	
	//TD session Mode error Code
	private static final int TERADATA_INVALID_SESSION_MODE_ERROR = 5510;
	
	/**
	 * Chunk size, in chars, used by importXSD when reading a file.
	 */
	private static final int FILE_BUFFER_SIZE = 1024;
	
	// Teradata Profile Provider ID
	private static final String TERADATA_PROFILE_PROVIDER_ID = "com.pribedex.datatools.dtp.connectivity.db.teradata.connectionProfile"; //$NON-NLS-1$
	
	//Managed Connection ID
	private static final String DTP_MANAGED_CONNECTION_ID = "org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo";

	private static final String JAVA_SQL_CONNECTION_ID = "java.sql.Connection"; //$NON-NLS-1$
	
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager"); //$NON-NLS-1$
	
	/**
     * constructs a XSLTMgrService. Sets the incoming connection instance 
     * into a data member.
     * @param theConnection  The java.sql connection instance
     * @throws NullPointerException if theConnection is null;
     * @throws XSLTMgrException if getting an DAO instance fails during init
     */    
    public XSLTMgrService(final Connection theConnection, Logger logger) throws XSLTMgrException {
    	// The connection is stored before the DAO is built, so the DAO is initialised against the
    	// same connection this service uses.
    	if (theConnection != null) {
	    	try {
		    	connection = theConnection;
		    	// dao is always null at this point, so a new DAO is always created and initialised
		    	// here.
		    	dao = getXSLTMgrDAO(theConnection,logger);
	    	} catch (DAOException de) {
	    		logger.error(Messages.XSLTMgrService_DTS0400 , de);
	    		throw new XSLTMgrException(de);
	    	}
    	} else {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0401);
    	}
    }
    
    
    /**
     * Replaces the data access object used by this service.
     * A null argument is ignored.
     * @param theDao
     */
    public void setXSLTDAO(XSLTMgrDAO theDao) {
    	// A null argument keeps the current DAO, so dao never becomes null through this setter.
    	if ( theDao != null) {
    		dao = theDao;
    	}
    }
    
    
    /**
     * This method takes in an SQL string and creates an canonical XSD 
     * representation of this returned result set structure.
     * @param query
     * The query string
     * @return
     * String  An xml string representation of the canonical result set
     * schema.
     * @throws NullPointerException
     * if query {@link String} is null
     * @throws XSLTMgrException
     * if the create canonical XSD operation fails on the database
     */
    @Override
    public String createCanonicalXSD (final String query,final String callerUserId,final String callerPasswd) throws XSLTMgrException {
    	String xsd = null; // TODO xsds will be big strings. how to protect heap?
    	if (query != null ) {
    		try {
    			// Passing null values and descriptors means the query is run without bound
    			// parameters.
    			xsd = dao.generateCanonicalXSD(connection,query,null,null,callerUserId,callerPasswd);
    		} catch (DAOException da) {
    			// Session mode failures get their own exception type, so callers can tell them
    			// apart and rerun the call through retryCommandInvalidSessionMode.
    			if(isSessionModeError(da)){
        			throw new XSLTMgrSessionModeException(da.getMessage());
        		}else{
        			throw new XSLTMgrException(da.getMessage());	
        		}    			
    		}    		
    	} else {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0402);    		
    	}
    	return xsd;    	
    }


    /**
     * @see com.pribedex.datatools.dtp.xsltmanager.IXSLTMgr#createCanonicalXSD(java.lang.String, java.lang.Object[], com.pribedex.datatools.util.db.ParameterDescriptor[], java.lang.String, java.lang.String)
     * 
     * @param query
     * The query string
     * @return
     * String  An xml string representation of the canonical result set
     * schema.
     * @throws NullPointerException
     * if query {@link String} is null
     * @throws XSLTMgrException
     * if the create canonical XSD operation fails on the database  
     */
    @Override
    public String createCanonicalXSD (final String query, final Object[] paramValues, 
    								  final ParameterDescriptor[] pds, final String callerUserId, 
    								  final String callerPasswd) 
    throws XSLTMgrException {
    	String xsd = null; // TODO xsds will be big strings. how to protect heap?
    	if (query == null ) {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0402);
    	} else if((pds == null) || (paramValues == null)) {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
    	} else if (pds.length != paramValues.length) {
    		throw new IllegalArgumentException(Messages.XSLTMgrService_DTS0419);
    	} else {
		   	try {
    			xsd = dao.generateCanonicalXSD(connection,query,paramValues,pds,callerUserId, callerPasswd);
    		} catch (DAOException da) {
    			if(isSessionModeError(da)){
        			throw new XSLTMgrSessionModeException(da.getMessage());
        		}else{
        			throw new XSLTMgrException(da.getMessage());	
        		}  
        	}  		
    	}
    	return xsd;    	
    }


	/**
     * Imports an XSLT into the database
     * @param xsltName
     * The name to be used when an XSLT is registered into the database
     * @param xsltInputReader
     * A reader (may be a StringReader) that contains the XSLT input
     * @throws NullPointerException
     * if one or more of the input arguments are null
     * @throws XSLTMgrException
     * if the operation fails on the database
     */
    @Override
    public void registerXSLT(final String xsltName, final Reader xsltInputReader) 
    throws XSLTMgrException {
    	if ((xsltInputReader != null) && (xsltName != null)) {
    		try {
    			dao.registerXSLT(connection,xsltName,xsltInputReader);
    		}catch (DAOException da) {
    			if(isSessionModeError(da)){
        			throw new XSLTMgrSessionModeException(da.getMessage());
        		}else{
        			throw new XSLTMgrException(da.getMessage());	
        		} 
    		}
    	} else {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0415);
    	}
    }	

    
    /**
     * Returns a list of all XSLT names present in the database
     * @return
     * List of all XSLT names present in the database
     * @see java.util.List
     * @throws XSLTMgrException - if there was an error accessing the database
     */
    @Override
    public ArrayList<String> getXSLTList() throws XSLTMgrException {
    	ArrayList<String> list = new ArrayList<String>();
    	List<Map<String, Object>> xsltlist;
		try {
			
			xsltlist = dao.getXSLTList();
	    	// Rows with no columns are skipped. A row that has columns but no STYLESHEETURI entry
	    	// adds a null name.
	    	Iterator<Map<String, Object>> it = xsltlist.iterator();
			while (it.hasNext()) {
				Map<String, Object> row = it.next();
				if (!row.isEmpty()) {
					list.add((String) row.get(STYLESHEET_COLUMN_NAME));
				}
			}
	    	logger.debug("Number of XSLTs = " + list.size()); //$NON-NLS-1$
	    	return list;
		} catch (DAOException da) {
			throw new XSLTMgrException(da.getMessage());
		}
    }
    
    
    /**
     * Returns the XSLT with the given name from the database
     * @param xsltName
     * Name of the XSLT that will be read from the database
     * @return XSLT with the given name as returned by the database
     * @throws NullPointerException
     * if xsltName is null
     * @throws XSLTMgrException
     * if the operation fails on the database
     */
    @Override
    public String getXSLTByName(final String xsltName) throws XSLTMgrException {
    	if (xsltName == null) {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
    	}
    	String xslt = null;
    	try  {
    		// The result is whatever the DAO returns for the name.
    		xslt = dao.getXSLTByName(connection,xsltName);
    	} catch (DAOException da) {
    		throw new XSLTMgrException(da.getMessage());
    	}
    	return xslt;
    }
        
    
    /**
     * Export the XSLT (with the given name) from the database to the given
     * writer
     * @param xsltName
     * Name of the XSLT that will be exported from the database
     * @param outWriter
     * Writer to which the output will be written
     * @throws NullPointerException
     * if xsltName or outWriter is null
     * @throws XSLTMgrException
     * if the operation fails on the database
     */
    @Override
    public void exportXSLTByName(final String xsltName, final Writer outWriter) throws XSLTMgrException {
    	if ((xsltName != null) && (outWriter != null)) {
    		try {
				dao.exportXSLTByName(connection,xsltName,outWriter);
			} catch (DAOException da) {
				throw new XSLTMgrException(da.getMessage());
			}
    	} else {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
    	}
    }
    
    
    /**
     * Remove the (registered) XSLT with the given name
     * @param xsltName
     * Name of the XSLT that will be removed from the database
     * @throws NullPointerException if xsltName is null
     * @throws XSLTMgrException if the operation fails on the database
     */
    @Override
    public void dropXSLT(final String xsltName) throws XSLTMgrException {
    	if (xsltName == null) {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
    	}
    	try {
			dao.dropXSLT(connection,xsltName);
		} catch (DAOException da) {
			if(isSessionModeError(da)){
    			throw new XSLTMgrSessionModeException(da.getMessage());
    		}else{
    			throw new XSLTMgrException(da.getMessage());	
    		} 
		}
    }
    
    
	/**
     * Checks for the existence of this XSLT into the database.
     * Value of true  if this XSLT is already registered in the database, 
     * false otherwise
     * @param xsltName
     * Name of the XSLT that will be checked for existence
     * @return true  if this XSLT is already registered in the database, 
     * false otherwise
     * @throws XSLTMgrException
     * If  there is an error accessing the database
     */
    @Override
    public boolean xsltExists(final String xsltName) throws XSLTMgrException { 
    	boolean returnval = false;
    	ArrayList<String> xsltNameList = getXSLTList();
    	// Exact, case-sensitive match against the full name list, which means one list query per
    	// call.
    	if (xsltNameList.contains(xsltName)) {
    		returnval = true;
    	}
    	return returnval;
    }
    
    
    /**
     * Writes the completely formed xsd string into a writer and closes it
     * @param xsd
     * @param outWriter
     * @throws NullPointerException
     * if xsd is null
     * @throws XSLTMgrException
     * if any internal or IO error occurs
     */
    public void exportCanonicalXSD(final String xsd, final Writer outWriter) throws XSLTMgrException {
    	if (xsd != null) {
    		try {
    			// Copies the string to the writer one char at a time. The writer is closed on
    			// success, so callers must not write to it afterwards.
    			StringReader xsltinput = new StringReader(xsd);
    			int chunk;
				while ((chunk = xsltinput.read()) != -1) {
					outWriter.write(chunk);
				}
				outWriter.close();
				logger.debug("Export XSD Completed"); //$NON-NLS-1$
			} catch (IOException io) {
				logger.error(io.getMessage());
				throw new XSLTMgrException(io);
			}
    	} else {
    		logger.error(Messages.XSLTMgrService_DTS0404);
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0404);
    	}    	
    }
    
    
    /**
     * Read the XSD contents into a string. 
     * The returned string can be used to invoke at later time to generate the 
     * XSLT.
     * @param inLocation
     * File Location of the XSD contents that will be loaded into the string
     * @return
     * The contents of the file in a string
     * @throws NullPointerException
     * if input is null
     * @throws XSLTMgrException
     * if any IO error occurs
     */
    public String importXSD(final String inLocation) throws XSLTMgrException {
    	StringBuffer xsdBuffer = new StringBuffer();
    	if (inLocation != null) {
    		char[] buf = new char[FILE_BUFFER_SIZE];
    		BufferedReader reader = null;
    		try {
    			// FileReader decodes with the platform default charset. An empty file gives an
    			// empty string.
    			reader = new BufferedReader(new FileReader(inLocation));
    			int numRead=0;
    			while ((numRead = reader.read(buf)) != -1) {
    				// Only numRead chars are copied, because the last read can fill less than the
    				// whole buffer.
    				String readData = String.valueOf(buf, 0, numRead);
    				xsdBuffer.append(readData);
    				buf = new char[FILE_BUFFER_SIZE];
    			}
    			reader.close();
    		} catch (IOException io) {
    			Object[] args = new Object[] {inLocation};
    			logger.error(Messages.XSLTMgrService_DTS0405,args);
    			throw new XSLTMgrException(io.getMessage());
    		} finally {
    			if (reader != null) {
    				try {
    					reader.close();
    				} catch (IOException ce) {
    					logger.error(ce.getMessage());
    				}
    			}
    		}
    	} else {
    		logger.error(Messages.XSLTMgrService_DTS0406);
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0406);
    	}
    	return xsdBuffer.toString();
    }
    
    /**
     * This method drops and reregisters this XSLT in the database
     * within one transaction. On failure the transaction is rolled back.
     * @throws NullPointerException if xsltName or newXSLTReader is null
     * @throws XSLTMgrException if the XSLT cannot be processed for some reason
     */     
    @Override
    public void replaceXSLT(String xsltName, Reader newXSLTReader) throws XSLTMgrException { 
    	if ((xsltName != null) && (newXSLTReader != null) ) {
	    	try {
		    	// Autocommit is turned off so the drop and the register commit or roll back as one
		    	// unit.
		    	connection.setAutoCommit(false);
		    	// The drop runs before the register, so the register does not meet an existing
		    	// entry with the same name.
		    	dropXSLT(xsltName);
		    	registerXSLT(xsltName,newXSLTReader);
		    	connection.commit();
		    	// The shared connection is handed back in autocommit mode for its other users.
		    	connection.setAutoCommit(true);
	    	} catch (XSLTMgrException xe) {  
	    		// Session mode errors are rolled back like other failures and rethrown as they are,
	    		// so the caller can rerun the whole replace with REPLACE_XSLT.
				try {
					logger.info(Messages.XSLTMgrService_DTS0427);
	    			connection.rollback();
	    			connection.setAutoCommit(true);
				} catch (SQLException sqle) {
					// A rollback failure replaces the original error, which is then not rethrown,
					// except for session mode errors.
					if(xe instanceof XSLTMgrSessionModeException){
						throw xe;
					}
					throw new XSLTMgrException(sqle.getMessage());
				}
				throw xe;
	    	} catch (SQLException sqle) {
	    			try {
	    				connection.rollback();
	    				connection.setAutoCommit(true);
	    			} catch (SQLException re) {
	    				logger.error(re.getMessage(), re);
	    			}
	    			throw new XSLTMgrException(sqle.getMessage());
	    	}
    	} else {
    		throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
    	}		 	    	
    }
    
    /**
     * Creates a XSLTGenerator object from the Schema Specifiers.This is effectively a proxy and it holds
     * a reference to an object of type XSLTGenerator
     * @param sourceSpecifier            Source Schema Specifier 
     * @param targetSpecifier            Target Schema Specifier
     * @return                           IXSLTGenerator     
     * @throws XsltGeneratorException    If there is any error while creating the XSLTGenerator object                              
     */
    @Override
    public IXsltGenerator createXSLTGenerator(ISchemaSpecifier sourceSpecifier,
                                              ISchemaSpecifier targetSpecifier) throws XsltGeneratorException{
        IXsltGenerator generator = null;
        if ((sourceSpecifier != null) && (targetSpecifier != null)) {
            // Both specifiers are required; the generator keeps a reference to them.
            generator = new XsltGenerator(sourceSpecifier, targetSpecifier);
        } else {
            logger.error(Messages.XSLTMgrService_DTS0418);
            throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
        } 
        return generator;  
    }
    
    /**
     * Creates a XSLTGenerator object from the specification Reader.This is effectively a proxy and it holds
     * a reference to an object of type XSLTGenerator
     * @param reader                     Specification Reader
     * @return                           IXsltGenerator     
     * @throws XsltGeneratorException    If there is any error while creating the XSLTGenerator object                              
     */
    @Override
    public IXsltGenerator createXSLTGenerator(Reader reader) throws XsltGeneratorException {
        IXsltGenerator generator = null;
        if(reader != null) {
            generator = new XsltGenerator(reader);           
        } else {
            logger.error(Messages.XSLTMgrService_DTS0418);
            throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
        } 
        return generator;
    }
    
    
	/**
	 * Gets the XSLT Manager DAO instance, creating and initializing it
	 * on first use
	 * @param connection
	 * @param logger
	 * @return the DAO instance
	 */
	private XSLTMgrDAO getXSLTMgrDAO(final Connection connection,Logger logger) throws DAOException {
		if (dao == null) {
			// The DAO type is looked up by its fully qualified name through the shared factory.
			DAOFactory daoFactory = DatatoolsDAOFactoryGenerator.getDAOFactory();
			dao = (XSLTMgrDAO) daoFactory.getDAO("com.pribedex.datatools.dao.XSLTMgrDAO"); //$NON-NLS-1$
			dao.init(connection,logger);
			try {
				DatabaseMetaData metadata = connection.getMetaData();
				// The DAO is told the server's major version right after init, before any XSLT
				// call reaches it.
				int majorVersion = metadata.getDatabaseMajorVersion();
				dao.setDbVersion(majorVersion);
			} catch (SQLException se) {
				logger.error(se.getMessage(),se);
				throw new DAOException(se);
			}
		}
		return dao;
	}
	
	/**
	 * Only the direct cause is checked. A session mode SQLException wrapped deeper than one level
	 * is not recognised.
	 */
	private boolean isSessionModeError(DAOException daoException){  
		boolean isError = false;
		Throwable ne = daoException.getCause();
		if (ne instanceof SQLException) {
			int sqlCode = ((SQLException) ne).getErrorCode();
			if (sqlCode == TERADATA_INVALID_SESSION_MODE_ERROR) {
				isError = true;
			}
		}
		return isError;
	}


	/**
	 * Reruns a command on a new connection whose TMODE is the opposite of the current one. It
	 * finds the connected profile that owns this service's connection and copies it with the mode
	 * flipped. The copy name gets a millisecond suffix so it differs from existing profiles. The
	 * new connection is closed when the command ends.
	 */
	@Override
	public String retryCommandInvalidSessionMode(XSLTRetryCommands command, Object[] params) throws XSLTMgrException {
		
		if (command == null){
			throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
		}
		String retval = null;
		
		TeradataJDBCConnectionFactory factory = new TeradataJDBCConnectionFactory();	
		IConnectionProfile profile = getProfile(connection);
		if (profile != null ){
			IConnectionProfile copyProfile = null;
			//Create a copy of the Connection Profile 
			try {
				copyProfile = ProfileManager.getInstance().copyProfile(profile,
						profile.getName() + "-XSLTRetry:" + System.currentTimeMillis()); //$NON-NLS-1$
				// Only the copy is changed; the original profile keeps its TMODE.
				changeProfileProperties(copyProfile, TMODE);
			} catch (ConnectionProfileException pe) {
				// A copy failure is only logged here. It then surfaces as the exception thrown
				// below, because copyProfile stays null.
				String message = MessageFormat.format(Messages.XSLTMgrService_DTS0408, profile.getName());
				logger.error(message + pe.getMessage());
			}
			Connection newConnection = null;
			//Get a New connection and set it in a connection object 
			if (copyProfile != null){
				try {
					IConnection newIConnection = factory.createConnection(copyProfile);
					newConnection = (Connection)newIConnection.getRawConnection();
					logger.debug("Got New Connection"); //$NON-NLS-1$
					//Based on the command call the respective methods
					if (command == XSLTRetryCommands.REGISTER_XSLT ){
						doRegisterRetry(newConnection,params);
					}else if (command == XSLTRetryCommands.DROP ){
						doDropRetry(newConnection,params);
					} else if (command == XSLTRetryCommands.GENERATE_CANONICAL_XSD ){
						retval = doGenerateCanonicalRetry(newConnection,params);					
					} else if(command == XSLTRetryCommands.REPLACE_XSLT ){
						doReplaceRetry(newConnection,params);
					}
					logger.debug("Retry Successful"); //$NON-NLS-1$
				} finally {
					//close the new connection
					try {
						if (newConnection != null) {
							newConnection.close();
						}
					} catch (SQLException e) {
						logger.error(Messages.XSLTMgrService_DTS0410);
					}
				}
			}else{
				throw new XSLTMgrException(Messages.XSLTMgrService_DTS0411);
			}
		}else{
			// Thrown when no connected Teradata profile owns this service's connection, which
			// includes connections opened outside a profile.
			throw new NullPointerException(Messages.XSLTMgrService_DTS0412);
		}
		return retval;
	}


	private void doRegisterRetry(Connection newConnection, Object[] params) throws XSLTMgrException {
		// Only length and nulls are checked. A wrong element type fails with ClassCastException.
		if (params.length <2){
			throw new IllegalArgumentException(MessageFormat.format(Messages.XSLTMgrService_DTS0417,Messages.XSLTMgrService_2));
		}
		if ((params[0] != null) && (params[1] != null)){
			String xsltName = (String)params[0];
			Reader xsltReader = (Reader)params[1]; 
			try {
				// Errors on the retry connection are always wrapped as plain XSLTMgrException,
				// never the session mode subtype, so a retry does not ask for another retry.
				dao.registerXSLT(newConnection,xsltName,xsltReader);
			}  catch (DAOException de) {
				throw new XSLTMgrException(de.getMessage());
			}
		} else {
			throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
		}
	}


	private void doDropRetry(Connection newConnection, Object[] params) throws XSLTMgrException {
		if (params.length < 1){
			throw new IllegalArgumentException(MessageFormat.format(Messages.XSLTMgrService_DTS0417,Messages.XSLTMgrService_1));
		}
		if (params[0] == null){
			throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
		}
		String xsltName = (String)params[0];
		try {
			dao.dropXSLT(newConnection,xsltName);
		}  catch (DAOException de) {
			throw new XSLTMgrException(de.getMessage());
		}
	}


	private String doGenerateCanonicalRetry(Connection newConnection, Object[] params) throws XSLTMgrException {
		if (params.length < 3){
			throw new IllegalArgumentException(MessageFormat.format(Messages.XSLTMgrService_DTS0417,Messages.XSLTMgrService_3));
		}
		if ((params[0] == null) || (params[1] == null) || (params[2] == null) ){
			throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
		}
		String query = (String) params[0];
		String callerUserId = (String)params[1];
		String callerPasswd = (String)params[2];
		Object[] paramValues = null;
		ParameterDescriptor[] pds = null;
		// Bound parameters are used only when exactly five elements are given. With four elements,
		// element 3 is ignored.
		if (params.length == 5){
			paramValues = (Object[]) params[3];
			pds = (ParameterDescriptor[])params[4];
		}
		try {
			return dao.generateCanonicalXSD(newConnection,query,paramValues,pds,callerUserId, callerPasswd);
		}  catch (DAOException de) {
			throw new XSLTMgrException(de.getMessage());
		}
	}


	private void doReplaceRetry(Connection newConnection, Object[] params) throws XSLTMgrException {
		if (params.length < 2){
			throw new IllegalArgumentException(MessageFormat.format(Messages.XSLTMgrService_DTS0417,Messages.XSLTMgrService_2));
		}
		if ((params[0] != null) && (params[1] != null)){
			String xsltName = (String)params[0];
			Reader xsltReader = (Reader)params[1]; 
			try {
				// Drop and register run in one transaction on the new connection, as replaceXSLT
				// does.
				newConnection.setAutoCommit(false);
				dao.dropXSLT(newConnection, xsltName);
				dao.registerXSLT(newConnection, xsltName, xsltReader);
				newConnection.commit();
			} catch (DAOException de) {
				try {
					logger.info(Messages.XSLTMgrService_DTS0427);
					// A rollback failure is only logged, so the DAO error below is still the one
					// thrown.
					newConnection.rollback();
				}catch(SQLException sqe){
					logger.error(sqe.getMessage(),sqe);
				}
				throw new XSLTMgrException(de.getMessage());
			} catch (SQLException sqle){
				throw new XSLTMgrException(sqle.getMessage());
			}
		} else {
			throw new NullPointerException(Messages.XSLTMgrService_DTS0418);
		}
	}

	/**
	 * Searches only connected Teradata profiles. The first pass matches the shared connection of
	 * the DTP ConnectionInfo. The second pass matches a raw java.sql.Connection. The first match
	 * wins. Returns null when neither pass finds one.
	 */
	private IConnectionProfile getProfile(Connection connection) {
		IConnectionProfile profile = null;
		IConnectionProfile[] profiles = ProfileManager.getInstance().getProfileByProviderID(TERADATA_PROFILE_PROVIDER_ID);
		for (int i = 0; i < profiles.length; i++) {
			IConnectionProfile aProfile = profiles[i];
			if (aProfile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
				IManagedConnection managedConn = aProfile.getManagedConnection(DTP_MANAGED_CONNECTION_ID);
				if (managedConn != null) {
					IConnection newIConn = managedConn.getConnection();
					// A profile whose managed connection has no open connection is skipped.
					if (newIConn == null){
						continue;
					}
					ConnectionInfo connInfo = (ConnectionInfo) newIConn.getRawConnection();
					if (connInfo.getSharedConnection().equals(connection)) {
						profile = aProfile;
						break;
					}
				}
			}
		}
		//Check for Managed Connection JAVA_SQL_CONNECTION_ID
		if (profile == null) {
			for (int i = 0; i < profiles.length; i++) {
				IConnectionProfile aProfile = profiles[i];
				if (aProfile.getConnectionState() == IConnectionProfile.CONNECTED_STATE) {
					IManagedConnection managedConn = aProfile.getManagedConnection(JAVA_SQL_CONNECTION_ID);
					if (managedConn != null) {
						IConnection newIConn = managedConn.getConnection();
						if (newIConn == null){
							continue;
						}
						if (newIConn.getRawConnection().equals(connection)) {
							profile = aProfile;
							break;
						}
					}
				}
			}
		}
		return profile;
	}
	
	/**
	 * Rewrites the profile's comma-separated key=value list. The key matches propertyName ignoring
	 * case. A TMODE value flips between ANSI and TERA, and any other value is kept. Tokens without
	 * '=' or starting with it are dropped. For duplicate keys the last one wins. Example:
	 * "TMODE=ANSI,CHARSET=UTF8" gives TMODE=TERA and CHARSET=UTF8.
	 */
	private void changeProfileProperties(IConnectionProfile profile, String propertyName) {
		Properties props = profile.getBaseProperties();
		// A profile without custom connection properties has no list; it reads as an empty one.
		String nameValuePairs = props.getProperty("org.eclipse.datatools.connectivity.db.connectionProperties", ""); //$NON-NLS-1$ //$NON-NLS-2$
		StringTokenizer tokenizer = new StringTokenizer(nameValuePairs, ","); //$NON-NLS-1$
		HashMap<String, String> propMap = new HashMap<String, String>();

		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken();
			int index = token.indexOf('=');
			if (index > 0) {
				String key = token.substring(0, index);
				String value = token.substring(index + 1);
				if (key.equalsIgnoreCase(propertyName)){
					// The key compare ignores case, but this test does not, so the mode flips only
					// when the caller passes TMODE exactly.
					if ((propertyName.equals(TMODE))){
						if (value.equalsIgnoreCase(ANSI_MODE)){
							value = TERA_MODE;
						}else if (value.equalsIgnoreCase(TERA_MODE)) {
							value = ANSI_MODE;
						}
					}
				}
				propMap.put(key, value);
			}
		}
		
		// Output order follows HashMap iteration, so the rebuilt list may differ in order from the
		// original.
		String newNameValuePairs = constructNamePairs(propMap);
		props.setProperty("org.eclipse.datatools.connectivity.db.connectionProperties", newNameValuePairs); //$NON-NLS-1$
		// Setting the properties back is needed for the copied profile to pick up the change.
		profile.setBaseProperties(props);
	}



	private String constructNamePairs(HashMap<String, String> propMap) {
		StringBuffer sb = new StringBuffer();
		Iterator<String> iter = propMap.keySet().iterator();
		String key;
		int i = 0;
		
		while (iter.hasNext()) { 
			key = iter.next();
			sb.append(key);
			sb.append("="); //$NON-NLS-1$
			sb.append(propMap.get(key));
			// A comma goes between entries only. For example, {A=1, B=2} gives "A=1,B=2" (or
			// "B=2,A=1"), and an empty map gives "".
			if (i < propMap.size() - 1){
				sb.append(","); //$NON-NLS-1$
			}
			i++;
		}
		return sb.toString();
	}

}
