/*
 * Builds a preference page with two groups of radio choices, one for the success sound and one for
 * the failure sound, and keeps them in step with a ResultsPreferenceStore. createContents builds
 * the widgets and then loads stored values through initializeControls. Each radio listener re-runs
 * the matching enable method, so the file field and the Browse and Test buttons follow the current
 * choice. performOk maps the radio selections back to the store's type constants and saves both
 * file names, while performDefaults only reloads the widgets from the defaults. A Test button
 * either beeps or plays the file on a separate player thread. A daemon thread asks that player to
 * quit after five seconds, and the outcome is then reported in a dialog.
 */
package com.pribedex.datatools.dtp.sqltools.result.pref;

import com.pribedex.datatools.dtp.sqltools.result.sound.PlaySound;

import java.awt.Toolkit;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * This class manages the results preference page.
 */

public final class ResultsPreferencePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * Texts that testSound shows for the player's final status, read once from Messages when this
	 * class loads.
	 */
	private static final String FILE_NOT_FOUND_MESSAGE = Messages.ResultsPreferencePage_0;
	private static final String IO_EXCEPTION_MESSAGE = Messages.ResultsPreferencePage_1;
	private static final String LINE_UNAVAILABLE_MESSAGE = Messages.ResultsPreferencePage_2;
	private static final String PLAYED_BUT_QUIT_MESSAGE = Messages.ResultsPreferencePage_3;
	private static final String RUNTIME_EXCEPTION_MESSAGE = Messages.ResultsPreferencePage_4;
	private static final String UNSUPPORTED_AUDIO_FILE_TYPE_MESSAGE = Messages.ResultsPreferencePage_5;
	
	/**
	 * Milliseconds the killer thread sleeps before calling quit on a test player, so 5000 gives
	 * about five seconds of playback.
	 */
	protected static final long KILL_AFTER_TIME = 5000;
	
	/**
	 * Top-level composite of the page. Its shell parents the file and message dialogs, so those
	 * methods need createContents to have run first.
	 */
	private Composite comp;
	private Text textSuccessSoundFile;
	private Text textFaileSoundFile;
	private Button btnSuccessNoSound;
	private Button btnSuccessSystemBeep;
	private Button btnSuccessSelectSound;
	private Button btnSuccessBrowse;
	private Button btnSuccessTestSound;
	private Button btnFailSoundSameAsSuccess;
	private Button btnFailNoSound;
	private Button btnFailSystemBeep;
	private Button btnFailSelectSound;
	private Button btnFailBrowse;
	private Button btnFailTestSound;
	/**
	 * Created by every constructor through doCommonInit, so it exists before createContents reads
	 * stored values from it.
	 */
	private ResultsPreferenceStore preferenceStore;

	public ResultsPreferencePage() {
		super();
		doCommonInit();
	}

	public ResultsPreferencePage(String title) {
		super(title);
		doCommonInit();
	}
	

	public ResultsPreferencePage(String title, ImageDescriptor image) {
		super(title, image);
		doCommonInit();
	}

	/**
	 * Create ResultsPreferenceStore.
	 */
	private void doCommonInit() {
		preferenceStore = new ResultsPreferenceStore();		
	}
	
	/**
	 * Controller for initialize control in this preference page.
	 */
	private void initializeControls() {
		// The store getters replace an empty stored string with the default, so an unset type
		// arrives as NO_SOUND and an unset file name as an empty string.
		String successType = preferenceStore.getSuccessSoundType();
		String successFileName = preferenceStore.getSuccessSoundFileName();
		String failureType = preferenceStore.getFailureSoundType();
		String failureFileName = preferenceStore.getFailureSoundFileName();
		initializeControls(successType, successFileName, failureType,
				failureFileName);
	}

	/**
	 * Selects each radio whose constant equals the given type. A type that matches no constant
	 * leaves every radio in that group cleared. Both the first load and Restore Defaults use this
	 * method. The enable methods run after the selections are set because they read them.
	 */
	private void initializeControls(String successType, String successFileName,
			String failureType, String failureFileName) {
		btnSuccessNoSound.setSelection(ResultsPreferenceStore.NO_SOUND
				.equals(successType));
		btnSuccessSystemBeep
				.setSelection(ResultsPreferenceStore.SYSTEM_BEEP
						.equals(successType));
		btnSuccessSelectSound.setSelection(ResultsPreferenceStore.SOUND_FILE
				.equals(successType));
		btnSuccessBrowse.setSelection(ResultsPreferenceStore.SOUND_FILE
				.equals(successType));
		textSuccessSoundFile.setText(successFileName);
		enableSuccessControls();

		btnFailNoSound.setSelection(ResultsPreferenceStore.NO_SOUND
				.equals(failureType));
		// Only the failure group offers this choice, matching the extra SUCCESS_SOUND type that
		// the store accepts for failures.
		btnFailSoundSameAsSuccess
				.setSelection(ResultsPreferenceStore.SUCCESS_SOUND
						.equals(failureType));
		btnFailSystemBeep.setSelection(ResultsPreferenceStore.SYSTEM_BEEP
				.equals(failureType));
		btnFailSelectSound.setSelection(ResultsPreferenceStore.SOUND_FILE
				.equals(failureType));
		btnFailBrowse.setSelection(ResultsPreferenceStore.SOUND_FILE
				.equals(failureType));
		textFaileSoundFile.setText(failureFileName);
		enableFailControls();
		// Processes pending paint requests so the reloaded state shows at once, for example after
		// Restore Defaults.
		comp.update();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse
	 * .swt.widgets.Composite)
	 */
	@Override
	protected Control createContents(Composite parent) {
		comp = new Composite(parent, SWT.NONE);
		// A single column, so the success group is stacked above the failure group.
		comp.setLayout(new GridLayout(1, false));

		Group grpSuccessSound = new Group(comp, SWT.NONE);
		grpSuccessSound.setText(Messages.ResultsPreferencePage_6);
		// Four columns per group. Each radio row is padded with three empty labels, and the file
		// row holds the radio, label, text field and Browse. Test then spans all four columns on
		// its own row.
		grpSuccessSound.setLayout(new GridLayout(4, false));
		grpSuccessSound.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		btnSuccessNoSound = new Button(grpSuccessSound, SWT.RADIO);
		// Every success radio re-runs enableSuccessControls, so the enabled state follows
		// whichever radio is now selected.
		btnSuccessNoSound.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableSuccessControls();
			}
		});
		btnSuccessNoSound.setText(Messages.ResultsPreferencePage_7);

		// Fillers that complete the four-column row, so the next radio starts on a new line.
		new Label(grpSuccessSound, SWT.NULL);
		new Label(grpSuccessSound, SWT.NULL);
		new Label(grpSuccessSound, SWT.NULL);

		btnSuccessSystemBeep = new Button(grpSuccessSound, SWT.RADIO);
		btnSuccessSystemBeep.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableSuccessControls();
			}
		});
		btnSuccessSystemBeep.setText(Messages.ResultsPreferencePage_8);

		new Label(grpSuccessSound, SWT.NULL);
		new Label(grpSuccessSound, SWT.NULL);
		new Label(grpSuccessSound, SWT.NULL);

		btnSuccessSelectSound = new Button(grpSuccessSound, SWT.RADIO);
		btnSuccessSelectSound.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableSuccessControls();
			}
		});
		btnSuccessSelectSound.setText(Messages.ResultsPreferencePage_9);

		Label lblSuccessSoundFile = new Label(grpSuccessSound, SWT.NONE);
		lblSuccessSoundFile.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,
				false, true, 1, 1));
		lblSuccessSoundFile.setText(Messages.ResultsPreferencePage_10);

		textSuccessSoundFile = new Text(grpSuccessSound, SWT.BORDER);
		textSuccessSoundFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		btnSuccessBrowse = new Button(grpSuccessSound, SWT.NONE);
		btnSuccessBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens the file dialog seeded with the current text. A null result means the
				// dialog was cancelled, and the field keeps its old value.
				String fileName = getSoundFileName(textSuccessSoundFile.getText());
				if (fileName != null) {
					textSuccessSoundFile.setText(fileName);
				}
			}
		});
		btnSuccessBrowse.setText(Messages.ResultsPreferencePage_11);

		btnSuccessTestSound = new Button(grpSuccessSound, SWT.NONE);
		btnSuccessTestSound.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// When the beep radio is selected, the text field is ignored. Otherwise its text
				// is played as a file. The button is disabled under No Sound, so that choice never
				// reaches this call.
				testSound(btnSuccessSystemBeep.getSelection(),
						textSuccessSoundFile.getText());
			}
		});
		btnSuccessTestSound.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER,
				false, false, 4, 1));
		btnSuccessTestSound.setSize(68, 23);
		btnSuccessTestSound.setText(Messages.ResultsPreferencePage_12);

		Group grpFailureSound = new Group(comp, SWT.NONE);
		grpFailureSound.setLayout(new GridLayout(4, false));
		grpFailureSound.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,
				false, 1, 1));
		grpFailureSound.setText(Messages.ResultsPreferencePage_13);

		// The failure group puts the same-as-success choice first, above its own no-sound, beep
		// and file options.
		btnFailSoundSameAsSuccess = new Button(grpFailureSound, SWT.RADIO);
		btnFailSoundSameAsSuccess.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableFailControls();
			}
		});
		btnFailSoundSameAsSuccess.setText(Messages.ResultsPreferencePage_14);

		new Label(grpFailureSound, SWT.NULL);
		new Label(grpFailureSound, SWT.NULL);
		new Label(grpFailureSound, SWT.NULL);

		btnFailNoSound = new Button(grpFailureSound, SWT.RADIO);
		btnFailNoSound.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableFailControls();
			}
		});
		btnFailNoSound.setText(Messages.ResultsPreferencePage_15);

		new Label(grpFailureSound, SWT.NULL);
		new Label(grpFailureSound, SWT.NULL);
		new Label(grpFailureSound, SWT.NULL);

		btnFailSystemBeep = new Button(grpFailureSound, SWT.RADIO);
		btnFailSystemBeep.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableFailControls();
			}
		});
		btnFailSystemBeep.setText(Messages.ResultsPreferencePage_16);

		new Label(grpFailureSound, SWT.NULL);
		new Label(grpFailureSound, SWT.NULL);
		new Label(grpFailureSound, SWT.NULL);

		btnFailSelectSound = new Button(grpFailureSound, SWT.RADIO);
		btnFailSelectSound.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				enableFailControls();
			}
		});
		btnFailSelectSound.setText(Messages.ResultsPreferencePage_17);

		Label lblFailSoundFile = new Label(grpFailureSound, SWT.NONE);
		lblFailSoundFile.setLayoutData(new GridData(SWT.RIGHT, SWT.FILL,
				false, true, 1, 1));
		lblFailSoundFile.setText(Messages.ResultsPreferencePage_18);

		textFaileSoundFile = new Text(grpFailureSound, SWT.BORDER);
		textFaileSoundFile.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,
				true, false, 1, 1));

		btnFailBrowse = new Button(grpFailureSound, SWT.NONE);
		btnFailBrowse.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same flow as the success Browse: a cancelled dialog leaves the text unchanged.
				String fileName = getSoundFileName(textFaileSoundFile.getText());
				if (fileName != null) {
					textFaileSoundFile.setText(fileName);
				}
			}
		});
		btnFailBrowse.setText(Messages.ResultsPreferencePage_19);

		btnFailTestSound = new Button(grpFailureSound, SWT.NONE);
		btnFailTestSound.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Reads only the failure widgets. Under Same as Success this button is disabled,
				// so the success settings are never tested from here.
				testSound(btnFailSystemBeep.getSelection(),
						textFaileSoundFile.getText());
			}
		});
		btnFailTestSound.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false, 4, 1));
		btnFailTestSound.setText(Messages.ResultsPreferencePage_20);
		initializeControls();
		return comp;
	}
	

	/**
	 * The text field and Browse are usable only with the sound-file radio, and Test is usable for
	 * either beep or file. Example: choosing System Beep disables the text field and Browse but
	 * enables Test.
	 */
	protected void enableSuccessControls() {
		textSuccessSoundFile.setEnabled(btnSuccessSelectSound.getSelection());
		btnSuccessBrowse.setEnabled(btnSuccessSelectSound.getSelection());
		btnSuccessTestSound.setEnabled(!btnSuccessNoSound.getSelection());
	}

	/**
	 * Same rule as the success group, except that Test is also disabled under Same as Success,
	 * because this group then has no sound of its own to test.
	 */
	protected void enableFailControls() {
		textFaileSoundFile.setEnabled(btnFailSelectSound.getSelection());
		btnFailBrowse.setEnabled(btnFailSelectSound.getSelection());
		btnFailTestSound.setEnabled(!btnFailNoSound.getSelection()&&!btnFailSoundSameAsSuccess.getSelection());
	}
	

	/**
	 * Modal open dialog on the page's shell. It returns the chosen path, or null when cancelled.
	 */
	protected String getSoundFileName(String originalName) {
		FileDialog fileDialog = new FileDialog(comp.getShell(), SWT.OPEN);
		fileDialog.setText(Messages.ResultsPreferencePage_21);
		fileDialog.setFileName(originalName);
		return fileDialog.open();
	}
	

	/**
	 * Runs on the calling thread, so the page waits for the player thread to end. PLAYED_BUT_QUIT
	 * is reported with information severity, and each other listed failure status with error
	 * severity. PLAYED and any unlisted status show nothing.
	 */
	protected void testSound(boolean useSystemBeep, String soundFileName) {
		if (useSystemBeep) {
			Toolkit.getDefaultToolkit().beep();
		} else {
			PlaySound ps = new PlaySound(soundFileName);
			ps.start();
			// The killer starts right after the player, so its five-second countdown begins with
			// playback.
			startSoundKiller(ps);							
			try {
				// Waits for the player to finish so that the status read by the switch is final.
				ps.join();
				switch (ps.getStatus()) {
				case PLAYED:
					break;
				case PLAYED_BUT_QUIT:
					reportSoundFileProblem(IMessageProvider.INFORMATION,
							PLAYED_BUT_QUIT_MESSAGE);
					break;
				case FILE_NOT_FOUND:
					reportSoundFileProblem(IMessageProvider.ERROR,
							FILE_NOT_FOUND_MESSAGE);
					break;
				case UNSUPPORTED_AUDIO_FILE_TYPE:
					reportSoundFileProblem(IMessageProvider.ERROR,
							UNSUPPORTED_AUDIO_FILE_TYPE_MESSAGE);
					break;
				case IO_EXCEPTION:
					reportSoundFileProblem(IMessageProvider.ERROR,
							IO_EXCEPTION_MESSAGE);
					break;
				case LINE_UNAVAILABLE:
					reportSoundFileProblem(IMessageProvider.ERROR,
							LINE_UNAVAILABLE_MESSAGE);
					break;
				case RUNTIME_EXCEPTION:
					reportSoundFileProblem(IMessageProvider.ERROR,
							RUNTIME_EXCEPTION_MESSAGE);
					break;
				default:
					break;
				}
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Any severity other than INFORMATION is shown as an error dialog, each kind with its own
	 * bundle title.
	 */
	private void reportSoundFileProblem(int severity, String message) {
		if (severity == IMessageProvider.INFORMATION) {
			MessageDialog.openInformation(comp.getShell(),
					Messages.ResultsPreferencePage_23, message);
		} else {
			MessageDialog.openError(comp.getShell(),
					Messages.ResultsPreferencePage_24, message);
		}
	}
	
	/**
	 * The thread sleeps KILL_AFTER_TIME and then calls quit, even if playback has already ended.
	 * Because it is a daemon, a pending sleep does not keep the JVM alive.
	 */
	private void startSoundKiller(final PlaySound ps) {
		Thread killerThread = new Thread(){
			@Override
			public void run() {
				try {
					sleep(KILL_AFTER_TIME);
					ps.quit();
				} catch (InterruptedException e) {
					// Do nothing
				}
			}
		};
		// The daemon flag must be set before start, since it cannot be changed once the thread is
		// running.
		killerThread.setDaemon(true);
		killerThread.start();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.
	 * IWorkbench)
	 */
	public void init(IWorkbench workbench) {
		// none
	}

	/**
	 * This method is called when user click "OK" button in the Preference Page,
	 * it saves the settings to preference store.
	 */
	@Override
	public boolean performOk() {
		// The checks run in a fixed order and the final else covers No Sound, so a type is always
		// written even if no radio is selected.
		if (btnSuccessSystemBeep.getSelection()) {
			preferenceStore
					.setSuccessSoundType(ResultsPreferenceStore.SYSTEM_BEEP);
		} else if (btnSuccessSelectSound.getSelection()) {
			preferenceStore
					.setSuccessSoundType(ResultsPreferenceStore.SOUND_FILE);
		} else {
			preferenceStore
					.setSuccessSoundType(ResultsPreferenceStore.NO_SOUND);
		}

		// Same-as-success is checked first and maps to SUCCESS_SOUND, a value that only the
		// failure type uses.
		if (btnFailSoundSameAsSuccess.getSelection()) {
			preferenceStore
					.setFailureSoundType(ResultsPreferenceStore.SUCCESS_SOUND);
		} else if (btnFailSystemBeep.getSelection()) {
			preferenceStore
					.setFailureSoundType(ResultsPreferenceStore.SYSTEM_BEEP);
		} else if (btnFailSelectSound.getSelection()) {
			preferenceStore
					.setFailureSoundType(ResultsPreferenceStore.SOUND_FILE);
		} else {
			preferenceStore
					.setFailureSoundType(ResultsPreferenceStore.NO_SOUND);
		}

		// Both file names are saved whatever type is chosen, so a path entered while No Sound is
		// selected comes back when the file option is picked again.
		preferenceStore.setSuccessSoundFileName(textSuccessSoundFile.getText());
		preferenceStore.setFailureSoundFileName(textFaileSoundFile.getText());

		// Returning true allows the preference dialog to close.
		return true;
	}

	/**
	 * This method is called when user click "Restore Defaults" button in the
	 * Preference Page, it sets the settings to default values.
	 */
	@Override
	protected void performDefaults() {
		// The defaults are applied to the widgets only; nothing reaches the store until performOk
		// runs.
		String successType = preferenceStore.getDefaultSuccessSoundType();
		String successFileName = preferenceStore
				.getDefaultSuccessSoundFileName();
		String failureType = preferenceStore.getDefaultFailureSoundType();
		String failureFileName = preferenceStore
				.getDefaultFailureSoundFileName();
		initializeControls(successType, successFileName, failureType,
				failureFileName);
	}
	
}
