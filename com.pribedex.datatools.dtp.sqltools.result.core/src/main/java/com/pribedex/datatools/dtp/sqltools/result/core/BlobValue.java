/*
 * Reads a JDBC Blob into a BLOB value. With a file path for the row, the binary stream is copied
 * to that file in 1000-byte chunks and the value becomes a stream over the file. Without one, the
 * value is the Blob's own binary stream. Either way a hex snippet of at most the first 40 bytes is
 * kept, with a stock message when the Blob is empty.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;

import org.eclipse.core.runtime.IPath;

public final class BlobValue extends AbstractBlobValue {

    private Logger logger = LoggerFactory.getLogger(ResultCorePlugin.PLUGIN_ID);
    private static final int BUFFER_SIZE = 1000;
    private static final int MAX_SNIPPET_SIZE = 40;
    private InputStream value;
    private String snippet = null;

    public BlobValue(Blob blob, int row, ILOBFileInfo lobFileInfo) throws SQLException, IOException {
        super(row, lobFileInfo);
        if (isSavedToFile()) {
            IPath path = getIPath();
            InputStream stream = blob.getBinaryStream();
            File file = path.toFile();

            FileOutputStream fos = new FileOutputStream(file);
            try {
                byte[] bytes = new byte[BUFFER_SIZE];
                int length;
                while ((length = stream.read(bytes)) != -1) {
                    // Only the first chunk feeds the snippet; createSnippet cuts it to 40 bytes,
                    // so a full 1000-byte chunk gives 80 hex digits after the prefix.
                    if (snippet == null) {
                        createSnippet(bytes, length);
                    }
                    fos.write(bytes, 0, length);
                }
            } finally {
                fos.close();
                stream.close();
            }
            // Reopens the written file so the value is read from its start.
            value = new FileInputStream(path.toFile());
        } else {
            
            value = blob.getBinaryStream();
            byte[] bytes = new byte[MAX_SNIPPET_SIZE];
            int length;
            // One read peeks at the start for the snippet; closing it and fetching a fresh stream
            // lets the value begin again at byte zero.
            if ((length = value.read(bytes)) != -1) {
                createSnippet(bytes, length);
            }
            value.close();
            value = blob.getBinaryStream();
        }
        // An empty Blob makes the first read return -1, so no snippet was built.
        if (snippet == null) {
            snippet = Messages.BlobValue_0;
        }
    }

    private void createSnippet(byte[] buffer, int length) {
        StringBuilder sb = new StringBuilder(Messages.BlobValue_1);
        int len = Math.min(length, MAX_SNIPPET_SIZE);
        for (int i = 0; i < len; i++) {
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
