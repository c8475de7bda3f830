package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.teradataview.IViewRedirector;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.osgi.framework.Bundle;

/**
 * This class encapsculates a view redirector for a view. This is an object that
 * a contributor can specify to instruct the TA to redirect the view that is
 * actually opened.
 * 
 */

public final class ViewRedirector {
	private String handlingClassName;

	private Class handlingClass;

	/**
	 * Created along with the object, so getRedirectingClassNames returns an empty list, never
	 * null, when there are no classname children.
	 */
	private List<String> redirectingClassNames = new ArrayList<String>();

	private static final String VIEW_REDIRECTOR = "redirectinghandler";

	private static final String HANDLING_CLASS = "class";

	private static final String CLASS_NAME = "classname";

	private static final String NAME = "name";

	/**
	 * Return the handler for the contributing class, by instantiating the
	 * handling class
	 * 
	 * @return
	 */

	public IViewRedirector getHandler() {
		try {
			// Each call returns a new instance, or null if instantiation fails. The class was
			// already checked to implement IViewRedirector.
			return (IViewRedirector) handlingClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		// An error has occurred - return null

		return null;
	}

	/**
	 * Return the class names for which the handler for the contributing class
	 * can return Views decided by the handler.
	 * 
	 * @return
	 */

	public List<String> getRedirectingClassNames() {
		// The internal list itself is returned, not a copy.
		return redirectingClassNames;
	}

	/**
	 * Create a ViewRedirector for an input element. Return null if none
	 * specified
	 * 
	 * @param element
	 * @param bundle
	 * @return
	 * @throws ViewContributorException
	 */

	static ViewRedirector getViewRedirector(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException {
		ViewRedirector redirector = null;

		// Only the first redirectinghandler child is used; any further ones are ignored.
		IConfigurationElement[] children = element
				.getChildren(VIEW_REDIRECTOR);

		// If there is a view redirector specified, create it

		if (children != null && children.length > 0) {

			redirector = new ViewRedirector();

			redirector.setRedirector(children[0], bundle);

			// The handler class is validated before the names, so a bad class is reported first.
			redirector.setHandledClassNames(children[0], bundle);
		}

		return redirector;
	}

	/**
	 * Set the redirector that handles specifyiny the view actually displayed
	 * for a Teradata Object of the contribution class
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setRedirector(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException {

		handlingClassName = element.getAttribute(ViewRedirector.HANDLING_CLASS);
		if (handlingClassName == null) {
			throw new ViewContributorException("Attribute "
					+ ViewRedirector.HANDLING_CLASS + " not specified");
		}

		try {

			handlingClass = bundle.loadClass(handlingClassName);

			// Ensure that the class implements IViewRedirector

			if (!IViewRedirector.class.isAssignableFrom(handlingClass)) {
				throw new ViewContributorException("Invalid class "
						+ handlingClassName
						+ " (doesn't implement IViewRedirector");
			}

			// Ensure that the class has a public null constructor

			try {
				handlingClass.getConstructor();

			} catch (SecurityException e) {
				throw new ViewContributorException(
						"Can't use null constructor for class "
								+ handlingClassName, e);
			} catch (NoSuchMethodException e) {
				throw new ViewContributorException(
						"No null constructor for class " + handlingClassName, e);
			}
		} catch (ClassNotFoundException e) {
			throw new ViewContributorException("Unknown class "
					+ handlingClassName, e);
		}
	}

	/**
	 * Adds the name of each classname child in document order, and duplicates are kept. A missing
	 * name throws, and the exception propagates out of getViewRedirector, so the partly filled
	 * list is discarded.
	 */
	private void setHandledClassNames(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException {

		IConfigurationElement[] classnames = element
				.getChildren(ViewRedirector.CLASS_NAME);

		for (IConfigurationElement classname : classnames) {
			String name = classname.getAttribute(ViewRedirector.NAME);

			// Ensure that entry exists

			if (name == null) {
				throw new ViewContributorException(
						"name attribute missing from " + ViewRedirector.CLASS_NAME
								+ " element");
			}

			redirectingClassNames.add(name);
		}
	}

}
