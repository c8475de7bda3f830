/*
 * Reads a JDBC Clob into a CLOB value. With a file path for the row, the character stream is
 * copied to that file in 1000-character chunks encoded with the file info's charset, and the value
 * becomes a reader decoding that file. Without one, the value is the Clob's own character stream.
 * A snippet of at most the first 40 characters is kept, with a stock message for an empty Clob.
 * The HTML cell links to the file or shows the escaped snippet.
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
import java.sql.Clob;
import java.sql.SQLException;

import org.eclipse.core.runtime.IPath;

public final class ClobValue extends LobValue {

    private Logger logger = LoggerFactory.getLogger(ResultCorePlugin.PLUGIN_ID);
    private static final int BUFFER_SIZE = 1000;
    private static final int MAX_SNIPPET_SIZE = 40;
    private Reader value;
    private String snippet = null;

    public ClobValue(Clob clob, int row, ILOBFileInfo lobFileInfo) throws SQLException, IOException {
        super(row, lobFileInfo);
        if (isSavedToFile()) {
            IPath path = getIPath();
            Reader reader = clob.getCharacterStream();
            File aFile = path.toFile();

            FileOutputStream aFOS = new FileOutputStream(aFile);
            try {
                OutputStreamWriter aOSW = new OutputStreamWriter(aFOS, lobFileInfo.getCharset());

                char[] chars = new char[BUFFER_SIZE];
                int length;
                while ((length = reader.read(chars)) != -1) {
                    // The snippet comes from the first chunk only, cut to 40 characters.
                    if (snippet == null) {
                        createSnippet(chars, length);
                    }
                    aOSW.write(chars, 0, length);
                }
                // Closing the writer flushes the encoded text to the file before the outer stream
                // closes.
                aOSW.close();
            } finally {
                aFOS.close();
                reader.close();
            }
            // Decoding with the same charset used for writing gives back the original characters.
            value = new InputStreamReader(new FileInputStream(aFile), lobFileInfo.getCharset());
        } else {
            
            value = clob.getCharacterStream();
            char[] chars = new char[MAX_SNIPPET_SIZE];
            int length;
            // One read peeks at the start; the reader is closed and a fresh one fetched so reading
            // begins again at the first character.
            if ((length = value.read(chars)) != -1) {
                createSnippet(chars, length);
            }
            value.close();
            value = clob.getCharacterStream();
        }
        // An empty Clob returns -1 at once, so no snippet was built.
        if (snippet == null) {
            snippet = Messages.ClobValue_0;
        }
    }
    
    private void createSnippet(char[] buffer, int length) {
        snippet = new String(buffer, 0, Math.min(length, MAX_SNIPPET_SIZE));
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
