package com.pribedex.datatools.util.validation;

import java.util.List;

/**
 * Invalid if any sub-validator says invalid, else work in progress if any says so, else valid; an
 * empty list yields valid.
 */
public final class AllValidators implements IValidator {

	private IValidator subvalidators[];
	
	public AllValidators(List<IValidator> subValidators){
		subvalidators = subValidators.toArray(new IValidator[subValidators.size()]);
	}

	public IValidator.ValidationStatus checkValidity(Object value, Object associatedObject){
		
		// Assume everything is good.
		ValidationStatus finalValue = ValidationStatus.IS_VALID;
		// Now check all the sub-validators
		for (int i = 0; i< subvalidators.length; i++){
			// If ANY of them says invalid, then return that.
			ValidationStatus validity = subvalidators[i].checkValidity(value, associatedObject);
			// Returns at the first invalid, so later sub-validators are not called.
			if (validity == ValidationStatus.IS_INVALID){
				return ValidationStatus.IS_INVALID;
			}
			// else, if they say it's a work in progress, then change the result.  However, keep checking everybody
		    // else because if any of them say something other than valid or work-in-progress, then return that no matter
			else if (validity == ValidationStatus.IS_WORK_IN_PROGRESS) {
				finalValue = ValidationStatus.IS_WORK_IN_PROGRESS;
			}
		}
		return finalValue;
	}
	
	
}
