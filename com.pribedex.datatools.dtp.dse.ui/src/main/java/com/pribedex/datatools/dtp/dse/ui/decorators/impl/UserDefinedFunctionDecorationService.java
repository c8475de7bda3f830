/*
 * Adds a suffix to Teradata user-defined functions that have parameters, built by wrapping the
 * parameter type text from the DDL builder as " [" + types + "]". Functions whose parameter list
 * is null or empty, and elements of any other type, get no suffix.
 */
package com.pribedex.datatools.dtp.dse.ui.decorators.impl;

import com.pribedex.datatools.dtp.catalog.TeradataCatalogUserDefinedFunction;
import com.pribedex.datatools.dtp.ddl.TeradataDdlBuilder;

import org.eclipse.jface.viewers.IDecoration;

/**
 * Decorates a user-defined function with a suffix listing its parameter
 * types in square brackets.
 * 
 */
public final class UserDefinedFunctionDecorationService extends
		AbstractTeradataDecorationService {

	/**
	 * @see org.eclipse.datatools.connectivity.sqm.core.ui.services.IDecorationService#decorate(Object,
	 *      IDecoration)
	 */
	public void decorate(Object element, IDecoration decoration) {

		if (element instanceof TeradataCatalogUserDefinedFunction) {
			TeradataCatalogUserDefinedFunction myFunction = (TeradataCatalogUserDefinedFunction) element;
			// The null check runs before isEmpty, so a function with no parameter list is skipped
			// rather than throwing.
			if (myFunction.getParameters() != null
					&& !myFunction.getParameters().isEmpty()) {
                String parameterTypes = TeradataDdlBuilder
                        .getParameterTypes(myFunction, false);
                // If the builder returns "INTEGER", the suffix is " [INTEGER]"; the leading space
                // keeps it apart from the label.
                decoration.addSuffix(new StringBuilder(" [")
                        .append(parameterTypes).append("]").toString()); //$NON-NLS-1$//$NON-NLS-2$ 
            }
		}

	}
}
