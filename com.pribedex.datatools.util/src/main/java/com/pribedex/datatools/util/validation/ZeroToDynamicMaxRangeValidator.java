/*
 * Adds a second upper bound to the zero-to-default-max check, taken from associatedObject, which
 * may be a Number or a numeric string checked by the same range rules.
 */
package com.pribedex.datatools.util.validation;

public final class ZeroToDynamicMaxRangeValidator extends IntegerRangeValidator {

	public ZeroToDynamicMaxRangeValidator(Long defaultMaxValue){
		super(defaultMaxValue);
	}
	
	@Override
	public ValidationStatus checkValidity(Object value, Object associatedObject) {
		
		ValidationStatus status = super.checkValidity(value, associatedObject);
		
		try {
			if (status == ValidationStatus.IS_VALID){
				Long theValue = new Long((String)value);
				Number theAssociatedValue = null;
				if (associatedObject instanceof Number){
					theAssociatedValue = (Number) associatedObject;
				} else {
					// A non-numeric associated string makes the result IS_INVALID; an empty one
					// leaves IS_WORK_IN_PROGRESS.
					status = super.checkValidity(associatedObject, associatedObject);
					if (status == ValidationStatus.IS_VALID){
						theAssociatedValue = new Long((String)associatedObject);
					}
				}

				if (status != ValidationStatus.IS_INVALID){
					status = ValidationStatus.IS_WORK_IN_PROGRESS;
				    if (theAssociatedValue != null){
				    	// For example, "7" with an associated value of 5 gives
				    	// IS_WORK_IN_PROGRESS, while "5" gives IS_VALID.
				    	if(theValue <= theAssociatedValue.longValue()){
				    		status = ValidationStatus.IS_VALID;
				    	}
				    }
				}
			}
		} catch (Exception e){
			status = ValidationStatus.IS_INVALID;
		}
		
		return status;
		
	}

}
