package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

/**
 * Interface to an XML Attribute.
 */
public interface IAttribute extends ISchemaElement {

    /**
     * Retrieves the attribute type.
     * @return The attribute type.
     */
    String getType();

    /**
     * Whether this attribute is optional.
     * @return <code>true</code> if this attribute is optional.
     */
    boolean isOptional();
}
