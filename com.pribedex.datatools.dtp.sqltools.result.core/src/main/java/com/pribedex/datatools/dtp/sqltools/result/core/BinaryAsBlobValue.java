/*
 * Wraps a byte array as a BLOB value. When the file info gives a path for the row, the bytes are
 * written there and the value becomes a stream over that file; otherwise it is a stream over the
 * array itself. A hex snippet of the first bytes is built either way, and close releases whichever
 * stream was opened.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.IPath;

public final class BinaryAsBlobValue extends AbstractBlobValue  {

    private Logger logger = LoggerFactory.getLogger(ResultCorePlugin.PLUGIN_ID);
    private InputStream value;
    private String snippet = null;
    private static final int MAX_SNIPPET_SIZE = 40;

    public BinaryAsBlobValue(byte[] theValue, int row, ILOBFileInfo lobFileInfo) throws IOException {
        super(row, lobFileInfo);
        if (isSavedToFile()) {
            IPath path = getIPath();
            File file = path.toFile();

            FileOutputStream fos = new FileOutputStream(file);
            try {
                createSnippet(theValue);
                fos.write(theValue, 0, theValue.length);
            } finally {
                fos.close();
            }
            // Reopens the written file so readers of the value start from its first byte.
            value = new FileInputStream(path.toFile());
        } else {
            createSnippet(theValue);
            value = new ByteArrayInputStream(theValue);
        }
        if (snippet == null) {
            snippet = Messages.BlobValue_0;
        }
    }
            
    private void createSnippet(byte[] buffer) {
        StringBuilder sb = new StringBuilder(Messages.BlobValue_1);
        int len = Math.min(buffer.length, MAX_SNIPPET_SIZE);
        for (int i = 0; i < len; i++) {
            // Integer.toHexString sign-extends negative bytes, so -128 gives ffffff80 and only the
            // last two digits, 80, are kept; 5 gives 5 and is padded to 05. At most 40 bytes are
            // shown, two digits each, after the message prefix.
            String hex = Integer.toHexString(buffer[i]);
            if (hex.length() < 2) {
                sb.append("0" + hex); //$NON-NLS-1$
            } else {
                sb.append(hex.subSequence(hex.length() - 2, hex.length()));
            }
        }
        this.snippet = sb.toString();
    }

    @Override
    public void close() {
        if (value != null) {
            try {
                value.close();
            } catch (IOException e) {
                logger.error(Messages.BlobValue_DTS0906, e);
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

}
