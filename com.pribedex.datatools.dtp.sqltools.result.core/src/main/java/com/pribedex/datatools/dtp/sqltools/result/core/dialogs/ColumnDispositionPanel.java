/*
 * Builds the grouped form for one LOB column, where the user chooses whether to save its contents
 * to a file and whether to show images. The file settings are a folder, a base name, an extension
 * and, for character data, an encoding. The constructor lays out seven rows of three cells each
 * and binds the widgets to the presentation model's bean properties. It then fills the encoding
 * combo from the IDE's encoding list and drops rows that do not apply to the LOB type. Edits reach
 * the model through the bindings, the combo's modify listener and the Browse button. The model's
 * saveToFile value turns the file fields on and off.
 */
package com.pribedex.datatools.dtp.sqltools.result.core.dialogs;

import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification.LobType;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model.LOBDispositionPresentationModel;

import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.List;

import org.eclipse.core.databinding.DataBindingContext;
import org.eclipse.core.databinding.beans.typed.BeanProperties;
import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.jface.databinding.swt.typed.WidgetProperties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.ide.IDEEncoding;

@SuppressWarnings("restriction")
public final class ColumnDispositionPanel extends Group
{
    /**
     * Holds the bindings made in initDataBindings, which tie these widgets to the model's
     * properties.
     */
    private DataBindingContext m_bindingContext;
    private Text              textColumnName;
    private Text              textFileName;
    private Text              textFileExtension;
    private Text              textLocation;
    private LOBDispositionPresentationModel model;
    private Button            btnSaveToFile;
    private Button            btnDisplayImageIn;
    private Button            btnBrowse;
    private Combo             comboFileEncoding;
    private Label             lblFileEncoding;
    /**
     * Empty labels that fill the outer cells of the image row and the last cell of the encoding
     * row, so tweakContents can drop those rows as whole three-cell units.
     */
    private Label             imageFiller1;
    private Label             imageFiller2;
    private Label             fileEncodingFiller;

    /**
     * @param parent  The parent composite.
     * @param aModel  The model to bind to the widget contents.
     */
    public ColumnDispositionPanel(Composite parent, LOBDispositionPresentationModel aModel)
    {
        super(parent, SWT.NONE);

        // The model must be set first because setHelpContext and getPanelTitle read its LOB type.
        this.model = aModel;

        setHelpContext();
        setText(getPanelTitle());
        // Every row below adds exactly three controls, using empty labels as fillers, so the cells
        // stay aligned with the labels in column one.
        setLayout(new GridLayout(3, false));

        Label lblColumnName = new Label(this, SWT.NONE);
        lblColumnName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblColumnName.setText(Messages.ColumnDispositionPanel_0);

        textColumnName = new Text(this, SWT.BORDER);
        // Read-only; the text comes from the model's columnName through the binding.
        textColumnName.setEditable(false);
        textColumnName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        // The first label closes row one; the second opens row two ahead of the save check box.
        new Label(this, SWT.NONE);
        new Label(this, SWT.NONE);

        btnSaveToFile = new Button(this, SWT.CHECK);
        btnSaveToFile.setText(Messages.ColumnDispositionPanel_1);
        new Label(this, SWT.NONE);

        imageFiller1 = new Label(this, SWT.NONE);
        btnDisplayImageIn = new Button(this, SWT.CHECK);
        btnDisplayImageIn.setText(Messages.ColumnDispositionPanel_2);
        imageFiller2 = new Label(this, SWT.NONE);

        Label lblLocation = new Label(this, SWT.NONE);
        lblLocation.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblLocation.setText(Messages.ColumnDispositionPanel_3);

        textLocation = new Text(this, SWT.BORDER);
        textLocation.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));

        btnBrowse = new Button(this, SWT.NONE);
        btnBrowse.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                browseForLocation();
            }
        });
        btnBrowse.setText(Messages.ColumnDispositionPanel_4);

        Label lblFileName = new Label(this, SWT.NONE);
        lblFileName.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblFileName.setText(Messages.ColumnDispositionPanel_5);

        textFileName = new Text(this, SWT.BORDER);
        textFileName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        new Label(this, SWT.NONE);

        Label lblFileExtension = new Label(this, SWT.NONE);
        lblFileExtension.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblFileExtension.setText(Messages.ColumnDispositionPanel_6);

        textFileExtension = new Text(this, SWT.BORDER);
        textFileExtension.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        new Label(this, SWT.NONE);

        lblFileEncoding = new Label(this, SWT.NONE);
        lblFileEncoding.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
        lblFileEncoding.setText(Messages.ColumnDispositionPanel_7);

        comboFileEncoding = new Combo(this, SWT.NONE);
        comboFileEncoding.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
        fileEncodingFiller = new Label(this, SWT.NONE);

        // Bindings come first so the fields show model values before anything else runs. Rows are
        // hidden last, once every control exists.
        m_bindingContext = initDataBindings();
        setUpEncodings();
        tweakContents();
    }

    private void setHelpContext()
    {
        String helpContext;
        // BLOB and BINARY_AS_BLOB share the blob help id, and every other type gets the clob one.
        if (model.getLobType().equals(LobType.BLOB) || model.getLobType().equals(
                LobType.BINARY_AS_BLOB))
        {
            helpContext = "blobDisposition"; //$NON-NLS-1$
        }
        else
        {
            helpContext = "clobDisposition"; //$NON-NLS-1$
        }
        LOBDispositionDialog.assignHelpContext(this, helpContext);
    }

    private String getPanelTitle()
    {
        LobType lobType = model.getLobType();

        // Any LOB type not matched here falls through to the fixed unknown-type title.
        if (lobType.equals(LobType.BLOB))
            return Messages.ColumnDispositionPanel_8;
        if (lobType.equals(LobType.CLOB))
            return Messages.ColumnDispositionPanel_9;
        if (lobType.equals(LobType.BINARY_AS_BLOB))
            return "Binary as BLOB disposition"; //$NON-NLS-1$
        if (lobType.equals(LobType.CHAR_AS_CLOB))
            return "Character as CLOB disposistion"; //$NON-NLS-1$

        return "Unknown type!"; //$NON-NLS-1$
    }

    private void setUpEncodings()
    {
        String selectedCharsetName = model.getCharset();
        // A null name becomes empty so that setText below always receives a string.
        if (selectedCharsetName == null) selectedCharsetName = "";
        Charset selectedCharset;
        try
        {
            // A blank, malformed or unsupported name is caught here and leaves selectedCharset
            // null, so no list entry can match it.
            selectedCharset = Charset.forName(selectedCharsetName);
        }
        catch (IllegalArgumentException e)
        {
            selectedCharset = null;
        }

        String[] defaultCharsets = getDefaultCharsets();
        for (String name : defaultCharsets)
        {
            comboFileEncoding.add(name);
            Charset charset;
            try
            {
                charset = Charset.forName(name);
            }
            catch (UnsupportedCharsetException e)
            {
                charset = null;
            }
            // Charsets are compared as objects, not as names, so a stored "utf8" selects the
            // "UTF-8" entry because both resolve to the same Charset. If several entries match,
            // the last one stays selected.
            if (selectedCharset != null && selectedCharset.equals(charset))
                comboFileEncoding.select(comboFileEncoding.getItemCount() - 1);
        }

        // If we couldn't select a charset that was in the default list, then it
        // is presumably a custom charset provided by the user. So put the
        // charset name in the combo box so as not to damage user's preferences.
        if (comboFileEncoding.getSelectionIndex() < 0)
            comboFileEncoding.setText(selectedCharsetName);

        // Registered only after the combo is filled, so the initial selection or setText does not
        // write back to the model. After that, every edit or pick stores the combo's raw text as
        // the charset name.
        comboFileEncoding.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent e)
            {
                model.setCharset(comboFileEncoding.getText());
            }
        });
    }

    protected void browseForLocation()
    {
        // The current model location is the starting folder. A cancelled dialog returns null and
        // leaves the model as it was, while a chosen folder goes to the model, and the location
        // binding carries it to the text field.
        DirectoryDialog dirDialog = new DirectoryDialog(getShell(), SWT.OPEN);
        dirDialog.setFilterPath(model.getLocation());
        String newLoc = dirDialog.open();
        if (newLoc != null) model.setLocation(newLoc);
    }

    /**
     * Take some steps to account for not all fields being filled in.
     */
    private void tweakContents()
    {
        // One GridData with exclude set is shared by every hidden control, so the grid layout
        // skips them when sizing and placing cells.
        GridData gd = new GridData();
        gd.exclude = true;

        LobType lobType = model.getLobType();

        // Character LOBs never offer image display, and neither does any LOB when the model says
        // images are not included.
        if (lobType == LobType.CLOB || lobType == LobType.CHAR_AS_CLOB
                || !model.getIncludeImages())
        {
            // Don't show the "display image in" option for a clob, or if there
            // are no images in the result column.
            imageFiller1.setLayoutData(gd);
            btnDisplayImageIn.setLayoutData(gd);
            imageFiller2.setLayoutData(gd);
        }

        // Binary LOBs are saved as raw bytes, so the encoding row is left out.
        if (lobType == LobType.BLOB || lobType == LobType.BINARY_AS_BLOB)
        {
            // When saving a blob, don't show the encoding option
            lblFileEncoding.setLayoutData(gd);
            comboFileEncoding.setLayoutData(gd);
            fileEncodingFiller.setLayoutData(gd);
        }

        // The parent is laid out again so the exclusions take effect in the space the group
        // occupies.
        getParent().layout();
    }

    private String[] getDefaultCharsets()
    {
        // Copies the IDE's encoding names into an array, keeping their order, which then becomes
        // the combo's item order.
        List<String> encodings = IDEEncoding.getIDEEncodings();
        String[] result = new String[encodings.size()];
        for (int i = 0; i < encodings.size(); ++i)
           result[i] = encodings.get(i);
        return result;
    }

    @Override
    protected void checkSubclass()
    {
        // Disable the check that prevents subclassing of SWT components
    }

    /**
     * Set up any data bindings.
     * 
     * @return The binding context.
     */
    protected DataBindingContext initDataBindings()
    {
        DataBindingContext bindingContext = new DataBindingContext();

        // A null update strategy means the default one in each direction, so changes flow both
        // from widget to model and from model to widget.
        IObservableValue btnSaveToFileObserveSelectionObserveWidget = WidgetProperties.buttonSelection().observe(btnSaveToFile);
        IObservableValue modelSaveToFileObserveValue = BeanProperties.value("saveToFile").observe(model); //$NON-NLS-1$
        bindingContext.bindValue(btnSaveToFileObserveSelectionObserveWidget, modelSaveToFileObserveValue, null, null);

        IObservableValue btnDisplayImageInObserveSelectionObserveWidget = WidgetProperties.buttonSelection().observe(btnDisplayImageIn);
        IObservableValue modelShowImagesObserveValue = BeanProperties.value("showImages").observe(model); //$NON-NLS-1$
        bindingContext.bindValue(btnDisplayImageInObserveSelectionObserveWidget, modelShowImagesObserveValue, null, null);

        // The model's saveToFile observable is reused for five enablement bindings. Clearing the
        // save check box disables the location, Browse, file name, extension and encoding controls
        // together.
        IObservableValue textLocationObserveEnabledObserveWidget = WidgetProperties.enabled().observe(textLocation);
        bindingContext.bindValue(textLocationObserveEnabledObserveWidget, modelSaveToFileObserveValue, null, null);

        IObservableValue btnBrowseObserveEnabledObserveWidget = WidgetProperties.enabled().observe(btnBrowse);
        bindingContext.bindValue(btnBrowseObserveEnabledObserveWidget, modelSaveToFileObserveValue, null, null);

        IObservableValue textFileNameObserveEnabledObserveWidget = WidgetProperties.enabled().observe(textFileName);
        bindingContext.bindValue(textFileNameObserveEnabledObserveWidget, modelSaveToFileObserveValue, null, null);

        IObservableValue textFileExtensionObserveEnabledObserveWidget = WidgetProperties.enabled().observe(textFileExtension);
        bindingContext.bindValue(textFileExtensionObserveEnabledObserveWidget, modelSaveToFileObserveValue, null, null);

        IObservableValue comboFileEncodingObserveEnabledObserveWidget = WidgetProperties.enabled().observe(comboFileEncoding);
        bindingContext.bindValue(comboFileEncodingObserveEnabledObserveWidget, modelSaveToFileObserveValue, null, null);

        // Observing SWT.Modify pushes each keystroke to the model at once, so the model's status
        // can update while the user types rather than on focus loss.
        IObservableValue textColumnNameObserveTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(textColumnName);
        IObservableValue modelColumnNameObserveValue = BeanProperties.value("columnName").observe(model); //$NON-NLS-1$
        bindingContext.bindValue(textColumnNameObserveTextObserveWidget, modelColumnNameObserveValue, null, null);

        IObservableValue textLocationObserveTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(textLocation);
        IObservableValue modelLocationObserveValue = BeanProperties.value("location").observe(model); //$NON-NLS-1$
        bindingContext.bindValue(textLocationObserveTextObserveWidget, modelLocationObserveValue, null, null);

        IObservableValue textFileNameObserveTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(textFileName);
        IObservableValue modelFileBaseNameObserveValue = BeanProperties.value("fileBaseName").observe(model); //$NON-NLS-1$
        bindingContext.bindValue(textFileNameObserveTextObserveWidget, modelFileBaseNameObserveValue, null, null);

        IObservableValue textFileExtensionObserveTextObserveWidget = WidgetProperties.text(SWT.Modify).observe(textFileExtension);
        IObservableValue modelFileExtensionObserveValue = BeanProperties.value("fileExtension").observe(model); //$NON-NLS-1$
        bindingContext.bindValue(textFileExtensionObserveTextObserveWidget, modelFileExtensionObserveValue, null, null);

        // The caller keeps this context; the bindings inside it stay active for as long as the
        // context does.
        return bindingContext;
    }
}
