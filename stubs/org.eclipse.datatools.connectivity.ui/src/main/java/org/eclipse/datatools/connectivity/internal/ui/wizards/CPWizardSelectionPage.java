// Stand-in for DTP connectivity.ui CPWizardSelectionPage: first page of New Connection Profile (profile type, name, description).
package org.eclipse.datatools.connectivity.internal.ui.wizards;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.internal.ui.Messages;
import org.eclipse.datatools.connectivity.ui.wizards.NewConnectionProfileWizard;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.LocalResourceManager;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Lists the newWizard entries of the connectionProfile extension point; Next opens the chosen type's wizard
 * and hands it the profile type, name and description.
 */
public class CPWizardSelectionPage extends WizardSelectionPage {

	private static final String POINT = "org.eclipse.datatools.connectivity.connectionProfile"; //$NON-NLS-1$

	private Text nameText;
	private Text descriptionText;
	private LocalResourceManager resources;

	public CPWizardSelectionPage(String pageName) {
		super(pageName);
		setTitle(Messages.Selection_Title);
		setDescription(Messages.Selection_Description);
	}

	public String getProfileName() {
		return nameText == null ? null : nameText.getText().trim();
	}

	public void createControl(Composite parent) {
		resources = new LocalResourceManager(JFaceResources.getResources(), parent);
		Composite c = new Composite(parent, SWT.NONE);
		c.setLayout(new GridLayout(2, false));
		Label types = new Label(c, SWT.NONE);
		types.setText(Messages.Selection_Types);
		types.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		TableViewer viewer = new TableViewer(c, SWT.BORDER | SWT.SINGLE);
		viewer.getControl().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new LabelProvider() {
			public String getText(Object e) {
				return ((IConfigurationElement) e).getAttribute("name"); //$NON-NLS-1$
			}

			public Image getImage(Object e) {
				IConfigurationElement ce = (IConfigurationElement) e;
				String icon = ce.getAttribute("icon"); //$NON-NLS-1$
				ImageDescriptor d = icon == null ? null
						: AbstractUIPlugin.imageDescriptorFromPlugin(ce.getContributor().getName(), icon);
				return d == null ? null : resources.createImage(d);
			}
		});
		java.util.List<IConfigurationElement> wizards = new java.util.ArrayList<>();
		for (IConfigurationElement ce : Platform.getExtensionRegistry().getConfigurationElementsFor(POINT)) {
			if ("newWizard".equals(ce.getName())) { //$NON-NLS-1$
				wizards.add(ce);
			}
		}
		viewer.setInput(wizards);
		viewer.addSelectionChangedListener(e -> {
			Object ce = ((IStructuredSelection) e.getSelection()).getFirstElement();
			setSelectedNode(ce == null ? null : new Node((IConfigurationElement) ce));
			validate();
		});
		viewer.addDoubleClickListener(e -> {
			if (canFlipToNextPage()) {
				getContainer().showPage(getNextPage());
			}
		});
		new Label(c, SWT.NONE).setText(Messages.Selection_Name);
		nameText = new Text(c, SWT.BORDER);
		nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		nameText.addModifyListener(e -> validate());
		new Label(c, SWT.NONE).setText(Messages.Selection_ProfileDescription);
		descriptionText = new Text(c, SWT.BORDER);
		descriptionText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		setControl(c);
		setPageComplete(false);
	}

	private void validate() {
		String name = getProfileName();
		String error = null;
		if (name.length() == 0) {
			error = Messages.Selection_NameMissing;
		} else if (ProfileManager.getInstance().getProfileByName(name) != null) {
			error = Messages.Selection_NameTaken;
		}
		setErrorMessage(getSelectedNode() == null ? null : error);
		setPageComplete(getSelectedNode() != null && error == null);
	}

	@Override
	public boolean canFlipToNextPage() {
		return isPageComplete();
	}

	@Override
	public IWizardPage getNextPage() {
		IWizardPage next = super.getNextPage();
		IWizard wizard = getSelectedNode() == null ? null : getSelectedNode().getWizard();
		if (wizard instanceof NewConnectionProfileWizard) {
			((NewConnectionProfileWizard) wizard).setProfileName(getProfileName());
			((NewConnectionProfileWizard) wizard).setProfileDescription(descriptionText.getText());
		}
		return next;
	}

	/** Creates the profile type's wizard on first use. */
	private static final class Node implements IWizardNode {
		private final IConfigurationElement element;
		private IWizard wizard;

		Node(IConfigurationElement element) {
			this.element = element;
		}

		public IWizard getWizard() {
			if (wizard == null) {
				try {
					wizard = (IWizard) element.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					Platform.getLog(CPWizardSelectionPage.class).log(e.getStatus());
					return null;
				}
				if (wizard instanceof NewConnectionProfileWizard) {
					((NewConnectionProfileWizard) wizard).setProviderId(element.getAttribute("profile")); //$NON-NLS-1$
				}
			}
			return wizard;
		}

		public boolean isContentCreated() {
			return wizard != null;
		}

		public Point getExtent() {
			return new Point(-1, -1);
		}

		public void dispose() {
			if (wizard != null) {
				wizard.dispose();
			}
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Node && ((Node) o).element.equals(element);
		}

		@Override
		public int hashCode() {
			return element.hashCode();
		}
	}
}
