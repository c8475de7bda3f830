package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewActionHandler;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;

/**
 * This class encapsculates a handler for actions on Teradata Objects (e.g.
 * users, databases, queries) for a view.
 * 
 */

public final class ViewActionHandler {
	private static final String HANDLED_ACTION = "actionname";
	private static final String HANDLING_CLASS = "class";

	private String handledAction;
	private String handlingClassName;
	private Class handlingClass;

	/**
	 * Constructor
	 * 
	 * @param element
	 * @param contributorName
	 * @throws ViewContributorException
	 */

	ViewActionHandler(IConfigurationElement element,
			String contributorName) throws ViewContributorException {
		// The handling class is loaded through the contributing plug-in's bundle, so its name
		// resolves against that plug-in's classpath rather than this one's.
		Bundle bundle = Platform.getBundle(contributorName);

		setHandledAction(element, bundle);

		// The action attribute is checked first, so a missing actionname is reported before any
		// class loading is attempted.
		setHandlingClass(element, bundle);
	}
	
	/**
	 * Set the handled Teradata action
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setHandledAction(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException
	{
		handledAction = element.getAttribute(ViewActionHandler.HANDLED_ACTION);
		// Only an absent attribute is rejected; an empty actionname is accepted as is.
		if (handledAction == null) {

			throw new ViewContributorException("Attribute "
					+ ViewActionHandler.HANDLED_ACTION + " not specified");
		}
	}

	/**
	 * Set the class that handles actions on the handled Teradata object
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setHandlingClass(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException
	{

		handlingClassName = element.getAttribute(ViewActionHandler.HANDLING_CLASS);
		if (handlingClassName == null) {

			throw new ViewContributorException("Attribute "
					+ ViewActionHandler.HANDLING_CLASS
					+ " not specified");
		}
		try {
			
			// Check that claswith a public null constructor that implements theITeradataViewActionHandler interface
			
			handlingClass = bundle.loadClass(handlingClassName);
			
			//  Ensure that the class implements ITeradataViewActionHandler
			
			if(! ITeradataViewActionHandler.class.isAssignableFrom(handlingClass))
			{
				throw new ViewContributorException("Invalid class " +handlingClassName + " (doesn't implement ITeradataViewActionHandler");
			}
			
			// Ensure that the class has a public null constructor
			
			try {
				// Only existence is tested. getConstructor finds public no-argument constructors
				// only, which is what newInstance in getHandler relies on.
				handlingClass.getConstructor();


			}
			catch (SecurityException e) 
			{
				throw new ViewContributorException("Can't use null constructor for class "
						+ handlingClassName, e);		
			}
			catch (NoSuchMethodException e) 
			{
				throw new ViewContributorException("No null constructor for class "
						+ handlingClassName, e);
			}
		} 
		catch (ClassNotFoundException e) {
			throw new ViewContributorException("Unknown class " + handlingClassName, e);
		}
	}
	
	/**
	 * Return the handled action
	 * @return
	 */

	public String getHandledAction() {
		return handledAction;
	}
	
	/**
	 * Return the handler for the action, by instantiating the handling class
	 * @return
	 */

	public ITeradataViewActionHandler getHandler()
	{
		try 
		{
			// Every call creates a new instance. Callers must handle null, which is returned when
			// instantiation fails.
			return (ITeradataViewActionHandler) handlingClass.newInstance();
		} 
		catch (InstantiationException e) 
		{
			e.printStackTrace();
		} 
		catch (IllegalAccessException e) 
		{
			e.printStackTrace();
		} 
		catch (ClassCastException e) 
		{
			// Should not occur, since the class was checked to implement
			// ITeradataViewActionHandler when it was loaded.
			e.printStackTrace();
		}
		// An error has occurred - return null
		
		return null;

	}
}
