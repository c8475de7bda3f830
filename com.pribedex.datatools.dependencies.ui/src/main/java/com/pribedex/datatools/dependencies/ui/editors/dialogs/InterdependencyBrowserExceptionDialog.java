package com.pribedex.datatools.dependencies.ui.editors.dialogs;

import com.pribedex.datatools.dependencies.TeradataInterdependenciesException;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Custom dialog used to display exceptions that occurred during the processing
 * of Interdependency Browser queries.
 */
public final class InterdependencyBrowserExceptionDialog extends IconAndMessageDialog {

	/**
	 * Button id returned from open() when the Preferences button is pressed. It must differ from
	 * CLOSE_ID and DETAILS_ID, or buttonPressed would treat the press as one of those.
	 */
	public static final int PREFERENCES_ID = 2;
	
	/** The dialog title. */
	private String title;
	
	/** The "Show Details" button. */
	private Button detailsButton;
	
	/** The "Show Details" text area. */
	private Text textArea;

	/** Flag set to true when the text area for "Show Details" is created. */
	private boolean textCreated = false;
	
	/** The exception containing the details of the error. */
	private TeradataInterdependenciesException exception;
	
	/** The display for the dialog. */
	private Display display;
	
	/** Flag indicating whether or not to show the preferences button. */
	private boolean includeShowPreferencesButton = false;
	
	/** The label captioning the problem text. */
	private Label problemLabel;
	
	/** A label that displays the reason why the error occurred. */
	private Label problem;


	/**
	 * Constructs a new dialog.
	 * 
	 * @param parentShell	The parent shell of the dialog.
	 * @param title		The title for the dialog window.
	 * @param msg		The text of the message to be displayed.
	 * @param ex 		The exception causing the error.
	 */
	public InterdependencyBrowserExceptionDialog(Shell parentShell, String title,
			String msg, TeradataInterdependenciesException ex) {
		super(parentShell);
		// A null title falls back to the default caption from the message bundle.
		this.title = (title == null) ? Messages.InterdependencyBrowserExceptionDialog_0 : title;
		// message is the inherited field that createMessageArea shows, so it must be set before
		// the dialog contents are created.
		this.message = msg;
		this.exception = ex;
		// parentShell must not be null. Its display is kept for getImage.
		this.display = parentShell.getDisplay();
		this.setShellStyle(SWT.DIALOG_TRIM
				| SWT.APPLICATION_MODAL | SWT.RESIZE);
	}

	/**
	 * Set the dialog title.
	 */
	protected  void configureShell(Shell shell) {
		super.configureShell(shell);
		shell.setText(title);
	}

	/**
	 * Get the error icon.
	 */
	protected Image getImage() {
		return display.getSystemImage(SWT.ICON_ERROR);
	}

	/**
	 * Create the Close and Show Details buttons.
	 */
	protected void createButtonsForButtonBar(Composite parent) {
		// Create Close button.
		createButton(parent, IDialogConstants.CLOSE_ID, Messages.InterdependencyBrowserExceptionDialog_1,
				true);
		
		// Buttons are only built when the dialog opens, so setIncludeShowPreferencesButton must be
		// called before open() to have any effect.
		if (includeShowPreferencesButton) {		
			// Create Preferences button (if requested).
			createButton(parent, PREFERENCES_ID, Messages.InterdependencyBrowserExceptionDialog_2, false);
		}
		
		// Without an exception there is no details button, so toggleDetailsArea and
		// createDetailsArea, which dereference detailsButton and exception, can never run.
		if (exception != null) {
			// Create Show Details button (if an exception exists).
			detailsButton = createButton(parent, IDialogConstants.DETAILS_ID,
					IDialogConstants.SHOW_DETAILS_LABEL, false);
		}
	}

	/**
	 * Handle the pressing of a button.
	 */
	protected void buttonPressed(int id) {
		// Details only toggles the text area and leaves the dialog open.
		if (id == IDialogConstants.DETAILS_ID) {
			toggleDetailsArea();
		} else {
			// Close, Preferences and any other id become the value returned by open().
			setReturnCode(id);
			close();
		}
	}

	/**
	 * Toggle the "Show Details" area.
	 */
	private void toggleDetailsArea() {
		// The user's current width is kept and only the height changes, by the change in preferred
		// height. Example: a window of 400x300 whose preferred height goes from 250 to 470 becomes
		// 400x520.
		Point windowSize = getShell().getSize();
		Point oldSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		if (textCreated) {
			// The text is disposed rather than hidden, so each show rebuilds it from the
			// exception. textCreated tracks whether textArea is live.
			textArea.dispose();
			textCreated = false;
			detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
		} else {
			// The text is appended as the last child of the whole contents composite, after the
			// areas already there.
			textArea = createDetailsArea((Composite) getContents());
			detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
		}
		Point newSize = getShell().computeSize(SWT.DEFAULT, SWT.DEFAULT);
		getShell().setSize(
				new Point(windowSize.x, windowSize.y
						+ (newSize.y - oldSize.y)));
	}

	/**
	 * Create the dialog area.
	 */
	protected Control createDialogArea(Composite parent) {
		// Create the composite to hold the widgets.
		createMessageArea(parent);
		// This composite spans both columns, so it sits on its own row below the icon and message
		// that createMessageArea adds to parent.
		Composite composite = new Composite(parent, SWT.NONE);

		// Create the layout.
		GridLayout layout = new GridLayout();
		// Two columns: the caption label and the problem text side by side.
		layout.numColumns = 2;
		layout.marginHeight = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_MARGIN);
		layout.marginWidth = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_MARGIN);
		layout.verticalSpacing = convertVerticalDLUsToPixels(IDialogConstants.VERTICAL_SPACING);
		layout.horizontalSpacing = convertHorizontalDLUsToPixels(IDialogConstants.HORIZONTAL_SPACING);		
		composite.setLayout(layout);
		GridData childData = new GridData(GridData.FILL_BOTH);
		childData.horizontalSpan = 2;
		composite.setLayoutData(childData);
		composite.setFont(parent.getFont());

		// Without an exception the composite stays empty.
		if (exception != null) {
			problemLabel = new Label(composite, SWT.NONE);
			problemLabel.setText(Messages.InterdependencyBrowserExceptionDialog_3);
			
			problem = new Label(composite, SWT.NONE);
			problem.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			problem.setText(getProblemText());		
		}
		
		// Return the composite.
		return composite;
	}

	/**
	 * Create the "Show Details" text area.
	 * 
	 * @param parent The parent composite.
	 * @return A Text widget containing the text of the exception.
	 */
	protected Text createDetailsArea(Composite parent) {
		// Create the text.
		textArea = new Text(parent, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL
				| SWT.MULTI);
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		exception.printStackTrace(pw);
		textArea.setText(sw.toString());

		// Set the layout data.
		GridData data = new GridData(GridData.FILL_BOTH);
		// A preferred height of 200 pixels, so showing the details grows the window by about that
		// much.
		data.heightHint = 200;
		data.horizontalSpan = 2;
		textArea.setLayoutData(data);
		textArea.setFont(parent.getFont());
		// Read-only, but the trace can still be selected and copied.
		textArea.setEditable(false);
		// This is set here rather than by the caller, so textCreated is true whenever a details
		// text exists.
		textCreated = true;
		return textArea;
	}
	
	/**
	 * Set a flag indicating whether or not to show the preferences button.
	 * 
	 * @param includeShowPreferencesButton Whether or not to show the preferences button.
	 */
	public void setIncludeShowPreferencesButton(boolean includeShowPreferencesButton) {
		this.includeShowPreferencesButton = includeShowPreferencesButton;
	}
	
	/**
	 * @return A message indicating the problem.
	 */
	private String getProblemText() {
		String problemText;
		
		// Called only when exception is non-null. Problems not listed below get the generic text.
		switch (exception.getProblem()) {
		case USER_NAME_NOT_SPECIFIED:
			problemText = Messages.InterdependencyBrowserExceptionDialog_4;
			break;
		case WEB_SERVICE_SYSTEM_NOT_SPECIFIED:
			problemText = Messages.InterdependencyBrowserExceptionDialog_5;
			break;
		case NO_DATABASE:
			problemText = Messages.InterdependencyBrowserExceptionDialog_15;
			break;
		case COULD_NOT_LOG_ONTO_WEB_SERVICE:
			problemText = Messages.InterdependencyBrowserExceptionDialog_6;
			break;
		case MDS_ERROR:
			problemText = Messages.InterdependencyBrowserExceptionDialog_7;
			break;
		case UNEXPECTED_OBJECT:
			problemText = Messages.InterdependencyBrowserExceptionDialog_8;
			break;
		case OBJECT_NOT_IN_MDS:
			problemText = Messages.InterdependencyBrowserExceptionDialog_9;
			break;
		case INTERFACE_NOT_SUPPORTED:
			problemText = Messages.InterdependencyBrowserExceptionDialog_10;
			break;
		case WEB_SERVICE_EXCEPTION:	
			problemText = Messages.InterdependencyBrowserExceptionDialog_11;
			break;
		case MDS_INTEGRATION_ERROR:
			problemText = Messages.InterdependencyBrowserExceptionDialog_12;
			break;
		case NOT_ADMIN_USER:
			problemText = Messages.InterdependencyBrowserExceptionDialog_13;	
			break;
		default:
			problemText = Messages.InterdependencyBrowserExceptionDialog_14;
			break;
		}
		
		return problemText;
	}
}
