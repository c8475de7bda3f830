package com.pribedex.datatools.dtp.util.validation;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.nonmodeled.JxspJarInfo;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.JXSPJarTeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.validation.IValidator;

import java.text.MessageFormat;
import java.util.HashMap;

import org.eclipse.datatools.connectivity.sqm.core.definition.DatabaseDefinition;
import org.eclipse.datatools.connectivity.sqm.internal.core.definition.DatabaseDefinitionRegistryImpl;

/**
 * This class is responsible for validating JarId names
 * 
 * 
 */
public class JarIdValidator implements IValidator
{
	/**
	 * Used to build the quoted form of a name when checking it against the maximum identifier
	 * length.
	 */
	private static final String QUOTE = "\""; //$NON-NLS-1$

	private ITeradataNameValidator nameValidator;
	private ITeradataNameValidator jarValidator;
	private ITeradataNameValidator nameSpecialJarsValidator;
			
	private DatabaseDefinition databaseDefinition;
	private HashMap<String,String> takenNames = new HashMap<String,String>();
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.util"); //$NON-NLS-1$
	
    /**
     * Constructor.
     * 
     * @param tableSchema The schema whose existing Jar names are taken.
     */
    public JarIdValidator(TeradataCatalogSchema tableSchema) 
    {
		// Use of Special chars within an unquoted name is not valid for Jars 
		jarValidator = JXSPJarTeradataNameValidator.getJXPJarNameValidator(tableSchema.getDatabase());
		// checkValidity always uses the jar rules; getSqlNameSpecialChars swaps this field only
		// for the length of its own call.
		nameValidator = jarValidator;
		nameSpecialJarsValidator 
			= TeradataNameValidator.getNameValidator(tableSchema.getDatabase());

		databaseDefinition = DatabaseDefinitionRegistryImpl.INSTANCE.getDefinition(tableSchema.getDatabase());
		
		// Check for taken names
		for (JxspJarInfo jarInfo : tableSchema.getJXSPJarInfo())
		{
			// Keys are upper-cased so the duplicate check ignores case; the values are never read.
			takenNames.put(jarInfo.getJarIdName().toUpperCase(), null);
		}	    
    }

    /**
     * Determines whether the supplied value is a valid identifier
     * @param value 
     * @param associatedObject 
     */
    public ValidationStatus checkValidity(Object value, Object associatedObject)
    {
    	// Non-String values and names already taken are never reported as valid.
    	ValidationStatus result = ValidationStatus.IS_WORK_IN_PROGRESS;
    	
        if (value instanceof String)
        {        	
   			String jarId = (String)value;
		    
  	    	// Check for duplicates now
  	        if (!takenNames.containsKey(jarId.toUpperCase()))
  	        {
        		// Check for valid name
        		if (nameValidator.isValidUnquotedName(jarId))
        		{
        			result = ValidationStatus.IS_VALID;
        		}
        		
        		// Check quoted version		
        		if (nameValidator.isValidQuotedName(jarId) && 
        				getQuotedName(jarId).length() <= databaseDefinition.getMaximumIdentifierLength()) 
        		{
        			result = ValidationStatus.IS_VALID;
        		}
  	        }
        }
        return result;
    }
    


    
	private String getQuotedName(String name) {
		// The quote has no special meaning in a regex, so every quote in the name is doubled.
		String value = name.replaceAll(QUOTE, QUOTE + QUOTE);
		return new StringBuilder(QUOTE).append(value).append(QUOTE).toString();
	}


	/**
	 * Checks that the Jarid name can be safely added to SQL. The JarId name is
	 * returned unchanged if it is valid unquoted or valid quoted.
	 * This method will not use Special Jars Character.
	 * 
	 * @param jarId The Jar Id.
	 * @return A JarID name that can be safely added to SQL.
	 * 
	 * @throws IllegalArgumentException If the name is invalid.
	 */
	public String getSqlName(String jarId) {
		nameValidator = jarValidator;
		return getSqlNameInternal(jarId);
	}
	/**
	 * Checks that the Jarid name can be safely added to SQL. The JarId name is
	 * returned unchanged if it is valid unquoted or valid quoted.
	 * This method will use Special Jars Character.
	 *  
	 * @param jarId The Jar Id.
	 * @return A JarID name that can be safely added to SQL.
	 * 
	 * @throws IllegalArgumentException If the name is invalid.
	 */
	public String getSqlNameSpecialChars(String jarId) {		
		nameValidator = nameSpecialJarsValidator;
		return getSqlNameInternal(jarId);
	}	
	
	/*
	 * Common code for Special Chars and Non-Special Chars.
	 */	
	private String getSqlNameInternal(String jarId) {
		
		try {
			if (nameValidator.isValidUnquotedName(jarId)
					|| nameValidator.isValidQuotedName(jarId)) {
				// The name is returned as given, with no quotes added, even when only its quoted
				// form is valid.
				return jarId;
			} else {
				Object[] params = { jarId };
				String invalidJarIdMessage = MessageFormat.format(
						Messages.JarIdValidator_DTS0134, params);
				logger.error(invalidJarIdMessage);
				throw new IllegalArgumentException(invalidJarIdMessage);
			}
		} finally {
			// Restores the jar rules even when an exception is thrown, so later checkValidity
			// calls do not keep the special-character rules.
			nameValidator = jarValidator;
		}
	}	
}
