/*
 * Grades a string by length, with both bounds inclusive: with (2, 5), length 5 is valid, 6 is
 * invalid and 1 is work in progress.
 */
package com.pribedex.datatools.util.validation;

public final class StringLengthValidator implements IValidator {

	private int minLength;
	private int maxLength;
	
	/**
	 * The minimum length is 0 here.
	 */
	public StringLengthValidator (int maxLength){
		this(0, maxLength);
	}

	public StringLengthValidator (int minLength, int maxLength){
		this.minLength = minLength;
		this.maxLength = maxLength;
	}

	
	public ValidationStatus checkValidity(Object value, Object associatedObject){
		try {
			int strLength = ((String)value).length();
			if (strLength > maxLength){
				return ValidationStatus.IS_INVALID;
			} else if (strLength < minLength){
				return ValidationStatus.IS_WORK_IN_PROGRESS;
			}
		} catch (ClassCastException cce){
			// Any input that is not a string is invalid.
			return ValidationStatus.IS_INVALID;
		}
		return ValidationStatus.IS_VALID;
	}
	
}
