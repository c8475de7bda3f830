package com.pribedex.datatools.dtp.teradataview.util;

import org.eclipse.swt.graphics.Image;

/*
 * ImageColumn is a SimpleTableColumn with the extended functionality to handle the Images.
 */
 public abstract class ImageColumn extends SimpleTableColumn {
	 
	/**
	 * getImage is declared abstract again, so each subclass must supply a row's image.
	 */
	public ImageColumn(String heading, String tooltip) {
		super(heading, tooltip);
	}
	/*
	* Subclasses implement this method to return the image associated with the row. 
	*/
	@Override
	abstract public Image getImage(int row);
	
}
