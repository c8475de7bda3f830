package com.pribedex.datatools.dtp.sqltools.resultview;

import com.pribedex.datatools.dtp.sqltools.result.core.LobValue;
import com.pribedex.datatools.dtp.sqltools.resultview.preferences.TeradataResultSetViewPreferences;
import com.pribedex.eclipse.datatools.sqltools.result.internal.export.TextOutputter;

/**
 * Text of a result set as the viewer shows its cells: nulls as the null text preference, LOBs by
 * their file name or snippet.
 */
public final class TeradataTextOutputter extends TextOutputter {

    private final String nullText = new TeradataResultSetViewPreferences().getDisplayNullValue();

    @Override
    protected String getCellText(Object value) {
        if (value == null) {
            return nullText;
        }
        if (value instanceof LobValue) {
            LobValue lob = (LobValue) value;
            return lob.isSavedToFile() ? lob.getFileName() : lob.getSnippet();
        }
        return super.getCellText(value);
    }
}
