package com.pribedex.eclipse.datatools.sqltools.result.internal.export;

/**
 * A cell value that knows its own HTML form.
 */
public interface IHTMLCellProvider {

    String getHTMLCellValue();
}
