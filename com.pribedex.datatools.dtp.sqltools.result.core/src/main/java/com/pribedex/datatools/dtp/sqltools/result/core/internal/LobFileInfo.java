/*
 * Holds where a LOB is written: a directory path, a base file name, an extension and a charset,
 * all fixed at construction. A null path or a null or empty base name is rejected with
 * IllegalArgumentException, and a null extension is stored as an empty string. The charset is the
 * JVM default unless a non-null one is passed to the four-argument constructor.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import java.nio.charset.Charset;

import org.eclipse.core.runtime.IPath;

public final class LobFileInfo {
    
    private IPath path;
    
    private String baseFileName;
    
    private String fileExtension;
    
    private Charset charset = Charset.defaultCharset();
    

    public LobFileInfo (IPath path, String baseFileName, String extension) {
        if (path == null) {
            throw new IllegalArgumentException ("null path");
        }
        if (baseFileName == null || baseFileName.length() == 0
            || !validBaseFileName (baseFileName)) {
            throw new IllegalArgumentException ("invalid baseFileName: " + 
                baseFileName);
            
        }
        if (extension != null && !validExtension(extension)) {
            throw new IllegalArgumentException ("invalid extension: " + 
                extension);            
        }
        this.path = path;
        this.baseFileName = baseFileName;
        if (extension == null) {
            extension = "";
        }
        fileExtension = extension;
    }
    
    public LobFileInfo (IPath path, String baseFileName, String extension,
        Charset charset) {
        this (path, baseFileName, extension);
        if (charset != null) {
            this.charset = charset;
        } else {
            charset = Charset.defaultCharset();
        }
    }
    
    public IPath getPath() {
        return path;
    }
    
    public String getBaseFileName() {
        return baseFileName;
    }
    
    public String getFileExtension() {
        return fileExtension;
    }
    
    public Charset getCharset() {
        return charset;
    }
    
    /**
     * Accepts every name, so the constructor rejects a base name only through its null and empty
     * checks.
     */
    private boolean validBaseFileName (String fileName) {
        return true;
    }
    
    private boolean validExtension (String extension) {
        return true;
    }
}
