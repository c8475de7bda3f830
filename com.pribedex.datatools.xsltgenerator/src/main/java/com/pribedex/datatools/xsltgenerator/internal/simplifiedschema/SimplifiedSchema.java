package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple implementation of {@link ISimplifiedSchema}.
 */
public final class SimplifiedSchema implements ISimplifiedSchema {

    /**
     * The name of this schema.
     */
    private String schemaName;

    /**
     * The top-level element of this schema.
     */
    private IElement topElement;

    /**
     * The elements defined at the top-level of this schema.
     */
    private List<IElement> toplevelElements;

    /**
     * Constructor.
     * @param schemaName The name of the schema.
     * @param topElement The top-level element. If the toplevelElements are
     *            <code>null</code>, it will be the only element at the
     *            top-level.
     */
    public SimplifiedSchema(String schemaName, IElement topElement) {
        this(schemaName, topElement, null);
    }

    /**
     * Constructor.
     * @param schemaName The name of the schema.
     * @param topElement The top-level element.
     * @param toplevelElements The elements defined at the top-level of the
     *            schema. If <code>null</code>, the list will contain topelement
     *            as the only top-level.
     */
    public SimplifiedSchema(String schemaName, IElement topElement,
            List<IElement> toplevelElements) {

        if (schemaName == null) {
            throw new NullPointerException("null schema name");
        }

        if (topElement == null) {
            throw new NullPointerException("null top element");
        }

        this.schemaName = schemaName;
        this.topElement = topElement;
        if (toplevelElements == null) {
            toplevelElements = new ArrayList<IElement>(1);
            toplevelElements.add(topElement);
        }
        this.toplevelElements = Collections.unmodifiableList(toplevelElements);
    }

    @Override
    public String getSchemaName() {
        return this.schemaName;
    }

    @Override
    public IElement getTopElement() {
        return this.topElement;
    }

    @Override
    public List<IElement> getToplevelElements() {
        return this.toplevelElements;
    }

    public SimplifiedSchema() {
        
    }
    
    public void setSchemaName (final String schemaName) {
        this.schemaName = schemaName;
    }
    
    public void setTopElement (IElement topElement) {
        this.topElement = topElement;
        this.toplevelElements = new ArrayList<IElement>(1);
        this.toplevelElements.add (topElement);
    }
}
