/*
 * Supplies a schema's text as a Reader, its type (XSD only) and an optional included-file
 * location.
 */
package com.pribedex.datatools.xsltgenerator;

import java.io.Reader;

public interface ISchemaSpecifier {

	enum SchemaType {
		XSD
	};
	public abstract Reader getSchemaReader();
	public abstract SchemaType getSchemaType();
	public abstract String getIncludedFileLocation();
	
}
