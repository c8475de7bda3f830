package com.pribedex.datatools.dtp.compareview;

import org.eclipse.swt.widgets.TreeItem;

/**
 * The data of a folder item of the compare view (Schemas, Tables, Triggers and the other object
 * folders). A folder is filled on its first expand and marked populated; a drop that changes its
 * contents marks it unpopulated so the next expand reads it again.
 */
public final class FolderSelected {
	private boolean populated = false;

	/**
	 * @param folderItem the tree item of the folder
	 */
	public FolderSelected(TreeItem folderItem) {
		super();
	}

	/**
	 * @return whether the folder's children have been read
	 */
	public boolean isPopulated() {
		return populated;
	}

	/**
	 * @param isPopulated whether the folder's children have been read
	 */
	public void setPopulated(boolean isPopulated) {
		this.populated = isPopulated;
	}
}
