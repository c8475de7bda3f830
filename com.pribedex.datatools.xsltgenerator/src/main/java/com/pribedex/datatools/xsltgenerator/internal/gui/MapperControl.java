package com.pribedex.datatools.xsltgenerator.internal.gui;

import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingListener;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMappingModel.EndPoint;
import com.pribedex.datatools.xsltgenerator.internal.mapping.IMissingTargetItemsReporter;
import com.pribedex.datatools.xsltgenerator.internal.mapping.ISchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent;
import com.pribedex.datatools.xsltgenerator.internal.mapping.MappingChangeEvent.MappingChange;
import com.pribedex.datatools.xsltgenerator.internal.mapping.SchemaMapping;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IAttribute;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ICompositor;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IContainerElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.IElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISchemaElement;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.ISimplifiedSchema;
import com.pribedex.datatools.xsltgenerator.internal.simplifiedschema.SimplifiedSchema;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

/**
 * The main class of the mapper. It coordinates the activity of the components of a mapper: the
 * source schema, the mappings and the target schema.
 * 
 */
public final class MapperControl extends Composite implements ISchemaMapperController {

    private static final String REMOVE_MAPPING_TEXT = Messages.MapperControl_0;
    private static final String SHOW_IN_TREE_TEXT = Messages.MapperControl_1;
    private static final String ADD_MAPPING_TEXT = Messages.MapperControl_2;
    private static final String REPLACE_MAPPING_TEXT = Messages.MapperControl_3;
    private static final String CLEAR_MAPPINGS_TEXT = Messages.MapperControl_4;

    private static final int SASH_WIDTH = 2;

    private static final String CLEAR_MAPPINGS_TOOLTIP = Messages.MapperControl_20;
    private static final String RESET_BUTTON_TOOLTIP = Messages.MapperControl_21;

    private ISimplifiedSchema sourceSchema;
    private ISimplifiedSchema targetSchema;
    private IMappingModel mappingModel;
    private SchemaDisplay sourceSchemaDisplay;
    private SchemaDisplay targetSchemaDisplay;
    private StatusDisplay statusDisplay;
    private ISchemaMapping selectedMapping;
    private ArrayList<ISchemaMapperComponent> mapperComponents;
    private SashForm sashForm;
    private Composite sourceComposite;
    private Composite mapperComposite;
    private Composite targetComposite;
    private Composite messageComposite;

    private boolean prunableTargetSchema;
    private IMappingModel originalMappingModel;
    private IElement originalTopLevelTargetElement;
    private IElement topLevelTargetElement; // might differ if the target schema is pruned
    private IMissingTargetItemsReporter missingTargetReporter;

    private Button clearMappingsButton;

    private Button resetButton;

    private boolean inInitialState;

    /**
     * Construct the mapper component
     * 
     * @param parent
     *            the parent composite
     * @param style
     *            the SWT style of this composite
     * @param sourceSchema
     *            the source schema
     * @param targetSchema
     *            the target schema
     * @param mappingModel
     *            the mapping model
     * @param missingTargetReporter
     *            a component that tracks what items in the target schema are missing but required
     * @param prunableTargetSchema
     *            <code>true</code> if its ok to remove components from the target schema.
     */
	public MapperControl(Composite parent, int style, ISimplifiedSchema sourceSchema,
			ISimplifiedSchema targetSchema, IMappingModel mappingModel,
			IMissingTargetItemsReporter missingTargetReporter, boolean prunableTargetSchema) {
        super(parent, style);

        GuiUtilities.assignHelpContext(this, "mappercontrol"); //$NON-NLS-1$

        this.prunableTargetSchema = prunableTargetSchema;

        this.sourceSchema = sourceSchema;
        this.targetSchema = targetSchema;
        this.missingTargetReporter = missingTargetReporter;

        // Snapshot of the mappings passed in, taken before any editing; reset() rebuilds the live
        // model from it, so it must not be the same object as mappingModel.
        originalMappingModel = mappingModel.clone();

        // The overall layout within this(MapperControl) is a horizontal row of components.
        // From left to right:
        // Source schema tree
        // Mapping canvas
        // Target schema tree

        GridLayout mainLayout = new GridLayout();
        setLayout(mainLayout);

        this.mappingModel = mappingModel;

        Composite topComposite = new Composite(this, SWT.NONE);
        topComposite.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        GridLayout topLayout = new GridLayout();
        topLayout.numColumns = 2;
        topComposite.setLayout(topLayout);

        messageComposite = new Composite(topComposite, SWT.NONE);
        messageComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout messageLayout = new GridLayout();
        messageLayout.numColumns = 2;
        messageComposite.setLayout(messageLayout);

        Label messageLabel = new Label(messageComposite, SWT.RIGHT);
        messageLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
        messageLabel.setText(Messages.MapperControl_5);

        Composite buttonComposite = new Composite(topComposite, SWT.NONE);
        buttonComposite.setLayoutData(new GridData());
        buttonComposite.setLayout(new GridLayout());

        clearMappingsButton = new Button(buttonComposite, SWT.NONE);
        clearMappingsButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doClearMappings();
            }
        });
        clearMappingsButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        clearMappingsButton.setText(CLEAR_MAPPINGS_TEXT);
        clearMappingsButton.setToolTipText(CLEAR_MAPPINGS_TOOLTIP);

        resetButton = new Button(buttonComposite, SWT.NONE);
        // Nothing has changed yet, so there is nothing to reset; setButtonStates re-enables the
        // button after the first model change.
        resetButton.setEnabled(false);
        resetButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                doReset();
            }
        });
        resetButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
        resetButton.setText(Messages.MapperControl_12);
        resetButton.setToolTipText(RESET_BUTTON_TOOLTIP);

        sashForm = new SashForm(this, SWT.SMOOTH);
        // SASH_WIDTH is a public field of SashForm and is set directly.
        sashForm.SASH_WIDTH = SASH_WIDTH;

        // Source tree

        sourceComposite = new Composite(sashForm, SWT.NONE);
        GridLayout sourceLayout = new GridLayout();
        sourceLayout.marginWidth = 0;
        sourceComposite.setLayout(sourceLayout);
        Label sourceLabel = new Label(sourceComposite, SWT.CENTER);
        sourceLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        sourceLabel.setText(Messages.MapperControl_6);

        // Mapper pane

        mapperComposite = new Composite(sashForm, SWT.NONE);
        GridLayout mapperLayout = new GridLayout();
        mapperLayout.marginWidth = 0;
        mapperComposite.setLayout(mapperLayout);
        Label mappingsLabel = new Label(mapperComposite, SWT.CENTER);
        mappingsLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        mappingsLabel.setText(Messages.MapperControl_7);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        sashForm.setLayoutData(gd);

        // Target tree

        targetComposite = new Composite(sashForm, SWT.NONE);
        GridLayout targetLayout = new GridLayout();
        targetLayout.marginWidth = 0;
        targetComposite.setLayout(targetLayout);
        Label targetSchemaLabel = new Label(targetComposite, SWT.CENTER);
        targetSchemaLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        targetSchemaLabel.setText(Messages.MapperControl_8);

        // Relative widths: source and target each get 2/5 of the width, the mapping canvas 1/5.
        sashForm.setWeights(new int[] { 2, 1, 2 });

        // Some of the following components (the source tree SchemaDisplayComposite) require
        // that they can be interacted with before this MapperControl object has its size
        // established, so that text size can be discovered. To circumvent this issue we wait
        // until we're painted.
        addPaintListener(new PaintListener() {

            public void paintControl(PaintEvent e) {
                // Paint events repeat, so the listener removes itself first and the full setup
                // runs exactly once. Until it has run, mapperComponents, the displays and the
                // status display are null, and the broadcast methods below must not be called.
                removePaintListener(this);
                setUpControl();
            }
        });
    }

    /**
     * Do the real work of setting up the control, now that the size of at least some text has been
     * determined
     */
	protected void setUpControl() {

		// The user picks a root only when the target schema has more than one top-level element;
		// otherwise the schema's own top element is used.
		if (targetSchema.getToplevelElements().size() > 1) {
			String probableChoice = targetSchema.getTopElement().getName();
			ArrayList<String> choices = new ArrayList<String>(targetSchema
					.getToplevelElements().size());
			for (IElement element : targetSchema.getToplevelElements()) {
				choices.add(element.getName());
			}

			TopElementChooser tec = new TopElementChooser(getShell(),
					probableChoice, choices);
			tec.open();
			String choice = tec.getSelectedElementName();
			// The choice is mapped back to its element by name. If two top-level elements share a
			// name, the first one is taken.
			int index = choices.indexOf(choice);
			originalTopLevelTargetElement = targetSchema.getToplevelElements()
					.get(index);

			// Identity comparison. If the user keeps the schema's own top element, the given
			// schema is used unchanged. Otherwise a new schema rooted at the chosen element
			// replaces it, and the reporter is pointed at that element.
			if (originalTopLevelTargetElement != targetSchema.getTopElement()) {
				targetSchema = new SimplifiedSchema(
						originalTopLevelTargetElement.getName(),
						originalTopLevelTargetElement);
				missingTargetReporter
						.setTopLevelTargetElement(originalTopLevelTargetElement);
			}
		} else {
			originalTopLevelTargetElement = targetSchema.getTopElement();
		}

		// Pruning later narrows topLevelTargetElement, while originalTopLevelTargetElement keeps
		// the root chosen here so that Reset can restore it.
		topLevelTargetElement = originalTopLevelTargetElement;

		GuiUtilities.runWithHourglass(new Runnable() {
			public void run() {
				// Set before the listener is registered, so the control starts in the initial
				// state with Reset disabled.
				inInitialState = true;
				addControls(sourceSchema, targetSchema, missingTargetReporter);
				// The listener must be registered after addControls, because it calls
				// setSelectedMapping, which walks mapperComponents. Any model event from then on
				// clears inInitialState.
				handleMappingModelEvents();
				setButtonStates();
				// The child controls are created after the first paint, so the layout has to be
				// redone for them to appear.
				layout(true);
			}
		});
	}

    /**
     * Allows this class to extend Composite.
     */
    protected void checkSubclass() {
        // Disable the check that throws an exception if this class is subclassed.
    }

	/**
	 * Ask the user to confirm a change to the mappings
	 * 
	 * @param title
	 *            the dialog title
	 * @param message
	 *            the dialog message
	 * @return <code>true</code> if the user confirmed the change
	 */
	private boolean confirmChange(String title, String message) {
		return MessageDialog.openConfirm(getShell(), title, message);
	}

    protected void doClearMappings() {

        if (confirmChange(Messages.MapperControl_13, Messages.MapperControl_14)) {
            mappingModel.clearMapping();
        }
    }

    protected void doReset() {

        if (confirmChange(Messages.MapperControl_15, Messages.MapperControl_16)) {

            topLevelTargetElement = originalTopLevelTargetElement;
            // The reporter is given the restored root before the model is rebuilt, so its tracking
            // matches the unpruned target.
            missingTargetReporter.setTopLevelTargetElement(topLevelTargetElement);

            // First, restore the mapping model to its original mappings
            reset();

            // This must come after reset(). Rebuilding the model fires mapping events whose
            // listener sets inInitialState to false; setting it here afterwards leaves Reset
            // disabled.
            inInitialState = true;

            // Then get each component to reset (make them all physically adjust their
            // appearances)
            for (ISchemaMapperComponent mapperComponent : mapperComponents) {
                // Components are reset only after the model holds the original mappings again, so
                // they redraw from the restored state.
                mapperComponent.reset();
            }

            setButtonStates();
        }
    }

    /**
     * This method knows the make up of the overall control. It adds each of the major components
     * into the control. It also adds them into the mapperComponents lists that we use later for
     * easy manipulation of all the components.
     * 
     * @param sourceSchema
     *            the source schema
     * @param targetSchema
     *            the target schema
     * @param missingTargetReporter
     *            tracks the required target items that are missing
     */
    private void addControls(ISimplifiedSchema sourceSchema, ISimplifiedSchema targetSchema,
            IMissingTargetItemsReporter missingTargetReporter) {

        statusDisplay = new StatusDisplay(mappingModel, missingTargetReporter, this);
        Control statusControl = statusDisplay.createControl(messageComposite);
        GridData statusControlData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        // The row height comes from the status display's preferred height, not from its computed
        // size.
        statusControlData.heightHint = statusDisplay.getPrefHeight();
        statusControl.setLayoutData(statusControlData);

        sourceSchemaDisplay = new SourceSchemaDisplay(sourceSchema, mappingModel, this);
        Control sourceControl = sourceSchemaDisplay.createControl(sourceComposite);
        sourceControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        MappingCanvas mappingCanvas = new MappingCanvas(mapperComposite, SWT.NONE, mappingModel,
                this);
        mappingCanvas.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        targetSchemaDisplay = new TargetSchemaDisplay(targetSchema, mappingModel, this,
                prunableTargetSchema);
        Control targetControl = targetSchemaDisplay.createControl(targetComposite);
        targetControl.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // List order is broadcast order for every notification: source tree, canvas, target tree,
        // status.
        mapperComponents = new ArrayList<ISchemaMapperComponent>();
        mapperComponents.add(sourceSchemaDisplay);
        mapperComponents.add(mappingCanvas);
        mapperComponents.add(targetSchemaDisplay);
        mapperComponents.add(statusDisplay);
    }

    /**
     * Listen for changes in the mapping model, and make changes as necessary to the MapperControl
     * object and each of the components of the mapper. In particular we listen for changes to the
     * selected mapping, and pass each selected mapping onto the whole mapper control.
     */
    private void handleMappingModelEvents() {

        // Listen for changes in the selected mapping. If the selected mapping changes we
        // need to pass on the change to the mapper components.
        mappingModel.addMappingListener(new IMappingListener() {

            public void mappingChanged(MappingChangeEvent event) {

                // Starts from the current selection. Only an add, a removal of the selected
                // mapping, or a clear changes it.
                ISchemaMapping newSelectedMapping = selectedMapping;

                // Switch to new mapping if mapping is being added
                MappingChange mappingChange = event.getMappingChange();
                ISchemaMapping mapping = event.getMapping();
                if (mappingChange.equals(MappingChange.MappingAdded)) {
                    // A newly added mapping always becomes the selected one.
                    newSelectedMapping = mapping;
                } else if (mappingChange.equals(MappingChange.MappingRemoved)) {
                    // Switch to no mapping if the old mapping was removed
                    if (mapping.equals(selectedMapping)) newSelectedMapping = null;
                } else if (mappingChange.equals(MappingChange.MappingsCleared)) {
                    // Always clear the mapping when the previous mappings are cleared
                    newSelectedMapping = null;
                }

                // Reference comparison, so the components are notified only when the selection
                // really changes. Endpoints are not scrolled into view for model-driven changes.
                if (newSelectedMapping != selectedMapping) setSelectedMapping(newSelectedMapping,
                        false);
                // Any model change, including one made by Reset itself, leaves the initial state.
                inInitialState = false;
                setButtonStates();
            }
        });
    }

    protected void setButtonStates() {
        // Clear is offered only while at least one mapping exists.
        clearMappingsButton.setEnabled(mappingModel.getMappings().size() != 0);
        // Reset stays enabled after any change, even one that happened to restore the original
        // mappings.
        resetButton.setEnabled(!inInitialState);
    }

    /**
     * Called by each component when it is being dragged. One of the component will typically be the
     * source of the dragging event.
     * 
     * @param endpoint
     *            <code>SOURCE</code> if the source mapper component is the source tree, <code>TARGET</code> otherwise.
     * @param item the schema element that is being dragged.
     */
    public void startDragging(EndPoint endpoint, ISchemaElement item) {
        for (ISchemaMapperComponent comp : mapperComponents) {
            comp.startDragging(endpoint, item);
        }
    }

    /**
     * Called by each component when it is being dragged and the mouse cursor is over it.
     * 
     * @param x
     *            the horizontal position for this component, where the component's upper left
     *            pixel is position zero.
     * @param y
     *            the vertical position for this component, where the component's upper left pixel
     *            is position zero.
     */
    public void draggingOver(EndPoint schemaType, int x, int y) {
        for (ISchemaMapperComponent comp : mapperComponents) {
            comp.draggingOver(schemaType, x, y);
        }
    }

    /**
     * Called by each component when it is being dropped (when the associated actor becomes no
     * longer over the mapper component).
     */
    public void finishDragging(EndPoint endpoint, ISchemaElement item) {
        for (ISchemaMapperComponent comp : mapperComponents) {
            comp.finishDragging(endpoint, item);
        }
    }

    /**
     * Tell all components that something has changed in the components appearance, so each
     * component should do whatever it chooses to in reaction to the change.
     * 
     * @param endpoint
     *            <code>SOURCE</code> if the source mapper component is the source tree, <code>TARGET</code> otherwise
     */
    public void positionsChanged(EndPoint endpoint) {
        for (ISchemaMapperComponent comp : mapperComponents) {
            comp.positionsChanged(endpoint);
        }
    }

    /**
     * Where is the given item on the schema designated by <code>endpoint</code>? Return the
     * vertical position in the window that it was found, and say whether it is visible or not.
     * 
     * @param endpoint
     *            <code>SOURCE</code> if the source mapper component is the source tree, <code>TARGET</code> otherwise
     * @param item the schema element
     * @return whether the item is in the visible area of the component, and if so the vertical position
     * of the item's text.
     */
    public VerticalPosition whereIs(EndPoint endpoint, ISchemaElement item) {
        // Only SOURCE and TARGET are answered; null or any other endpoint throws.
        if (endpoint == EndPoint.SOURCE) {
            return sourceSchemaDisplay.whereIs(item);

        } else if (endpoint == EndPoint.TARGET) {
            return targetSchemaDisplay.whereIs(item);

        } else
            throw new IllegalArgumentException("endpoint is invalid");
    }

    // ------------------------- Interacting with the master mapping ----------------------------

    public void setSelectedMapping(ISchemaMapping selectedMapping, boolean makeEndpointsVisible) {
        // The field is stored before the broadcast, so components that call back see the new
        // selection. The listener passes false; the "show in tree" menu item passes true.
        this.selectedMapping = selectedMapping;
        for (ISchemaMapperComponent comp : mapperComponents) {
            comp.setSelectedMapping(selectedMapping, makeEndpointsVisible);
        }
    }

    /**
     * This is called, indirectly, from a component. The menu is emptied and then filled with the
     * items that apply to the given mapping and schema element.
     */
    public void fillContextMenu(final Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        // The same Menu is refilled on each request, so old items are disposed first or they would
        // pile up.
        for (MenuItem item : menu.getItems()) {
            item.dispose();
        }

        // Call order is the order in which the items appear in the menu.
        addRemoveMappingIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);
        addAddMappingIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);
        addReplaceMappingIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);
        addShowEndpointsIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);

        addOmitIfNullIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);
        addSortByIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);
        addPruneSchemaIfApplicable(menu, controlType, affectedMapping, selectedSchemaElement);
    }

    private void addRemoveMappingIfApplicable(Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, ISchemaElement selectedSchemaElement) {
        // Allow this menu option only if we are on the target or on a source node with at most
        // one mapping
        if (EndPoint.SOURCE.equals(controlType)) {
            List<ISchemaMapping> allMappings = mappingModel.getMappings(controlType,
                    selectedSchemaElement);
            // On the source side an element with several mappings gives no way to tell which one
            // to remove, so the item is left out.
            if (allMappings.size() > 1) {
                return;
            }
        }

        // Get the mapping to remove. First try the affected mapping. If that is absent then try a
        // possible mapping if we are over a screen control. If not then use the set of all
        // mappings, if there is exactly one mapping available.
        final ISchemaMapping mappingToRemove;
        // Resolved in this order: the mapping under the pointer, then a mapping matching the
        // pairing with the other tree's selection, then the element's only mapping. With none of
        // these, no item is added.
        ISchemaMapping removableMapping = null;
        if (affectedMapping != null) {
            removableMapping = affectedMapping;
        } else if (controlType != null && selectedSchemaElement != null) {
            ISchemaMapping possibleMapping = makePossibleMapping(controlType, selectedSchemaElement);
            // Membership uses equals, so a freshly built mapping matches an existing one with the
            // same endpoints.
            if (mappingModel.getMappings().contains(possibleMapping)) {
                removableMapping = possibleMapping;
            } else {
                List<ISchemaMapping> associatedMappings = mappingModel.getMappings(controlType,
                        selectedSchemaElement);
                if (associatedMappings.size() == 1) {
                    removableMapping = associatedMappings.get(0);
                }
            }
        }

        if (removableMapping != null) {
            // Copied into a final local so the anonymous listener can capture it.
            mappingToRemove = removableMapping;
            MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
            menuItem.setText(REMOVE_MAPPING_TEXT);
            menuItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    mappingModel.removeMapping(mappingToRemove);
                }
            });
        }
    }

    private void addAddMappingIfApplicable(Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        // If we aren't hovering over anything, there's no point in trying to mapping it
        if (controlType == null || selectedSchemaElement == null) {
            return;
        }

        // If the possible mapping already exists then don't allow this menu option
        final SchemaMapping possibleMapping = makePossibleMapping(controlType, selectedSchemaElement);
        // Null means the other tree has no selection, so there is nothing to pair with.
        if (possibleMapping == null || mappingModel.getMappings().contains(possibleMapping)) {
            return;
        }

        // Both ends must be usable endpoints, and a target element that already has a mapping
        // cannot take another.
        if (isMappedToTarget(controlType, selectedSchemaElement)
                || !canBeMappingElement(EndPoint.SOURCE, possibleMapping.getSourceElement())
                || !canBeMappingElement(EndPoint.TARGET, possibleMapping.getTargetElement())) {
            return;
        }
        List<ISchemaMapping> targetMappings = mappingModel.getMappings(EndPoint.TARGET,
                possibleMapping.getTargetElement());

        // One mapping per target element. This also covers a SOURCE-side request, where the target
        // is the target tree's selection.
        if (targetMappings.size() == 0) {
            MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
            menuItem.setText(ADD_MAPPING_TEXT);
            menuItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    mappingModel.addMapping(possibleMapping);
                }
            });
        }
    }

    private void addReplaceMappingIfApplicable(Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        // Only a selected element of the target schema can have its mapping replaced
        if (controlType != EndPoint.TARGET || selectedSchemaElement == null) {
            return;
        }

        // If we aren't hovering over a possible mapping then don't allow this menu option
        final SchemaMapping possibleMapping = makePossibleMapping(controlType, selectedSchemaElement);
        if (possibleMapping == null) {
            return;
        }

        // If the target element is already in a mapping then allow this menu option to happen
        final List<ISchemaMapping> existingMappings = mappingModel.getMappings(controlType, selectedSchemaElement);
        // Replace needs a pairing that does not exist yet, a target that already has a mapping,
        // and a usable source end.
        if (mappingModel.getMappings().contains(possibleMapping) || existingMappings.size() <= 0
                || !canBeMappingElement(EndPoint.SOURCE, possibleMapping.getSourceElement())) {
            return;
        }

        MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
        menuItem.setText(REPLACE_MAPPING_TEXT);
        menuItem.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // The new mapping is added before the old one is removed. Assuming the model fires
                // its events, the new mapping becomes selected on add, and removing the old
                // mapping afterwards leaves that selection in place. Only the first existing
                // mapping is removed.
                mappingModel.addMapping(possibleMapping);
                mappingModel.removeMapping(existingMappings.get(0));
            }
        });
    }

    private void addShowEndpointsIfApplicable(Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        if (affectedMapping != null) {
            MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
            menuItem.setText(SHOW_IN_TREE_TEXT);
            menuItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    setSelectedMapping(affectedMapping, true);
                }
            });
        }
    }

    private void addOmitIfNullIfApplicable(Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        if (affectedMapping != null) {
            MenuItem menuItem = new MenuItem(menu, SWT.CHECK);
            menuItem.setText(Messages.MapperControl_10);
            // The check mark shows the mapping's current optional flag, and selecting the item
            // flips it.
            menuItem.setSelection(affectedMapping.isOptional());
            menuItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    affectedMapping.setOptional(!affectedMapping.isOptional());
                }
            });
        }
    }

    private void addSortByIfApplicable(Menu menu, EndPoint controlType,
            final ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        if (affectedMapping == null) {
            return;
        }

        ISchemaElement targetElement = affectedMapping.getTargetElement();

        // You can't perform a sort on an attribute
        if (targetElement instanceof IAttribute) {
            return;
        }

        if (getSortableElement(affectedMapping).size() > 0) {
            MenuItem menuItem = new MenuItem(menu, SWT.CHECK);
            menuItem.setText(Messages.MapperControl_11);
            menuItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    showSortByDialog(affectedMapping);
                }
            });
        }
    }

    private void addPruneSchemaIfApplicable(Menu menu, EndPoint controlType,
            ISchemaMapping affectedMapping, final ISchemaElement selectedSchemaElement) {
        if (!EndPoint.TARGET.equals(controlType)) {
            return;
        }

        if (!prunableTargetSchema) {
            return;
        }

        // The instanceof test also rejects null. Only elements can become the new root, not
        // attributes or compositors.
        if (selectedSchemaElement != null && selectedSchemaElement instanceof IElement) {
            // Pruning at the current root would change nothing. Because the root moves on each
            // prune, later prunes can only narrow further.
            if (selectedSchemaElement.equals(topLevelTargetElement)) {
                // Don't prune at the top level
                return;
            }

            MenuItem menuItem = new MenuItem(menu, SWT.PUSH);
            menuItem.setText(Messages.MapperControl_17);
            menuItem.addSelectionListener(new SelectionAdapter() {

                @Override
                public void widgetSelected(SelectionEvent e) {
                    doPrune((IElement) selectedSchemaElement);
                }
            });
        }
    }

    protected void doPrune(IElement selectedSchemaElement) {

        if (confirmChange(Messages.MapperControl_18, Messages.MapperControl_19)) {

            // The root and the reporter are updated first. Mappings outside the new root are
            // removed next, and only then are the components told to redraw the pruned tree.
            topLevelTargetElement = selectedSchemaElement;
            missingTargetReporter.setTopLevelTargetElement(topLevelTargetElement);

            // First, remove the mappings that fall outside the pruned target schema
            pruneTargetSchema(topLevelTargetElement);

            // Then get each component to prune (make them all physically adjust their
            // appearances)
            for (ISchemaMapperComponent mapperComponent : mapperComponents) {
                mapperComponent.pruneTargetSchema(topLevelTargetElement);
            }

            // Pruning is a change even if it removes no mapping, so Reset becomes available to
            // restore the original root.
            inInitialState = false;
            setButtonStates();
        }
    }

    private void showSortByDialog(ISchemaMapping mapping) {
        ArrayList<ISchemaElement> sortableElements = getSortableElement(mapping);
        // -1 when no sort element is set, or when it is not among the candidates; the dialog
        // receives that index as is.
        int selectedIndex = sortableElements.indexOf(mapping.getSortByElement());
        SortByDialog sbd = new SortByDialog(getShell(), sortableElements, selectedIndex);
        // Cancel leaves the sort element unchanged.
        if (sbd.open() == Window.OK) {
            mapping.setSortByElement(sbd.getSelectedItem());
        }
    }

    /**
     * Sort candidates are the children of the source element's parent, that is, the source
     * element's siblings.
     */
    private ArrayList<ISchemaElement> getSortableElement(ISchemaMapping affectedMapping) {
        IContainerElement sourceParent = affectedMapping.getSourceElement().getParent();
        ArrayList<ISchemaElement> returnVal = new ArrayList<ISchemaElement>();

        returnVal.addAll(sourceParent.getChildren());

        return returnVal;
    }

    // ---------------------- Information needed by a mapper component -----------------------

    /**
     * Returns true if adding a mapping starting from this point would result in the item being
     * mapped twice. So true is returned if the item is at the target endpoint (controlType is
     * <code>TARGET</code>) and the item is already a part of another mapping.
     */
    private boolean isMappedToTarget(EndPoint controlType, ISchemaElement selectedSchemaElement) {

        // Only the target side is checked; a source element may appear in any number of mappings.
        if (controlType.equals(EndPoint.TARGET)) {
            List<ISchemaMapping> currentMappings = mappingModel.getMappings(controlType,
                    selectedSchemaElement);
            if (currentMappings.size() != 0) return true;
        }
        return false;
    }

    /**
     * Construct a <code>SchemaMapping</code> object based on the given node, the node selected
     * in the other schema display, and whether the given node is on the TARGET schema.
     * 
     * @param controlType
     *            <code>TARGET</code> if the selected node is from the target schema,
     *            <code>SOURCE</code> otherwise.
     * @param selectedSchemaElement
     *            what the user has selected, somewhere in this MapperControl object. If
     *            controlType is <code>TARGET</code> then the selectedSchemaElement should be the
     *            target item, and the source display's selected element is used as the source
     *            mapping element. If controlType is <code>SOURCE</code> then the
     *            selectedSchemaElement should be the source item, and the target display's
     *            selected element is used as the target mapping element.
     * @return the possible mapping, or <code>null</code> if either end has no element
     */
    private SchemaMapping makePossibleMapping(EndPoint controlType,
            ISchemaElement selectedSchemaElement) {
        ISchemaElement sourceElement = null;
        ISchemaElement targetElement = null;

        // The selected item supplies one end; the current selection in the opposite tree supplies
        // the other.
        if (controlType.equals(EndPoint.SOURCE)) {
            // The selected element should be the source element
            sourceElement = selectedSchemaElement;
            targetElement = targetSchemaDisplay.getSelectedElement();
        } else {
            // The selected element should be the target element
            sourceElement = sourceSchemaDisplay.getSelectedElement();
            targetElement = selectedSchemaElement;
        }

        if (sourceElement != null && targetElement != null) {
            return new SchemaMapping(sourceElement, targetElement);
        }

        return null;
    }

    /**
     * Can <code>schemaElement</code> be used as a mapping element? This just means: it is
     * usable. Sometimes we're interested only whether an element can be used as soon as we can
     * connect a mapping and sometimes we're interested in whether the mapping is possible,
     * considering the counterpart element in this mapping. This method returns whether the given
     * node can be a part of a mapping.
     * 
     * @param schemaType
     *            the schema to which the node under consideration relates.
     * @return true if this item can be used in a mapping. If schemaType is <code>SOURCE</code>
     *         then only leaves can be used as endpoints. If type is <code>TARGET</code> then
     *         compositors, the top element and already mapped items cannot be used.
     */
	public boolean canBeMappingElement(EndPoint schemaType,
			ISchemaElement schemaElement) {

		// Null is never usable, and an element whose content requirement is CannotBeUsed is
		// refused on both sides.
		if (schemaElement == null) {
			return false;
		} else if (schemaElement instanceof IElement) {
			IElement element = (IElement) schemaElement;
			if (element.getContentRequirement().equals(
					IElement.ContentRequirement.CannotBeUsed)) {
				return false;
			}
		}

		if (schemaType.equals(EndPoint.TARGET)) {
			if (schemaElement instanceof ICompositor) {
				// Can't make a mapping from the source to a compositor
				return false;
			}
			// Compared with the current targetSchema, which setUpControl may have replaced with
			// one rooted at the chosen top-level element.
			if (schemaElement.equals(targetSchema.getTopElement())) {
				return false;
			}
			// A target element with an existing mapping is refused, which keeps to one mapping per
			// target.
			if (mappingModel.getMappings(EndPoint.TARGET, schemaElement).size() == 0) {
				return true;
			}
		} else {
			if (schemaElement instanceof IElement) {
				// On the source side only elements with children are refused. Any other item,
				// element or not, is accepted.
				if (((IElement) schemaElement).getChildren().size() > 0) {
					// Only leaves can be used to initiate a binding, not
					// items with children
					return false;
				}
			}
			return true;
		}
		return false;
	}

    /**
     * Does the given candidate mapping consist of valid mapping elements and not conflict with any
     * existing mapping?
     * 
     * @param candidateMapping
     *            the mapping to check
     * @return <code>true</code> if there are no conflicts, <code>false</code> otherwise.
     */
    public boolean canBeNewMapping(ISchemaMapping candidateMapping) {

        // All four rules must hold: a usable source, a usable target, no equal mapping already
        // present, and an unmapped target.
        if (!canBeMappingElement(EndPoint.SOURCE, candidateMapping.getSourceElement())) {
            return false;
        }

        if (!canBeMappingElement(EndPoint.TARGET, candidateMapping.getTargetElement())) {
            return false;
        }

        if (mappingModel.getMappings().contains(candidateMapping)) {
            return false;
        }

        if (isMappedToTarget(EndPoint.TARGET, candidateMapping.getTargetElement())) {
            return false;
        }

        return true;
    }

    /**
     * Make the given schema element visible in the target schema display if
     * <code>controlType</code> is <code>TARGET</code>, in the source schema display otherwise.
     * 
     * @param controlType <code>TARGET</code> for the target schema display, <code>SOURCE</code> otherwise
     * @param selectedSchemaElement the element to make visible
     */
    public void setSelectedSchemaElement(EndPoint controlType, ISchemaElement selectedSchemaElement) {
        if (controlType == EndPoint.TARGET) {
            targetSchemaDisplay.makeItemVisible(selectedSchemaElement);
        } else {
            sourceSchemaDisplay.makeItemVisible(selectedSchemaElement);
        }
    }

    public void reset() {
        // The live model is emptied and refilled from the snapshot taken at construction, then the
        // selection is cleared. Each clear and add fires mapping events to the listener.
        mappingModel.clearMapping();
        for (ISchemaMapping mapping : originalMappingModel.getMappings()) {
            mappingModel.addMapping(mapping.clone());
        }
        setSelectedMapping(null, false);
    }

    public void pruneTargetSchema(IElement topLevelTargetElement) {
        for (ISchemaMapping mapping : mappingModel.getMappings()) {
            ISchemaElement targetItem = mapping.getTargetElement();
            // Walks up the parents using identity. Example: with target path a/b/c and root b, a
            // mapping to c reaches b and is kept; a mapping to a climbs to null and is removed.
            while (targetItem != null && targetItem != topLevelTargetElement) {
                targetItem = targetItem.getParent();
            }
            if (targetItem != topLevelTargetElement) {
                mappingModel.removeMapping(mapping);
            }
        }
    }
}
