package com.pribedex.datatools.dtp.sqltools.result.excel.model;

import com.pribedex.datatools.dtp.sqltools.result.core.BlobValue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;

/**
 * A class for storing a BLOB value (i.e. an image) to be exported to Excel.
 */
public final class ExcelBlobValue extends ExcelLobValue {

    private BlobValue blobValue;

    public ExcelBlobValue(BlobValue blobValue) {
        super(blobValue);
        this.blobValue = blobValue;
    }

    public BlobValue getBlobValue() {
        return this.blobValue;
    }

    /**
     * Attempts to convert an image to a byte[] in JPEG format, that can be added
     * to the Excel workbook.
     *
     * @return An array of bytes, or <code>null</code> if there is no image or
     * it cannot be converted
     */
    public byte[] getJpegBytes() {

        // getImage() is checked first so that a value without an image returns null without
        // building any streams.
        if (blobValue.getImage() != null) {
        try {
            ImageData id = blobValue.getImage().getImageData();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream data = new DataOutputStream(out);
            ImageLoader loader = new ImageLoader();
            // ImageLoader saves the frames in its data array; giving it one frame produces a
            // single JPEG image.
            loader.data = new ImageData[] { id };
            loader.save(data, SWT.IMAGE_JPEG);
            // Closing flushes the DataOutputStream, so every byte has reached the byte array
            // before toByteArray() reads it.
            data.close();
            return out.toByteArray();
        }
        catch (Exception e) {
            // conversion failed; treated as no image
        }
        }
        return null;
    }
}
