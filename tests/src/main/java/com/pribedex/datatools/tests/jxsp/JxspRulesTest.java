package com.pribedex.datatools.tests.jxsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;
import com.pribedex.datatools.jxsp.JXSPJarValidator;
import com.pribedex.datatools.jxsp.JXSPNameValidator;
import com.pribedex.datatools.util.validation.IValidator.ValidationStatus;

/** The rules for the names of Java routines and their parameters and for jar ids. */
public class JxspRulesTest {
	private static Jx jx;

	@BeforeClass
	public static void setUp() throws Exception {
		jx = Jx.setUp();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		jx.tearDown();
	}

	@Test
	public void methodAndParameterNamesFollowJavaAndSqlRules() {
		JXSPNameValidator names = new JXSPNameValidator(TeradataNameValidator.getNameValidator(jx.schema.getDatabase()));
		assertTrue(names.isValidQuotedName("add"));
		assertFalse(names.isValidQuotedName("class")); // a Java keyword
		assertFalse(names.isValidQuotedName("total-sum")); // not a Java name
		assertFalse(names.isValidQuotedName("a234567890123456789012345678901")); // longer than a SQL name
	}

	@Test
	public void jarIdsAreQuotedWhenTheyHoldOtherCharacters() {
		JXSPJarValidator jars = new JXSPJarValidator(jx.schema);
		assertEquals(ValidationStatus.IS_VALID, jars.checkValidity("Adder_Jar1", null));
		assertEquals("Adder_Jar1", jars.getSqlName("Adder_Jar1"));
		assertEquals("\"Adder#Jar\"", jars.getSqlName("Adder#Jar"));
		assertEquals(ValidationStatus.IS_WORK_IN_PROGRESS, jars.checkValidity("a234567890123456789012345678901", null));
		try {
			jars.getSqlName("has\"quote");
			throw new AssertionError("accepted");
		} catch (IllegalArgumentException expected) {
			// the jar id cannot be put into SQL
		}
	}
}
