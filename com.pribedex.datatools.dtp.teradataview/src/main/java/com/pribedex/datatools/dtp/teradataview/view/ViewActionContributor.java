package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionElement;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * Class to specify an additional view action contributor.  This specifies
 * <p>
 * A handling class.<br>
 * A handled class<br>
 * Some order *an order specification may not be provided in which case
 *   the order defaults to maximum int*<br>
 * Some set of view action elements
 * <p>
 *   The idea is to allow items to be contributed depending on what is
 *   being shown.
 * @see TeradataView
 * @see ITeradataViewActionElement
 *
 */
public final class ViewActionContributor {
	private static final String HANDLING_CLASS = "class";//$NON-NLS-1$
	private static final String HANDLED_OBJECT_CLASS = "handledobjectclass";//$NON-NLS-1$
	private static final String ORDER_VALUE = "order"; //$NON-NLS-1$
	private String contributorName;
	private String handlingClassName;
	@SuppressWarnings("unchecked")
    private Class handlingClass;
	private String handledClass;
	private List<ActionItemElement> actions;
	private int order;

	/**
	 * Constructor.  This sets the indicated parameters from the configuration element.
	 * @param element configuration element from plugin.xml
	 * @param contributorName the name of the plugin delivering the contributor
	 * @throws ViewContributorException if a problem during the creation of the class
	 * @see #setActions
	 * @see #setOrder
	 * @see #setHandledClass
	 * @see #setHandlingClass
	 */
	@SuppressWarnings("unchecked")
    public ViewActionContributor(IConfigurationElement element, String contributorName)
			throws ViewContributorException {
		this.contributorName = contributorName;
		// The contributor's bundle loads the handling class. The handling class is checked first,
		// so a missing or unsuitable class fails before any other attribute is read.
		Bundle bundle = Platform.getBundle(contributorName);
		setHandlingClass(element, bundle);
		setHandledClass(element, bundle);
		setOrder(element, bundle);
		// Relies on contributorName having been set above.
		setActions(element, bundle);
	}

	/**
	 * Get the class that handling the view actions associated with this
	 * contribution.  Basically, this builds and returns a new instance of that
	 * class.
	 *@return instance of the class that is handling the view actions for this contribution
	 * @see #getHandlingClassName
	 *
	 */
	@SuppressWarnings("unchecked")
    public ITeradataViewActionElement getHandler() {
		try {
			// Builds a new instance on every call. Failures are printed and null is returned, so
			// callers must allow for null.
			return (ITeradataViewActionElement) handlingClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Get the name of the object receiving this contribution
	 * @return receiving object
	 */
	public String getHandledClass() {
		return handledClass;
	}

	/**
	 * Get the name of the class that is handling the individual view elements.
	 * @return a descriptive name (actually a full class and package name) of the handling object
	 * @see #getHandler()
	 */
	public String getHandlingClassName() {
		return handlingClassName;
	}

	/**
	 * Get actions (incremental actions or "overrides" for the indicated
	 * handled class.
	 *@return a list of the overriding actions
	 * @see ViewActionContributor
	 */
	public List<ActionItemElement> getActions() {
		return actions;
	}

	/**
	 * Get the relative order so we can sequence multiple contributions to the same object.
	 */
	public int getOrder() {
		return order;
	}

	/**
	 * Sets the class that is handling this contributor.
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */
	@SuppressWarnings("unchecked")
    private void setHandlingClass(IConfigurationElement element, Bundle bundle)
			throws ViewContributorException {
		handlingClassName = element.getAttribute(HANDLING_CLASS);
		if (handlingClassName == null) {
			throw new ViewContributorException(
					new StringBuilder("Attribute ").append(HANDLING_CLASS)
							.append(" not specified").toString());
		}
		try {
			handlingClass = bundle.loadClass(handlingClassName);
			// Checking the type and a public no-argument constructor at load time moves most
			// getHandler failures to startup, where they surface as ViewContributorException.
			if (!ITeradataViewActionElement.class
					.isAssignableFrom(handlingClass)) {
				throw new ViewContributorException(new StringBuilder(
						"Invalid class ").append(handlingClassName).append(
						" (doesn't implement ITeradataViewActionElement")
						.toString());
			}
			try {
				// getConstructor only finds a public constructor; a non-public no-argument
				// constructor is reported as missing.
				handlingClass.getConstructor();

			} catch (SecurityException e) {
				throw new ViewContributorException(new StringBuilder(
						"Can't use null constructor for class ").append(
						handlingClassName).toString(), e);
			} catch (NoSuchMethodException e) {
				throw new ViewContributorException(new StringBuilder(
						"No null constructor for class ").append(
						handlingClassName).toString(), e);
			}
		} catch (ClassNotFoundException e) {
			throw new ViewContributorException(new StringBuilder(
					"Unknown class ").append(handlingClassName).toString(), e);
		}
	}

	/**
	 * set up the handled class for this attribute.
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */
	private void setHandledClass(IConfigurationElement element, Bundle bundle)
			throws ViewContributorException {
		handledClass = element.getAttribute(HANDLED_OBJECT_CLASS);
		// The handled class is required; without it the contributor is rejected and nothing from
		// it is registered.
		if (handledClass == null) {
			throw new ViewContributorException(
					new StringBuilder("Attribute ").append(HANDLED_OBJECT_CLASS)
							.append(" not specified").toString());
		}
	}

	/*
	 * set up the order attribute
	 */
	private void setOrder(IConfigurationElement element, Bundle bundle) {
		// Missing or non-numeric orders become Integer.MAX_VALUE and sort after every numbered
		// contribution, keeping load order among themselves. Example: "abc" yields 2147483647.
		order = Integer.MAX_VALUE;
		String orderValue = element.getAttribute(ORDER_VALUE);
		if (orderValue != null) {
			try {
				order = Integer.parseInt(orderValue);
			} catch (NumberFormatException e) {
				; // order value badly specified is just maximum int, so
				// simply eat the exception
			}
		}
	}

	/**
	 * setup the actions associated with the view action contributor.
	 * @param element configuration element
	 * @param bundle current bundle
	 * @throws ViewContributorException
	 */
	private void setActions(IConfigurationElement element, Bundle bundle)
			throws ViewContributorException {
		actions = ActionItemElement.getActionItems(element, contributorName);
	}

}
