/*
 * Adds icon overlays to Teradata catalog schemas. A schema that is a database user gets a user
 * icon, which switches to its cached variant when the schema came from cache. Any cached schema,
 * user or not, also gets a separate cache overlay.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogSchema;

import org.eclipse.jface.viewers.IDecoration;

/**
 * Decoration service for database users.
 * 
 *
 */
public final class DatabaseUserDecorationService extends AbstractTeradataDecorationService
{

    /** database user decorate */
    private static final String DBUSER_DECORATOR = "dbuser.gif";
    
    /** cache decorate */
    private static final String CACHE_DECORATOR = "cache_decorate.gif";
    
    /** cached user decorate */
    private static final String CACHE_USER_DECORATOR = "dbuser_cache.gif";
    
    /** User string */
    private static final String USER = "USER";

    /** Constructor. */
    public DatabaseUserDecorationService()
    {
        super();
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.eclipse.datatools.connectivity.sqm.core.internal.ui.explorer.providers.decorators.INodeDecorationService#decorate(java.lang.Object, org.eclipse.jface.viewers.IDecoration)
     */
    public void decorate(final Object element, final IDecoration decoration)
    {
        if (element instanceof TeradataCatalogSchema)
        {
            TeradataCatalogSchema schema = (TeradataCatalogSchema) element;
            
            // A cached user ends up with two overlays: dbuser_cache.gif here and
            // cache_decorate.gif below. A non-cached user gets only dbuser.gif.
            if (schema.isDbUser())
            {
                if (schema.isFromCache())
                {
                    decoration.addOverlay(getImageDescriptorForIconFilename(CACHE_USER_DECORATOR));
                }
                else
                {
                    decoration.addOverlay(getImageDescriptorForIconFilename(DBUSER_DECORATOR));
                }
            }
            
            // Checked independently of the user test, so a cached non-user schema gets only
            // cache_decorate.gif.
            if(schema.isFromCache())
            {
                decoration.addOverlay(getImageDescriptorForIconFilename(CACHE_DECORATOR));
            }
        }
    }
}
