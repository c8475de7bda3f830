/*
 * Panel for choosing an existing source file from the workspace, either typed into a text field or
 * picked with a tree browser over the workspace root. Each change to the field runs panelChanged,
 * which checks that the text names an existing workspace file and reports an error message or null
 * to the page. Browsing also records the picked path in a separate field and keeps the last
 * selection to preselect it on the next browse. Typing updates only the text field, so getSrcFile
 * and getSrcFileText can differ.
 */
package com.pribedex.datatools.jxsp.panels;

import com.pribedex.datatools.jxsp.IJXSPPage;
import com.pribedex.datatools.jxsp.ProcedureTypeManager;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;
import org.eclipse.ui.model.WorkbenchContentProvider;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.views.navigator.ResourceComparator;

public final class JXSPExistingCodePanel extends Composite {

	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.jxsp"); //$NON-NLS-1$
	private Canvas existingFileContainer = null;
	private Label existingFileLabel = null;
	private Text textLocation = null;
	private Button browseButton = null;
	/**
	 * Path last set by browsing or by setSrcFileText; typing does not update it.
	 */
	private String file = null;
	private IJXSPPage dialog = null;
	/**
	 * Result of the last successful browse, reused as the initial selection.
	 */
	private Object[] elements = null;
	private String procType = null;

	public JXSPExistingCodePanel(Composite parent, int style,
			String procedureType) {
		super(parent, style);
		this.procType = procedureType;
		initialize();
	}

	public JXSPExistingCodePanel(Composite parent, int style,
			IJXSPPage dialog, String procedureType) {
		super(parent, style);
		this.procType = procedureType;
		this.dialog = dialog;
		initialize();
		// The field starts empty and creating it fires no modify event, so status is computed once
		// here and the empty-field message shows at once.
		panelChanged();
	}

	private void initialize() {

		createExistingFileContainer();

		final Label separator = new Label(this, SWT.SEPARATOR | SWT.HORIZONTAL);
		final GridData gridData62 = new GridData(GridData.FILL_HORIZONTAL);
		separator.setLayoutData(gridData62);
		this.setSize(new Point(489, 303));
		this.setLayout(new GridLayout());
	}

	/**
	 * Create the file location / browse panel
	 */
	private void createExistingFileContainer() {
		GridData gridData61 = new GridData();
		gridData61.horizontalAlignment = GridData.END;
		gridData61.verticalAlignment = GridData.CENTER;

		GridData gridData40 = new GridData();
		gridData40.horizontalAlignment = GridData.END;
		gridData40.verticalAlignment = GridData.CENTER;
		GridData gridData39 = new GridData();
		gridData39.horizontalAlignment = GridData.FILL;
		gridData39.grabExcessHorizontalSpace = true;
		gridData39.verticalAlignment = GridData.CENTER;
		GridLayout gridLayout48 = new GridLayout();
		// Three columns: the label, the text field taking the spare width, and the browse button.
		gridLayout48.numColumns = 3;
		GridData gridData45 = new GridData();
		gridData45.horizontalAlignment = GridData.FILL;
		gridData45.grabExcessHorizontalSpace = true;
		gridData45.verticalAlignment = GridData.CENTER;
		existingFileContainer = new Canvas(this, SWT.NONE);
		existingFileContainer.setLayoutData(gridData45);
		existingFileContainer.setLayout(gridLayout48);
		existingFileLabel = new Label(existingFileContainer, SWT.NONE);
		existingFileLabel.setText(Messages.JXSPExistingCodePanel_0);
		existingFileLabel.setLayoutData(gridData40);
		textLocation = new Text(existingFileContainer, SWT.BORDER);
		textLocation.setLayoutData(gridData39);
		textLocation.setToolTipText(Messages.JXSPExistingCodePanel_5
				+ ProcedureTypeManager.getProcedureTypeTitle(procType));
		textLocation.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				panelChanged();
			}
		});
		browseButton = new Button(existingFileContainer, SWT.NONE);
		browseButton.setText(Messages.JXSPExistingCodePanel_1);
		browseButton.setLayoutData(gridData61);
		browseButton.setToolTipText(Messages.JXSPExistingCodePanel_6
				+ ProcedureTypeManager.getProcedureTypeTitle(procType));
		browseButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				selectSourceLocation();
			}
		});
	}

	private void selectSourceLocation() {

		ILabelProvider lp = new WorkbenchLabelProvider();
		ITreeContentProvider cp = new WorkbenchContentProvider();
		// This local shadows the page field of the same name, so inside this method dialog means
		// the tree dialog.
		ElementTreeSelectionDialog dialog = new ElementTreeSelectionDialog(
				getShell(), lp, cp);
		// With no validator, folders and projects can be chosen too, and panelChanged then reports
		// them as not being an existing file.
		dialog.setValidator(null);
		dialog.setAllowMultiple(false);
		dialog.setTitle("Source Location"); //$NON-NLS-1$
		dialog.setMessage("Select a new class file from your workspace"); //$NON-NLS-1$
		dialog.setInput(ResourcesPlugin.getWorkspace().getRoot());
		dialog.setComparator(new ResourceComparator(ResourceComparator.NAME));
		if (elements != null) {
			dialog.setInitialSelections(elements);
		}
		if (dialog.open() == ElementTreeSelectionDialog.OK) {
			elements = dialog.getResult();
			if (elements.length == 1) {
				// Full workspace path such as /project/src/A.java, which is the form panelChanged
				// resolves against the workspace root.
				file = ((IResource) elements[0]).getFullPath().toString();
				textLocation.setText(file);

				// setText has already fired the modify listener, so this is a second status update
				// for the same text.
				panelChanged();
			}
		}

	}

	public String getSrcFile() {
		return file;
	}

	public String getSrcFileText() {
		return textLocation.getText();
	}

	public boolean isSrcFileSet() {
		// Null-safe: false before the field exists and while it is empty.
		return (textLocation != null && textLocation.getText() != null && textLocation
				.getText().length() > 0);
	}

	public void setSrcFileText(String srcFile) {
		textLocation.setText(srcFile);
		// Updates both the field and the stored path, unlike typing.
		file = srcFile;
	}

	public void panelChanged() {
		if (dialog == null) {
			return;
		}
		// Checks run in order: empty text, then a path that is not an existing file, then any
		// failure while resolving it. Only when all of them pass is null sent.
		if (getSrcFileText() == null || getSrcFileText().length() == 0) {
			dialog.updateStatus(Messages.JXSPExistingCodePanel_2);
		} else {
			try {
				IWorkspaceRoot myWorkspaceRoot = ResourcesPlugin.getWorkspace()
						.getRoot();
				// The text is read as a path inside the workspace, not on disk.
				Path srcLocationPath = new Path(getSrcFileText());
				// getFile needs at least two segments, so a bare project path such as /project
				// throws and lands in the catch. A path such as /project/src yields a file handle
				// that does not exist.
				IFile iFile = myWorkspaceRoot.getFile(srcLocationPath);
				if (!iFile.exists()) {
					dialog.updateStatus(Messages.JXSPExistingCodePanel_3);
					return;
				}

			} catch (Exception e) {
				// Logged before reporting, because the message shown to the user does not carry
				// the exception.
				logger.error( e.getMessage(), e);
				dialog.updateStatus(Messages.JXSPExistingCodePanel_4);
				return;
			}
			dialog.updateStatus(null);
		}

	}

}
