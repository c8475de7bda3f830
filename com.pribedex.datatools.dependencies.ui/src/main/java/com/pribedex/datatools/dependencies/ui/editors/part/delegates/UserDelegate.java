/*
 * Reuses the schema behaviour for a user, changing only the icon path and type label.
 */
package com.pribedex.datatools.dependencies.ui.editors.part.delegates;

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
