/*
 * Turns a schema specifier into a simplified schema by dispatching on its schema type: the XSD
 * type is handed, with the specifier's reader and included-file location, to the XSD importer, and
 * every other type raises an invalid-specifier exception.
 */
package com.pribedex.datatools.xsltgenerator.internal.schemaimport;

import com.pribedex.datatools.xsltgenerator.ISchemaSpecifier;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.SimplifiedSchema;

/**
 * Helper class for importing schemas.
 * 
 * Internal to the XSLT Generator plugin.
 */
public final class SchemaImporter {
    /**
     * Private constructor so the class is used only through its static method.
     */
    private SchemaImporter() {}

    public static SimplifiedSchema getSimplifiedSchema(ISchemaSpecifier schemaSpecifier) throws XsltGeneratorException {
        ISchemaSpecifier.SchemaType schemaType = schemaSpecifier.getSchemaType();

        if (schemaType.equals(ISchemaSpecifier.SchemaType.XSD)) {
            return XsdSchemaImporter.getSimplifiedSchema(schemaSpecifier.getSchemaReader(), schemaSpecifier.getIncludedFileLocation());
        } else {
            // Any schema type other than XSD ends here, so a new type needs its own branch above.
            throw new XsltGeneratorException(XsltGeneratorException.ExceptionType.InvalidSchemaSpecifier);
        }
    }
}
