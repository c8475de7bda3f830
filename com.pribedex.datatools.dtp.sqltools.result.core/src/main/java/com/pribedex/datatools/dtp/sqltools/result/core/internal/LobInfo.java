/*
 * Mutable record for one LOB column. Its type and column name are fixed by the package-private
 * constructor, while the target path, base file name, extension and charset are filled in later
 * through setFileInfo. Until then getPath, getBaseFileName and getFileExtension return null and
 * getCharset returns the JVM default. setFileInfo applies the same rules as LobFileInfo: a null
 * path or a null or empty base name throws IllegalArgumentException, and a null extension becomes
 * an empty string.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.internal;

import com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobDisposition;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification;

import java.nio.charset.Charset;

import org.eclipse.core.runtime.IPath;

public  class LobInfo implements ILobDisposition {
    private ILobSpecification.LobType type;
    private String columnName;
    private IPath path;
    private String baseFileName;
    private String fileExtension;
    private Charset charset = Charset.defaultCharset();
    
    private ILOBFileInfo lobFileInfo;
    
    LobInfo (ILobSpecification.LobType type, String columnName) {
        this.type = type;
        this.columnName = columnName;
    }
    
    public ILobSpecification.LobType getType() {
        return type;
    }
    
    public String getColumnName() {
        return columnName;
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
     * All validation happens before any field is written, so a rejected call leaves earlier file
     * information intact.
     */
    public void setFileInfo (IPath path, String baseFileName, String extension) {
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
    
    private boolean validBaseFileName (String fileName) {
        return true;
    }
    
    private boolean validExtension (String extension) {
        return true;
    }  
    
    /**
     * Runs the three-argument checks first; the charset is replaced only when a non-null one is
     * given, and otherwise the previous value stays.
     */
    public void setFileInfo (IPath path, String baseFileName, String extension,
        Charset charset) {
        setFileInfo (path, baseFileName, extension);
        if (charset != null) {
            this.charset = charset;
        } else {
            charset = Charset.defaultCharset();
        }
    }
    
	public ILobSpecification.LobType getLobType() {
		return null;
	}
	
	public String getLobColumnName() {
		return null;
	}
	
	/**
	 * Stored separately from the path fields set by setFileInfo, and the two are not linked.
	 */
	public void setLobFileInformation(ILOBFileInfo lobFileInfo) {
        this.lobFileInfo = lobFileInfo;
    }
	
	public ILOBFileInfo getLobFileInformation() {
        return lobFileInfo;
    }
	
}
