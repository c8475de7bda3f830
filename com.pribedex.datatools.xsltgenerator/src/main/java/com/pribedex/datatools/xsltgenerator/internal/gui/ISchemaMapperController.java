package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;

import org.eclipse.swt.widgets.Menu;

/**
 * An interface that can be implemented by classes that act as the
 * controller for the schema mapper.
 */
public interface ISchemaMapperController extends ISchemaMapperComponent {
    /**
     * Indicates where the element is on the given side.
     * @param endPoint The side on which to look for the element.
     * @param searchFor The element to find.
     * @return A VerticalPosition telling where the element currently is.
     */
    VerticalPosition whereIs(IMappingModel.EndPoint endPoint, ISchemaElement searchFor);


    /**
     * Fills the given context menu.
     * @param contextMenu The menu to be filled with options.
     * @param endPoint The end point for which the menu is shown (may be null).
     * @param selectedMapping The mapping that is currently selected
     * (may be null).
     * @param selectedSchemaElement The schema element that is currently selected
     * (may be null).
     */
    void fillContextMenu(Menu contextMenu, IMappingModel.EndPoint endPoint, ISchemaMapping selectedMapping,
                                ISchemaElement selectedSchemaElement);


    /**
     * Indicates whether the given schemaElement can be a mapping element.
     * @param endPoint Indicates the end point (target or source).
     * @param schemaElement The schema element to check.
     * @return True if the given schemaElement can be a mapping element; false if
     * not.
     */
    boolean canBeMappingElement(IMappingModel.EndPoint endPoint, ISchemaElement schemaElement);


    /**
     * Indicates whether the given mapping is a valid new mapping.
     * @param schemaMapping The schema mapping to check.
     * @return True if the given schemaMapping can be a new mapping; false if not.
     */
    boolean canBeNewMapping(ISchemaMapping schemaMapping);


    /**
     * Indicates that the given schema element is selected.
     * @param endPoint The end point for the schema element.
     * @param element The currently selected schema element.
     */
    void setSelectedSchemaElement(IMappingModel.EndPoint endPoint, ISchemaElement element);
}
