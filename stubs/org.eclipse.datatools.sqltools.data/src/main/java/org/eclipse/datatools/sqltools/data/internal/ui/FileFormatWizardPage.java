// Stand-in for DTP's org.eclipse.datatools.sqltools.data.internal.ui.FileFormatWizardPage (table data UI): the
// wizard page that picks the file of an extract or load and its column and string delimiters. Own code; only
// the members this repository calls.
package org.eclipse.datatools.sqltools.data.internal.ui;

import java.io.File;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.FrameworkUtil;

public class FileFormatWizardPage extends WizardPage {

    private static final String[] COLUMN_DELIMITERS = { ",", ";", " ", "\t", "|" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    private static final String[] COLUMN_DELIMITER_NAMES = { "Comma", "Semicolon", "Space", "Tab", "Vertical bar" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
    private static final String[] STRING_DELIMITERS = { "\"", "'" }; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String[] STRING_DELIMITER_NAMES = { "Double quote", "Single quote" }; //$NON-NLS-1$ //$NON-NLS-2$
    private static final String FILE = "file"; //$NON-NLS-1$
    private static final String COLUMN_DELIMITER = "columnDelimiter"; //$NON-NLS-1$
    private static final String STRING_DELIMITER = "stringDelimiter"; //$NON-NLS-1$

    /** true: the file is written (extract); false: it is read and must exist (load). */
    private final boolean extract;
    private Text fileText;
    private Combo columnDelimiter;
    private Combo stringDelimiter;

    public FileFormatWizardPage(String pageName, boolean extract) {
        super(pageName);
        this.extract = extract;
        setTitle(pageName);
        setDescription(extract ? "Choose the file the rows are written to and how its values are delimited." //$NON-NLS-1$
                : "Choose the file whose rows are loaded and how its values are delimited."); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        createControl1(parent);
        loadSettings();
        validateInput();
    }

    /** Builds the page in a three-column grid and makes it the page's control. */
    protected void createControl1(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(3, false));
        new Label(composite, SWT.NONE).setText("File:"); //$NON-NLS-1$
        fileText = new Text(composite, SWT.BORDER);
        fileText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        fileText.addModifyListener(e -> validateInput());
        Button browse = new Button(composite, SWT.PUSH);
        browse.setText("Browse..."); //$NON-NLS-1$
        browse.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(getShell(), extract ? SWT.SAVE : SWT.OPEN);
                dialog.setFileName(getFilePath());
                String path = dialog.open();
                if (path != null) {
                    fileText.setText(path);
                }
            }
        });
        columnDelimiter = combo(composite, "Column delimiter:", COLUMN_DELIMITER_NAMES); //$NON-NLS-1$
        stringDelimiter = combo(composite, "String delimiter:", STRING_DELIMITER_NAMES); //$NON-NLS-1$
        setControl(composite);
    }

    private static Combo combo(Composite composite, String label, String[] items) {
        new Label(composite, SWT.NONE).setText(label);
        Combo combo = new Combo(composite, SWT.READ_ONLY);
        combo.setItems(items);
        combo.select(0);
        GridData data = new GridData(GridData.FILL_HORIZONTAL);
        data.horizontalSpan = 2;
        combo.setLayoutData(data);
        return combo;
    }

    private IDialogSettings settings() {
        IDialogSettings root = PlatformUI.getDialogSettingsProvider(FrameworkUtil.getBundle(FileFormatWizardPage.class))
                .getDialogSettings();
        String name = getClass().getName() + (extract ? ".extract" : ".load"); //$NON-NLS-1$ //$NON-NLS-2$
        IDialogSettings section = root.getSection(name);
        return section != null ? section : root.addNewSection(name);
    }

    /** Fills the page with the file and delimiters of its last use. */
    protected void loadSettings() {
        IDialogSettings settings = settings();
        if (settings.get(FILE) != null) {
            fileText.setText(settings.get(FILE));
        }
        select(columnDelimiter, COLUMN_DELIMITERS, settings.get(COLUMN_DELIMITER));
        select(stringDelimiter, STRING_DELIMITERS, settings.get(STRING_DELIMITER));
    }

    private static void select(Combo combo, String[] values, String value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                combo.select(i);
            }
        }
    }

    /** Remembers the file and delimiters for the next use of the page. */
    public void saveSettings() {
        IDialogSettings settings = settings();
        settings.put(FILE, getFilePath());
        settings.put(COLUMN_DELIMITER, getColumnDelimiter());
        settings.put(STRING_DELIMITER, getStringDelimiter());
    }

    /** The page is complete when a file is named that a load can read or an extract can write. */
    protected void validateInput() {
        String path = getFilePath();
        String error = null;
        if (path.isEmpty()) {
            error = "Enter the name of the file."; //$NON-NLS-1$
        } else if (new File(path).isDirectory()) {
            error = "The name is that of a folder."; //$NON-NLS-1$
        } else if (!extract && !new File(path).isFile()) {
            error = "The file does not exist."; //$NON-NLS-1$
        }
        setErrorMessage(error);
        setPageComplete(error == null);
    }

    public String getFilePath() {
        return fileText.getText().trim();
    }

    public String getColumnDelimiter() {
        return COLUMN_DELIMITERS[Math.max(0, columnDelimiter.getSelectionIndex())];
    }

    public String getStringDelimiter() {
        return STRING_DELIMITERS[Math.max(0, stringDelimiter.getSelectionIndex())];
    }
}
