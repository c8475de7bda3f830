package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.internal.export.IHTMLCellProvider;

import java.io.File;

import org.eclipse.core.runtime.IPath;

/**
 * This represents a LOB value, which may have been saved to a file.
 */
public abstract class LobValue implements IHTMLCellProvider {

    /**
     * path, file, pathName and fileName are set only when saved. Otherwise they stay null, so
     * check isSavedToFile() before using the file getters.
     */
    private boolean isSavedToFile;
    private IPath path;
    private File file;
    private String pathName;
    private String fileName;
    private boolean isShowInUI;
    
    /**
     * A null file info or a null file name for this row means the row is not saved. Without file
     * info, isShowInUI is false.
     */
    public LobValue(int row, ILOBFileInfo lobFileInfo) {
        if (lobFileInfo == null || lobFileInfo.getFullFileName(row) == null) {
            isSavedToFile = false;
            isShowInUI = lobFileInfo != null && lobFileInfo.isShowInUI();
        } else {
            isSavedToFile = true;
            isShowInUI = lobFileInfo.isShowInUI();
            path = lobFileInfo.getFullFileName(row);
            file = path.toFile();
            pathName = file.getPath();
            fileName = file.getName();
        }
    }
    
    /**
     * Releases the stream returned by getValue().
     */
    public abstract void close();
    public abstract Object getValue();

    public abstract String getSnippet();
    
    /**
     * Was the LOB saved to a file?  If it was, then use the other getters to obtain
     * information about the file.
     * 
     */
    public final boolean isSavedToFile() {
        return isSavedToFile;
    }
    
    public final boolean isShowInUI() {
        return isShowInUI;
    }
    
    public final String getPath() {
        return pathName;
    }
    
    public final String getFileName() {
        return fileName;
    }
    
    protected final IPath getIPath() {
        return path;
    }
    
    /**
     * Used by toString() only when the value is shown in the UI but not saved to a file.
     */
    protected abstract String getShownInUIButNotSavedRepresentation();
    
    /**
     * The string representation of the LOB for the cell of a Results View:
     * the file path if saved, otherwise the shown-in-UI representation or the snippet.
     */
    @Override 
    public final String toString() {
        if (isSavedToFile()) {
            return getPath();
        } else if (isShowInUI) {
            return getShownInUIButNotSavedRepresentation();
        } else {
            return getSnippet();
        }
    }
    
}
