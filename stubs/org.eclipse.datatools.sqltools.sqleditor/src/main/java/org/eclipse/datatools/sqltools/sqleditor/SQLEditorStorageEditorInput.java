// Stand-in for DTP's org.eclipse.datatools.sqltools.sqleditor.SQLEditorStorageEditorInput: SQL text held in memory,
// opened in the SQL editor with its connection info. Own code.
package org.eclipse.datatools.sqltools.sqleditor;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.resources.IEncodedStorage;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;
import org.eclipse.datatools.sqltools.editor.core.connection.ISQLEditorConnectionInfo;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IStorageEditorInput;

public class SQLEditorStorageEditorInput implements IStorageEditorInput {
    private final String name;
    private final String sql;
    private ISQLEditorConnectionInfo connectionInfo;

    public SQLEditorStorageEditorInput(String name, String sql) {
        this.name = name;
        this.sql = sql == null ? "" : sql; //$NON-NLS-1$
    }

    public void setConnectionInfo(ISQLEditorConnectionInfo info) {
        connectionInfo = info;
    }

    public ISQLEditorConnectionInfo getConnectionInfo() {
        return connectionInfo;
    }

    public IStorage getStorage() {
        return new IEncodedStorage() {
            public InputStream getContents() {
                return new ByteArrayInputStream(sql.getBytes(StandardCharsets.UTF_8));
            }

            public String getCharset() {
                return StandardCharsets.UTF_8.name();
            }

            public IPath getFullPath() {
                return null;
            }

            public String getName() {
                return name;
            }

            public boolean isReadOnly() {
                return false;
            }

            public <T> T getAdapter(Class<T> adapter) {
                return null;
            }
        };
    }

    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        return name;
    }

    /**
     * Null in this stub, so an editor on this input is not reopened after the workbench restarts;
     * DTP's own input is persistable and saves its name and SQL text so that it can be restored.
     */
    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return name;
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
