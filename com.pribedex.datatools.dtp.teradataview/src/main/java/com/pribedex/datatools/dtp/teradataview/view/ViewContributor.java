package com.pribedex.datatools.dtp.teradataview.view;

import com.pribedex.datatools.dtp.teradataview.ITeradataViewElement;

import java.net.URL;
import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.graphics.Image;
import org.osgi.framework.Bundle;

/**
 * This class encapsulates a contributor that extends the Teradata View plug-in
 * 
 */

public final class ViewContributor {
	private static final String IMAGE_LOCATION = "imagelocation";

	private static final String AUTODISPLAY = "autodisplayfromdse";
	
	private static final String AUTOPIN = "autopin";
	
	private static final String HANDLING_CLASS = "class";
	
	private static final String HANDLED_OBJECT_CLASS = "handledobjectclass";
	
	private static final String HELP_CONTEXT = "helpcontext";

	private String contributorName;

	private boolean autodisplay;
	
	private boolean autopin;

	private String handlingClassName;
	
	/**
	 * Set only after the class is found to implement ITeradataViewElement and to have a public
	 * no-argument constructor.
	 */
	private Class handlingClass;
	
	private String handledClass;
	
	private String imageLocation;
	
	private String helpContext;
	
	//  Actions available on objects of this class in the Data Source Explorer
	
	private List<ActionItemElement> actions ;

	//  Object used to control redirection of the view for a particular object
	
	private ViewRedirector viewRedirector;

	/**
	 * Constructor
	 * 
	 * @param element
	 * @param contributorName
	 * @throws ViewContributorException
	 */

	public ViewContributor(IConfigurationElement element,
			String contributorName) throws ViewContributorException {
		// Kept so that getImage can look up the same bundle again later.
		this.contributorName = contributorName;
		// The steps below run in order, and the first one that throws aborts construction. Errors
		// in later attributes then go unreported.
		Bundle bundle = Platform.getBundle(contributorName);
		
		//  Autodisplay flag
		
		setAutodisplay(element, bundle);
		
		//  Class that implements ITeradataViewElement to display the view for instances of the extended class
		
		setHandlingClass(element, bundle);
		
		//  Teradata object whose details are displayed by instances of the extending class
		
		setHandledClass(element, bundle);
		
		//  Location of image to be used in the TA
		
		setImageLocation(element, bundle);
		
		//  Help contextID for any Help button on the view
		
		setHelpContext(element,bundle);
		
		//  Details of actions on objects of the extending class when clicked on in the Data Source Explorer
		
		setActions(element, bundle);
		
		//  Details of a View Redirector to control which view is shown
		
		setRedirector(element,bundle);
		
		//  Autopin flag
		
		setAutopin(element, bundle);
	}
	
	/**
	 * Return the handler for the extending class. This returns an instance of
	 * the class that was specified as the TA view contributor.
	 * @return
	 */

	public ITeradataViewElement getHandler()
	{
		try 
		{
			// Each call returns a new instance, or null if instantiation fails. ClassCastException
			// cannot arise, given the check in setHandlingClass.
			return (ITeradataViewElement) handlingClass.newInstance();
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
			e.printStackTrace();
		}
		// An error has occurred - return null
		
		return null;

	}

	
	/**
	 * Return the image that will be used in the DSE etc. to indicate that the TA view is available. 
	 * Return null if no iage has been specified
	 * @return
	 */

	public Image getImage() 
	{
		// Each call creates a new SWT Image, which holds an operating system resource. The caller
		// owns it and must dispose it.
		Image theImage =null;
		
		// With no imagelocation attribute there is no image, and null is returned.
		if(imageLocation != null)
		{
			Bundle bundle = Platform.getBundle(contributorName);
				
			// The location is resolved relative to the contributing bundle.
			URL imageURL = bundle.getResource(imageLocation);

			ImageDescriptor imageDesc = ImageDescriptor.createFromURL(imageURL);

			theImage = imageDesc.createImage();
		}
	
		return theImage;
	}
	
	/**
	 * Set the location of the image to be used
	 * 
	 * @param element
	 * @param bundle
	 */

	private void setImageLocation(IConfigurationElement element,
			Bundle bundle) {
		imageLocation=element.getAttribute(ViewContributor.IMAGE_LOCATION);

	}

	/**
	 * Set the flag indicating whether the TA view should be automatically displayed when the DSE object is
	 * opened i.e. double clicked on
	 * 
	 * @param element
	 * @param bundle
	 */

	private void setAutodisplay(IConfigurationElement element,
			Bundle bundle) {
		
		// equalsIgnoreCase returns false for a null argument, so an absent attribute means false.
		// Only "true", in any letter case, enables the flag.
		autodisplay="TRUE".equalsIgnoreCase(element.getAttribute(ViewContributor.AUTODISPLAY));
	}
	
	/**
	 * Return true if the view should be automatically displayed when the DSE object is opened i.e. double clicked on
	 * @return
	 */
	
	public boolean isAutodisplay() {
		
		return autodisplay;
	}
	
	/**
	 * Set the flag indicating whether the TA view should be automatically pinned when first displayed
	 * 
	 * @param element
	 * @param bundle
	 */

	private void setAutopin(IConfigurationElement element,
			Bundle bundle) {
		
		// Same rule as autodisplay: an absent attribute, or anything other than "true" in any
		// case, gives false.
		autopin="TRUE".equalsIgnoreCase(element.getAttribute(ViewContributor.AUTOPIN));
	}
	
	/**
	 * Return true if the view should be automatically pinned when the DSE object is first opened i.e. double clicked on
	 * @return
	 */
	
	public boolean isAutopin() {
		
		return autopin;
	}

	/**
	 * Set the class that handles the contribution to the Teradata view
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setHandlingClass(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException
	{

		handlingClassName = element.getAttribute(HANDLING_CLASS);
		if (handlingClassName == null) {
			throw new ViewContributorException("Attribute " + HANDLING_CLASS
					+ " not specified");
		}
		try {
			
			//  Check that class has a public null constructor and implements the ITeradataViewElement interface
			
			handlingClass = bundle.loadClass(handlingClassName);
			
			//  Ensure that the class implements ITeradataViewElement
			
			if(! ITeradataViewElement.class.isAssignableFrom(handlingClass))
			{
				throw new ViewContributorException("Invalid class " +handlingClassName + " (doesn't implement ITeradataViewElement");
			}
			
			// Ensure that the class has a public null constructor
			
			try {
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
	 * Set the Teradata Object class
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setHandledClass(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException
	{

		
		// Only an absent attribute is rejected. The value is kept as a name and is not loaded or
		// checked as a class.
		handledClass = element.getAttribute(HANDLED_OBJECT_CLASS);
		if (handledClass == null) {

			throw new ViewContributorException("Attribute "
					+ HANDLED_OBJECT_CLASS
					+ " not specified");
		}
		

	}
	
	/**
	 * Set up Actions
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setActions(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException
	{

		actions = ActionItemElement.getActionItems(element,contributorName);
		
	}
	
	/**
	 * Set up View Redirector
	 * 
	 * @param element
	 * @param bundle
	 * @throws ViewContributorException
	 */

	private void setRedirector(IConfigurationElement element,
			Bundle bundle) throws ViewContributorException
	{

		// Null when the element has no redirectinghandler child.
		viewRedirector = ViewRedirector.getViewRedirector(element,bundle);
		
	}
	
	/**
	 * Return the class name that handles TA for this Teradata Object class
	 * 
	 * @return
	 */

	public String getHandlingClassName() {
		return handlingClassName;
	}

	/**
	 * Return the Teradata object class name whose details are shown by the TA view
	 * 
	 * @return
	 */

	public String getHandledClass() {
		return handledClass;
	}
	
	/**
	 * Return the available Data Source Explorer actions for an object of the extending class
	 * 
	 * @return
	 */

	public List<ActionItemElement> getActions()
	{
		// The field itself is returned, so changes made by a caller are seen by this contributor.
		return actions;
	}

	/**
	 * Return the name of this contributor
	 * 
	 * @return
	 */

	public String getContributorName() 
	{
		return contributorName;
	}
	
	/** 
	 * Set the HELP Context if specified. 
	 * 
	 * @param element
	 * @param bundle
	 */
		
	private void setHelpContext(IConfigurationElement element,
			Bundle bundle) 

	{
		// Optional; null when the attribute is absent.
		helpContext =(element.getAttribute(ViewContributor.HELP_CONTEXT));
		
	}
	
	/**
	 * Return the HELP Context - returns null if none specified
	 * 
	 * @return
	 */
	
	public String getHelpContext()
	{
		return helpContext;
	}

	/**
	 * Return the the View redirector for the extending class; null if none present
	 * 
	 * @return
	 */
	
	public ViewRedirector getViewRedirector()
	{
		return viewRedirector;
	}


}
