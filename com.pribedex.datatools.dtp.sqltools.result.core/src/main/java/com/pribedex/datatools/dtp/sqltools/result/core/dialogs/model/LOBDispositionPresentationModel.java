package com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model;

import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

/**
 * This class defines the presentation model for the LOBDisposition dialog.
 *
 */
public final class LOBDispositionPresentationModel extends AbstractModel {

    /**
     * These categories select the error message shown for the location. Only NOT_A_PROBLEM lets
     * the model hold a path.
     */
    private enum LocationProblem {
        CANT_WRITE, NOT_A_DIRECTORY, NOT_VALID, NOT_A_PROBLEM
    }

    private static final String STATUS_PROPERTY = "statusMessage";//$NON-NLS-1$

    private LOBDispositionModel model;

    private String[] columnNameArray;
    private String presentationLocation;
    private String presentationName;
    private String presentationExtension;
    private String presentationCharset;

    private StatusMessage statusMessage;
    private LocationProblem locationProblem;

    public LOBDispositionPresentationModel(LOBDispositionModel model) {
        this.model = model;
        this.columnNameArray = new String[] { model.getColumnName() };
        // The status is recomputed before the model's event is forwarded. Listeners therefore get
        // the status change first and the forwarded property change second.
        model.addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setDialogStates();
                if (evt instanceof IndexedPropertyChangeEvent) {
                    fireIndexedPropertyChange(evt.getPropertyName(),
                            ((IndexedPropertyChangeEvent) evt).getIndex(), evt.getOldValue(), evt
                                    .getNewValue());
                } else {
                    firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
                }
            }
        });
        if (model.getLocation() != null)
            presentationLocation = model.getLocation().toOSString();
        else
            presentationLocation = "";//$NON-NLS-1$
        // This must be computed before setCharset below. The charset change runs setDialogStates
        // through the listener, and that method switches on locationProblem.
        locationProblem = getLocationProblem(presentationLocation);
        presentationName = model.getFileBaseName();
        presentationExtension = model.getFileExtension();
        // When the model has no charset, the platform default is pushed into the model. This also
        // sets the model's changed flag.
        if (model.getCharset() != null)
            presentationCharset = model.getCharset().displayName();
        else
            setCharset(Charset.defaultCharset().displayName());
        setDialogStates();
    }

    /**
     * The checks run in order and the first failing one sets the error. Only LobType.CLOB, not
     * CHAR_AS_CLOB, requires a charset.
     */
    protected void setDialogStates() {
        if (model.isSaveToFile()) {

            // State 1: has a valid location for saving data
            if (LocationProblem.NOT_A_PROBLEM.equals(locationProblem)) {

                // State 2: has file name
                if (model.getFileBaseName() != null && model.getFileBaseName().length() != 0) {

                    // State 3: has file extension
                    if (null == model.getFileExtension()) {
                        setStatusMessage(new StatusMessage(StatusMessage.Status.ERROR,
                                Messages.LOBDispositionPresentationModel_7, columnNameArray));
                    }
                    // State 4: has character set (or BLOB)
                    else if (ILobSpecification.LobType.CLOB == model.getLobType()
                            && null == model.getCharset()) {
                        setStatusMessage(new StatusMessage(StatusMessage.Status.ERROR,
                                Messages.LOBDispositionPresentationModel_8, columnNameArray));
                    }
                    // everything is there: ready
                    else {
                        setStatusMessage(new StatusMessage(StatusMessage.Status.OK, "", columnNameArray)); //$NON-NLS-1$
                    }

                }
                // has no file name: error
                else {
                    setStatusMessage(new StatusMessage(StatusMessage.Status.ERROR,
                            Messages.LOBDispositionPresentationModel_6, columnNameArray));
                }

            }
            // not ready: problem based on location problem category
            else {
                String msg;
                switch (locationProblem) {
                case CANT_WRITE:
                    msg = Messages.LOBDispositionPresentationModel_2;
                    break;
                case NOT_A_DIRECTORY:
                    msg = Messages.LOBDispositionPresentationModel_3;
                    break;
                case NOT_VALID:
                    msg = Messages.LOBDispositionPresentationModel_4;
                    break;
                // NOT_A_PROBLEM never reaches this branch. It shares the fallback message with
                // default.
                case NOT_A_PROBLEM:
                default:
                    msg = Messages.LOBDispositionPresentationModel_5;
                    break;
                }
                setStatusMessage(new StatusMessage(StatusMessage.Status.ERROR, msg, columnNameArray));
            }
        }
        // not saving to a file: nothing to check
        else {
            // When not saving, the status is OK with an empty message and no column argument.
            setStatusMessage(new StatusMessage(StatusMessage.Status.OK, "")); //$NON-NLS-1$
        }
    }

    public String getColumnName() {
        return model.getColumnName();
    }

    public boolean getIncludeImages() {
        return model.getIncludeImages();
    }

    public ILobSpecification.LobType getLobType() {
        return model.getLobType();
    }

    /**
     * When the model holds no path because the input was rejected, this returns the raw typed text
     * so the field keeps it.
     */
    public String getLocation() {
        IPath loc = model.getLocation();
        if (loc == null)
            return presentationLocation;
        else
            return loc.toOSString();
    }

    /**
     * Sets the location used to save LOB data to a file.
     * 
     * @param location save location
     */
    public void setLocation(String location) {
        // locationProblem must be updated before the model changes. model.setLocation fires an
        // event that makes setDialogStates read it.
        presentationLocation = location;
        locationProblem = getLocationProblem(location);
        if (locationProblem == LocationProblem.NOT_A_PROBLEM) {
            model.setLocation(new Path(location));
        } else {
            // Rejected input clears the model's path, while the typed text stays in
            // presentationLocation.
            model.setLocation(null);
        }
    }

    /**
     * Only an existing directory that is both readable and writable passes. A directory missing
     * either permission gives CANT_WRITE.
     */
    private LocationProblem getLocationProblem(String location) {
        LocationProblem locationProblem;
        if (Path.ROOT.isValidPath(location)) {
            Path loc = new Path(location);
            File file = loc.toFile();
            if (file.isDirectory()) {
                if (file.canRead() && file.canWrite())
                    locationProblem = LocationProblem.NOT_A_PROBLEM;
                else
                    locationProblem = LocationProblem.CANT_WRITE;
            } else
                locationProblem = LocationProblem.NOT_A_DIRECTORY;
        } else
            locationProblem = LocationProblem.NOT_VALID;
        return locationProblem;
    }

    public String getFileBaseName() {
        String modelName = model.getFileBaseName();
        if (modelName != null)
            return modelName;
        else
            return presentationName;
    }

    /**
     * Sets the fixed portion of the file name by which to save
     * LOB data to a file.  The rest of the file name will be row number.
     * 
     * @param fileBaseName
     */
    public void setFileBaseName(String fileBaseName) {
        presentationName = fileBaseName;
        // isValidName always returns true, so the model always receives the name, including null
        // or empty.
        if (isValidName(fileBaseName)) {
            model.setFileBaseName(fileBaseName);
        } else {
            model.setFileBaseName(null);
        }
    }

    private boolean isValidName(String fileBaseName) {
        // every name is accepted
        return true;
    }

    public String getFileExtension() {
        String modelExt = model.getFileExtension();
        if (modelExt != null)
            return modelExt;
        else
            return presentationExtension;
    }

    /**
     * Sets the file extension used to save LOB data to a file.
     * 
     * @param fileExtension
     */
    public void setFileExtension(String fileExtension) {
        presentationExtension = fileExtension;
        // isValidExtension always returns true, so the model always receives the extension.
        if (isValidExtension(fileExtension)) {
            model.setFileExtension(fileExtension);
        } else {
            model.setFileExtension(null);
        }
    }

    private boolean isValidExtension(String fileExtension) {
        // every extension is accepted
        return true;
    }

    public boolean isSaveToFile() {
        return model.isSaveToFile();
    }

    /**
     * Sets whether to save the LOB data to a file.
     * 
     * @param saveToFile
     */
    public void setSaveToFile(boolean saveToFile) {
        model.setSaveToFile(saveToFile);
    }

    public boolean isShowImages() {
        return model.isShowImages();
    }

    /**
     * Sets whether to show images (on supported platforms). 
     * 
     * @param showImages
     */
    public void setShowImages(boolean showImages) {
        model.setShowImages(showImages);
    }

    /**
     * Returns the typed charset name, which may not match any supported charset.
     */
    public String getCharset() {
        return presentationCharset;
    }

    /**
     * Sets the character set used to read CLOB data.
     * 
     * @param charset
     */
    public void setCharset(String charset) {
        // A null name makes isSupported throw IllegalArgumentException. That case, a malformed
        // name and an unsupported name all leave the model charset null.
        presentationCharset = charset;
        Charset theCharset = null;
        try {
            if (Charset.isSupported(charset))
                theCharset = Charset.forName(charset);
        } catch (IllegalCharsetNameException e) {
            // ignore
        } catch (IllegalArgumentException e) {
            // ignore
        }
        model.setCharset(theCharset);
    }

    /**
     * Sets the message about status of the dialog.  Will notify listeners
     * if changed.
     * 
     * @param statusMessage new status message.
     */
    public void setStatusMessage(StatusMessage statusMessage) {
        StatusMessage origValue = this.statusMessage;
        this.statusMessage = statusMessage;
        firePropertyChange(STATUS_PROPERTY, origValue, this.statusMessage);
    }

    /**
     * Gets the message about status of the dialog.  Status can be
     * the "default" by being OK and having a blank message.
     * 
     * @return current status message
     */
    public StatusMessage getStatusMessage() {
        return statusMessage;
    }
}
