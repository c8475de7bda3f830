/*
 * Holds this package's localized strings as public static fields, which NLS fills from the named
 * message bundle when the class is first loaded, so callers simply read the fields.
 */
package com.pribedex.datatools.dtp.teradataview.view;

import org.eclipse.osgi.util.NLS;

/**
 * Message bundle for this package.
 */
public final class Messages extends NLS
{
	public static String TeradataView_1;
	public static String TeradataView_DTS0130;
	public static String TeradataView_DTS0157;
	public static String TeradataView_DTS0192;
	public static String TeradataView_DTS0158;
	public static String TeradataView_DTS0117;
	public static String ViewContainer_2;
	public static String ViewContainer_3;
	public static String ViewContainer_0;
	public static String ViewContainer_4;
	public static String ViewContainer_DTS0118;
	public static String ViewContainer_DTS0129;
	
	static
	{
		// Each field is matched to the bundle key with the same name, so renaming a field means
		// renaming its key too.
		NLS.initializeMessages(
				"com.pribedex.datatools.dtp.teradataview.view.messages", //$NON-NLS-1$
				Messages.class);
	}

	/**
	 * This class cannot be instantiated.
	 */
	private Messages()
	{
	}
}
