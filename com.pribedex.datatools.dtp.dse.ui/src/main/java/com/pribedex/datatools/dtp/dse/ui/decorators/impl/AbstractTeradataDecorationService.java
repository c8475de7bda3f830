package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.dse.ui.TeradataUIPlugin;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.decorators.impl.AbstractDecorationService;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * Abstract teradata decoration service instance has utilities
 * methods to support Eclipse Icons.
 */

public abstract class AbstractTeradataDecorationService
        extends
         AbstractDecorationService
{

    
    /** Icon folder */
    protected static final String ICON_FOLDER = "platform:/plugin/"+ TeradataUIPlugin.PLUGIN_ID + "/icons/"; //$NON-NLS-1$ //$NON-NLS-2$
    
    /** Static space */
    protected static final String SPACE = " "; //$NON-NLS-1$
    
    /** Static comma */
    protected static final String COMMA = ","; //$NON-NLS-1$
    
    /** Static arrow */
    protected static final String ARROW = "->"; //$NON-NLS-1$
    
    
    /** Static opening parenthesis */
    protected static final String OPEN_PARENTHESIS = "("; //$NON-NLS-1$
    
    /** Static closing parenthesis */
    protected static final String CLOSE_PARENTHESIS = ")"; //$NON-NLS-1$
    
    /** Static opening bracket */
    protected static final String OPEN_BRACKET = "["; //$NON-NLS-1$
    
    /** Static closing bracket */
    protected static final String CLOSE_BRACKET = "]"; //$NON-NLS-1$
    
    /** internal Logger */
    private Logger logger = LoggerFactory.getLogger(TeradataUIPlugin.PLUGIN_ID);

    
    /**
     * Empty Constructor
     */
    public AbstractTeradataDecorationService()
    {
        super();
    }

    /**
     * This method constructs the URL that corresponds to an Icon file by convention.
     * @param overlayIconFilename
     * @return computed URL for path
     */
    protected final URL getUrlForIconFilename(final String overlayIconFilename)
    {
        URL overlayURL = null;

        try
        {
            // Icons are resolved inside this plug-in's icons folder. For example, dbuser.gif
            // becomes platform:/plugin/com.pribedex.datatools.dtp.dse.ui/icons/dbuser.gif.
            final String path = ICON_FOLDER + overlayIconFilename;
            // The platform: scheme parses only where the Eclipse runtime has registered its URL
            // handler. An unknown scheme throws MalformedURLException.
            overlayURL = new URL(path);
        }
        catch (MalformedURLException e)
        {
            Object[] args = new Object[]{overlayIconFilename};
            logger.error(Messages.AbstractTeradataDecorationService_DTS0115, args, e);
        }

        // Null after a logged failure.
        return overlayURL;
    }

    /**
     * @param overlayIconFilename
     * @return the determined image descriptor
     */
    protected final ImageDescriptor getImageDescriptorForIconFilename(
            final String overlayIconFilename)
    {
        // JFace returns the missing-image descriptor for a null URL, so a bad file name shows a
        // placeholder icon instead of throwing.
        return ImageDescriptor.createFromURL(getUrlForIconFilename(overlayIconFilename));
    }

}
