/*
 * Holds the localized strings used by the decorator services and one log message.
 * NLS.initializeMessages sets each public static String from the bundle by field name when this
 * class loads. Services that copy these fields into their own constants trigger that load first.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import org.eclipse.osgi.util.NLS;

/**
 * Message map class.
 * 
 *
 */
public final class Messages extends NLS
{
    /**
     *  Bundle name
     */
    private static final String BUNDLE_NAME = 
        "com.pribedex.datatools.dtp.dse.ui.decorators.impl.messages"; //$NON-NLS-1$

    
    
    public static String AbstractTeradataDecorationService_DTS0115;

    public static String BreakableObjectDecorationService_0;

    public static String IndexDecorationService_0;

    public static String IndexDecorationService_1;

    public static String IndexDecorationService_2;

    public static String IndexDecorationService_3;

    public static String TriggerDecorationService_1;

    static
    {
        NLS.initializeMessages(BUNDLE_NAME, Messages.class);
    }

    /**
     * Constructor 
     */
    private Messages()
    {
        super();
    }

}
