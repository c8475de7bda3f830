package com.pribedex.datatools.dtp.xsltmanager;

import com.pribedex.datatools.util.db.ParameterDescriptor;
import com.pribedex.datatools.xsltgenerator.ISchemaSpecifier;
import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

/**
 * Entry point for the named XSLT repository and for canonical XSD and XSLT generator creation.
 * Repository and XSD methods report failures as XSLTMgrException, but both createXSLTGenerator
 * overloads throw XsltGeneratorException, so a caller using both kinds must catch both types.
 * getXSLTList is bound to the concrete ArrayList type, so every implementation must return one.
 * retryCommandInvalidSessionMode has no public modifier, but interface methods are public anyway.
 * Its params array has no declared shape, so its length and order are fixed only by the
 * implementation's handling of the given XSLTRetryCommands value.
 */
public interface IXSLTMgr {

	/**
	 * Create a canonical xsd for one table
	 * @param tableName
	 * @param dbName
	 * @param owner
	 * @return
	 * @throws XSLTMgrException
	 */
	public String createCanonicalXSD(String tableName, String dbName, String owner) throws XSLTMgrException;

	
	/**
	 * Create a canonical XSD describing a new function
	 * @param functionName - Function name
	 * @param params
	 * @param paramDescriptors - Parameter descriptors defining the signature
	 * @param dbName - Database in which the function object resides
	 * @param owner - Owner of the function object
	 * @return
	 * @throws XSLTMgrException
	 */
	public String createCanonicalXSD(String functionName, Object[] params,
			ParameterDescriptor[] paramDescriptors, String dbName, String owner) 
			throws XSLTMgrException;

	/**
	 * Create an instance of the XSLT generator based on the specification provided
	 * @param sourceSchemaIndent
	 * @param targetSchemaIndent
	 * @return
	 * @throws XsltGeneratorException
	 */
	public IXsltGenerator createXSLTGenerator(
			ISchemaSpecifier sourceSchemaIndent,
			ISchemaSpecifier targetSchemaIndent) throws XsltGeneratorException;

	
	/**
	 * @param source
	 * @return
	 * @throws XsltGeneratorException
	 */
	public IXsltGenerator createXSLTGenerator(
			Reader source) 
			throws XsltGeneratorException;
	
	/**
	 * Register a new XSLT under the specified name
	 * @param name
	 * @param xslt
	 * @throws XSLTMgrException
	 */
	public void registerXSLT(String name, Reader xslt) throws XSLTMgrException;
	
	/**
	 * retrieves the names of all the registered xslt
	 * @return List of names
	 * @throws XSLTMgrException
	 */
	public ArrayList<String> getXSLTList() throws XSLTMgrException;
	
	
	/**
	 * Retrieve a XSLT by name
	 * @param name
	 * @return
	 * @throws XSLTMgrException
	 */
	public String getXSLTByName(String name) throws XSLTMgrException;
	
	
	/**
	 * Save an XSLT to the given writer
	 * @param name - The name of the XSLT to be saved
	 * @param writer - Stream destination
	 * @throws XSLTMgrException
	 */
	public void exportXSLTByName(String name,  Writer writer) 
		throws XSLTMgrException;
	
	/**
	 * Delete an XSLT from the registry
	 * @param name
	 * @throws XSLTMgrException
	 */
	public void dropXSLT(String name) throws XSLTMgrException;
	
	
	/**
	 * Check if an XSLT with the specified name exists in the repository
	 * @param name
	 * @return true if the xslt with the name exists in the repository otherwise false
	 * @throws XSLTMgrException
	 */
	public boolean xsltExists(String name) throws XSLTMgrException;
	
	/**
	 * replace an existing XSLT in the repository with the new one
	 * @param xsltToBeReplaced
	 * @param replacingXslt
	 * @throws XSLTMgrException
	 */
	public void replaceXSLT(String xsltToBeReplaced, Reader replacingXslt) throws XSLTMgrException;

	/**
	 * When communicating in special mode, session can be lost at any time.
	 * It provides a simple way to retry with a fresh session
	 * @param enumValue
	 * @param params
	 * @return
	 * @throws XSLTMgrException 
	 */
	String retryCommandInvalidSessionMode(XSLTMgrService.XSLTRetryCommands enumValue, Object[] params) throws XSLTMgrException; 
	
}
