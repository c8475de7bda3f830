/*
 * Grades a string as the user types a floating-point number, so partial input such as "", ".", "-"
 * or a trailing exponent marker counts as work in progress. The allowed range starts from the
 * limits of the chosen float or double type and is narrowed by the caller's bounds.
 */
package com.pribedex.datatools.util.validation;

public final class FloatValidator implements IValidator {

	private double minFloat;
	private double maxFloat;
			
	/**
	 * Passes the full double range as the caller's bounds, so only the type's own limits apply.
	 */
	public FloatValidator(Class clazz){
	    this(clazz, -Double.MAX_VALUE , Double.MAX_VALUE);
	}
	
	/**
	 * The effective range is the overlap of type limits and caller bounds; for Float with userMin
	 * 0 and userMax 1e40 it becomes [0, Float.MAX_VALUE].
	 */
	public FloatValidator(Class clazz, double userMin, double userMax){
		
		if ((clazz == Float.class) || (clazz == float.class)){
			minFloat = -Float.MAX_VALUE;
			maxFloat = Float.MAX_VALUE;
		} else if ((clazz == Double.class) || (clazz == double.class)){
			minFloat = -Double.MAX_VALUE;
			maxFloat = Double.MAX_VALUE;
		} else {
			throw new IllegalArgumentException("Type not a valid numeric type");
		}
	
        if (userMin >= userMax){
        	throw new IllegalArgumentException("min >= max");
        } 
        
        if (minFloat < userMin){
        	minFloat = userMin;
        }
        
        if (userMax < maxFloat){
        	maxFloat = userMax;
        }
		
	}
	
	public IValidator.ValidationStatus checkValidity(Object theValue, Object associatedObject){
		
		if (!(theValue instanceof String)){
			return ValidationStatus.IS_INVALID;
		}
		
		String value = (String) theValue;
		
		if ( ("".equals(value)) || ("." .equals(value)) ){
			return ValidationStatus.IS_WORK_IN_PROGRESS;
		}
		if ( ("-".equals(value)) || ("-." .equals(value)) ){
			// A lone minus sign can only start a valid value if negatives are allowed.
			if (minFloat >= 0.0){
				return ValidationStatus.IS_INVALID;
			} else {
				return ValidationStatus.IS_WORK_IN_PROGRESS;
			}
		}
		// Double.parseDouble ignores leading and trailing whitespace, so spaces are rejected here
		// first.
		if (value.indexOf(' ') >= 0){
			return ValidationStatus.IS_INVALID;
		}
		return parseTheValue(value);
		
	}
	
	private ValidationStatus parseTheValue(String value){
		ValidationStatus rval = ValidationStatus.IS_VALID;
		try {
			String trimmedValue = trimWorkInProgressCharacters(value);
			// Input like "1e" or "2E-" is trimmed to "1" or "2" and can at best be work in
			// progress.
			if (!trimmedValue.equals(value)){
				rval = ValidationStatus.IS_WORK_IN_PROGRESS;
			}
			double doubleValue = Double.parseDouble(trimmedValue);
			if ( (minFloat <= doubleValue) && (doubleValue <= maxFloat) ){
				// In range: keep the status determined above.
			} else {
			    // With range [0, 10], "15" gives IS_WORK_IN_PROGRESS while "-5" gives IS_INVALID.
			    if ( (doubleValue >= 0.0) || (minFloat < 0.0) ){
			    	rval = ValidationStatus.IS_WORK_IN_PROGRESS;
			    } else {
			    	rval = ValidationStatus.IS_INVALID;
			    }
			}
		} catch (NumberFormatException nfe){
			rval = ValidationStatus.IS_INVALID;
		}
		return rval;
	}
	
	private String trimWorkInProgressCharacters(String value){
		
		String trimmedValue = value;
		if ((value.endsWith("e")) || (value.endsWith("E")) ){
			trimmedValue = value.substring(0, value.length()-1);
			// A second exponent marker, as in "1e5e", makes the input invalid.
			if ((trimmedValue.indexOf('e') >= 0) || (trimmedValue.indexOf('E') >= 0)){
				throw new NumberFormatException();
			}
		} else {
			if ( (value.endsWith("e-")) || (value.endsWith("E-")) ){
				trimmedValue = value.substring(0, value.length()-2);
			}
		}

		return trimmedValue;
	}
	
	
	
	
}
