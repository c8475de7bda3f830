package com.pribedex.datatools.xsltgenerator.internal.schemaimport;

import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.Attribute;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.Compositor;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ContainerElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.Element;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ICompositor;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IContainerElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.SimplifiedSchema;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.SimplifiedSchemaException;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeGroupContent;
import org.eclipse.xsd.XSDAttributeGroupDefinition;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDAttributeUseCategory;
import org.eclipse.xsd.XSDComplexTypeContent;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDCompositor;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTerm;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.XSDWildcard;
import org.eclipse.xsd.util.XSDResourceFactoryImpl;
import org.eclipse.xsd.util.XSDResourceImpl;
import org.xml.sax.InputSource;

/**
 * This class imports XSD schema documents as a simplified schema.
 */
final class XsdSchemaImporter
{
    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.xsltgenerator");

    /**
     * Entry point for this class. This method creates and returns the simplified schema.
     */
    final static SimplifiedSchema getSimplifiedSchema(Reader schemaReader, String importFileLocation) throws XsltGeneratorException
    {
        // All parsing happens in the constructor, which throws if no usable top-level element
        // exists. Choosing the root happens afterwards.
        XsdSchemaImporter importer = new XsdSchemaImporter(schemaReader, importFileLocation);

        return importer.getSimplifiedSchema();
    }

    // hashmap used to determine recursion
    // index: element declaration, value: simplified schema element
    private HashMap<XSDElementDeclaration, Element> declarationElements = new HashMap<XSDElementDeclaration, Element>();

    // hashmap used for performance reasons
    // index: container element, value: depth in number of elements
    private HashMap<IContainerElement, Integer> elementDepths = new HashMap<IContainerElement, Integer>();

    private ArrayList<IElement> topLevelElements;
    private HashMap<ContainerElement, XSDElementDeclaration> elementTypes;
    private boolean containsRecursiveElement;

    private String importFileLocation;

    static {
        // Set up Resource Registry
        Resource.Factory.Registry.INSTANCE.getExtensionToFactoryMap().put("xsd", new XSDResourceFactoryImpl());
    }

    /**
     * Constructor for this class.
     * @param schemaReader Reader containing schema document.
     * @param importFileLocation Base directory for relative file locations.
     * @throws XsltGeneratorException 
     */
    private XsdSchemaImporter(Reader schemaReader, String importFileLocation) throws XsltGeneratorException
    {
        this.importFileLocation = importFileLocation;
        topLevelElements = new ArrayList<IElement>();
        containsRecursiveElement = false;
        elementTypes = new HashMap<ContainerElement, XSDElementDeclaration>();

        ResourceSetImpl resourceSet = getResourceSet();
        // The URI is never read. Its ".xsd" extension only selects the XSD resource factory
        // registered in the static block, and the content comes from the reader.
        XSDResourceImpl xsdMainResource = (XSDResourceImpl)resourceSet.createResource(URI.createURI("*.xsd"));

        try
        {
            xsdMainResource.load(new InputSource(schemaReader), resourceSet.getLoadOptions());

            // Every XSD resource in the set is scanned, not only the main one, so global elements
            // of schemas loaded into this set also become top-level candidates.
            for (Resource resource : resourceSet.getResources())
            {
                if (resource instanceof XSDResourceImpl)
                {
                    XSDResourceImpl xsdResource = (XSDResourceImpl)resource;
                    XSDSchema schema = xsdResource.getSchema();

                    for (XSDElementDeclaration decl : schema.getElementDeclarations())
                    {
                        try
                        {
                            // look up declaration to determine if recursion
                            Element element = declarationElements.get(decl);

                            // if not recursive, add to topElements
                            // this happens for every global element that not indirectly referenced (since referenced elements would be declared first)
                            if (element == null)
                            {
                                // Each top-level declaration starts with its own reference list.
                                // Top-level elements have no parent and occur exactly once.
                                ArrayList<XSDElementDeclaration> referencedElements = new ArrayList<XSDElementDeclaration>();

                                element = handleElementDeclaration(null, decl, referencedElements, 1, 1);
                            }

                            topLevelElements.add(element);
                        }
                        catch (SchemaImportException e)
                        {
                            // A recursive-element problem only skips that declaration and is
                            // remembered for the error below. Any other problem aborts the whole
                            // import.
                            if (e.getProblem().equals(SchemaImportException.SchemaImportProblem.RECURSIVE_ELEMENT))
                                containsRecursiveElement = true;
                            else
                                throw new XsltGeneratorException(e, XsltGeneratorException.ExceptionType.InvalidSchemaSpecifier);
                        }
                    }
                }
            }
        }
        catch (IOException e)
        {
            throw new XsltGeneratorException(e, XsltGeneratorException.ExceptionType.InvalidSchemaSpecifier);
        }

        // An empty result is an error. getSimplifiedSchema dereferences the chosen root, and the
        // message tells whether everything was skipped as recursive or nothing was declared.
        if (topLevelElements.size() == 0)
        {
            if (containsRecursiveElement)
                throw new XsltGeneratorException(XsltGeneratorException.ExceptionType.OnlyRecursiveElements);
            else
                throw new XsltGeneratorException(XsltGeneratorException.ExceptionType.NoElements);
        }
    }

    /**
     * Returns a resource set for the current configuration.
     * This is used to potentially handle import directives in schema.
     */
    private ResourceSetImpl getResourceSet()
    {
        return new ResourceSetImpl()
                { @Override
                  protected Resource delegatedGetResource(URI uri, boolean loadOnDemand)
                  {
                      // Only scheme-less (relative) locations are redirected, and only when a base
                      // directory was given. Absolute URIs always use the default resolution.
                      if (uri.scheme() == null)
                      {
                          if (importFileLocation != null)
                          {
                              // If we are loading from a file, schemaLocations are relative.
                              ResourceSetImpl localResourceSet = getResourceSet();
                              XSDResourceImpl xsdDelegatedResource = (XSDResourceImpl)localResourceSet.createResource(URI.createURI("*.xsd"));
                              FileReader fr = null;
                              try
                              {
                                  fr = new FileReader(new File(importFileLocation, uri.toString()));
                                  xsdDelegatedResource.load(new InputSource(fr), localResourceSet.getLoadOptions());
                                  // The delegated resource was created first in the fresh local
                                  // set, so the first XSD resource found is the schema just
                                  // loaded.
                                  for (Resource resource : localResourceSet.getResources()) {
                                      if (resource instanceof XSDResourceImpl) {
                                          return resource;
                                      }
                                  }
                              }
                              catch (IOException e) {
                                  Object[] params = { uri.toString() };
                                  logger.warn(Messages.XsdSchemaImporter_DTS0147, params, e);
                              }
                              finally {
                                  if (fr != null) {
                                      try {
                                          fr.close();
                                      }
                                      catch (IOException e) {
                                          // ignore close failure
                                      }
                                  }
                              }
                          }
                      }

                      return super.delegatedGetResource(uri, loadOnDemand);
                  }};
    }

    /**
     * Retrieve the implied root element and use it to create the simplified schema.
     * @throws XsltGeneratorException
     */
    private SimplifiedSchema getSimplifiedSchema() throws XsltGeneratorException
    {
        // Find the element that we think is the root.
        // The current heuristic is to select the first element with the maximum number of levels.
        IElement probableElement = null;
        // Only a strictly greater depth replaces the candidate, so ties keep the earliest element.
        // For example, depths 3, 5, 5 select the second element.
        int deepest = 0;
        for (IElement element : topLevelElements)
        {
            int elementDepth = elementDepth(element);
            if (elementDepth > deepest)
            {
                probableElement = element;
                deepest = elementDepth;
            }
        }

        // The root's own name is used as the schema name, and all top-level elements are kept
        // alongside it.
        return new SimplifiedSchema(probableElement.getName(), probableElement, topLevelElements);
    }

    /**
     * Returns the maximum depth of the specified container element, in number of elements.
     */
    private int elementDepth(IContainerElement element)
    {
        // Compositor levels do not count, but element levels do. For element > sequence > leaf
        // element, the leaf is 1, the sequence is 1 and the root is 2. A leaf with no children is
        // 1.
        int maxDepth = 0;

        for (IContainerElement subelement : element.getChildren())
        {
            Integer subelementDepth = elementDepths.get(subelement);

            // Depths are cached per child, so subtrees shared by several top-level candidates are
            // computed once. The top-level element itself is not cached.
            if (subelementDepth == null)
            {
                subelementDepth = new Integer(elementDepth(subelement));
                elementDepths.put(subelement, subelementDepth);
            }

            if (subelementDepth.intValue() > maxDepth)
            {
                maxDepth = subelementDepth;
            }
        }

        // If the current element is an element increment by 1.
        if (!(element instanceof ICompositor))
            maxDepth++;

        return maxDepth;
    }

    /**
     * Handle an element declaration.
     * @param parentElement Parent of the new simplified element.
     * @param referencedElements Additional element declarations referenced.
     * @param maxOccurs Maximum occurrences of referencing element.
     * @param minOccurs Minimum occurrences of referencing element.
     * @param decl Current element declaration.
     * @throws SchemaImportException 
     */
    private Element handleElementDeclaration(ContainerElement parentElement,
                                             XSDElementDeclaration decl,
                                             ArrayList<XSDElementDeclaration> referencedElements,
                                             int minOccurs,
                                             int maxOccurs) throws SchemaImportException
    {
        // A declaration that already appears among the ancestors becomes a placeholder leaf. Its
        // type is never expanded, so both tree building and elementDepth stop there.
        if (isRecursiveReference(parentElement, decl))
        {
            // Handle this as a recursive reference
            try
            {
                Object[] args = { decl.getName() };
                String recursiveElementLabel = MessageFormat.format(Messages.XsdSchemaImporter_0, args);
                
                // The placeholder uses the formatted label rather than the declaration name, and
                // CannotBeUsed marks it as not mappable.
                Element newElement = new Element(recursiveElementLabel, parentElement, minOccurs, maxOccurs, IElement.ContentRequirement.CannotBeUsed);
                return newElement;
            }
            catch (SimplifiedSchemaException e)
            {
                throw new SchemaImportException(SchemaImportException.SchemaImportProblem.INVALID_ELEMENT, e);
            }
        }

        // The list is only appended to and is shared by the whole subtree of one top-level
        // declaration.
        referencedElements.add(decl);

        String elementName = decl.getName();
        IElement.ContentRequirement contentRequirement;
        
        // Only a simple declared type requires text content. A complex type gets NotUsed, even
        // with simple content, because handleSimpleType does not change it.
        if (decl.getType() instanceof XSDSimpleTypeDefinition)
            contentRequirement = IElement.ContentRequirement.Required;
        else
            contentRequirement = IElement.ContentRequirement.NotUsed;
        
        // Add declaration's type to element
        try
        {
            Element newElement = new Element(elementName, parentElement, minOccurs, maxOccurs, contentRequirement);

            // Register the declaration before its type is expanded, so descendants built by
            // handleElementType find it on their parent chain in isRecursiveReference. Moving this
            // after the call would let a self-referencing type expand without end.
            elementTypes.put(newElement, decl);

            // Attributes are added before child content in handleComplexType.
            handleElementType(newElement, decl, referencedElements);

            return newElement;
        }
        catch (SimplifiedSchemaException e)
        {
            throw new SchemaImportException(SchemaImportException.SchemaImportProblem.INVALID_ELEMENT, e);
        }
    }


    /**
     * Returns true if the specified element declaration already occurs on the specified Simplified Schema container element decuction.
     */
    private boolean isRecursiveReference(IContainerElement parentElement, XSDElementDeclaration decl)
    {
        IContainerElement theElement = parentElement;
        while (theElement != null)
        {
            // Compositors are stored with a null declaration, so this test is false for them and
            // the walk passes through to the enclosing element.
            if (decl.equals(elementTypes.get(theElement)))
                return true;

            theElement = theElement.getParent();
        }

        return false;
    }

    /**
     * Handle an element type.
     * @param element Element associated with the element type.
     * @param decl Current element declaration.
     * @param referencedElements Additional element declarations referenced.
     * @throws SchemaImportException 
     */
    private void handleElementType(Element element, XSDElementDeclaration decl, ArrayList<XSDElementDeclaration> referencedElements)
            throws SchemaImportException
    {
        // Element type can either be a complex type or a simple type
        XSDTypeDefinition typeDef = decl.getTypeDefinition();

        if (typeDef instanceof XSDComplexTypeDefinition)
        {
            handleComplexType(element, (XSDComplexTypeDefinition)typeDef, referencedElements);
        }
        else if (typeDef instanceof XSDSimpleTypeDefinition)
        {
            handleSimpleType(element, (XSDSimpleTypeDefinition)typeDef);
        }
        else
        {
            // This should never happen.
            // Only possible types are complex type and simple type.
            Object[] args = { typeDef != null ? typeDef.toString() : "null" }; //$NON-NLS-1$
            String message = MessageFormat.format(Messages.XsdSchemaImporter_1, args);
            // A type that is neither complex nor simple is reported as an invalid element, and the
            // message names the offending type.
            throw new SchemaImportException(SchemaImportException.SchemaImportProblem.INVALID_ELEMENT, new IllegalArgumentException(message));
        }

    }

    /**
     * Handle a complex type definition.
     * @param element Element associated with the element type.
     * @param typeDef Current type definition.
     * @param referencedElements Additional element declarations referenced.
     * @throws SchemaImportException 
     */
    private void handleComplexType(Element element, XSDComplexTypeDefinition typeDef, ArrayList<XSDElementDeclaration> referencedElements) throws SchemaImportException
    {
        // Get any attributes first.
        for (XSDAttributeGroupContent attribute : typeDef.getAttributeContents())
        {
            // Attribute contents may be references to attribute groups. These are expanded into
            // their attribute uses so that every attribute lands directly on the element.
            if (attribute instanceof XSDAttributeGroupDefinition)
            {
                // Get any contained attributes.
                // (This is an attribute that refers to attribute group
                //     <xsd:attributeGroup ref="family"/>
                //  The real work is done with the XSDAttributeUse that is contained in the group
                //     <xsd:attributeGroup name="family">
                //       <xsd:attribute name="approved" type="xsd:boolean" use=”optional” default=”false”/>
                //     </xsd:attributeGroup>)
                handleAttributeGroupDefinition(element, (XSDAttributeGroupDefinition)attribute);
            }
            else if (attribute instanceof XSDAttributeUse)
            {
                // Process the current attribute
                handleAttributeUse(element, (XSDAttributeUse)attribute);
            }
        }

        // Particle content builds child elements, and simple content only goes to
        // handleSimpleType. Empty content matches neither branch and adds no children.
        XSDComplexTypeContent contentType = typeDef.getContentType();
        if (contentType instanceof XSDParticle)
        {
            handleParticle(element, (XSDParticle)contentType, referencedElements);
        }
        else if (contentType instanceof XSDSimpleTypeDefinition)
        {
            handleSimpleType(element, (XSDSimpleTypeDefinition)contentType);
        }
    }

    /**
     * Helper method to handle an attribute group, which contains a group of attributes.
     * @param Element to which to attach attributes.
     * @param attribute Current attribute.
     */
    private void handleAttributeGroupDefinition(Element element, XSDAttributeGroupDefinition attribute)
    {
        // This is a little weird.  The real work is done with the XSDAttributeUse that is contained in the group
        //     <xsd:attributeGroup name="family">
        //       <xsd:attribute name="approved" type="xsd:boolean" use=”optional” default=”false”/>
        //     </xsd:attributeGroup>
        for (XSDAttributeUse attrUse : attribute.getAttributeUses())
        {
            // Process the attributes found in the group
            handleAttributeUse(element, attrUse);
        }
    }

    /**
     * Helper method to process an attribute.
     * @param Element to which to attach attributes.
     * @param attribute Current attribute.
     */
    private void handleAttributeUse(Element element, XSDAttributeUse attribute)
    {
        XSDAttributeDeclaration attrDecl = attribute.getAttributeDeclaration();
        String name = attrDecl.getName();

        String type = getTypeName(attrDecl.getTypeDefinition());
        // Only "optional" counts as optional. Required and prohibited uses are both treated as not
        // optional.
        boolean isOptional = attribute.getUse().equals(XSDAttributeUseCategory.OPTIONAL_LITERAL);

        // constructing an appropriate attribute also associates the attribute with the provided element.
        new Attribute(name, element, type, isOptional);
    }

    /**
     * Helper method to navigate up the chain of NamedComponents to find an available name
     * @param typeDefinition Current attribute type.
     */
    private String getTypeName(XSDSimpleTypeDefinition typeDefinition)
    {
        // Anonymous simple types have no name, so the base type chain is followed up to the first
        // named type. For example, an anonymous restriction of xsd:string yields "string". Every
        // chain ends in a named built-in type.
        String typeName = typeDefinition.getName();
        
        if (typeName == null)
            typeName = getTypeName(typeDefinition.getBaseTypeDefinition());
        
        return typeName;
    }
    
    /**
     * Handle an XSD Particle.
     * @param element Element to which to attach particle.
     * @param particle Current particle.
     * @param referencedElements Additional element declarations referenced.
     * @throws SchemaImportException 
     */
    private void handleParticle(ContainerElement element, XSDParticle particle, ArrayList<XSDElementDeclaration> referencedElements) throws SchemaImportException
    {
        // The particle's occurrence bounds go to the element or compositor it wraps. The XSD
        // library reports an unbounded maximum as -1, and that value is passed on as is.
        int minOccurs = particle.getMinOccurs();
        int maxOccurs = particle.getMaxOccurs();

        XSDTerm term = particle.getTerm();
        if (term instanceof XSDElementDeclaration)
        {
            // stop reference loops
            handleElementDeclaration(element, (XSDElementDeclaration)term, referencedElements, minOccurs, maxOccurs);
        }
        else if (term instanceof XSDModelGroup)
        {
            handleModelGroup(element, (XSDModelGroup)term, referencedElements, minOccurs, maxOccurs);
        }
        else if (term instanceof XSDWildcard)
        {
            // Wildcard terms add nothing to the simplified schema.
            handleWildcard(element, (XSDWildcard)term);
        }
    }

    /**
     * Handle an XSD Model Group.
     * @param element Element to which to attach contents of group.
     * @param modelGroup Model group node declaration.
     * @param referencedElements Additional element declarations referenced.
     * @param maxOccurs Maximum occurrences of referencing element.
     * @param minOccurs Minimum occurrences of referencing element.
     * @throws SchemaImportException 
     */
    private void handleModelGroup(ContainerElement element, XSDModelGroup modelGroup, ArrayList<XSDElementDeclaration> referencedElements, int minOccurs, int maxOccurs) throws SchemaImportException
    {
        // Handle the compositor
        XSDCompositor compositor = modelGroup.getCompositor();
        Compositor compositorElement;
        if (compositor.equals(XSDCompositor.SEQUENCE_LITERAL))
        {
            compositorElement = new Compositor(element, ICompositor.CompositorType.SEQUENCE, minOccurs, maxOccurs);
        }
        else if (compositor.equals(XSDCompositor.CHOICE_LITERAL))
        {
            compositorElement = new Compositor(element, ICompositor.CompositorType.CHOICE, minOccurs, maxOccurs);
        }
        else
        {
            // Everything else, just assume it's ALL
            assert(compositor.equals(XSDCompositor.ALL_LITERAL));
            // Any compositor other than sequence or choice is mapped to ALL.
            compositorElement = new Compositor(element, ICompositor.CompositorType.ALL, minOccurs, maxOccurs);
        }

        // A compositor has no element declaration.
        elementTypes.put(compositorElement, null);

        // Process the particles of the group
        for (XSDParticle particle : modelGroup.getContents())
        {
            // Children attach to the compositor, not to the element, so the compositor sits
            // between the element and its children on the parent chain.
            handleParticle(compositorElement, particle, referencedElements);
        }
    }

    private void handleWildcard(ContainerElement element, XSDWildcard wildcard)
    {
    }

    private void handleSimpleType(Element element, XSDSimpleTypeDefinition typeDef)
    {
        String baseTypeName = typeDef.getName();
    }
}
