package com.pribedex.datatools.dtp.sqltools.result.core.dialogs;

import com.ibm.icu.text.MessageFormat;
import com.pribedex.datatools.dtp.sqltools.result.core.ILobSpecification;
import com.pribedex.datatools.dtp.sqltools.result.core.ResultCorePlugin;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model.LOBDispositionModel;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model.LOBDispositionPresentationModel;
import com.pribedex.datatools.dtp.sqltools.result.core.dialogs.model.StatusMessage;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;
import com.pribedex.datatools.util.ui.TeradataDialog;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog for controlling what to do with LOB's selected for external viewing as
 * a text or binary document.
 */
public final class LOBDispositionDialog extends TeradataDialog
{
    // Preference IDs for the default location and charset.
    private static final String DEFAULT_LOB_LOCATION = "DEFAULT_LOB_LOCATION"; //$NON-NLS-1$
    /**
     * Preference keys. Values are read when the dialog is built and written back when it closes.
     */
    private static final String DEFAULT_CLOB_CHARSET = "DEFAULT_CLOB_CHARSET"; //$NON-NLS-1$

    /**
     * Magic number to influence the vertical scroll increment.
     */
    private static final int    MAGIC_VSCROLL_INCREMENT = 20;

    /**
     * Holds one LOBDispositionModel per specification, in the same order. setDefaultsToPreferences
     * pairs the two lists by index.
     */
    private List<ILOBDisposition> lobs;
    private ArrayList<LOBDispositionPresentationModel> presentationModels;
    private Button            okButton;
    private List<? extends ILobSpecification> lobSpecifications;
    private String            defaultLoc;
    private String            defaultCharset;

    private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.dtp.sqltools.result.core"); //$NON-NLS-1$
    
    /**
     * <p>Constructor for LOBDispositionDialog.</p>
     *
     * @param parentShell a {@link org.eclipse.swt.widgets.Shell} object.
     * @param lobSpecifications a {@link java.util.List} object.
     * @param includeImages a boolean.
     */
    public LOBDispositionDialog(Shell parentShell,
            List<? extends ILobSpecification> lobSpecifications, boolean includeImages)
    {
        super(parentShell);
        // Resizable so the user can enlarge the scrolled area. There are no minimize or maximize
        // buttons.
        setShellStyle(SWT.CLOSE | SWT.TITLE | SWT.RESIZE);
        this.lobSpecifications = lobSpecifications;

        // Must run before the loop, because each model is seeded with the stored location and
        // charset.
        getDefaultsFromPreferences();

        int numLobs = lobSpecifications.size();
        this.lobs = new ArrayList<ILOBDisposition>(numLobs);
        for (int i = 0; i < numLobs; ++i)
        {
            lobs.add(new LOBDispositionModel(lobSpecifications.get(i), includeImages,
                    defaultLoc, defaultCharset));
        }

        // Stays CANCEL until okPressed succeeds, so closing through the title bar is handled as a
        // cancel in close().
        setReturnCode(IDialogConstants.CANCEL_ID);
    }

    static void assignHelpContext(Control control, String contextIdSuffix)
    {
        try
        {
            // Any failure, such as no running workbench, is logged so help setup never stops the
            // dialog from opening.
            PlatformUI.getWorkbench().getHelpSystem().setHelp(
                    control,
                    new StringBuilder("com.pribedex.datatools.dtp.sqltools.result.core.").append(contextIdSuffix).toString()); //$NON-NLS-1$
        }
        catch (Exception e)
        {
            Object[] args = new Object[] {contextIdSuffix};
            logger.error("DTS0909 LOBDispositionDialog.assignHelpContext(control{0}) failed", args, e); //$NON-NLS-1$
        }
    }

    /**
     * Get default location and charset from the preferences
     */
    private void getDefaultsFromPreferences()
    {
        IPreferenceStore prefs = ResultCorePlugin.getDefault().getPreferenceStore();
        defaultLoc = prefs.getString(DEFAULT_LOB_LOCATION);
        defaultCharset = prefs.getString(DEFAULT_CLOB_CHARSET);
    }

    /**
     * Save defaults for location and charset in the preferences.
     */
    private void setDefaultsToPreferences()
    {
        IPreferenceStore prefs = ResultCorePlugin.getDefault().getPreferenceStore();

        // Find the first location that was specified by any LOB.
        for (ILOBDisposition disp : lobs)
        {
            // Location comes from the first LOB that is being saved and has a location. LOBs not
            // being saved are ignored.
            if (!disp.isSaveToFile()) continue;
            IPath loc = disp.getLocation();
            if (loc != null)
            {
                prefs.setValue(DEFAULT_LOB_LOCATION, loc.toOSString());
                break;
            }
        }

        // Find the first charset that was specified by any CLOB disposition.
        int i = 0;
        for (ILOBDisposition disp : lobs)
        {
            // The index advances before any skip, keeping each specification paired with its
            // disposition.
            ILobSpecification lobSpec = lobSpecifications.get(i++);
            // Only plain CLOB columns feed the default charset. CHAR_AS_CLOB columns are not
            // considered.
            if (!lobSpec.getLobType().equals(ILobSpecification.LobType.CLOB)) continue;

            if (!disp.isSaveToFile()) continue;
            Charset charset = disp.getCharset();
            if (charset != null)
            {
                // Stored as the charset's canonical name.
                prefs.setValue(DEFAULT_CLOB_CHARSET, charset.toString());
                break;
            }
        }
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        setTitle(Messages.LOBDispositionDialog_2);

        Composite area = (Composite) super.createDialogArea(parent);
        Composite container = new Composite(area, SWT.NONE);
        container.setLayout(new GridLayout(1, false));
        container.setLayoutData(new GridData(GridData.FILL_BOTH));

        // a scrolled composite needed so adding additional LOB pages doesn't
        // cause this dialog to grow off the screen
        final ScrolledComposite scrolledComposite = new ScrolledComposite(
                container, SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
        scrolledComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        // set the minimum size so scrolling works properly
        scrolledComposite.setExpandHorizontal(true);
        scrolledComposite.setExpandVertical(true);

        Composite composite = new Composite(scrolledComposite, SWT.NONE);
        composite.setLayout(new GridLayout(1, false));

        addLobs(composite);

        scrolledComposite.setContent(composite);
        // The minimum size is computed after all panels exist, so scroll bars appear once the
        // panels exceed the viewport.
        scrolledComposite.setMinSize(composite.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // Vertical scroll step per arrow click.
        scrolledComposite.getVerticalBar().setIncrement(MAGIC_VSCROLL_INCREMENT);
        // Scrolls a panel into view when keyboard focus moves into it.
        scrolledComposite.setShowFocusedControl(true);

        // Make some adjustments to deal with not all fields being filled in.
        final Composite area1 = area;
        area.getShell().addShellListener(new ShellAdapter()
        {
            @Override
            public void shellActivated(ShellEvent e)
            {
                // Removed at once so the resize below happens only on first activation, not each
                // time the dialog regains focus.
                area1.getShell().removeShellListener(this);
                area1.getParent().layout();

                // Now that all those widgets that aren't used (yet) are hidden,
                // see what size the dialog really wants to be. We do want any
                // resizing to only reduce the height, if possible.
                Point origShellSize = getShell().getSize();
                getShell().pack();
                Point newShellSize = getShell().getSize();
                // Width is kept and height can only shrink. For example, 500x450 packing to
                // 420x300 becomes 500x300.
                getShell().setSize(origShellSize.x, Math.min(origShellSize.y, newShellSize.y));
            }
        });

        assignHelpContext(parent.getShell(), "lobdispositionhelp"); //$NON-NLS-1$
        return area;
    }

    /**
     * Add UI widgets to provide control over LOB disposition.
     * 
     * @param composite The parent widget.
     */
    private void addLobs(Composite composite)
    {
        presentationModels = new ArrayList<LOBDispositionPresentationModel>();
        for (ILOBDisposition model : lobs)
        {
            // The cast holds because the constructor fills lobs only with LOBDispositionModel
            // instances.
            LOBDispositionPresentationModel presentationModel = new LOBDispositionPresentationModel((LOBDispositionModel) model);
            ColumnDispositionPanel panel = new ColumnDispositionPanel(composite, presentationModel);
            panel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 1, 1));
            presentationModels.add(presentationModel);

            // Any property change revalidates every panel, not just the one that changed.
            presentationModel.addPropertyChangeListener(new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent event)
                {
                    dealWithChange();
                }
            });
        }
    }

    /**
     * The first panel with a non-OK status supplies the error and disables OK. okButton must
     * already exist, which create() guarantees for the first call.
     */
    protected void dealWithChange()
    {
        boolean errorEncountered = false;
        for (LOBDispositionPresentationModel pmodel : presentationModels)
        {
            StatusMessage status = pmodel.getStatusMessage();
            if (status.getStatus() != StatusMessage.Status.OK)
            {
                setErrorMessage(status.getMessage());
                errorEncountered = true;
                break;
            }
        }

        if (!errorEncountered)
        {
            setErrorMessage(null);
            setMessage(Messages.LOBDispositionDialog_3);
        }
        okButton.setEnabled(!errorEncountered);
    }

    /**
     * Overridden to create the OK and Cancel buttons.
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        okButton = createButton(parent, IDialogConstants.OK_ID,
                IDialogConstants.OK_LABEL, true);

        createButton(parent, IDialogConstants.CANCEL_ID,
                IDialogConstants.CANCEL_LABEL, false);
    }

    /**
     * Overridden to set initial dialog size.
     * 
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    protected Point getInitialSize()
    {
        // Starting size. The first activation may reduce the height.
        return new Point (500, 450);
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.LOBDispositionDialog_4); // dialog title
    }
    
    @Override
    public void create()
    {
        super.create();
        dealWithChange();
    }
    
    @Override
    protected void okPressed()
    {
        for (ILOBDisposition lob : lobs)
        {
            if (!lob.isSaveToFile())
            {
                continue;
            }

            // Make sure we have permission to write to this file
            IPath fullName = lob.getFullFileName(1);
            // A null full name skips the check. On IOException the error is shown and the dialog
            // stays open, so OK is not recorded.
            if (fullName != null)
            {
                File file = fullName.toFile();
                try
                {
                    if (file.createNewFile())
                        file.delete();
                }
                catch (IOException e)
                {
                    String msg = MessageFormat.format(Messages.LOBDispositionDialog_5, new Object[] { file.getPath() });
                    MessageDialog.openError(getShell(), Messages.LOBDispositionDialog_6, msg);
                    e.printStackTrace();
                    return;
                }
            }
        }
        
        super.okPressed();
    }

    @Override
    public boolean close()
    {
        // If the dialog is closed and does not have OK_ID as its return code
        // then treat it as if they canceled the LOB dispositions.
        if (getReturnCode() != IDialogConstants.OK_ID)
        {
            boolean answer = MessageDialog.openConfirm(getShell(),
                    Messages.LOBDispositionDialog_7,
                    Messages.LOBDispositionDialog_8);
            // Declining the confirmation keeps the dialog open.
            if (!answer) return false;

            // If the dialog has a return code that can be interpreted as the
            // user declines to save a LOB, then set it so.
            for (ILOBDisposition lob : lobs)
                ((LOBDispositionModel) lob).setSaveToFile(false);
        }

        // Runs on every close. After a cancel all saveToFile flags are false, so no preference is
        // changed.
        setDefaultsToPreferences();
        return super.close();
    }

    /**
     * Get the enumeration of all the LOB disposition elements that the user has
     * entered.
     * 
     * @return The LOB disposition elements.
     */
    public List<ILOBDisposition> getDispositions()
    {
        // The live list, in the same order as the specifications passed in.
        return lobs;
    }
}
