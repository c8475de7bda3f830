package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Common implementation for {@link IElement} and {@link ICompositor}
 */
public abstract class ContainerElement extends SchemaElement implements IContainerElement {

    /**
     * The minimum number of occurrences.
     */
    private int minOccurs;

    /**
     * The maximum number of occurrences.
     */
    private int maxOccurs;

    /**
     * The children elements.
     */
    private List<IContainerElement> children = new ArrayList<IContainerElement>();

    /**
     * Constructor.
     * @param name The name of the container element.
     * @param parent The parent element, can be <code>null</code>.
     * @param minOccurs The minimum number of occurrences.
     * @param maxOccurs The maximum number of occurrences.
     */
    ContainerElement(String name, ContainerElement parent, int minOccurs,
            int maxOccurs) {
        super(name, parent);

        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;

        if (parent != null) {
            parent.addChild (this);
        }
    }

    @Override
    public final List<IContainerElement> getChildren() {
        return Collections.unmodifiableList(this.children);
    }

    @Override
    public final int getMinOccurs() {
        return this.minOccurs;
    }

    @Override
    public final int getMaxOccurs() {
        return this.maxOccurs;
    }

    private void addChild(IContainerElement child) {
        this.children.add (child);
    }
    
    public ContainerElement () {
        this.minOccurs = 1;
        this.maxOccurs = 1;
    }
    
    public final void setMinOccurs (int minOccurs) {
        this.minOccurs = minOccurs;
    }

    public final void setMaxOccurs (int maxOccurs) {
        this.maxOccurs = maxOccurs;
    }
    
    public final void setTheChildren (List children) {
        this.children = new ArrayList <IContainerElement> ();
        this.children.addAll (children);
        
        for (IContainerElement child : this.children)
            if (child instanceof ContainerElement) {
                ((ContainerElement) child).setParent (this);
            }
    }
    
    public final List getTheChildren () {
        ArrayList theList = new ArrayList (children.size ());
        theList.addAll (children);
        return theList;
    }
}
