/*
 * Checks that the validators tell three results apart (valid, work in progress and invalid), both
 * for an integer range and for a name checked by length and pattern together.
 */
package com.pribedex.datatools.tests.foundation;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.pribedex.datatools.util.validation.AllValidators;
import com.pribedex.datatools.util.validation.IValidator;
import com.pribedex.datatools.util.validation.IValidator.ValidationStatus;
import com.pribedex.datatools.util.validation.IntegerRangeValidator;
import com.pribedex.datatools.util.validation.RegularExpressionValidator;
import com.pribedex.datatools.util.validation.StringLengthValidator;

public class ValidatorsTest {
	@Test
	public void acceptAndRefuse() {
		// Range 1 to 10: "5" is valid, "11" is work in progress and "-5" is invalid.
		IntegerRangeValidator range = new IntegerRangeValidator(Long.valueOf(1), Long.valueOf(10));
		assertEquals(ValidationStatus.IS_VALID, range.checkValidity("5", null));
		assertEquals(ValidationStatus.IS_WORK_IN_PROGRESS, range.checkValidity("11", null));
		assertEquals(ValidationStatus.IS_INVALID, range.checkValidity("-5", null));

		// Combines a length of 1 to 8 with a pattern of a letter followed by word characters;
		// "1abc" breaks only the pattern and is work in progress, while "1abcdefghij" (11
		// characters) is invalid.
		IValidator name = new AllValidators(Arrays.<IValidator>asList(new StringLengthValidator(1, 8),
				new RegularExpressionValidator("[A-Za-z]\\w*")));
		assertEquals(ValidationStatus.IS_VALID, name.checkValidity("abc_1", null));
		assertEquals(ValidationStatus.IS_WORK_IN_PROGRESS, name.checkValidity("1abc", null));
		assertEquals(ValidationStatus.IS_INVALID, name.checkValidity("1abcdefghij", null));
	}
}
