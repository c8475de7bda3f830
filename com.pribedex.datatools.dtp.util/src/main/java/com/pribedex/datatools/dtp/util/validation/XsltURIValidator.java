package com.pribedex.datatools.dtp.util.validation;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.util.validation.IValidator;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is responsible for validating stylesheet URIs
 * 
 *
 */
public final class XsltURIValidator implements IValidator
{	
	private static final int STYLESHEET_URI_LENGTH = 512;
	
	/**
	 * List of all Stylesheet URIs for the database
	 */
	private ArrayList<String> takenNames = new ArrayList();
	
	
	/**
	 * Constructor
	 * 
	 * @param teradataCatalogDatabase The database whose stylesheet URIs are taken.
	 */
    public XsltURIValidator(TeradataCatalogDatabase teradataCatalogDatabase) 
    {
		List<String> xsltNames = teradataCatalogDatabase.getXSLTNames();
    	for (int i = 0; i < xsltNames.size(); i++)
    	{
    		// Stored upper-cased so that checkValidity detects a taken URI regardless of case.
    		takenNames.add(xsltNames.get(i).toUpperCase());
    	}
    }
    
    /**
     * Determines the status of the value as a valid name
     * @param value 
     * @param associatedObject 
     */
    public ValidationStatus checkValidity(Object value, Object associatedObject)
    {
    	// Non-String values never become valid.
    	ValidationStatus result = ValidationStatus.IS_WORK_IN_PROGRESS;
    	
        if (value instanceof String)
        {        	
   			String newInput = (String)value;
   			
    		// A URI must be untaken, not blank after trimming, and at most 512 characters long.
    		// The length limit is measured on the untrimmed input.
    		if (!takenNames.contains(newInput.toUpperCase()) && newInput != null && 
    				newInput.trim().length() > 0 && newInput.length() <= STYLESHEET_URI_LENGTH)
    		{
    			result = ValidationStatus.IS_VALID;
    		}
        }
        return result;
    }
}
