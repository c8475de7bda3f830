/*
 * Gives user nodes their own icon and label; the parent lookup comes unchanged from
 * SchemaDelegate's final getParent.
 */
package com.pribedex.datatools.dependencies.ui.editors.model.delegates;

/**
 * DatabaseObject delegate for User objects.
 *
 */
public final class UserDelegate extends SchemaDelegate {

	@Override
	public String getImageURL() {
		return "/teradata_user.gif";
	}

	@Override
	public String getTypeText() {
		return Messages.UserDelegate_1;
	}

}
