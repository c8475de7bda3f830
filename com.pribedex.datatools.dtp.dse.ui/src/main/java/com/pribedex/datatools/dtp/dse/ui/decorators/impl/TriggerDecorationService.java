/*
 * Marks disabled Teradata triggers with a bracketed disabled label after the name and a disabled
 * overlay icon. Enabled triggers and other elements are left unchanged.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogTrigger;

import org.eclipse.jface.viewers.IDecoration;

/**
 * Trigger decoration service for disabled Triggers 
 *
 */

public final class TriggerDecorationService extends AbstractTeradataDecorationService
{

    /** OVERLAY ICON FILE name */
    private static final String DISABLED_TRIGGER_DECORATOR = "disabled_decorate.gif"; //$NON-NLS-1$

    /** Disabled */
    private static final String DISABLED = Messages.TriggerDecorationService_1;

    /** Constructor. */
    public TriggerDecorationService()
    {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.decorators.INodeDecorationService#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration)
    {
        // Assigned only in the disabled branch, which is the only place the suffix is read.
        String suffix;

        if (element instanceof TeradataCatalogTrigger)
        {
            final TeradataCatalogTrigger trigger = (TeradataCatalogTrigger) element;

            if (!trigger.isEnabled())
            {
                // With the disabled message D, the suffix is " [D]", so a trigger named T is shown
                // as T [D].
                suffix = SPACE + OPEN_BRACKET + DISABLED + CLOSE_BRACKET;
                decoration.addSuffix(suffix);
                decoration.addOverlay(getImageDescriptorForIconFilename(DISABLED_TRIGGER_DECORATOR));
            }
        }
        

    }
}
