/*
 * Wraps a String as a CLOB value. With a file path for the row, the text is encoded in the file
 * info's charset and written there, and the value becomes a reader decoding that file with the
 * same charset; otherwise it is a reader over the string. The snippet is a message prefix plus at
 * most the first 40 characters. The HTML cell links to the saved file or shows the escaped
 * snippet.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.eclipse.datatools.sqltools.result.internal.export.OutputterUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;

import org.eclipse.core.runtime.IPath;

public final class CharacterAsClobValue extends LobValue {
    
    private Reader value;
    private String snippet = null;
    private Logger logger = LoggerFactory.getLogger(ResultCorePlugin.PLUGIN_ID);
    private static final int MAX_SNIPPET_SIZE = 40;
    
    public CharacterAsClobValue(String theValue, int row, ILOBFileInfo lobFileInfo) throws SQLException, IOException {
        super(row, lobFileInfo);
        if (isSavedToFile()) {
            IPath path = getIPath();
            File aFile = path.toFile();

            FileOutputStream aFOS = new FileOutputStream(aFile);
            try {
                OutputStreamWriter aOSW = new OutputStreamWriter(aFOS, lobFileInfo.getCharset());

                createSnippet(theValue);
                aOSW.write(theValue);
                // Closing the writer flushes its buffered, encoded text into the file before the
                // outer stream is closed; without it the file could be left short.
                aOSW.close();
            } finally {
                aFOS.close();
            }
            value = new InputStreamReader(new FileInputStream(aFile), lobFileInfo.getCharset());
        } else {
            createSnippet(theValue);
            value = new StringReader(theValue);
        }
        if (snippet == null) {
            snippet = Messages.ClobValue_0;
        }
    }
    
    private void createSnippet(String value) {
        // Math.min keeps short strings whole: a 12-character value yields all 12, while a
        // 100-character one yields its first 40.
        snippet = value.substring(0, Math.min(value.length(), MAX_SNIPPET_SIZE));
        snippet = Messages.ClobValue_1 + snippet;
    }

    @Override
    public void close() {
        if (value != null) {
            try {
                value.close();
            } catch (IOException e) {
                logger.error(Messages.ClobValue_DTS0907, e);
            }
        }
    }


    @Override
    public Object getValue() {
        return value;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    @Override
    public String getHTMLCellValue() {
        StringBuilder sb = new StringBuilder();
        if (isSavedToFile()) {
            sb.append("<a href=\"file:///"); //$NON-NLS-1$
            sb.append(OutputterUtil.escapeForXML(getPath()));
            // The link text is the bare file name while the href carries the full path, both
            // XML-escaped.
            sb.append("\">").append(OutputterUtil.escapeForXML(getFileName())).append("</a>"); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            sb.append(OutputterUtil.escapeForXML(getSnippet())); 
        }
        return sb.toString();
    }
    
    @Override
    protected String getShownInUIButNotSavedRepresentation() {
        return snippet;
    }
    
}
