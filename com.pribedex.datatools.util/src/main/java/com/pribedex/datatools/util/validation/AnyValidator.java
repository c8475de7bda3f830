/*
 * Combines sub-validators with OR logic: the first IS_VALID answer wins and ends the loop;
 * otherwise the result is IS_WORK_IN_PROGRESS if any sub-validator gave that, else IS_INVALID.
 */
package com.pribedex.datatools.util.validation;

import java.util.List;

public final class AnyValidator implements IValidator {

	private IValidator subvalidators[];
	
	public AnyValidator(List<IValidator> theValidators){
		subvalidators = theValidators.toArray(new IValidator[theValidators.size()]);
	}

	public IValidator.ValidationStatus checkValidity(Object value, Object associatedObject){
		// Assume everything is bad
		ValidationStatus finalValue = ValidationStatus.IS_INVALID;
		// Now go check each validator
		for (int i = 0; i< subvalidators.length; i++){
			ValidationStatus validity = subvalidators[i].checkValidity(value, associatedObject);
			if (validity == ValidationStatus.IS_VALID){
				return ValidationStatus.IS_VALID;
			} else if (validity == ValidationStatus.IS_WORK_IN_PROGRESS) {
				finalValue = ValidationStatus.IS_WORK_IN_PROGRESS;
			}
		}
		// An empty list yields IS_INVALID, since nothing can lift the starting status.
		return finalValue;
	}
	
	
}
