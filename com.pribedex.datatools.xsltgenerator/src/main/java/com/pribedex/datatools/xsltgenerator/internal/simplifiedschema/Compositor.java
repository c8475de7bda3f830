/*
 * Models a sequence, choice or all grouping inside a container tree. Its name is the enum
 * constant's toString, e.g. "SEQUENCE", and the ContainerElement constructor adds it to the
 * parent's children.
 */
package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

/**
 * Simple implementation of {@link ICompositor}.
 */
public final class Compositor extends ContainerElement implements ICompositor {

    /**
     * The type of this compositor.
     */
    private CompositorType compositorType;

    /**
     * Constructor.
     */
    public Compositor 
        (final ContainerElement parent, final CompositorType compositorType, 
         int minOccurs, int maxOccurs) {
        
        // A null compositorType throws NullPointerException here, before super runs.
        super (compositorType.toString (), parent, minOccurs, maxOccurs);
        this.compositorType = compositorType;
    }

    @Override
    public CompositorType getCompositorType() {
        return compositorType;
    }

    public Compositor () {
        this.compositorType = ICompositor.CompositorType.SEQUENCE;
    }
    
    public String getTheCompositorType () {
        return  compositorType != null ? compositorType.name () : null;
    }
    
    public void setTheCompositorType (String compositorType) {
        // valueOf needs the exact constant name, e.g. "CHOICE", and throws
        // IllegalArgumentException for any other string.
        if (compositorType != null)
            this.compositorType = ICompositor.CompositorType.valueOf (compositorType);
        else
            this.compositorType = null;
    }
}
