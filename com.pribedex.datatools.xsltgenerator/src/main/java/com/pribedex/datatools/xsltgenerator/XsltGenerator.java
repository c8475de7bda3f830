/*
 * Builds a mapping session between a source and a target schema and turns it into XSLT. One path
 * imports both schemas and starts an empty MappingModel; the other restores the schemas and
 * mapping from XSLT written earlier. Both paths then run finishConstruction, which hooks a
 * listener onto the model and builds the XsltWriter over the schemas and model. The SWT control,
 * the state queries and generateXslt all share these same objects. State is read from the writer
 * on each query, and every mapping change reaches the registered listeners as an
 * XsltGeneratorEvent.
 */
package com.pribedex.datatools.xsltgenerator;

import com.pribedex.datatools.xsltgenerator.internal.gui.MapperControl;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingModel;
import com.pribedex.datatools.xsltgenerator.internal.schemaimport.SchemaImporter;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;
import com.pribedex.datatools.xsltgenerator.internal.xslreader.XslReader;
import com.pribedex.datatools.xsltgenerator.internal.xsltwriter.IXsltWriter;
import com.pribedex.datatools.xsltgenerator.internal.xsltwriter.XsltWriter;
import com.pribedex.datatools.xsltgenerator.internal.xsltwriter.XsltWriterException;

import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public final class XsltGenerator implements IXsltGenerator {

	private ISimplifiedSchema sourceSchema;
	private ISimplifiedSchema targetSchema;
	private IMappingModel mappingModel;
	private IMappingListener mappingListener;
	private ArrayList<IXsltGeneratorListener> xsltGeneratorListeners;
	private XsltWriter xsltWriter;
	/**
	 * Stays CreatedOK unless the XSLT-reading constructor finds that the checksums do not match.
	 */
	private GeneratorCreationState generatorCreationState = GeneratorCreationState.CreatedOK;
	/**
	 * True after the schemas are imported and false when they are restored from XSLT; the value is
	 * handed unchanged to MapperControl.
	 */
	private boolean prunableTargetSchema;

	/**
	 * The trailing dot lets checkForValidCaller accept classes in this package and its
	 * subpackages, but not a sibling package whose name only starts with the same text.
	 */
	private static final String PACKAGE_PREFIX = "com.pribedex.datatools.xsltgenerator.";
	
	public XsltGenerator(ISchemaSpecifier sourceSchemaSpecifier,
			ISchemaSpecifier targetSchemaSpecifier)
			throws XsltGeneratorException {
		this(sourceSchemaSpecifier, targetSchemaSpecifier, true);

	}

	public XsltGenerator(ISchemaSpecifier sourceSchemaSpecifier,
			ISchemaSpecifier targetSchemaSpecifier,
			boolean automaticallyChooseTopElement)
			throws XsltGeneratorException {

		try {
			sourceSchema = SchemaImporter
					.getSimplifiedSchema(sourceSchemaSpecifier);
		}
		catch (final XsltGeneratorException generatorException) {
			// The importer's exception is kept as the cause, and the type tells callers which
			// schema failed. This text comes back from getMessage, while getLocalizedMessage
			// returns the type's localized text.
			throw new XsltGeneratorException("Invalid source schema",
					generatorException, 
					XsltGeneratorException.ExceptionType.InvalidSourceSchema);
		}

		try {
			targetSchema = SchemaImporter
					.getSimplifiedSchema(targetSchemaSpecifier);
		}
		catch (final XsltGeneratorException generatorException) {
			throw new XsltGeneratorException("Invalid target schema",
					generatorException,
					XsltGeneratorException.ExceptionType.InvalidTargetSchema);
		}

		mappingModel = new MappingModel();
		prunableTargetSchema = true; // because we just imported it
		
		finishConstruction();
	}
	
	

	public GeneratorCreationState getGeneratorCreationState() {
		return generatorCreationState;
	}
	
	public XsltGenerator(Reader xsltReader) throws XsltGeneratorException {
	
		XslReader xslReader = new XslReader(xsltReader);
		// A checksum mismatch does not stop construction; it only marks the creation state, which
		// callers read through getGeneratorCreationState.
		if (!xslReader.checksumsMatch()) {
			generatorCreationState = GeneratorCreationState.CreatedFromModifiedXslt;
		}
		sourceSchema = xslReader.getSourceSchema();
		targetSchema = xslReader.getTargetSchema();
		mappingModel = xslReader.getMappingModel();
		prunableTargetSchema = false;
		
		finishConstruction();
	}

	/**
	 * Shared tail of both constructors, so sourceSchema, targetSchema and mappingModel must be set
	 * before it runs. It registers the listener that turns mapping changes into generator events
	 * and then builds the writer. A writer failure is rethrown as
	 * CannotCreateInternalXsltGenerator, with the original exception as the cause.
	 */
	private void finishConstruction() throws XsltGeneratorException {

		mappingListener = createMappingListener();
		mappingModel.addMappingListener(mappingListener);

		try {
			xsltWriter = new XsltWriter(sourceSchema, targetSchema,
					mappingModel);
		}
		catch (final XsltWriterException writerException) {
			throw new XsltGeneratorException(
				"Cannot create internal XSLT Generator", writerException,
				XsltGeneratorException.ExceptionType.CannotCreateInternalXsltGenerator);
		}

		xsltGeneratorListeners = new ArrayList<IXsltGeneratorListener>();

	}
	
	public void addXsltGeneratorListener(IXsltGeneratorListener listener) {
		xsltGeneratorListeners.add(listener);
	}

	public void removeXsltGeneratorListener(IXsltGeneratorListener listener) {
		xsltGeneratorListeners.remove(listener);
	}

	/**
	 * Each call builds a new MapperControl and passes it this generator's own schemas, mapping
	 * model and writer.
	 */
	public Control createControl(Composite parent, int style)
			throws XsltGeneratorException {
		return new MapperControl(parent, style, sourceSchema, targetSchema,
				mappingModel, xsltWriter, prunableTargetSchema);
	}
	
	/**
	 * A matrix relating the XsltWriter.XsltGeneratorState to the
	 * Generator.GeneratorState.
	 * 
	 * XsltWriter.XsltGeneratorState -> Generator.GeneratorState
	 * 
	 * ReadyToGenerate -> GeneratorGood
	 * NoMappings -> GeneratorHasError
	 * MissingRequiredElement -> GeneratorHasWarning
	 * MissingRequiredAttribute -> GeneratorHasWarning
	 * GenerationError -> GeneratorHasError
	 * 
	 */
	public GeneratorState getGeneratorState() {
		// Asked of the writer on every call, so the result follows the current mapping and nothing
		// is cached.
		IXsltWriter.XsltGeneratorState generatorState = xsltWriter.getState();
		if (generatorState.equals(IXsltWriter.XsltGeneratorState.ReadyToGenerate)) {
			return GeneratorState.GeneratorGood;
		} 
		else if (generatorState.equals(IXsltWriter.XsltGeneratorState.NoMappings)) {
			return GeneratorState.GeneratorHasError;
		} 
		else if (generatorState
				.equals(IXsltWriter.XsltGeneratorState.MissingRequiredElement)) {
			return GeneratorState.GeneratorHasWarning;
		} 
		else if (generatorState
				.equals(IXsltWriter.XsltGeneratorState.MissingRequiredAttribute)) {
			return GeneratorState.GeneratorHasWarning;
		} 
		else if (generatorState.equals(IXsltWriter.XsltGeneratorState.GenerationError)) {
			return GeneratorState.GeneratorHasError;
		} 
		else {
			// Reached only when the writer reports a state that none of the branches above covers.
			throw new IllegalStateException("Unexpected GeneratorState: " + generatorState);
		}
	}
	
	/**
	 * Uses the same branch order as getGeneratorState. ReadyToGenerate gives an empty string, and
	 * every other known state gives a localized text from Messages.
	 */
	public String getGeneratorStateMessage() {
		IXsltWriter.XsltGeneratorState generatorState = xsltWriter.getState();
		if (generatorState.equals(IXsltWriter.XsltGeneratorState.ReadyToGenerate)) {
			return "";
		} 
		else if (generatorState.equals(IXsltWriter.XsltGeneratorState.NoMappings)) {
			return Messages.XsltGenerator_5;
		} 
		else if (generatorState
				.equals(IXsltWriter.XsltGeneratorState.MissingRequiredElement)) {
			return Messages.XsltGenerator_6;
		} 
		else if (generatorState
				.equals(IXsltWriter.XsltGeneratorState.MissingRequiredAttribute)) {
			return Messages.XsltGenerator_7;
		} 
		else if (generatorState.equals(IXsltWriter.XsltGeneratorState.GenerationError)) {
			return Messages.XsltGenerator_8;
		} 
		else {
			throw new IllegalStateException("Unexpected GeneratorState: " + generatorState);
		}
	}
	


	public void generateXslt(Writer writer) throws XsltGeneratorException {
		try {
			// Warnings do not block generation; only NoMappings or GenerationError do. This
			// exception is not an XsltWriterException, so it passes the catch below without being
			// wrapped.
			if (getGeneratorState().equals(IXsltGenerator.GeneratorState.GeneratorHasError)) {
				throw new XsltGeneratorException(XsltGeneratorException.ExceptionType.GeneratorStateIsError);
			}
			xsltWriter.writeXslt(writer);
		} 
		catch (final XsltWriterException writerException) {
			throw new XsltGeneratorException(
				"The XSLT Writer encountered an unexpected error",
				writerException,
				XsltGeneratorException.ExceptionType.XsltWriterFailed);
		}

	}


	private IMappingListener createMappingListener() {
		return new IMappingListener() {
			// Each mapping change recomputes the state and message from the writer and forwards
			// them, with this generator as the event source.
			public void mappingChanged(MappingChangeEvent event) {
				XsltGeneratorEvent xsltGeneratorEvent = new XsltGeneratorEvent(
					XsltGenerator.this, getGeneratorState(), getGeneratorStateMessage());
				fireXsltGeneratorEvent(xsltGeneratorEvent);
			}
		};
	}

	/*
	 * Deliver the event to all registered listeners.
	 */
	protected void fireXsltGeneratorEvent(XsltGeneratorEvent event) {
		// Listeners are called in registration order. Any listener added during delivery does not
		// receive the event already in progress.
		final ArrayList<IXsltGeneratorListener> copiedListeners =
			new ArrayList<IXsltGeneratorListener>(xsltGeneratorListeners.size());
		copiedListeners.addAll(xsltGeneratorListeners);
		
		// copy the list in case any of the listeners remove themselves
		// inside their generatorChanged method.
		
		for (IXsltGeneratorListener l : copiedListeners) {
			l.generatorChanged(event);
		}
	}


	
	/*
	 * Access to the internal models is only permitted to callers
	 * whose class lives in this package or below it.
	 */
	public IMappingModel getMappingModel() {
		// The exception is created here, inside the getter, so that frame 1 of its stack trace is
		// the getter's caller.
		checkForValidCaller(new IllegalStateException());
		return mappingModel;
	}

	public ISimplifiedSchema getSourceSchema() {
		checkForValidCaller(new IllegalStateException());
		return sourceSchema;
	}

	public ISimplifiedSchema getTargetSchema() {
		checkForValidCaller(new IllegalStateException());
		return targetSchema;
	}
	
	/**
	 * Frame 0 of the trace is the getter that built the exception, and frame 1 is its caller. For
	 * example, a caller class com.pribedex.datatools.xsltgenerator.internal.gui.MapperControl
	 * passes, while a class in package other.app gets the exception thrown.
	 */
	private void checkForValidCaller(IllegalStateException e) {
		StackTraceElement[] trace = e.getStackTrace();
		String callerName = trace[1].getClassName();
		if (!callerName.startsWith(PACKAGE_PREFIX)) {
			throw e;
		}
	}

}
