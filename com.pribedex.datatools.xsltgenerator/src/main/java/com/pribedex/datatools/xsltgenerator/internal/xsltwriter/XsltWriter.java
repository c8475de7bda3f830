/*
 * Generates an XSLT stylesheet from the target schema tree and the mapping model, and reports
 * whether generation can go ahead. The constructor and setTopLevelTargetElement collect the
 * required target elements and attributes; getState and getMissingTargetItems compare that list
 * with the mapped targets. writeXslt writes the prolog, the recursive element tree and the epilog
 * through a WrappedWriter, which keeps a checksum of that text. It then appends an XMLEncoder
 * serialization of both schemas and the mapping model as a trailing comment headed by that
 * checksum, using a pipe read by a second thread.
 */
package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMissingTargetItemsReporter;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IAttribute;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ICompositor;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IContainerElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.SimplifiedSchema;
import com.pribedex.datatools.xsltgenerator.internal.xslreader.XmlHelper;

import java.beans.XMLEncoder;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Generator of XSLT from the mapping model and the target schema
 * 
 */
public final class XsltWriter implements IXsltWriter, IMissingTargetItemsReporter {
	/**
	 * CRLF line ends do not change the checksum, because ChecksumCalculator skips both CR and LF.
	 */
	private static final String NEWLINE = "\r\n"; //$NON-NLS-1$
	private static final String SPACE = " "; //$NON-NLS-1$
	/**
	 * Declares UTF-16 and opens the stylesheet and a template on the root; EPILOG_STRING closes
	 * both. getIndent can run here before INDENT's declaration because INDENT is a compile-time
	 * constant and is inlined.
	 */
	private static final String PROLOG_STRING = "<?xml version=\"1.0\" encoding=\"UTF-16\"?>" + NEWLINE + //$NON-NLS-1$
	"<xsl:stylesheet xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\" version=\"1.0\">" + NEWLINE + //$NON-NLS-1$
	getIndent(1) + "<xsl:template match=\"/\">" + NEWLINE; //$NON-NLS-1$
	private static final String EPILOG_STRING = getIndent(1) + "</xsl:template>" + NEWLINE + //$NON-NLS-1$
	"</xsl:stylesheet>" + NEWLINE; //$NON-NLS-1$
	private static final String INDENT = "  "; //$NON-NLS-1$
	private static final String TERADATA_GROUP = "teradata_group"; //$NON-NLS-1$
	private static final String NAME = "name"; //$NON-NLS-1$
	private static final String SELECT = "select"; //$NON-NLS-1$
	protected static final int BUFFER_SIZE = 1024;
	/**
	 * The template tag sits at depth 1, so the top target element starts one level deeper, at
	 * depth 2.
	 */
	private static final int INITIAL_INDENTATION = 2;
	private static final String TERADATA_OPTIONAL = "teradata_optional"; //$NON-NLS-1$
	private static final String COMMA = ","; //$NON-NLS-1$
	private static final String TERADATA_OPTIONAL_ATTRIBUTES = "teradata_optional_attributes"; //$NON-NLS-1$
	private static final String TERADATA_SORT = "teradata_sort"; //$NON-NLS-1$

	private ISimplifiedSchema sourceSchema;
	private ISimplifiedSchema targetSchema;
	private IMappingModel mappingModel;
	/**
	 * Holds elements that are Required with minOccurs above zero, every grouping element, and
	 * every non-optional attribute; rebuilt only by the constructor and setTopLevelTargetElement.
	 */
	private ArrayList<ISchemaElement> requiredElements;
	/**
	 * Recomputed from scratch on every getState call and null until the first call.
	 */
	private ArrayList<ISchemaElement> missingElements;

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltgenerator"); //$NON-NLS-1$

	/**
	 * Constructor
	 * 
	 * @param sourceSchema
	 *            to write from
	 * @param targetSchema
	 *            schema to generate XSLT for
	 * @param mappingModel
	 *            to use
	 * @throws XsltWriterException
	 *             if the initialization for generation failed
	 */
	public XsltWriter(ISimplifiedSchema sourceSchema, ISimplifiedSchema targetSchema,
	IMappingModel mappingModel) throws XsltWriterException {
		if (sourceSchema == null || targetSchema == null || mappingModel == null) {
			throw new java.lang.NullPointerException("null sourceSchema, targetSchema or mappingModel"); //$NON-NLS-1$
		}

		this.sourceSchema = sourceSchema;
		this.targetSchema = targetSchema;
		this.mappingModel = mappingModel;

		requiredElements = new ArrayList<ISchemaElement>();
		// The walk starts at the top element and covers the whole target tree.
		collectRequiredElements(targetSchema.getTopElement());
	}

	public XsltGeneratorState getState() {
		XsltGeneratorState theState = XsltGeneratorState.ReadyToGenerate;
		// The copy keeps requiredElements intact. Each mapping removes at most one equal entry
		// from the copy.
		missingElements = (ArrayList<ISchemaElement>) requiredElements.clone();

		for (ISchemaMapping mapping : mappingModel.getMappings()) {
			missingElements.remove(mapping.getTargetElement());
		}

		// Having no mappings at all takes precedence over any missing required item.
		if (theState == XsltGeneratorState.ReadyToGenerate && mappingModel.getMappings().size() == 0) {
			theState = XsltGeneratorState.NoMappings;
		}

		if (theState == XsltGeneratorState.ReadyToGenerate) {
			// Make the missing message reflect an element if possible (the first one anyway)
			String missingThingMessage = null;
			// An element outranks an attribute. For leftovers [attrA, elemB], attrA first sets
			// MissingRequiredAttribute, then elemB switches to MissingRequiredElement and ends the
			// loop. Later attributes are skipped once a message exists.
			for (ISchemaElement leftover : missingElements) {
				if (leftover instanceof IElement) {
					theState = XsltGeneratorState.MissingRequiredElement;
					Object[] params = new Object[] { getPathString(leftover) };
					missingThingMessage = MessageFormat.format(Messages.XsltWriter_6, params);
					break;
				} else if (missingThingMessage == null) {
					theState = XsltGeneratorState.MissingRequiredAttribute;
					Object[] params = new Object[] { getPathString(leftover) };
					missingThingMessage = MessageFormat.format(Messages.XsltWriter_7, params);
				}
			}
		}

		return theState;
	}

	/**
	 * Calling getState first refreshes missingElements against the current mappings. The caller
	 * gets a read-only view.
	 */
	public List<ISchemaElement> getMissingTargetItems() {
		// make sure that missingElements has been initialized
		getState();
		return Collections.unmodifiableList(missingElements);
	}

	private void collectRequiredElements(IContainerElement containerElement) {
		if (containerElement instanceof IElement) {
			final IElement element = (IElement) containerElement;
			// Because && binds tighter than ||, a grouping element counts as required whatever its
			// content requirement or minOccurs.
			if (element.getContentRequirement() == IElement.ContentRequirement.Required
			&& element.getMinOccurs() > 0 || element.isGroupingElement()) {
				requiredElements.add(element);
			}
			// Non-optional attributes are collected even when their owning element is not
			// required.
			for (IAttribute attr : element.getAttributes()) {
				if (!attr.isOptional()) {
					requiredElements.add(attr);
				}
			}
		}
		// Compositors are walked through but never added themselves.
		for (IContainerElement child : containerElement.getChildren()) {
			collectRequiredElements(child);
		}
	}

	public void writeXslt(Writer writer) throws XsltWriterException {
		try {
			// Only text written through wrappedWriter feeds the checksum. The embedded
			// specification goes straight to the raw writer and is excluded.
			WrappedWriter wrappedWriter = new WrappedWriter(writer);
			writeProlog(wrappedWriter);
			writeElements(wrappedWriter);
			writeEpilog(wrappedWriter);
			writeEmbeddedSpecification(wrappedWriter.getChecksum(), writer);
		} catch (UnsupportedEncodingException e) {
			throw new XsltWriterException(XsltGeneratorState.GenerationError, "Unsupported Encoding while generating XSLT", e); //$NON-NLS-1$
		} catch (IOException e) {
			throw new XsltWriterException(XsltGeneratorState.GenerationError, "IO Exception while generating XSLT", e); //$NON-NLS-1$
		}
	}

	private void writeProlog(WrappedWriter wrappedWriter) throws IOException {
		wrappedWriter.write(PROLOG_STRING);
	}

	private void writeEpilog(WrappedWriter wrappedWriter) throws IOException {
		wrappedWriter.write(EPILOG_STRING);
	}

	private void writeElements(WrappedWriter wrappedWriter) throws IOException {
		writeElement(wrappedWriter, this.targetSchema.getTopElement(), INITIAL_INDENTATION);
	}

	/**
	 * Writes the opening tag with its marker attributes, then mapped attributes as xsl:attribute,
	 * then children one level deeper, then an optional value-of, then the closing tag.
	 */
	private void writeElement(WrappedWriter wrappedWriter, IElement element, int depth)
	throws IOException {
		// skip an element that cannot be used, together with its children
		if (element.getContentRequirement().equals(IElement.ContentRequirement.CannotBeUsed)) {
			return;
		}

		wrappedWriter.write(getIndent(depth) + "<" + element.getName() + teradataGroup(element) + //$NON-NLS-1$
		teradataSort(element) + teradataOptional(element) + teradataOptionalAttributes(element) + ">" + NEWLINE); //$NON-NLS-1$

		for (IAttribute attribute : element.getAttributes()) {
			writeAttribute(wrappedWriter, attribute, depth + 1);
		}
		for (IContainerElement child : element.getChildren()) {
			if (child instanceof IElement) {
				writeElement(wrappedWriter, (IElement) child, depth + 1);
			} else {
				// Any child that is not an IElement is treated as a compositor.
				writeContainerElement(wrappedWriter, (ICompositor) child, depth + 1);
			}
		}

		final String elementValue = getElementValue(element);
		if (elementValue.length() > 0) {
			wrappedWriter.write(getIndent(depth + 1) + elementValue + NEWLINE);
		}

		wrappedWriter.write(getIndent(depth) + "</" + element.getName() + ">" + NEWLINE); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * A compositor writes no tag of its own, yet its children are still indented one level deeper
	 * than the compositor.
	 */
	private void writeContainerElement(WrappedWriter wrappedWriter, ICompositor element, int depth)
	throws IOException {
		for (IContainerElement child : element.getChildren()) {
			if (child instanceof IElement) {
				writeElement(wrappedWriter, (IElement) child, depth + 1);
			} else {
				writeContainerElement(wrappedWriter, (ICompositor) child, depth + 1);
			}
		}
	}

	private String getElementValue(IElement element) {
		String elementValue = ""; //$NON-NLS-1$

		// if element is in a mapping and it may contain text then retrieve the value to be written out
		final ISchemaMapping targetMapping = getTargetMapping(element);
		// A mapped element marked NotUsed gets no value-of. teradataGroup marks it instead.
		if (targetMapping != null && element.getContentRequirement() != IElement.ContentRequirement.NotUsed) {
			elementValue = xslValueOf(targetMapping);
		}

		return elementValue;
	}

	private String xslValueOf(final ISchemaMapping targetMapping) {
		return "<xsl:value-of " + //$NON-NLS-1$
		XmlHelper.attributeXmlString(SELECT, getSourceSelection(targetMapping)) + "/>"; //$NON-NLS-1$
	}

	/**
	 * An attribute with no mapping produces no output at all.
	 */
	private void writeAttribute(WrappedWriter wrappedWriter, IAttribute attribute, int depth)
	throws IOException {
		final ISchemaMapping targetMapping = getTargetMapping(attribute);
		if (targetMapping != null) {
			final StringBuffer sb = new StringBuffer();
			sb.append(getIndent(depth)) //
			.append("<xsl:attribute ") //$NON-NLS-1$
			.append(XmlHelper.attributeXmlString(NAME, targetMapping.getTargetElement().getName()))
			.append(">").append(NEWLINE); //$NON-NLS-1$
			sb.append(getIndent(depth + 1)).append(xslValueOf(targetMapping)).append(NEWLINE);
			sb.append(getIndent(depth)).append("</xsl:attribute>" + NEWLINE); //$NON-NLS-1$
			wrappedWriter.write(sb.toString());
		}
	}

	private String getSourceSelection(ISchemaMapping mapping) {
		return getPathString(mapping.getSourceElement());
	}

	/**
	 * Joins path parts with "/". For example ["root","item","id"] gives "root/item/id", and an
	 * empty path gives an empty string.
	 */
	private String getPathString(final ISchemaElement schemaElement) {
		final StringBuffer sb = new StringBuffer();
		List<String> path = schemaElement.getPath();
		for (String pathPart : path) {
			if (sb.length() > 0) {
				sb.append("/"); //$NON-NLS-1$
			}
			sb.append(pathPart);
		}
		return sb.toString();
	}

	private String teradataGroup(IElement element) {
		final ISchemaMapping targetMapping = getTargetMapping(element);
		// Only mapped elements marked NotUsed receive the group marker, valued with the mapped
		// source element's name.
		if (targetMapping != null && element.getContentRequirement() == IElement.ContentRequirement.NotUsed) {
			return SPACE + XmlHelper.attributeXmlString(TERADATA_GROUP, targetMapping.getSourceElement().getName());
		}
		return ""; //$NON-NLS-1$
	}

	private String teradataSort(IElement element) {
		final ISchemaMapping targetMapping = getTargetMapping(element);
		// Needs the same conditions as the group marker plus a sort-by element on the mapping.
		if (targetMapping != null && element.getContentRequirement() == IElement.ContentRequirement.NotUsed && targetMapping.getSortByElement() != null) {
			return SPACE + XmlHelper.attributeXmlString(TERADATA_SORT, targetMapping.getSortByElement().getName());
		}
		return ""; //$NON-NLS-1$
	}
	
	private String teradataOptional(IElement element) {
		final ISchemaMapping targetMapping = getTargetMapping(element);
		// Marks the element itself as optional whenever its own mapping is optional, whatever its
		// content requirement.
		if (targetMapping != null && targetMapping.isOptional()) {
			return SPACE
					+ XmlHelper.attributeXmlString(TERADATA_OPTIONAL, "true"); //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Produces one marker listing, comma-separated, the names of attributes whose mappings are
	 * optional. Optional mappings on id and code give "id,code"; none gives an empty string.
	 */
	private String teradataOptionalAttributes(IElement element) {
		final StringBuffer sb = new StringBuffer();
		
		for (IAttribute attr : element.getAttributes()) {
			final ISchemaMapping targetMapping = getTargetMapping(attr);
			if (targetMapping != null && targetMapping.isOptional()) {
				if (sb.length() > 0) sb.append(COMMA);
				sb.append(attr.getName());
			}
		}
		
		if (sb.length() > 0) {
			return SPACE
					+ XmlHelper.attributeXmlString(TERADATA_OPTIONAL_ATTRIBUTES, sb.toString());
		}
		return ""; //$NON-NLS-1$
	}
	
	/**
	 * Linear scan that returns the first mapping whose target equals the element, or null. It runs
	 * several times per written element, so the cost grows with the number of mappings.
	 */
	private ISchemaMapping getTargetMapping(ISchemaElement element) {
		for (ISchemaMapping mapping : mappingModel.getMappings()) {
			if (element.equals(mapping.getTargetElement())) {
				return mapping;
			}
		}
		return null;
	}

	/**
	 * Each level adds two spaces, so depth 3 gives six spaces.
	 */
	private static String getIndent(int depth) {
		final StringBuffer buf = new StringBuffer();
		for (int i = 0; i < depth; i++) {
			buf.append(INDENT);
		}
		return buf.toString();
	}

	private void writeEmbeddedSpecification(final long checksum, final Writer writer)
	throws IOException {
		final CollectedInformation info = new CollectedInformation();
		info.setSourceSchema(sourceSchema);
		info.setTargetSchema(targetSchema);
		info.setMappingModel(mappingModel);
		// A one-slot array lets the reader thread hand its IOException back to this thread.
		final IOException[] errorHolder = new IOException[1];

		final PipedInputStream pis = new PipedInputStream();
		final PipedOutputStream pos = new PipedOutputStream(pis);
		final Thread writeOutputStreamToWriterThread = createWriteXslThread(checksum, writer, pis,
		errorHolder);
		// The reader starts before encoding because a pipe has a bounded buffer; with no reader,
		// the encoder's writes would block.
		writeOutputStreamToWriterThread.start();
		final XMLEncoder encoder = new XMLEncoder(pos);
		encoder.writeObject(info);
		encoder.close();
		try {
			// The thread is joined before errorHolder is read, so a failure inside it surfaces
			// here as the thrown IOException.
			writeOutputStreamToWriterThread.join();
		} catch (InterruptedException e) {
			logger.error(Messages.XsltWriter_DTS0149, e);
		}

		if (errorHolder[0] != null) {
			throw errorHolder[0];
		}
	}

	private Thread createWriteXslThread(final long checksum, final Writer writer,
	final InputStream inputStream, final IOException[] errorHolder) {
		return new Thread() {
			public void run() {
				try {
					// The header is a newline, the start marker, a space and the checksum in
					// decimal, so a reader can compare it with a checksum of the preceding XSLT
					// text.
					writer.write(NEWLINE + CollectedInformation.START_OF_ENCODED_INFORMATION + " " + Long.toString(checksum) //$NON-NLS-1$
					+ NEWLINE);
					final char[] buffer = new char[BUFFER_SIZE];
					int charsRead;
					// Write from the piped input stream to the writer until all the information has
					// been sent
					final InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8"); //$NON-NLS-1$
					final BufferedReader br = new BufferedReader(isr);
					while ((charsRead = br.read(buffer)) != -1) {
						writer.write(buffer, 0, charsRead);
					}
					// The end marker has no trailing newline and is written only if the whole copy
					// succeeded.
					writer.write(NEWLINE + CollectedInformation.END_OF_ENCODED_INFORMATION);
				} catch (IOException e) {
					errorHolder[0] = e;
				} finally {
					try {
						// Closing the read end keeps the encoder from blocking on a full pipe.
						inputStream.close();
					} catch (IOException e) {
						// the first error, if any, is already held
					}
				}
			}
		};
	}

	/**
	 * Every string goes to the underlying writer first and is then added to the checksum, so the
	 * checksum covers exactly the text written through this wrapper.
	 */
	class WrappedWriter {
		private Writer writer;
		private ChecksumCalculator checksumCreator;

		WrappedWriter(Writer writer) {
			this.writer = writer;
			checksumCreator = new ChecksumCalculator();
		}

		void write(String str) throws IOException {
			writer.write(str);
			checksumCreator.addString(str);
		}

		long getChecksum() {
			return checksumCreator.getChecksum();
		}
	}

	public void setTopLevelTargetElement(ISchemaElement topLevelElement)
	{
		// Arguments that are not IElement are ignored. Otherwise the target schema is replaced by
		// one rooted at that element, and the required list is rebuilt from it while the source
		// schema stays unchanged.
		if (topLevelElement instanceof IElement) {
			targetSchema = new SimplifiedSchema(topLevelElement.getName(), (IElement) topLevelElement, null);
			requiredElements.clear();
			collectRequiredElements((IElement) topLevelElement);
		}
	}

}
