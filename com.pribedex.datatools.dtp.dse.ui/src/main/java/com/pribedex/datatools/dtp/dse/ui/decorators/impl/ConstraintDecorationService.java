/*
 * Prefixes a constraint's label with the anonymous label when its name is blank, reusing the
 * message key that the index decorator uses.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import org.eclipse.datatools.modelbase.sql.constraints.Constraint;
import org.eclipse.jface.viewers.IDecoration;

/**
 * Decoration service for anonymous Constraints 
 * 
 */
public final class ConstraintDecorationService extends AbstractTeradataDecorationService
{

    /** Anonymous constraint identifier */
    private static final String ANONYMOUS = Messages.IndexDecorationService_3;

    /** Constructor. */
    public ConstraintDecorationService()
    {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.decorators.INodeDecorationService#decorate(java.lang.Object,
     *      org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(Object element, IDecoration decoration)
    {
        String suffix = ""; //$NON-NLS-1$

        if (element instanceof Constraint)
        {
            final Constraint constraint = (Constraint) element;

            final String constraintName = constraint.getName();
            // A null name leaves the prefix empty. Only a name that is empty or all whitespace,
            // such as "  ", gets the anonymous label.
            if (null != constraintName)
            {
                if (constraintName.trim().length() == 0)
                {
                    suffix = ANONYMOUS;
                }
            }

            // Called for every constraint; an empty prefix leaves the label as it was.
            decoration.addPrefix(suffix);
        }
    }

}
