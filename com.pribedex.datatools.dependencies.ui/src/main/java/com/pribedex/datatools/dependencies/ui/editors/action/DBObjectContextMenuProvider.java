/*
 * Builds the right-click menu of a GEF viewer from its current selection. If exactly one
 * DatabaseObjectPart is among the selected parts, that part supplies the menu entries, and
 * check-box selection actions are first refreshed against it. Otherwise, if exactly one
 * RelationshipPart is selected, its actions fill the menu. In every other case the menu stays
 * empty.
 */
package com.pribedex.datatools.dependencies.ui.editors.action;

import com.pribedex.datatools.dependencies.ui.editors.part.DatabaseObjectPart;
import com.pribedex.datatools.dependencies.ui.editors.part.RelationshipPart;

import java.util.List;

import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;

/**
 * Context menu provider that creates the context menu when right-clicked on the
 * DatabaseObjectPart or RelationshipPart
 * 
 */
public final class DBObjectContextMenuProvider extends ContextMenuProvider {
	public static final String MENU_SEPARATOR = "menuseparator";

	/**
	 * Instantiates a new DBObjectContextMenuProvider
	 *
	 * @param viewer
	 *            - the viewer for this context menu
	 */
	public DBObjectContextMenuProvider(EditPartViewer viewer) {
		super(viewer);
	}

	/**
	 * @see org.eclipse.gef.ContextMenuProvider#buildContextMenu(org.eclipse.jface.action.IMenuManager)
	 */
	public void buildContextMenu(IMenuManager menu) {
		// Stays null unless exactly one DatabaseObjectPart is found; parts of other types in the
		// selection are ignored.
		DatabaseObjectPart selectedObject = null;
		List selection = getViewer().getSelectedEditParts();
		// if selection is on a DatabaseObjectPart
		if (selection != null) {
			for (Object obj : selection) {
				if (obj instanceof DatabaseObjectPart) {
					// A second DatabaseObjectPart cancels the choice, so selecting two tables
					// gives no object menu and control falls through to the relationship check.
					if (selectedObject != null) {
						selectedObject = null;
						break;
					}
					selectedObject = (DatabaseObjectPart) obj;
				}
			}
		}
		if (selectedObject != null) {
			// Entries may be IAction or IContributionItem; any other type is skipped silently.
			List<Object> menuItems = selectedObject.getMenuItems();
			for (Object menuItem : menuItems) {
				if (menuItem instanceof IAction) {
					IAction action = (IAction) menuItem;
					// Only check-box selection actions carry a checked state to refresh, so push
					// actions are added without that step.
					if (action.getStyle() == IAction.AS_CHECK_BOX
							&& action instanceof AbstractSelectionAction) {
						AbstractSelectionAction wpa = (AbstractSelectionAction) action;
						// Sets the check mark from whether the part has already loaded that kind
						// of child, then update() recomputes the enabled state before the menu is
						// shown.
						wpa.resetCheckedState();
						wpa.update();
					}
					menu.add(action);
				} else if (menuItem instanceof IContributionItem) {
					menu.add((IContributionItem) menuItem);
				}
			}
			// Returning here means an object menu always takes priority over relationship actions
			// in a mixed selection.
			return;
		}

		// if selection is on a RelationshipPart
		RelationshipPart selectedRelationship = null;
		// Applies the same one-match rule as above to RelationshipParts.
		if (selection != null) {
			for (Object obj : selection) {
				if (obj instanceof RelationshipPart) {
					if (selectedRelationship != null) {
						selectedRelationship = null;
						break;
					}
					selectedRelationship = (RelationshipPart) obj;
				}
			}
		}
		if (selectedRelationship != null) {
			List<IAction> actions = selectedRelationship.getActions();
			for (IAction action : actions) {
				menu.add(action);
			}
			return;
		}
	}
}
