package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.List;

/**
 * Interface to a Schema Element.
 */
public interface IElement extends IContainerElement {

    /**
     * Constant that identifies the content requirement of an element.
     */
    public static enum ContentRequirement {
        /**
         * The element must have at least one character as value.
         */
        Required,

        /**
         * The element is allowed to have character values.
         */
        Optional,

        /**
         * The element can be used but no character values are allowed. 
         */
        NotUsed,

        /**
         * The element cannot be used and no character values are allowed.
         */
        CannotBeUsed
    }
    
    /**
     * Retrieves the content requirement of the element. 
     * 
     * @return Returns the content requirement.
     */
    ContentRequirement getContentRequirement();

    /**
     * Retrieves the attributes associated with this element.
     * @return A list of the attributes. Not <code>null</code>.
     */
    List<IAttribute> getAttributes();
    
    /**
     * Whether this element repeats and has children.
     * @return <code>true</code> if this element groups repeated content.
     */
    boolean isGroupingElement();
}
