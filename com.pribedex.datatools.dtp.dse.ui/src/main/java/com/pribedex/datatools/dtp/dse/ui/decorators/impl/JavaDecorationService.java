/*
 * Adds an overlay to Teradata procedures and user-defined functions whose language names Java.
 * Procedures get jxsp.gif and functions get judf.gif. Other elements, and routines with a null or
 * non-Java language, are left unchanged.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogProcedure;
import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;

import org.eclipse.jface.viewers.IDecoration;

/**
 * Decoration service for Java stored procedures and Java user-defined
 * functions.
 * 
 */
public final class JavaDecorationService extends AbstractTeradataDecorationService
{
    /** JXSP DECORATOR */
    private static final String JXSP_DECORATOR = "jxsp.gif";
    
    /** JUDF DECORATOR */
    private static final String JUDF_DECORATOR = "judf.gif";
    
    /** DEFINITION JAVA */
    private static final String JAVA = "JAVA";

    /** Constructor. */
    public JavaDecorationService()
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
        if(element instanceof TeradataCatalogProcedure)
        {
            TeradataCatalogProcedure procedure = (TeradataCatalogProcedure)element;
            // The test upper-cases the language and looks for JAVA anywhere in it, so Java, java
            // and any longer string containing it all match. A null language never matches.
            if(procedure.getLanguage() != null && procedure.getLanguage().toUpperCase().contains(JAVA))
            {
                decoration.addOverlay(getImageDescriptorForIconFilename(JXSP_DECORATOR));
            }   
        }
        else if(element instanceof TeradataCatalogUserDefinedFunction)
        {
            TeradataCatalogUserDefinedFunction function = (TeradataCatalogUserDefinedFunction)element;
            if(function.getLanguage() != null && function.getLanguage().toUpperCase().contains(JAVA))
            {
                decoration.addOverlay(getImageDescriptorForIconFilename(JUDF_DECORATOR));
            }   
        }
    }
}
