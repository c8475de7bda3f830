package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

/**
 * Interface to an XML Schema compositor.
 */
public interface ICompositor extends IContainerElement {

    public static enum CompositorType {
        SEQUENCE,
        CHOICE,
        ALL
    }

    /**
     * Retrieves the type of this compositor.
     * @return The type of this compositor.
     */
    CompositorType getCompositorType();
}
