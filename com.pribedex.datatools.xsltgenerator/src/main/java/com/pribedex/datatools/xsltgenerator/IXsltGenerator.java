/*
 * Defines a generator that edits a source-to-target mapping through an SWT control, reports a
 * good, warning or error state with a message, writes XSLT to a Writer, and notifies registered
 * listeners of changes.
 */
package com.pribedex.datatools.xsltgenerator;

import java.io.Writer;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public interface IXsltGenerator {

	/**
	 * XsltGenerator sets CreatedFromModifiedXslt only when a generator rebuilt from XSLT finds
	 * that the checksums do not match.
	 */
	public static enum GeneratorCreationState {
		CreatedOK,
		CreatedFromModifiedXslt
	}

	public abstract GeneratorCreationState getGeneratorCreationState();

	public abstract GeneratorState getGeneratorState();
	public abstract String getGeneratorStateMessage();

	public abstract Control createControl(Composite parent, int style)
			throws XsltGeneratorException;
	public abstract void generateXslt(Writer writer)
			throws XsltGeneratorException;

	public abstract void addXsltGeneratorListener(
			IXsltGeneratorListener listener);
	public abstract void removeXsltGeneratorListener(
			IXsltGeneratorListener listener);

	/*
	 * Overall state of the generator, as reported in each
	 * XsltGeneratorEvent.
	 */
	public static enum GeneratorState {
		 GeneratorGood,
		 GeneratorHasWarning,
		 GeneratorHasError
	}

}
