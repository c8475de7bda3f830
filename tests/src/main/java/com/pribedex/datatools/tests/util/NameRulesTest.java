/*
 * Checks the name validators the plugin picks for a catalog database built in memory. The plain
 * validator covers unquoted and quoted names, the JAR validator is stricter about symbols, and a
 * Kanji-enabled database gets a Kanji validator. database sets the vendor and version so the
 * Teradata definition applies, and the Kanji flag is the only difference between the two kinds.
 */
package com.pribedex.datatools.tests.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.util.rules.ITeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.JXSPJarTeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.KanjiTeradataNameValidator;
import com.pribedex.datatools.dtp.util.rules.TeradataNameValidator;

/** Teradata object-name rules of the validators, on a database of the Teradata definition (30 characters). */
public class NameRulesTest {

	private static TeradataCatalogDatabase database(boolean kanji) {
		TeradataCatalogDatabase database = new TeradataCatalogDatabase(null);
		database.setVendor("Teradata");
		database.setVersion("13.10");
		database.setKanjiEnabled(kanji);
		return database;
	}

	@Test
	public void nameRules() {
		ITeradataNameValidator names = TeradataNameValidator.getNameValidator(database(false));
		// Exactly 30 characters. One more makes it invalid both unquoted and quoted.
		String thirty = "a23456789012345678901234567890";
		for (String valid : new String[] { "orders", "_x", "$cost#2", thirty }) {
			assertTrue(valid, names.isValidUnquotedName(valid));
		}
		// Rejected: empty, a leading digit, a space, a hyphen, the reserved words select and Table
		// in any case, 31 characters, and a Kanji character while Kanji is off.
		for (String invalid : new String[] { "", "1st", "my table", "a-b", "select", "Table", thirty + "1", "表" }) {
			assertFalse(invalid, names.isValidUnquotedName(invalid));
		}
		assertTrue(names.isValidQuotedName("my table-1 select"));
		// A double quote inside the name is refused even in quoted form.
		assertFalse(names.isValidQuotedName("my\"table"));
		assertFalse(names.isValidQuotedName(thirty + "1"));

		ITeradataNameValidator jars = JXSPJarTeradataNameValidator.getJXPJarNameValidator(database(false));
		assertTrue(jars.isValidUnquotedName("jar_1"));
		// The dollar sign is allowed in plain names (see $cost#2 above) but not in JAR names.
		assertFalse(jars.isValidUnquotedName("jar$1"));

		ITeradataNameValidator kanji = TeradataNameValidator.getNameValidator(database(true));
		assertTrue(kanji instanceof KanjiTeradataNameValidator);
		assertTrue(kanji.isValidUnquotedName("注文1"));
		assertTrue(((KanjiTeradataNameValidator) kanji).isKanjiName("注文"));
		assertFalse(((KanjiTeradataNameValidator) kanji).isKanjiName("orders"));
	}
}
