package com.pribedex.datatools.xsltmanager.wizards;

import com.pribedex.datatools.xsltgenerator.IXsltGenerator;
import com.pribedex.datatools.xsltgenerator.XsltGeneratorException;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

/**
 * This class used as wizard container to host the operation panel of xslt
 * Generator.
 */
public final class MapXSLTWizardPage extends WizardPage implements
	ITeradataWizardPage {
    public static final String PAGE_NAME = "MapXSLTWizardPage"; //$NON-NLS-1$

    // the xslt Generator GUI operate panel.
    private MapXSLTWizardPanel panel = null;

    // consists of XSD locations separated by white space
    private String canonicalXSD = null;

    // the generator state.
    private IXsltGenerator.GeneratorState generatorState = null;

    /**
     * Constructs the xslt mapping wizard page.
     * 
     * @param theCanonicalXSD
     *            canonical xsd locations.
     */
    public MapXSLTWizardPage(String theCanonicalXSD) {
	super(PAGE_NAME);
	setTitle(Messages.MapXSLTWizardPage_0);
	setDescription(Messages.MapXSLTWizardPage_1);
	canonicalXSD = theCanonicalXSD;
    }

    @Override
    public void createControl(Composite parent) {
	Composite comp = new Composite(parent, SWT.NONE);
	GridLayout layout = new GridLayout();
	comp.setLayout(layout);
	// GridLayout reads these fields when it lays out the controls, so setting them after setLayout
	// still takes effect.
	layout.numColumns = 1;
	layout.verticalSpacing = 9;

	GridData gd = new GridData(GridData.FILL_BOTH);
	comp.setLayoutData(gd);

	// Create the gui container panel.
	panel = new MapXSLTWizardPanel(this, comp, comp.getStyle());

	GridData gdPanel = new GridData(GridData.FILL_BOTH);
	panel.setLayoutData(gdPanel);

	comp.setSize(new Point(500, 600));
	setControl(comp);
    }

    /**
     * Requires createControl to have run, because the panel is created there.
     */
    @Override
    public void dialogChanged() {
	// update the page status.
	updateStatus(panel.getMsg());

	// update the status of xslt Generator.
	generatorState = panel.getGeneratorState();
    }

    /**
     * Gets the xslt generator state.
     * 
     * @return the xslt generator state.
     */
    public IXsltGenerator.GeneratorState getGeneratorState() {
	return generatorState;
    }

    /**
     * Next is allowed only once the panel reports no error message.
     */
    public boolean canFlipToNextPage() {
	return this.isPageComplete();
    }

    /**
     * Update page status.
     * 
     * @param message
     *            the status message.
     */
    private void updateStatus(String message) {
	setErrorMessage(message);
	// A null message marks the page complete; any text is shown as an error and blocks completion.
	setPageComplete(message == null);
    }

    public void updateStatus() {
    }

    /**
     * Init the xsltGenerator, this must be call before do actions with
     * xsltGenerator.
     * 
     * @param generator
     *            The Generator object used to do xslt related operation action.
     * @throws XsltGeneratorException
     */
    public void initXsltGenerator(IXsltGenerator generator)
	    throws XsltGeneratorException {
	// Without canonical XSD locations the panel is never initialised, so no generator GUI is built
	// and the page status does not change.
	if (canonicalXSD != null) {
	    panel.initXSLTPanel(generator);
	}
    }
}
