package com.pribedex.datatools.xsltgenerator.internal.xsltwriter;

import java.io.Writer;

/**
 * Generator of XSLT
 * 
 *
 */
public interface IXsltWriter {
	
	/**
	 * Represents a state of the XSLT Generator
	 */
	public enum XsltGeneratorState {
		/**
		 *  no blocking issue, ready to generate XSLT
		 */
		ReadyToGenerate,
		/**
		 *  No mappings exist
		 */
		NoMappings,
		/**
		 *  At least one required element has no mapping
		 */
		MissingRequiredElement,
		/**
		 *  At least one required attribute has no mapping
		 */
		MissingRequiredAttribute,
		/**
		 *  An error occurred during XSLT generation
		 */
		GenerationError
	}
	
	/**
	 * writes XSLT to the given writer
	 * 
	 * @param writer to write XSLT to
	 * @throws XsltWriterException error during saving
	 */
	public void writeXslt(Writer writer) throws XsltWriterException;

	/**
	 * @return xslt generator state
	 */
	public XsltGeneratorState getState();

}
