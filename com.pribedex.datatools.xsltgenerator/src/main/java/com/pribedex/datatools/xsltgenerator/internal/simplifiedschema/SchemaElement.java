package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for IElement, ICompositor and IAttribute.
 */
public abstract class SchemaElement implements ISchemaElement {

    /**
     * The name of the element.
     */
    private String name;

    /**
     * The parent element.
     */
    private IContainerElement parent;

    /**
     * Constructor.
     * @param name The name of the element.
     * @param parent The parent element, can be <code>null</code>.
     */
    SchemaElement(String name, IContainerElement parent) {
        if (name == null) {
            throw new NullPointerException("schema name is null");
        }
        this.name = name;
        this.parent = parent;
    }

    @Override
    public final String getName() {
        return this.name;
    }

    @Override
    public final IContainerElement getParent() {
        return this.parent;
    }

    @Override
    public final List<String> getPath() {
        ArrayList<String> path = new ArrayList<String>();
        ISchemaElement element = this;
        while (element != null) {
            if (!(element instanceof ICompositor)) {
                path.add(0, element.getName());
            }
            element = element.getParent();
        }
        return path;
    }

    public SchemaElement () {
        
    }
    
    public final void setName (String name) {
        this.name = name;
    }

    
    protected final void setParent (IContainerElement parent) {
        this.parent = parent;
    }
}
