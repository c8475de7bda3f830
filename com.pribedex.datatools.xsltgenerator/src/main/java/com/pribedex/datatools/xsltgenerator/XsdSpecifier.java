/*
 * Wraps an XSD source as a schema specifier. The reader is required, and a null reader is
 * rejected. The included-file location is optional and stays null with the one-argument
 * constructor. The type is always XSD.
 */
package com.pribedex.datatools.xsltgenerator;

import java.io.Reader;

public final class XsdSpecifier implements ISchemaSpecifier {

	private Reader schemaReader;
	private String includedFileLocation;
	
	public XsdSpecifier(Reader schemaReader) {
		this(schemaReader, null);
	}

	public XsdSpecifier(Reader schemaReader, String includedFileLocation) {
		if (schemaReader == null) {
			throw new NullPointerException("null schemaReader");
		}
		this.schemaReader = schemaReader;
		this.includedFileLocation = includedFileLocation;
	}
		
	public Reader getSchemaReader() {
		return schemaReader;
	}

	public SchemaType getSchemaType() {
		return SchemaType.XSD;
	}

	public String getIncludedFileLocation() {
		return includedFileLocation;
	}
}
