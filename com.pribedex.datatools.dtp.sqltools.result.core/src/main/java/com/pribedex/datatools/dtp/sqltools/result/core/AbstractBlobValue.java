/*
 * Adds an optional SWT image to a LOB value and builds the HTML export cell for binary LOBs. When
 * the LOB was written to a file, the cell links to that file; it shows the file as an image when
 * the UI shows LOBs, and the file name otherwise. When the LOB was not written to a file, the cell
 * holds the XML-escaped snippet. A held image changes both the unsaved UI representation and the
 * unsaved HTML cell.
 */
package com.pribedex.datatools.dtp.sqltools.result.core;

import com.pribedex.eclipse.datatools.sqltools.result.internal.export.OutputterUtil;

import org.eclipse.swt.graphics.Image;

public abstract class AbstractBlobValue extends LobValue {
    
    private static final String IMAGE_SHOWN_BUT_NOT_SAVED = "";
    private Image image;
    
    public AbstractBlobValue(int row, ILOBFileInfo lobFileInfo) {
        super(row, lobFileInfo);
    }
    
    /**
     * Get the HTML cell value for a BLOB.
     */
    @Override
    public final String getHTMLCellValue() {
        // A held image only matters for an unsaved LOB; a saved one always gets a link to its
        // file.
        if (image == null || isSavedToFile()) {
            StringBuilder sb = new StringBuilder();
            if (isSavedToFile()) {
                sb.append("<a href=\"file:///"); //$NON-NLS-1$
                sb.append(OutputterUtil.escapeForXML(getPath()));
                sb.append("\">");  //$NON-NLS-1$
                if (isShowInUI()) {
                    sb.append("<img src=\"file:///");  //$NON-NLS-1$
                    sb.append(OutputterUtil.escapeForXML(getPath()));
                    sb.append("\"");  //$NON-NLS-1$
                    sb.append(" alt=\""); //$NON-NLS-1$
                    sb.append(OutputterUtil.escapeForXML(getFileName()));
                    sb.append("\""); //$NON-NLS-1$
                    sb.append("/>"); //$NON-NLS-1$
                } else {
                    sb.append(OutputterUtil.escapeForXML(getFileName())); 
                }
                sb.append("</a>"); //$NON-NLS-1$
            } else {
                sb.append(OutputterUtil.escapeForXML(getSnippet())); 
            }
            return sb.toString();
        } else {
            return ""; //$NON-NLS-1$
        }
    }
    
    /**
     * Set the image for the Blob.
     * 
     * @param aImage
     */
    public final void setImage(Image aImage) {
        image = aImage;
    }
    
    /**
     * Get the image for the Blob.
     */
    public final Image getImage() {
        return image;
    }
    
    @Override
    protected String getShownInUIButNotSavedRepresentation() {
        // With no image held, the hex snippet stands in for the value.
        if (image != null) {
            return IMAGE_SHOWN_BUT_NOT_SAVED;
        } else {
            return getSnippet();
        }
    }
    
}
