/*
 * Covers result export in two ways. export() drives the export wizard on the UI thread, choosing a
 * format from its combo and typing a file path into its text field. Two tests call the Excel
 * outputter directly on large generated results. setUp opens a class-wide connection and a
 * three-row orders result set, and the connection is closed after all tests. Written workbooks are
 * read back with POI through sheet(), which returns the first sheet.
 */
package com.pribedex.datatools.tests.results;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.List;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.pribedex.datatools.dtp.sqltools.result.outputter.ResultsExcelOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.ResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.internal.ui.export.ResultExportWizard;

/**
 * The export wizard writes a result set as text and, through the Excel outputters, as a workbook
 * with and without a totals row.
 */
public class ExportTest {
	private static Connection conn;
	private static IResultSetObject orders;

	@BeforeClass
	public static void setUp() throws Exception {
		conn = ResultsApiTest.openOrders("export"); //$NON-NLS-1$
		// Ordering by ID fixes the row positions the assertions read; for example, id 2 is the
		// second data row.
		orders = new ResultSetObject(conn.createStatement().executeQuery("SELECT ID, CUSTOMER, AMOUNT FROM ORDERS ORDER BY ID"), 0, 0); //$NON-NLS-1$
	}

	@AfterClass
	public static void tearDown() throws Exception {
		conn.close();
	}

	/** Runs the export wizard with the named format into a new file and returns it. */
	static File export(IResultSetObject results, String format, String suffix) throws Exception {
		// A new temporary file gives each export its own path, and the path reaches the wizard
		// through the text field.
		File file = File.createTempFile("export", suffix); //$NON-NLS-1$
		Display.getDefault().syncExec(() -> {
			ResultExportWizard wizard = new ResultExportWizard(results);
			WizardDialog dialog = new WizardDialog(Display.getDefault().getActiveShell(), wizard);
			dialog.setBlockOnOpen(false);
			dialog.open();
			// find returns the first combo and the first text field in a depth-first walk, so
			// these must be the format list and the file field of the page.
			Combo combo = find(dialog.getShell(), Combo.class);
			// If no entry is named format, indexOf gives -1, which SWT's select ignores, and the
			// default format stays.
			combo.select(combo.indexOf(format));
			find(dialog.getShell(), Text.class).setText(file.getPath());
			// performFinish is called directly instead of pressing Finish, so the file is written
			// before the dialog closes and before syncExec returns.
			wizard.performFinish();
			dialog.close();
		});
		return file;
	}

	/**
	 * Searches depth first. It returns the control itself if it has the type, otherwise the first
	 * match among Composite children in child order, and null if nothing matches.
	 */
	static <T> T find(Control control, Class<T> type) {
		if (type.isInstance(control)) {
			return type.cast(control);
		}
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void textExportHoldsHeadingAndRows() throws Exception {
		List<String> lines = Files.readAllLines(export(orders, "Text", ".txt").toPath(), StandardCharsets.UTF_8); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(lines.get(0).matches("ID\\s+CUSTOMER\\s+AMOUNT")); //$NON-NLS-1$
		assertEquals(5, lines.size());
		assertTrue(lines.get(3).matches("2\\s+Bob\\s+20.25")); //$NON-NLS-1$
	}

	@Test
	public void excelExportWithTotalsSumsTheColumns() throws Exception {
		Sheet plain = sheet(export(orders, "Excel", ".xls")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("AMOUNT", plain.getRow(0).getCell(2).getStringCellValue()); //$NON-NLS-1$
		// Amounts are written as string cells, so 20.25 is read as text. Row 2 is id 2, because
		// the heading is in row 0.
		assertEquals("20.25", plain.getRow(2).getCell(2).getStringCellValue()); //$NON-NLS-1$
		// getLastRowNum counts from zero: the heading in row 0 plus three data rows gives 3.
		assertEquals(3, plain.getLastRowNum());
		Sheet totals = sheet(export(orders, "Excel with totals", ".xls")); //$NON-NLS-1$ //$NON-NLS-2$
		// The totals variant ends with a row labelled Totals, followed by the row of sums.
		assertEquals("Totals", totals.getRow(totals.getLastRowNum() - 1).getCell(0).getStringCellValue()); //$NON-NLS-1$
		Row total = totals.getRow(totals.getLastRowNum());
		FormulaEvaluator evaluator = totals.getWorkbook().getCreationHelper().createFormulaEvaluator();
		// The id total is a formula, which evaluates to 1 + 2 + 3 = 6; the amount total 35.75 is
		// stored as text.
		assertEquals(6, evaluator.evaluate(total.getCell(0)).getNumberValue(), 0.001);
		assertEquals("35.75", total.getCell(2).getStringCellValue()); //$NON-NLS-1$
	}

	@Test
	public void excelExportKeepsRowsPast32767() throws Exception {
		// 40000 rows go past 32767, the largest Java short value.
		IResultSetObject many = new ResultSetObject(conn.createStatement().executeQuery(
				"SELECT CAST(X AS VARCHAR(10)) AS N FROM SYSTEM_RANGE(1, 40000)"), 0, 0); //$NON-NLS-1$
		File file = File.createTempFile("export", ".xls"); //$NON-NLS-1$ //$NON-NLS-2$
		new ResultsExcelOutputter().output(many, new Properties(), file.getPath());
		Sheet sheet = sheet(file);
		// With the heading in row 0, row 40000 holds the last value, 40000.
		assertEquals(40000, sheet.getLastRowNum());
		assertEquals("40000", sheet.getRow(40000).getCell(0).getStringCellValue()); //$NON-NLS-1$
	}

	@Test
	public void excelExportOfManyNullNumbersSucceeds() throws Exception {
		// 5000 rows each carry a null integer in column N; with the heading, the last row index
		// must be 5000.
		IResultSetObject nulls = new ResultSetObject(conn.createStatement().executeQuery(
				"SELECT X, CAST(NULL AS INTEGER) AS N FROM SYSTEM_RANGE(1, 5000)"), 0, 0); //$NON-NLS-1$
		File file = File.createTempFile("export", ".xls"); //$NON-NLS-1$ //$NON-NLS-2$
		new ResultsExcelOutputter().output(nulls, new Properties(), file.getPath());
		assertEquals(5000, sheet(file).getLastRowNum());
	}

	private static Sheet sheet(File file) throws Exception {
		try (FileInputStream in = new FileInputStream(file)) {
			return new HSSFWorkbook(in).getSheetAt(0);
		}
	}
}
