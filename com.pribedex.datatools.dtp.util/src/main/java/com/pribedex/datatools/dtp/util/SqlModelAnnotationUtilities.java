package com.pribedex.datatools.dtp.util;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.emf.ecore.EAnnotation;

/**
 * Properties the SQL model has no feature for, kept as EMF annotations on the model objects.
 */
public final class SqlModelAnnotationUtilities {

	private static final String SOURCE = "com.pribedex.datatools.dtp.util"; //$NON-NLS-1$
	private static final String UNIQUE = "unique"; //$NON-NLS-1$

	private SqlModelAnnotationUtilities() {
	}

	/**
	 * @return true when the column was marked unique by setUnique
	 */
	public static boolean isUnique(Column column) {
		EAnnotation annotation = column.getEAnnotation(SOURCE);
		return annotation != null && Boolean.parseBoolean(column.getEAnnotationDetail(annotation, UNIQUE));
	}

	public static void setUnique(Column column, boolean unique) {
		EAnnotation annotation = column.getEAnnotation(SOURCE);
		if (annotation == null) {
			annotation = column.addEAnnotation(SOURCE);
		}
		column.setAnnotationDetail(annotation, UNIQUE, Boolean.toString(unique));
	}
}
