package com.pribedex.datatools.xsltgenerator.internal.simplifiedschema;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Simple implementation of {@link IElement}.
 */
public final class Element extends ContainerElement implements IElement {

    /**
     * The attributes.
     */
    private List<IAttribute> attributes = new ArrayList<IAttribute>();

    /**
     * The content requirement.
     */
    private IElement.ContentRequirement contentRequirement;

    /**
     * Constructor.
     * 
     * @param name The name of the container element.
     * @param parent The parent element, can be <code>null</code>.
     * @param minOccurs The minimum number of occurrences.
     * @param maxOccurs The maximum number of occurrences.
     */
    public Element(String name, ContainerElement parent, int minOccurs, int maxOccurs)
            throws SimplifiedSchemaException {

        this(name, parent, minOccurs, maxOccurs,
                IElement.ContentRequirement.NotUsed);
    }

    /**
     * Constructor.
     * 
     * @param name The name of the container element.
     * @param parent The parent element, can be <code>null</code>.
     * @param minOccurs The minimum number of occurrences.
     * @param maxOccurs The maximum number of occurrences.
     * @param contentRequirement The content requirement.
     */
    public Element(String name, ContainerElement parent, int minOccurs,
            int maxOccurs, IElement.ContentRequirement contentRequirement)
            throws SimplifiedSchemaException {

        super(checkNameUnused(name, parent), parent, minOccurs, maxOccurs);
        this.contentRequirement = contentRequirement;
    }

    /**
     * Checks for conflicting names at the same parent level, before the super constructor adds
     * the element to the parent.
     */
    private static String checkNameUnused(String name, ContainerElement parent)
            throws SimplifiedSchemaException {
        if (parent != null) {
            for (Iterator iter = parent.getChildren().iterator(); iter.hasNext();) {
                ISchemaElement existingChild = (ISchemaElement) iter.next();
                if (existingChild.getName().equals(name)) {
                    throw new SimplifiedSchemaException(
                            "element name " + existingChild.getName() +
                            " already used");
                }
            }
        }
        return name;
    }

    @Override
    public List<IAttribute> getAttributes() {
        return Collections.unmodifiableList(this.attributes);
    }

    @Override
    public IElement.ContentRequirement getContentRequirement() {
        return this.contentRequirement;
    }

    void addAttribute(Attribute attribute) {
        String newAttrName = attribute.getName();
        for (Iterator iter = this.attributes.iterator(); iter.hasNext();) {
            IAttribute attr = (IAttribute) iter.next();
            if (attr.getName().equals(newAttrName)) {
                throw new IllegalArgumentException(
                        "attribute name already used");
            }
        }
        this.attributes.add(attribute);
    }
    
    public Element () {
        this.contentRequirement = IElement.ContentRequirement.NotUsed;
    }
    
    public void setXContentRequirement (String xContentRequirement) {
        if (xContentRequirement != null) 
            contentRequirement = IElement.ContentRequirement.valueOf (xContentRequirement);
        else
            contentRequirement = null;
    }
    
    public String getXContentRequirement () {
        return contentRequirement != null ? contentRequirement.name () : null;
    }

    public void setTheAttributes (List attributes) {
        this.attributes = new ArrayList <IAttribute> ();
        this.attributes.addAll (attributes);

        for (IAttribute attr : this.attributes)
            if (attr instanceof Attribute) {
                ((Attribute) attr).setParent (this);
            }
    }

    public List getTheAttributes () {
        ArrayList theList = new ArrayList (attributes.size ());
        theList.addAll (attributes);
        return theList;
    }

    @Override
    public boolean isGroupingElement(){
    	
    	if (this.getMaxOccurs() > 1 || this.getMaxOccurs() < 0){
	    	if (this.getChildren().size() > 0){
	    		return true;
	    	}
	    	else{
	    		return false;
	    	}
    	}
    	else{
    		return false;
    	}
    }
}
