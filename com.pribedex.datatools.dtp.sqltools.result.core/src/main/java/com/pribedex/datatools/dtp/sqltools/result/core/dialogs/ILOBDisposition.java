package com.pribedex.datatools.dtp.sqltools.result.core.dialogs;

import java.nio.charset.Charset;

import org.eclipse.core.runtime.IPath;

/**
 * Interface containing methods to get properties of a LOB.
 */
public interface ILOBDisposition
{
    /**
     * @return The location to store the LOB contents.
     */
    public abstract IPath getLocation();

    /**
     * @return The root portion of the storage file name
     */
    public abstract String getFileBaseName();

    /**
     * @return The extension portion of the storage file name
     */
    public abstract String getFileExtension();

    /**
     * @return Whether to save LOB contents to the file system.
     */
    public abstract boolean isSaveToFile();

    /**
     * @return Whether to display graphical images in the result table.
     */
    public abstract boolean isShowImages();
    
    /**
     * @return The character encoding used to save clob contents.
     */
    public abstract Charset getCharset();

    /**
     * Get the fully qualified path to the disk file, including the incrementor
     * that differentiates files from one another in the case of multiple LOB's
     * to be saved at one time.
     * <p>
     * The following parameters are considered:
     * <br>- directory path as specified in {@link #getLocation()}
     * <br>- file name root as specified in {@link #getFileBaseName()}
     * <br>- index of the LOB, where the index is used to suffix the file name
     * <br>- file extension as specified in {@link #getFileExtension()}
     *
     * @param index An index into the LOB's of the selected result row.
     * @return A fully qualified name to any LOB storage file, as suffixed with
     *         the LOB index, or <code>null</code>.
     */
    public abstract IPath getFullFileName(int index);
}
