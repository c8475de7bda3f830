package com.pribedex.datatools.dtp.teradataview;

/**
 * An interface that may be used to redirect that the view should show
 * the registered objects to some specified view object.  The "view object"
 * is the object that will actually be placed in the view (usually a CatalogObject).
 */
public interface IViewRedirector
{
	/**
	 * Attempts to return a safe view object out of the given object.
	 * @param object the object being checked for redirection
	 * @return the view object
	 */
	public ViewObject getViewObject(Object object);
	
}
