package com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model;

import com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.ILOBDisposition;

import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.text.DecimalFormat;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class defines the data model for the LOBDisposition dialog (presenter).
 * 
 */
public final class LOBDispositionModel extends AbstractModel implements ILOBDisposition, ILOBFileInfo {

    /**
     * Row numbers are padded to at least four digits: row 7 gives "0007", while row 12345 stays
     * "12345".
     */
    private static DecimalFormat decimalFormat = new DecimalFormat("0000");//$NON-NLS-1$

    /** Property name of the location of the LOB file. */
    public static final String LOCATION_PROPERTY = "location";//$NON-NLS-1$

    /** Property name of the file base name (name without extension). */
    public static final String FILE_BASE_NAME_PROPERTY = "fileBaseName";//$NON-NLS-1$

    /** Property name of the file extension. */
    public static final String FILE_EXTENSION_PROPERTY = "fileExtension";//$NON-NLS-1$

    /** Property name of whether to save to a file */
    public static final String SAVE_TO_FILE_PROPERTY = "saveToFile";//$NON-NLS-1$

    /** Property name of whether to show images (on supported platforms). */
    public static final String SHOW_IMAGES_PROPERTY = "showImages";//$NON-NLS-1$

    /** Property name of the character set to read CLOB data with. */
    public static final String CHARSET_PROPERTY = "charset";//$NON-NLS-1$

    /** Current default extension used for all BLOB data. */
    private static final String DEFAULT_BLOB_EXTENSION = Messages.LOBDispositionModel_7;

    /** Current default extension used for all CLOB data. */
    private static final String DEFAULT_CLOB_EXTENSION = Messages.LOBDispositionModel_8;

    /** Default setting for whether to save to the file */
    private static final boolean DEFAULT_SAVE_TO_FILE = true;

    /** Default setting for showing images */
    private static final boolean DEFAULT_SHOW_IMAGES = false;

    private String columnName;
    private boolean includeImages;
    private ILobSpecification.LobType lobType;

    private boolean changed;

    private IPath location;
    private String fileBaseName;
    private String fileExtension;
    private boolean saveToFile;

    private boolean showImages;
    private Charset charset;

    /**
     * No default path or charset is given, so location and charset start out null.
     */
    public LOBDispositionModel(ILobSpecification lobSpecification, boolean includeImages) {
        this(lobSpecification, includeImages, null, null);
    }

    public LOBDispositionModel(ILobSpecification lobSpecification, boolean includeImages,
            String defaultPath, String defaultCharsetName) {
        columnName = lobSpecification.getLobColumnName();
        this.includeImages = includeImages;
        if (defaultPath != null)
            setLocation(new Path(defaultPath));
        setFileBaseName(lobSpecification.getLobColumnName());
        lobType = lobSpecification.getLobType();
        // Any other LOB type leaves the extension null, which the presentation model reports as an
        // error.
        switch (lobType) {
        case BLOB:
        case BINARY_AS_BLOB:
            setFileExtension(DEFAULT_BLOB_EXTENSION);
            break;
        case CLOB:
        case CHAR_AS_CLOB:
            setFileExtension(DEFAULT_CLOB_EXTENSION);
            break;
        default:
        }
        setSaveToFile(DEFAULT_SAVE_TO_FILE);
        setShowImages(DEFAULT_SHOW_IMAGES);
        // A malformed name throws IllegalCharsetNameException from isSupported. That case and an
        // unsupported name both leave the charset null.
        try {
            if (defaultCharsetName != null && Charset.isSupported(defaultCharsetName))
                setCharset(Charset.forName(defaultCharsetName));
        } catch (IllegalCharsetNameException e) {
            // ignore
        }
        // Every setter above marked the model as changed, so this reset must stay last for a new
        // model to read as unchanged.
        setChanged(false);
    }

    public String getColumnName() {
        return columnName;
    }

    public boolean getIncludeImages() {
        return includeImages;
    }

    public ILobSpecification.LobType getLobType() {
        return lobType;
    }

    @Override
    public IPath getLocation() {
        return location;
    }

    /**
     * Sets the location used to save LOB data to a file.
     * 
     * @param location save location
     */
    public void setLocation(IPath location) {
        // Each setter fires the property change first and then marks the model as changed.
        Object oldValue = this.location;
        this.location = location;
        firePropertyChange(LOCATION_PROPERTY, oldValue, location);
        setChanged(true);
    }

    @Override
    public String getFileBaseName() {
        return fileBaseName;
    }

    /**
     * Sets the fixed portion of the file name by which to save
     * LOB data to a file.  The rest of the file name will be row number.
     * 
     * @param fileBaseName
     */
    public void setFileBaseName(String fileBaseName) {
        Object oldValue = this.fileBaseName;
        this.fileBaseName = fileBaseName;
        firePropertyChange(FILE_BASE_NAME_PROPERTY, oldValue, fileBaseName);
        setChanged(true);
    }

    @Override
    public String getFileExtension() {
        return fileExtension;
    }

    /**
     * Sets the file extension used to save LOB data to a file.
     * 
     * @param fileExtension
     */
    public void setFileExtension(String fileExtension) {
        Object oldValue = this.fileExtension;
        this.fileExtension = fileExtension;
        firePropertyChange(FILE_EXTENSION_PROPERTY, oldValue, fileExtension);
        setChanged(true);
    }

    @Override
    public boolean isSaveToFile() {
        return saveToFile;
    }

    /**
     * Sets whether to save the LOB data to a file.
     * 
     * @param saveToFile
     */
    public void setSaveToFile(boolean saveToFile) {
        Object oldValue = this.saveToFile;
        this.saveToFile = saveToFile;
        firePropertyChange(SAVE_TO_FILE_PROPERTY, oldValue, saveToFile);
        setChanged(true);
    }

    @Override
    public boolean isShowImages() {
        return showImages;
    }

    /**
     * Sets whether to show images (on supported platforms). 
     * 
     * @param showImages
     */
    public void setShowImages(boolean showImages) {
        Object oldValue = this.showImages;
        this.showImages = showImages;
        firePropertyChange(SHOW_IMAGES_PROPERTY, oldValue, showImages);
        setChanged(true);
    }

    @Override
    public Charset getCharset() {
        return charset;
    }

    /**
     * Sets the character set used to read CLOB data.
     * 
     * @param charset
     */
    public void setCharset(Charset charset) {
        Object oldValue = this.charset;
        this.charset = charset;
        firePropertyChange(CHARSET_PROPERTY, oldValue, charset);
        setChanged(true);
    }

    public boolean isChanged() {
        return changed;
    }

    /**
     * Sets whether the model has changed.
     * 
     * @param changed whether the model has changed.
     */
    public void setChanged(boolean changed) {
        // This only records the flag and fires no property change.
        this.changed = changed;
    }

    /**
     * Returns null when not saving to a file. When saving, location must be non-null because
     * append is called on it. For example, location /tmp, base name DOC, row 7 and extension txt
     * give /tmp/DOC0007.txt. A null or empty extension adds no extension.
     */
    @Override
    public IPath getFullFileName(int rowNum) {
        IPath fullName = null;
        if (saveToFile) {
            fullName = location;
            String rowNumString = decimalFormat.format(rowNum);
            fullName = fullName.append(fileBaseName + rowNumString);
            if (fileExtension != null && fileExtension.length() > 0) {
                fullName = fullName.addFileExtension(fileExtension);
            }
        }
        return fullName;
    }

    /** 
     * @see com.pribedex.datatools.dtp.sqltools.result.core.ILOBFileInfo#isShowInUI()
     */
    @Override
    public boolean isShowInUI() {
        // Showing in the UI follows the showImages setting.
        return isShowImages();
    }

}
