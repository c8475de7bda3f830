package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.catalog.IBreakableObject;

import org.eclipse.jface.viewers.IDecoration;

/**
 * Decoration service for broken objects.
 */

public class BreakableObjectDecorationService extends AbstractTeradataDecorationService
{
    /** The broken object - used for all the breakable icons */
    private static final String BROKEN_OBJECT_DECORATOR = "brokenoverlay.gif"; //$NON-NLS-1$
    /** display string to show the broken objects */
    private static final String BROKEN = Messages.BreakableObjectDecorationService_0;

    /**
     * {@inheritDoc}
     */
    public void decorate(Object element, IDecoration decoration)
    {

        // Elements that are not breakable, or are not broken, are left undecorated.
        if (null != element && element instanceof IBreakableObject)
        {
            IBreakableObject breakableObj = (IBreakableObject) element;

            if (breakableObj.isBroken())
            {
                // Appends " [" plus the localized broken text plus "]" after the label.
                String suffix = SPACE + OPEN_BRACKET + BROKEN + CLOSE_BRACKET;
                decoration.addSuffix(suffix);
                // All breakable types share one overlay icon.
                decoration.addOverlay(getImageDescriptorForIconFilename(BROKEN_OBJECT_DECORATOR));
            }
        }
    }

}
