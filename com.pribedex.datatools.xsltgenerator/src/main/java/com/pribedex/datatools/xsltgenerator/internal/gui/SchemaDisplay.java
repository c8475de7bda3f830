package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IAttribute;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ICompositor;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IContainerElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.DecorationOverlayIcon;
import org.eclipse.jface.viewers.IDecoration;
import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetAdapter;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.MenuEvent;
import org.eclipse.swt.events.MenuListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

/**
 * Abstract class for the source and target schema displays.
 */
public abstract class SchemaDisplay implements ISchemaMapperComponent {

	/**
	 * The leading "/" makes Class.getResource resolve these paths from the classpath root, not
	 * from the package of the concrete subclass.
	 */
	private static final String ATTRIBUTE_ICON_URL
			= "/Attribute.gif"; //$NON-NLS-1$
	private static final String ELEMENT_ICON_URL
			= "/Element.gif"; //$NON-NLS-1$
	private static final String OPTIONAL_ICON_URL
			= "/OverlayZeroToOne.gif"; //$NON-NLS-1$
	private static final String ZERO_TO_N_ICON_URL
			= "/OverlayZeroToN.gif"; //$NON-NLS-1$
	private static final String ZERO_TO_UNBOUNDED_ICON_URL
			= "/OverlayZeroToUnbounded.gif"; //$NON-NLS-1$
	private static final String ONE_TO_N_ICON_URL
			= "/OverlayOneToN.gif"; //$NON-NLS-1$
	private static final String ONE_TO_UNBOUNDED_ICON_URL
			= "/OverlayOneToUnbounded.gif"; //$NON-NLS-1$
	private static final String N_TO_M_ICON_URL
			= "/OverlayNToM.gif"; //$NON-NLS-1$
	private static final String N_TO_UNBOUNDED_ICON_URL
			= "/OverlayNToUnbounded.gif"; //$NON-NLS-1$
	private static final String SEQUENCE_ICON_URL
			= "/Sequence.gif"; //$NON-NLS-1$
	private static final String CHOICE_ICON_URL
			= "/Choice.gif"; //$NON-NLS-1$
	private static final String ALL_ICON_URL
			= "/All.gif"; //$NON-NLS-1$
	
	/**
	 * Indexed as [minIndex][maxIndex] by decorateTreeItem. Rows are min 0, min 1 and larger min;
	 * columns are max 1, max above 1, and any other max. For example, 0..1 gives the optional
	 * overlay, and 1..1 gives null, meaning no overlay.
	 */
	private static final String[][] ELEMENT_OVERLAY_URL = new String[][] {
		{OPTIONAL_ICON_URL, ZERO_TO_N_ICON_URL, ZERO_TO_UNBOUNDED_ICON_URL},
		{null, ONE_TO_N_ICON_URL, ONE_TO_UNBOUNDED_ICON_URL},
		{null, N_TO_M_ICON_URL, N_TO_UNBOUNDED_ICON_URL}
	};
	
	private ISimplifiedSchema schema;
	private IMappingModel mappingModel;
	private IMappingModel.EndPoint schemaType;
	private ISchemaMapperController controller;
	
	private Tree theTree;
	/**
	 * Holds hidden compositors never, since they get no TreeItem of their own.
	 */
	private HashMap<ISchemaElement, TreeItem> treeNodes; //Map ISchemaElements to 
														//tree nodes
	
	//The item being dragged (if any)
	private ISchemaElement itemBeingDragged = null; 
	
	private Menu contextMenu;
	
	private static final String ANNOTATION_START = " [ "; //$NON-NLS-1$
	private static final String ANNOTATION_END = " ]"; //$NON-NLS-1$
	
	
	/**
	 * Class whose instances hold the URLs of an icon and its overlay,
	 * plus the descriptors and images created for them
	 */
	private class IconInfo {
		private String iconUrl;
		private String overlayUrl;
		ImageDescriptor iconDescriptor = null;
		ImageDescriptor overlayDescriptor = null;
		Image icon = null;
		Image overlay = null;
		
		//Constructor
		IconInfo(String iconUrl, String overlayUrl) {
			this.iconUrl = iconUrl;
			this.overlayUrl = overlayUrl;
		}	
		
		/**
		 * @param other Object
		 * @return boolean
		 */
		@Override
		public boolean equals(Object other) {
			// Equality and hash use only the two URLs, never the descriptors or images, so a fresh
			// key finds the cached entry. iconUrl must not be null; overlayUrl may be.
			if (!(other instanceof IconInfo))
				return false;
			IconInfo that = (IconInfo) other;
			if (!iconUrl.equals(that.iconUrl))
				return false;
			if (overlayUrl == null && that.overlayUrl == null)
				return true;
			if (overlayUrl != null && that.overlayUrl != null)
				return overlayUrl.equals(that.overlayUrl);
			//A URL is null, but not both
			return false;
		}
		/**
		 * @return int
		 */
		@Override
		public int hashCode() {
			int code = iconUrl.hashCode();
			if (overlayUrl != null)
				code ^= overlayUrl.hashCode(); 
			return code;
		}
	}
	
	/** 
	 * Map icons (as described by their icon and overlay URLs) to Image
	 * resources, so Images are shared where possible.
	 */
	private HashMap<IconInfo, Image> icons = new HashMap<IconInfo, Image>();
	

	/**
	 * @param schema ISimplifiedSchema
	 * @param mappingModel IMappingModel
	 * @param endPoint which end of the mappings this display shows
	 * @param controller ISchemaMapperController
	 */
	public SchemaDisplay(ISimplifiedSchema schema, 
			             IMappingModel mappingModel, 
			             IMappingModel.EndPoint endPoint,
			             ISchemaMapperController controller) {
		this.schema = schema;
		this.mappingModel = mappingModel;
		this.schemaType = endPoint;
		this.controller = controller;
		treeNodes = new HashMap<ISchemaElement, TreeItem>();
	}
	
	protected final IMappingModel getMappingModel() {
		return mappingModel;
	}
	
	/**
	 * Show the ISchemaElement so its ancestors are expanded
	 * and it is scrolled into view (if possible).
	 * @param item ISchemaElement
	 */
	public final void makeItemVisible(ISchemaElement item) {
		makeItemWithDataVisible(item, theTree.getItems(), true);
	}
	
	/**
	 * Look for a TreeItem whose data is equal to the given
	 * ISchemaElement in order to make that TreeItem visible.
	 * @param seItem ISchemaElement
	 * @param items the children to check
	 * @param selectIt whether the item should be selected too
	 * @return boolean
	 */
	private boolean makeItemWithDataVisible(ISchemaElement seItem, TreeItem[] items, boolean selectIt) {
		for (int i = 0; i < items.length; i++) {
			TreeItem ti = items[i];
			// Depth-first search that stops at the first item whose data equals seItem; returns
			// false if none matches.
			if (seItem.equals(ti.getData())) {
				//Found it!
				theTree.showItem(ti);
				if (selectIt)
					theTree.setSelection(ti);
				return true;
			}
			//Search children
			if (makeItemWithDataVisible(seItem, ti.getItems(), selectIt))
				return true;
		}
		return false;
	}
	

	/**
	 * @param parent the parent composite
	 * @return Control
	 */
	public final Control createControl(Composite parent) {
		// The dispose listeners and drag/drop setup are tied to one Tree, so a second call is
		// refused.
		if (theTree != null) {
			throw new IllegalStateException(
					"Only one control per display!"); //$NON-NLS-1$
		}
		theTree = new Tree(parent, getTreeStyle());
		theTree.setLinesVisible(true);
		theTree.setToolTipText(getToolTipText());
		GuiUtilities.assignHelpContext(theTree, getControlHelpContext());
		
		// These steps need theTree to exist already, and must run once per control.
		setUpDragAndDrop();
		setUpLocationsChangedNotification();
		
		//Create the context menu (no items yet, they'll be added as needed)
		createPopupMenu();

		//Add everything to the tree
		addToTree(null, schema.getTopElement());
		resetAnnotations();
		
		theTree.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				// Frees every image cached by addIcon when the tree goes away. Entries are never
				// removed before then, including across reset.
				Iterator<IconInfo> it = icons.keySet().iterator();
				while (it.hasNext()) {
					IconInfo iconInfo = it.next();
					iconInfo.iconDescriptor.destroyResource(iconInfo.icon);
					if (iconInfo.overlayDescriptor != null)
						iconInfo.overlayDescriptor.destroyResource(iconInfo.overlay);
				}
			}
		});
		
		return theTree;
	}
	
	
	protected abstract String getToolTipText();
	

	/**
	 * Set each element's annotation to reflect its current
	 * mapping.
	 */
	protected void resetAnnotations() {
		// Do nothing by default
	}

	/**
	 * @return int
	 */
	protected abstract int getTreeStyle();

	/**
	 * @return String
	 */
	protected abstract String getControlHelpContext();
	

	private void createPopupMenu() {
		
		/**
		 * Listener that uses the controller to populate the context menu 
		 * just before it is shown.
		 */
		MenuListener menuListener = new MenuListener() {
			public void menuHidden(MenuEvent e) {
			}
			// Runs on every showing, so the menu reflects the current selection. selectedElement
			// is null when nothing is selected.
			public void menuShown(MenuEvent e) {
				ISchemaElement selectedElement = 
					getSelectedElement();
				ISchemaMapping connectedMapping = 
					getConnectedMapping(selectedElement);
				controller.fillContextMenu(contextMenu, 
						schemaType, connectedMapping, selectedElement);
			}
		};
		
		//Create the context menu (no items yet, they'll be added as needed)
		contextMenu = new Menu(theTree);
		contextMenu.addMenuListener(menuListener);
		theTree.setMenu(contextMenu);
		GuiUtilities.assignHelpContext(contextMenu, getPopupMenuHelpContext());
	}

	/**
	 * @return String
	 */
	protected abstract String getPopupMenuHelpContext();
		
	/**
	 * Use for switching top-level elements
	 * @param topLevelElement the new top-level element
	 */
	protected final void reset(IElement topLevelElement) {
		// treeNodes is cleared too, so setAnnotation and whereIs cannot reach items from the old
		// top element. The icon cache is kept for reuse.
		theTree.removeAll();
		treeNodes.clear();
		addToTree(null, topLevelElement);
	}
	
	/**
	 * Recursively add the elements/attributes to the tree.
	 * @param parent an SWT TreeItem, or null to add at the top level of the tree
	 * @param element IElement
	 */
	private void addToTree(TreeItem parent, IElement element) {	
		TreeItem treeItem;
		if (parent == null)
			treeItem = new TreeItem(theTree, SWT.NONE);
		else
			treeItem = new TreeItem(parent, SWT.NONE);
		
		//Remember corresponding tree item
		treeNodes.put(element, treeItem);
		//Set the item to hold a reference to the element
		treeItem.setData(element);
		//Set its label and icon
		decorateTreeItem(treeItem, element);
		//For each of its attributes, add a node
		for (IAttribute attribute : element.getAttributes()) {
			addToTree(treeItem, attribute);
		}
		//For each of its children, add a node
		for (IContainerElement child : element.getChildren()) {
			if (child instanceof IElement)
				addToTree(treeItem, (IElement)child);
			else {
				assert(child instanceof ICompositor);
				addToTree(treeItem, (ICompositor)child);
			}
		}
		//Always keep everything expanded
		treeItem.setExpanded(true);
	}
	
	/**
	 * Recursively add the compositors/elements/attributes to the tree.
	 * If the compositor is visible (see compositorIsVisible), add a tree
	 * node for it. Otherwise, add only the children.
	 * @param parent an SWT TreeItem
	 * @param compositor ICompositor
	 */
	private void addToTree(TreeItem parent, ICompositor compositor) {
		TreeItem parentItem;
		// A hidden compositor gets no node; its children attach straight to the parent item, and
		// the parent's expansion is set again.
		if (compositorIsVisible(compositor)) {
			TreeItem treeItem = new TreeItem(parent, SWT.NONE);
			//Remember corresponding tree item
			treeNodes.put(compositor, treeItem);
			//Set the item to hold a reference to the element
			treeItem.setData(compositor);
			//Set its label and icon
			decorateTreeItem(treeItem, compositor);
			parentItem = treeItem;
		} else {
			parentItem = parent;
		}
		//For each of its children, add a node
		for (IContainerElement child : compositor.getChildren()) {
			if (child instanceof IElement)
				addToTree(parentItem, (IElement)child);
			else {
				assert(child instanceof ICompositor);
				addToTree(parentItem, (ICompositor)child);
			}
		}
		//Always keep everything expanded
		parentItem.setExpanded(true);
	}
	
	/**
	 * Determine whether the given compositor should be visible in
	 * the tree, displayed with its own icon (and node). Do this by
	 * checking its min/max occurrences, and the occurrences of its
	 * child if it only has one child.
	 * @param compositor ICompositor
	 * @return boolean
	 */
	private boolean compositorIsVisible(ICompositor compositor) {
		int minOccurs = compositor.getMinOccurs(); 
		int maxOccurs = compositor.getMaxOccurs();
		// Examples: a 1..1 sequence is hidden; a 1..1 choice with two children is shown; a 1..1
		// choice with one child is hidden.
		if (minOccurs == 1 && maxOccurs == 1) {
			//A sequence or All occurring exactly once is "hidden".
			//A Choice is shown only if it has more than one child.
			if (compositor.getCompositorType().equals(ICompositor.CompositorType.CHOICE) &&
				compositor.getChildren().size() > 1) {
				return true;
			} else {
				return false; //hidden
			}
		} else if (compositor.getChildren().size() == 1) {
			//Look at the single child's min/max occurrences
			IContainerElement child = 
				compositor.getChildren().get(0);
			if (child.getMinOccurs() == 1 && child.getMaxOccurs() == 1) {
				return false; //hidden
			} else {
				return true;
			}
		}
		//Otherwise, the compositor should be shown
		return true;
	}

	/**
	 * @param parent parent
	 * @param attribute attribute
	 */
	private void addToTree(TreeItem parent, IAttribute attribute) {
		TreeItem treeItem = new TreeItem(parent, SWT.NONE);
		//Remember corresponding tree item
		treeNodes.put(attribute, treeItem);		
		//Set the item to hold a reference to the attribute
		treeItem.setData(attribute);
		//Set its label and icon
		decorateTreeItem(treeItem, attribute);
	}
	
	/**
	 * Set its label and icon (including cardinality markers)
	 * @param treeItem the tree item to decorate
	 * @param element the element it shows
	 */
	private void decorateTreeItem(TreeItem treeItem, IElement element) {
		decorateTreeItem(treeItem, element, ELEMENT_ICON_URL);
	}
	
	/**
	 * Set compositor's label and icon (including cardinality markers)
	 * @param treeItem the tree item to decorate
	 * @param compositor the compositor it shows
	 */
	private void decorateTreeItem(TreeItem treeItem, ICompositor compositor) {
		String iconURL;
		ICompositor.CompositorType compositorType = compositor.getCompositorType();
		
		if (compositorType.equals(ICompositor.CompositorType.SEQUENCE)) {
			iconURL = SEQUENCE_ICON_URL;
		} else if (compositorType.equals(ICompositor.CompositorType.CHOICE)) {
			iconURL = CHOICE_ICON_URL;
		} else {
			assert(compositorType.equals(ICompositor.CompositorType.ALL));
			iconURL = ALL_ICON_URL;
		}
		
		decorateTreeItem(treeItem, compositor, iconURL);
	}

	/**
	 * Set the TreeItem's label and icon (including cardinality markers), using
	 * the given container (element or compositor) and its icon URL.
	 * @param treeItem the tree item to decorate
	 * @param container the element or compositor it shows
	 * @param iconURL the base icon
	 */
	private void decorateTreeItem(TreeItem treeItem, IContainerElement container, String iconURL) {
		//Set its label
		treeItem.setText(container.getName());
		
		Cardinality cardinality = getCardinality(container);
		int min = cardinality.minOccurs;
		int max = cardinality.maxOccurs;
		
		//First index for the cardinality overlay
		int minIndex;
		int maxIndex;
		
		// Any min other than 0 or 1, including a negative one, uses the last row.
		if (min == 0 || min == 1)
			minIndex = min;
		else minIndex = 2;
		
		//Second index for the cardinality overlay:
		//0 for a maximum of one, 1 for a larger maximum, 2 otherwise (unbounded)
		if (max == 1)
			maxIndex = 0;
		else if (max > 1)
			maxIndex = 1;
		else maxIndex = 2;
		
		//Add icon and overlay to tree item
		addIcon(treeItem, iconURL, ELEMENT_OVERLAY_URL[minIndex][maxIndex]);		
	}
	
	/**
	 * Get the element's cardinality; if it occurs exactly once and its
	 * parent is a compositor, use the compositor's cardinality instead.
	 * @param container IContainerElement
	 * @return Cardinality
	 */
	private Cardinality getCardinality(IContainerElement container) {
		int min = container.getMinOccurs();
		int max = container.getMaxOccurs();
		
		// Looks only one level up, and only for an item occurring exactly once. Example: a 1..1
		// element inside a 0..1 sequence is drawn with the optional overlay.
		if (min == 1 && max == 1) { 
			//Need to check if it's part of a compositor
			//whose min/max are different
			ISchemaElement parent = container.getParent();
			if (parent instanceof ICompositor) {
				ICompositor compositor = (ICompositor)parent;
				min = compositor.getMinOccurs(); 
				max = compositor.getMaxOccurs();
			}
		} 
		return new Cardinality(min, max);
	}
	
	/**
	 * Class holding min/max occurrence information about an element
	 * (or compositor)
	 */
	private class Cardinality {
		int minOccurs, maxOccurs;
		
		Cardinality(int minOccurs, int maxOccurs) {
			this.minOccurs = minOccurs;
			this.maxOccurs = maxOccurs;
		}
	}

	/**
	 * Set attribute's label and icon (including "optional" marker)
	 * @param treeItem the tree item to decorate
	 * @param attribute the attribute it shows
	 */
	private void decorateTreeItem(TreeItem treeItem, IAttribute attribute) {
		//Set its label
		treeItem.setText(attribute.getName());
		
		//Add icon and overlay to tree item
		String overlayIconURL = null;
		if (attribute.isOptional())
			overlayIconURL = OPTIONAL_ICON_URL;
		addIcon(treeItem, ATTRIBUTE_ICON_URL, overlayIconURL);
	}
	
	/**
	 * Get an icon descriptor from the given specification and add
	 * it to the TreeItem. Keep track of the descriptor and the
	 * image (so they can be disposed of when the control is
	 * disposed).
	 * @param treeItem the tree item to get the icon
	 * @param iconUrl resource path of the base icon
	 * @param overlayUrl resource path of the overlay, or null for none
	 */
	private void addIcon(TreeItem treeItem, String iconUrl, String overlayUrl) {
		// Lookup uses a fresh key. When the image is missing, this key is stored along with the
		// resources it created, so the dispose listener can free them.
		IconInfo iconInfo = new IconInfo(iconUrl, overlayUrl);
		//Use a cached icon if possible
		Image image = icons.get(iconInfo);
		ImageDescriptor imageDesc = null;
		
		if (image == null) {
			//Load the icon from the class's resources
			URL imageURL = this.getClass().getResource(iconUrl);
			imageDesc = ImageDescriptor.createFromURL(imageURL);
			image = (Image)imageDesc.createResource(theTree.getDisplay());
			
			//If there is an overlay, add it to the base icon
			if (overlayUrl != null) {
				URL overlayURL = this.getClass().getResource(overlayUrl);
				ImageDescriptor overlayDesc = ImageDescriptor.createFromURL(overlayURL);
				DecorationOverlayIcon overlaidIcon 
					= new DecorationOverlayIcon(image, overlayDesc, IDecoration.TOP_LEFT);
				Object resource = overlaidIcon.createResource(theTree.getDisplay());
				// When createResource does not return an Image, the plain base image is used and
				// cached, and this key's descriptor fields stay null.
				if (resource instanceof Image) {
					iconInfo.overlayDescriptor = overlayDesc;
					iconInfo.overlay = image;
					imageDesc = overlayDesc;
					image = (Image)resource;
					iconInfo.iconDescriptor = imageDesc;
					iconInfo.icon = image;
				}
			}
			else {
				iconInfo.iconDescriptor = imageDesc;
				iconInfo.icon = image;
			}
			
			//Remember icon for disposal and re-use
			icons.put(iconInfo, image);
		}
		
		treeItem.setImage(image);
	}

	
	/**
	 * Change the annotation for the given element, showing that it is
	 * an endpoint of a mapping.
	 * @param schemaElement the element to annotate
	 * @param annotation the annotation text, or null/empty for none
	 */
	protected final void setAnnotation(ISchemaElement schemaElement, String annotation) {
		// Example: name "price" with annotation "total" shows as "price [ total ]". A null or
		// empty annotation restores the plain name. An element without a TreeItem is ignored.
		String annotationString = schemaElement.getName();
		if (annotation != null && !annotation.equals("")) //$NON-NLS-1$
			annotationString = annotationString + ANNOTATION_START + annotation + ANNOTATION_END;
		TreeItem treeItem = treeNodes.get(schemaElement);
		if (treeItem != null)
			treeItem.setText(annotationString);
	}

	/**
	 * @return List (of ISchemaElements)
	 */
	protected final List<ISchemaElement> getElementsInTree() {
		// Returns a copy, so callers may change it freely. Its order follows the HashMap, not the
		// tree, and it never includes hidden compositors.
		ArrayList<ISchemaElement> result = new ArrayList<ISchemaElement>();
		result.addAll(treeNodes.keySet());
		return result;
	}
	

	
	private void setUpDragAndDrop() {
		LocalSelectionTransfer ourTransfer = LocalSelectionTransfer.getTransfer();
		Transfer[] types = new Transfer[] {ourTransfer};
	
		//Setup the tree as a drag source, with a transfer for ISchemaElements
		final DragSource dragSource = new DragSource(theTree, DND.DROP_COPY);
		dragSource.setTransfer(types);
		dragSource.addDragListener(new DragSourceListener() {
			public void dragFinished(DragSourceEvent e) {
				controller.finishDragging(schemaType, (ISchemaElement)dragSource.getData());
			}
			public void dragSetData(DragSourceEvent e) {
				e.data = dragSource.getData();
			}
			public void dragStart(DragSourceEvent e) {
				// Only the first selected item is dragged. No selection, or an element the
				// controller refuses, cancels the drag.
				TreeItem[] ti = theTree.getSelection();
				if (ti.length > 0 && ti[0] != null) {
					TreeItem dragItem = ti[0];
					ISchemaElement draggedElement 
						= (ISchemaElement) dragItem.getData();
					 if (controller.canBeMappingElement(schemaType, draggedElement)) {
						// Kept as widget data on the source so dragSetData and dragFinished can
						// return the same element.
						dragSource.setData(draggedElement);
						controller.startDragging(schemaType, draggedElement);
					} else {
						e.doit = false;
					}	
				} else {
					e.doit = false;
				}			
			}			
		});
		
		//Setup the tree as a drop target.
		final DropTarget dragTarget = new DropTarget(theTree, DND.DROP_COPY);
		dragTarget.setTransfer(types);
		dragTarget.addDropListener(new DropTargetAdapter() {
			public void dragEnter(DropTargetEvent event) {
		   		event.detail = DND.DROP_COPY;
			}
			            
			public void dragOver(DropTargetEvent e) {				
				// Both the item under the pointer and a drag started at the other display are
				// needed. The controller is told of the pointer position even when the drop is
				// refused.
				if (e.item != null && itemBeingDragged != null) {
					TreeItem treeItem = (TreeItem) e.item;
					ISchemaElement droppedItem = (ISchemaElement)treeItem.getData();
					ISchemaMapping possibleMapping = 
						getPossibleDropMapping(droppedItem, itemBeingDragged);
					if (controller.canBeNewMapping(possibleMapping)) {
						e.detail = DND.DROP_COPY;
					} else {
						e.detail = DND.DROP_NONE;
					}
				} else {
					e.detail = DND.DROP_NONE;
				}
				controller.draggingOver(schemaType, e.x, e.y);
			}
			
			public void drop(DropTargetEvent e) {
				Object data = e.item;
				if (data != null && data instanceof TreeItem) {
					ISchemaElement dropItem = (ISchemaElement)((TreeItem)data).getData();
					ISchemaElement dragItem = itemBeingDragged;
					// Drags from this same tree leave itemBeingDragged null, so nothing is mapped.
					if (dragItem == null)
						return;
					ISchemaMapping theMapping =
						getPossibleDropMapping(dropItem, dragItem);
					mappingModel.addMapping(theMapping);
				}
			}
		});
		
		//Dispose the drag source and target when the tree is disposed
		theTree.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				dragSource.dispose();
				dragTarget.dispose();
			}
		});
	}
	
	/**
	 * @param dropElement the element dropped onto
	 * @param dragElement the element being dragged
	 * @return ISchemaMapping
	 */
	protected abstract ISchemaMapping getPossibleDropMapping(
			ISchemaElement dropElement, ISchemaElement dragElement);
	
	/** Listen for the tree to be painted, in order to notify
	 *  the controller that the positions of the items in the
	 *  tree might have changed
	 */
	private void setUpLocationsChangedNotification() {
		// Any repaint, such as a scroll, expand or resize, may move items, so the controller is
		// notified each time.
		theTree.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				controller.positionsChanged(schemaType);
			}			
		});
	}
	
	/**
	 * Get the vertical position (middle of its bounds) of the argument item in the tree.
	 * If it is hidden under a collapsed ancestor, return the position of the top-most
	 * collapsed ancestor instead, marked as not showing.
	 * @param item item
	 * @return VerticalPosition
	 */
	public final VerticalPosition whereIs(ISchemaElement item) {
		TreeItem itemToShow = treeNodes.get(item);
		TreeItem ti;
		boolean isShowing = true;
		
		//Check if any of the item's ancestors is collapsed;
		//if so, use the top-most collapsed one instead
		ti = itemToShow;
		// The walk covers every ancestor, so the last collapsed one found, the top-most, wins. The
		// item's own expansion is never checked.
		while (ti != null) {
			if (ti != itemToShow && !ti.getExpanded()) {
				itemToShow = ti;
				isShowing = false;
			}
			ti = ti.getParentItem();
		}

		if (itemToShow != null) {
			// Middle of the row; for example, y 40 and height 18 give 49.
			Rectangle bounds = itemToShow.getBounds();
			return new VerticalPosition(/* Position of node */ 
											bounds.y + bounds.height/2, 
										/* Is node displayed? */ 
											isShowing);
		}

		// Reached when the element has no TreeItem, such as a hidden compositor or an element not
		// under the current top element.
		throw new IllegalArgumentException("ISchemaElement not shown in tree");
	}
	
	/** 
	 *  Actions when a drag starts... 
	 */
	@Override
	public final void startDragging(IMappingModel.EndPoint whichEnd, ISchemaElement item) {
		//Only remember the item if the drag started at the other end
		if (whichEnd != schemaType)
			itemBeingDragged = item;	
	}
	
	@Override
	public final void draggingOver(IMappingModel.EndPoint whichEnd, int h, int v) {
	}
	
	@Override
	public final void finishDragging(IMappingModel.EndPoint whichEnd, ISchemaElement item) {
		// Cleared whichever end finished, so the next drag starts clean.
		itemBeingDragged = null;
	}
	
	@Override
	public final void positionsChanged(IMappingModel.EndPoint whichEnd) {
	}
	
	/**
	 * Select the item corresponding to the endpoint of 
	 * argument mapping.
	 * @param selectedMapping ISchemaMapping
	 * @param makeEndpointsVisible boolean
	 */
	@Override
	public final void setSelectedMapping(ISchemaMapping selectedMapping, boolean makeEndpointsVisible) {
		// A null mapping leaves the selection as it is.
		if (selectedMapping != null) {
			ISchemaElement elementToSelect = getElementFromMapping(selectedMapping);	
			TreeItem treeItem = treeNodes.get(elementToSelect);
			// Without forcing visibility, the item is selected only when no ancestor is collapsed.
			if (makeEndpointsVisible)
				makeItemVisible(elementToSelect);
			else if (isExpanded(treeItem))
				//Select it if it's visible
				theTree.setSelection(treeItem);
		}
	}
	
	/**
	 * Get the element from the argument mapping that is part
	 * of this schema display
	 * @param mapping the mapping
	 * @return ISchemaElement
	 */
	protected abstract ISchemaElement getElementFromMapping(
			ISchemaMapping mapping);
	
	/**
	 * @param treeItem item
	 * @return true if all parents, recursively of item are expanded.
	 */
	private boolean isExpanded(TreeItem treeItem) {
		// Checks ancestors only; a top-level item counts as expanded.
		TreeItem parent = treeItem.getParentItem();
		while (parent != null) {
			if (!parent.getExpanded())
				return false;
			parent = parent.getParentItem();
		}
		return true;
	}
	
	/**
	 * Determine which ISchemaElement the user has selected.
	 * @return ISchemaElement
	 */
	public final ISchemaElement getSelectedElement() {
		ISchemaElement selectedElement = null;
		TreeItem[] selection = theTree.getSelection();
		if (selection.length > 0) {
			// With several items selected, only the first counts; with none, the result is null.
			selectedElement = (ISchemaElement)selection[0].getData();
		}
		return selectedElement;
	}
	
	/**
	 * Get the mapping connected to the given element
	 * @param element ISchemaElement
	 * @return ISchemaMapping
	 */
	protected abstract ISchemaMapping getConnectedMapping(ISchemaElement element);

}
