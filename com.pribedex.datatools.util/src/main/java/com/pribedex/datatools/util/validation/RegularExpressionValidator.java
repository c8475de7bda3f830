/*
 * Valid only when the whole string matches the compiled pattern; anything else is work in
 * progress, never invalid.
 */
package com.pribedex.datatools.util.validation;

import java.util.regex.Pattern;

public final class RegularExpressionValidator implements IValidator {

	private Pattern rxp;
	
	public RegularExpressionValidator (String rxpStr){
		rxp = Pattern.compile(rxpStr);
	}
	
	public IValidator.ValidationStatus checkValidity(Object value, Object associatedObject){

		if (value == null){
			// A null value is matched as the empty string.
			value = "";
		}
		return (rxp.matcher((String)value).matches()) ? ValidationStatus.IS_VALID : ValidationStatus.IS_WORK_IN_PROGRESS;
	
	}
	
}
