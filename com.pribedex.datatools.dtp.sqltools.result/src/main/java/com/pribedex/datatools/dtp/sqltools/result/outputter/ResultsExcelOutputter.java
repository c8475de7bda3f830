/*
 * Writes results to an Excel workbook. Each output overload wraps its input in ResultsWorkbookData
 * together with the totals flag; the input is a single result set, a whole result instance or a
 * list of result sets. It then records the target path and has ExcelOutputter build the
 * spreadsheet. The props argument is not used. The workbook data and path are kept in fields that
 * every call overwrites before createWorkbook reads them.
 */
package com.pribedex.datatools.dtp.sqltools.result.outputter;

import com.pribedex.datatools.dtp.sqltools.result.excel.ExcelOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.IResultSetObject;
import com.pribedex.eclipse.datatools.sqltools.result.export.AbstractOutputter;
import com.pribedex.eclipse.datatools.sqltools.result.model.IResultInstance;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

public class ResultsExcelOutputter extends AbstractOutputter {

    private ResultsWorkbookData rwbd;
    private String path;
    private boolean includeTotals;
    
    public ResultsExcelOutputter() {
        this(false);
    }
    
    /**
     * Package-private, so only classes in this package can turn totals on; the public constructor
     * turns them off.
     */
    ResultsExcelOutputter(boolean includeTotals) {
        super();
        this.includeTotals = includeTotals;
    }
    
    public final void output(IResultSetObject resultSetObject, Properties props, String path)
            throws IOException {

        rwbd = new ResultsWorkbookData(resultSetObject, includeTotals);
        this.path = path;
        createWorkbook();
    }

    public final void output(IResultInstance resultInstance, Properties props, String path)
            throws IOException {

        rwbd = new ResultsWorkbookData(resultInstance, includeTotals);
        this.path = path;
        createWorkbook();
    }

    public final void output(List<IResultSetObject> resultList, Properties props, String path)
            throws IOException {

        rwbd = new ResultsWorkbookData(resultList, includeTotals);
        this.path = path;
        createWorkbook();
    }

    /**
     * Depends on output having set rwbd and path first.
     */
    private void createWorkbook() throws IOException {
        ExcelOutputter outputter = new ExcelOutputter(path, rwbd);
        outputter.createSpreadsheet();
    }
}
