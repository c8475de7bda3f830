package com.pribedex.datatools.dependencies.ui.editors;

import com.pribedex.datatools.dependencies.ui.editors.model.DatabaseObject;
import com.pribedex.datatools.dependencies.ui.editors.model.InterdependenciesModel;
import com.pribedex.datatools.dependencies.ui.editors.model.Relationship;
import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dependencies.ui.editors.part.RelationshipPart;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.ui.actions.ActionRegistry;

/**
 * A factory for creating InterdependenciesEditParts.
 */
public final class InterdependenciesEditPartFactory implements EditPartFactory
{
   /** CACHED interdependency Editor.*/
   private InterdependencyEditor interdependencyEditor;

   /** CACHED model. */
   private InterdependenciesModel interdependenciesModel;
   
   /** CACHED action registry. */
   private ActionRegistry actionRegistry;
   
   /** CACHED IMAGE repository. */
   private ImageRepository imageRepository;

   /**
    * Constructor using fields.
    * 
    * @param interdependencyEditor   Interdependency Editor.
    * @param interdependenciesModel  The Interdependencies Model.
    * @param actionRegistry          The action registry
    * @param imageRepository         The image repository.
    */
   public InterdependenciesEditPartFactory
   (InterdependencyEditor interdependencyEditor, InterdependenciesModel interdependenciesModel, 
		   ActionRegistry actionRegistry,
		   ImageRepository imageRepository)
   {
	   this.interdependencyEditor = interdependencyEditor;
	   this.interdependenciesModel = interdependenciesModel;
	   this.actionRegistry = actionRegistry;
	   this.imageRepository = imageRepository;
   }

   /**
    * Returns an EditPart to be used with the specified model element.
    * 
    * @param context the context part under which the created part will reside
    * @param model The model object.
    */
   @Override
   public EditPart createEditPart(EditPart context, Object model)
   {
	   // The model must be a DatabaseObject or a Relationship. Any other type leaves editPart
	   // null, and setModel then throws NullPointerException.
	   Object editPart = null;
	   if (model instanceof DatabaseObject)
	   {
		   // Only database object parts register the editor as a listener; relationship parts
		   // report nothing to it.
		   editPart = new DatabaseObjectPart((DatabaseObject)model, interdependenciesModel, actionRegistry,
				   imageRepository);	
		   ((DatabaseObjectPart)editPart).addInterdependenciesEditPartListener(interdependencyEditor);
	   }
	   else if (model instanceof Relationship)
	   {
		   editPart = new RelationshipPart((Relationship)model, interdependenciesModel, actionRegistry,
				   imageRepository);            
	   }
	   ((EditPart)editPart).setModel(model);
	   // Both part types already receive the model in their constructors, and setModel is also
	   // called for each one.
	   return (EditPart)editPart;
   }
}
