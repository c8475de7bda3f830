/*
 * Tests that CatalogUtils.getObjectType assigns an ObjectType to Teradata catalog objects, each
 * built directly or attached to a fresh owner. For most classes the result follows from the object
 * alone. An object from the plain SQL schema factory with no Teradata class falls back to
 * UNKNOWN_TYPE. For columns and parameters, the same class must give different kinds depending on
 * the list it was added to.
 */
package com.pribedex.datatools.tests.catalog;

import static org.junit.Assert.assertEquals;

import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.junit.Test;

import com.pribedex.datatools.dtp.catalog.CatalogUtils;
import com.pribedex.datatools.dtp.catalog.CatalogUtils.ObjectType;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogColumn;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogHashIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogMacro;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogParameter;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogPrimaryIndex;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogTable;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogView;

/** The kind of each catalog object: the more specific kind wins, owners decide for columns and parameters. */
public class CatalogUtilsTest {

	@Test
	public void specificKindsWin() {
		assertEquals(ObjectType.SCHEMA, CatalogUtils.getObjectType(new TeradataCatalogSchema()));
		assertEquals(ObjectType.VIEW, CatalogUtils.getObjectType(new TeradataCatalogView()));
		// Both objects must report their own kind, PRIMARY_INDEX and HASH_INDEX, not the general
		// INDEX that the plain index object gets on the next line.
		assertEquals(ObjectType.PRIMARY_INDEX, CatalogUtils.getObjectType(new TeradataCatalogPrimaryIndex()));
		assertEquals(ObjectType.HASH_INDEX, CatalogUtils.getObjectType(new TeradataCatalogHashIndex()));
		assertEquals(ObjectType.INDEX, CatalogUtils.getObjectType(new TeradataCatalogIndex()));
		assertEquals(ObjectType.MACRO, CatalogUtils.getObjectType(new TeradataCatalogMacro()));
		// A sequence from the generic SQLSchemaFactory has no Teradata class here, so it exercises
		// the UNKNOWN_TYPE fallback.
		assertEquals(ObjectType.UNKNOWN_TYPE, CatalogUtils.getObjectType(SQLSchemaFactory.eINSTANCE.createSequence()));
	}

	@Test
	public void ownerDecidesForColumnsAndParameters() {
		Column tableColumn = new TeradataCatalogColumn();
		// The table is never kept in a variable: adding the column to its column list is what
		// links the two. The two columns differ only in their owner, so TABLE_COLUMN versus
		// VIEW_COLUMN must come from that owner.
		new TeradataCatalogTable().getColumns().add(tableColumn);
		Column viewColumn = new TeradataCatalogColumn();
		new TeradataCatalogView().getColumns().add(viewColumn);
		assertEquals(ObjectType.TABLE_COLUMN, CatalogUtils.getObjectType(tableColumn));
		assertEquals(ObjectType.VIEW_COLUMN, CatalogUtils.getObjectType(viewColumn));

		// All three parameters are the same class and differ only in their owner. The asserts
		// below expect MACRO_PARAMETER, SP_PARAMETER and FUNCTION_PARAMETER for a macro, a
		// procedure and a user-defined function owner.
		TeradataCatalogParameter macroParameter = new TeradataCatalogParameter();
		new TeradataCatalogMacro().getParameters().add(macroParameter);
		TeradataCatalogParameter procedureParameter = new TeradataCatalogParameter();
		new TeradataCatalogProcedure().getParameters().add(procedureParameter);
		TeradataCatalogUserDefinedFunction function = new TeradataCatalogUserDefinedFunction();
		TeradataCatalogParameter functionParameter = new TeradataCatalogParameter();
		function.getParameters().add(functionParameter);
		assertEquals(ObjectType.MACRO_PARAMETER, CatalogUtils.getObjectType(macroParameter));
		assertEquals(ObjectType.SP_PARAMETER, CatalogUtils.getObjectType(procedureParameter));
		assertEquals(ObjectType.FUNCTION_PARAMETER, CatalogUtils.getObjectType(functionParameter));
	}
}
