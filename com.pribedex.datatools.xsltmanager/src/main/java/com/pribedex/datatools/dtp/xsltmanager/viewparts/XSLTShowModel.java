package com.pribedex.datatools.dtp.xsltmanager.viewparts;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogDatabase;
import com.pribedex.datatools.dtp.teradataview.util.IModelChangeListener;
import com.pribedex.datatools.dtp.teradataview.util.ModelChangeEvent;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrException;
import com.pribedex.datatools.dtp.xsltmanager.XSLTMgrService;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorUtilities;

import java.util.ArrayList;

/**
 * This class is the model for the XSLT Show Page
 * 
 * 
 */
public final class XSLTShowModel
{
	private String textValue = null;	
	private String xsltUri = null;	
	private ArrayList<IModelChangeListener> listeners = new ArrayList<IModelChangeListener>();
	/**
	 * One logger is shared by all instances.
	 */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltmanager");

	private XSLTMgrService service = null;
	
	/**
	 * Constructor
	 * @param parentObject The parent viewpart.  This will be used if the parent viewpart goes away then the model must be dropped as well.
	 * @param database The database holding the XSLT
	 * @param xsltURI The name of the XSLT to show
	 */
	public XSLTShowModel(Object parentObject, TeradataCatalogDatabase database, String xsltURI)
	{
		// On XSLTMgrException the error is only logged. textValue stays null if the fetch itself
		// failed.
		this.xsltUri = xsltURI;
        try{
		service = new XSLTMgrService(database.getConnection(),logger);
		textValue =service.getXSLTByName(xsltURI);		
		// Encoded information is stripped before the text is shown.
		textValue = XsltGeneratorUtilities.removeEncodedInformation(textValue);
        }
        catch (XSLTMgrException xme){
        	logger.error(xme.getMessage(), xme);
        }        
	}
	
	public String getTextValue()
	{
		return textValue;
	}

	/**
	 * This method reloads the XSLT text from the database
	 */
	public void reset()
	{
        try{
        	// reset does not notify listeners itself. On failure, the text is cleared, so the
        	// previously loaded text is not shown as current.
        	textValue = service.getXSLTByName(this.xsltUri);
    		textValue = XsltGeneratorUtilities.removeEncodedInformation(textValue);
        }
        catch (XSLTMgrException xe){
        	textValue = ""; //$NON-NLS-1$
        	logger.error(xe.getMessage(), xe);
        }        
	}

	/**
	 * A view folder may use this method when initializing to gain notification of model changes
	 * @param l The model change listener being added
	 */
	public void addModelChangeListener(IModelChangeListener l)
	{
		listeners.add(l);
	}

	/**
	 * This view folder should use this method when disposing to remove its listener.
	 * @param l The model change listener being removed
	 */
	public void removeModelChangeListener(IModelChangeListener l)
	{
		listeners.remove(l);
	}


	/**
	 * Fire the model change event
	 * @param event The model change event
	 */
	protected void fireModelChangeEvent(ModelChangeEvent event)
	{
		// Listeners are called in registration order. Adding or removing a listener during
		// notification throws ConcurrentModificationException.
		for (IModelChangeListener l : listeners)
			l.modelChanged(event);
	}	
}
