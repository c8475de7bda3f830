package com.pribedex.datatools.dtp.sqltools.result.core;

import java.nio.charset.Charset;

import org.eclipse.core.runtime.IPath;

/**
 * This interface defines the information required by the LOB information class.
 */
public interface ILOBFileInfo {

    /**
     * Get the charset.
     * 
     * @return the charset
     */
    Charset getCharset();

    /**
     * Determine whether to show the LOB in the Result View UI
     * 
     * @return the truth value
     */
    boolean isShowInUI();

    /**
     * Get the full file name to save the LOB of a row to.
     * 
     * @param rowNumber
     * @return the file path, or null if the LOB is not saved to a file
     */
    IPath getFullFileName(int rowNumber);


}
