/*
 * Holds an XML attribute's name, type and optional flag. The full constructor needs a non-null
 * parent Element and registers itself in that parent's attribute list. The no-argument constructor
 * and setters let a bean decoder build one, defaulting to type "string" and required.
 */
package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

/**
 * Simple implementation of {@link IAttribute}.
 */
public final class Attribute extends SchemaElement implements IAttribute {

    private static final String STRING_TYPE = "string";

    /**
     * The type of this attribute.
     */
    private String type;

    /**
     * Whether this attribute is optional.
     */
    private boolean isOptional;

    /**
     * Constructor.
     */
    public Attribute(String name, Element parent, String type, boolean isOptional) {
        super(name, parent);

        // Comes after super because super must run first; a null name has already thrown inside
        // SchemaElement by this point.
        if (parent == null) {
            throw new NullPointerException("attribute parent is null!");
        }

        this.type = type;
        this.isOptional = isOptional;
        // addAttribute throws IllegalArgumentException if the parent already has an attribute of
        // this name, so construction then fails.
        parent.addAttribute(this);
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public boolean isOptional() {
        return isOptional;
    }

    public Attribute() {
        this.type = Attribute.STRING_TYPE;
        this.isOptional = false;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setOptional(boolean isOptional) {
        this.isOptional = isOptional;
    }

}
