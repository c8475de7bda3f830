package com.pribedex.datatools.dtp.ddl;

/**
 * Text pieces of generated DDL.
 */
public final class DdlConstants {

	/** Line separator of generated DDL and of the panels that show it. */
	public static final String NEWLINE = System.getProperty("line.separator"); //$NON-NLS-1$

	public static final String QUOTE = "\""; //$NON-NLS-1$

	public static final String DOT = "."; //$NON-NLS-1$

	public static final String SEMICOLON = ";"; //$NON-NLS-1$

	private DdlConstants() {
	}
}
