/*
 * Validators grade a value, with an associated object, into three statuses.
 */
package com.pribedex.datatools.util.validation;

public interface IValidator {

		public enum ValidationStatus {IS_VALID, IS_INVALID, IS_WORK_IN_PROGRESS};
		public ValidationStatus checkValidity(Object value, Object associatedObject);
	
}
