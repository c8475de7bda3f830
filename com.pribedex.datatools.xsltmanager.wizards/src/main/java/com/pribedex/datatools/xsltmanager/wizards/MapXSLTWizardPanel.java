package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.IXsltGeneratorListener;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorEvent;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * The container of gui operation Panel for xslt Generator.
 */
public final class MapXSLTWizardPanel extends Composite {
    // the generator object used for xslt mapping.
    private IXsltGenerator xsltGenerator;

    // The state of XSLT Generator
    private IXsltGenerator.GeneratorState generatorState = null;

    // control of the Generator's GUI created.
    private Control theControl;

    // the container page object.
    private ITeradataWizardPage page = null;

    // status message.
    private String msg = null;

    // the generator panel composite.
    private Composite xsltComposite = null;

    /**
     * The constructor of the MapXSLTWizardPanel.
     * 
     * @param page
     *            the wizard page.
     * @param parent
     *            the composite.
     * @param style
     *            SWT style.
     */
    public MapXSLTWizardPanel(ITeradataWizardPage page, Composite parent,
	    int style) {
	super(parent, style);
	this.setLayout(new GridLayout());
	this.page = page;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void dispose() {
	super.dispose();
    }

    /**
     * Creates the dialog area.
     * 
     * @return the dialog area composite.
     */
    protected Composite createDialogArea() throws XsltGeneratorException {
	Composite comp = new Composite(this, SWT.NONE);
	GridLayout gridLayout1 = new GridLayout();
	comp.setLayout(gridLayout1);
	comp.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

	comp.setSize(new Point(700, 500));

	Composite mapperHolder = new Composite(comp, SWT.BORDER);
	mapperHolder.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
	mapperHolder.setLayout(new GridLayout());
	// createDialogArea relies on initXSLTPanel having assigned xsltGenerator first; the
	// generator's control has to exist before its layout data can be set.
	theControl = xsltGenerator.createControl(mapperHolder, SWT.NONE);
	// A listener is added to each new generator, and its events reach the page through
	// mappingChangedHandler.
	xsltGenerator
		.addXsltGeneratorListener(new IXsltGeneratorListener() {
		    @Override
		    public void generatorChanged(XsltGeneratorEvent event) {
			mappingChangedHandler(event);
		    }
		});

	GridData gdTheControl = new GridData();
	gdTheControl.horizontalAlignment = GridData.FILL;
	gdTheControl.verticalAlignment = GridData.FILL;
	gdTheControl.grabExcessHorizontalSpace = true;
	gdTheControl.grabExcessVerticalSpace = true;
	theControl.setLayoutData(gdTheControl);

	return comp;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void checkSubclass() {
    }

    /**
     * Handles gui operate event.
     * 
     * @param event
     *            the generator change event.
     */
    private void mappingChangedHandler(XsltGeneratorEvent event) {
	// update status message.
	generatorState = event.getGeneratorState();
	// Warnings count as success: msg is cleared so the page can complete. For any other state the
	// generator's own message becomes the page error.
	if ((event.getGeneratorState() == IXsltGenerator.GeneratorState.GeneratorGood)
		|| (event.getGeneratorState() == IXsltGenerator.GeneratorState.GeneratorHasWarning)) {
	    msg = null;
	} else {
	    msg = event.getGeneratorStateMessage();
	}
	page.dialogChanged();
    }

    /**
     * Inits the panel with the given xsltGenerator and rebuilds the
     * generator's GUI when the generator changes.
     * 
     * @param generator
     *            the Generator object used to do xslt related operation action.
     * @throws XsltGeneratorException
     */
    public void initXSLTPanel(IXsltGenerator generator)
	    throws XsltGeneratorException {
	// The GUI is rebuilt only when the generator is a different instance; passing the same one
	// again keeps the current area and message.
	if ((xsltGenerator == null) || (xsltGenerator != generator)) {
	    // This initial message keeps the page incomplete until the listener reports GeneratorGood
	    // or GeneratorHasWarning.
	    msg = Messages.MapXSLTWizardPanel_0;
	    xsltGenerator = generator;

	    // The previous generator area is disposed before the new one is built, so only one mapper
	    // area stays a child of this panel.
	    if (xsltComposite != null) {
		xsltComposite.dispose();
	    }
	    xsltComposite = createDialogArea();
	    GridData gdXSLTComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
	    xsltComposite.setLayoutData(gdXSLTComposite);
	    // layout(true, true) re-lays out all descendants so the new area gets a size; the page is
	    // then told to pick up msg.
	    this.layout(true, true);
	    this.update();
	    page.dialogChanged();
	}
    }

    /**
     * Gets the status message.
     * 
     * @return the status message.
     */
    public String getMsg() {
	return msg;
    }

    /**
     * Gets the generator state.
     * 
     * @return the state of the XSLT Generator.
     */
    public IXsltGenerator.GeneratorState getGeneratorState() {
	return generatorState;
    }

    /**
     * Reset the panel.
     */
    public void reset() {
	// Requires initXSLTPanel to have run. Clearing the generator makes the next initXSLTPanel
	// rebuild even when it is given the same instance.
	xsltComposite.dispose();
	xsltGenerator = null;
    }

}
