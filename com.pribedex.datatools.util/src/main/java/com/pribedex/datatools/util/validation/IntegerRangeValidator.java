/*
 * Checks that a string parses as a long within an inclusive range. Empty or partial input and
 * numbers outside the range count as work in progress, while anything that is not a long is
 * invalid.
 */
package com.pribedex.datatools.util.validation;

public class IntegerRangeValidator implements IValidator {

	private long minValue = Long.MIN_VALUE;
	private long maxValue = Long.MAX_VALUE;
	
	public IntegerRangeValidator(){
	}
	
	/**
	 * Sets the range to [0, maxValue]; a null argument fails on unboxing.
	 */
	public IntegerRangeValidator(Long maxValue){
		if (maxValue < 0){
			throw new java.lang.IllegalArgumentException("Maximum value is less than zero (the minimum value)");
		}
		this.minValue = 0;
		this.maxValue = maxValue;
	}
	
	/**
	 * Equal bounds are allowed and admit exactly one value.
	 */
	public IntegerRangeValidator(Long minValue, Long maxValue){
		
		if (minValue > maxValue){
			throw new java.lang.IllegalArgumentException("Minimum value is greater than maximum value");
		}
		
		this.minValue = minValue;
		this.maxValue = maxValue;
		
	}

	@Override
	public ValidationStatus checkValidity(Object value, Object associatedObject) {
		
		// A failed cast, a null value or a failed parse all land in the catch and give IS_INVALID.
		try {
			String strValue = (String) value;
			if (strValue.length() == 0){
				return ValidationStatus.IS_WORK_IN_PROGRESS;
			} else if ( (strValue.length() == 1) && (strValue.charAt(0) == '-')){
				// A lone minus sign is only a start if negative values are allowed
				return  (minValue < 0) ? ValidationStatus.IS_WORK_IN_PROGRESS : ValidationStatus.IS_INVALID;
			} else if ( (minValue >= 0) && (strValue.length() > 1) && (strValue.charAt(0) == '-') ){
				return ValidationStatus.IS_INVALID;
			}
			
			long val = Long.parseLong(strValue);
			
	        if ((minValue <= val) && (val <= maxValue)){
	        	return ValidationStatus.IS_VALID;
	        }
	        // With range [1, 10], "25" gives IS_WORK_IN_PROGRESS, not IS_INVALID.
	        return ValidationStatus.IS_WORK_IN_PROGRESS;
			
		} catch (Exception e){
			// If this isn't a long.
			return ValidationStatus.IS_INVALID;
		}

	}

}
