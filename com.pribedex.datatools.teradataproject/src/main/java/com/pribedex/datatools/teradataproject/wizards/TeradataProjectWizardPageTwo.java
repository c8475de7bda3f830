/*
 * Second page of a Java project wizard. It copies folder names from a preference store into a
 * property service, adds a user-library classpath entry and a moved output folder for new
 * projects, and records library problems as a status string rather than showing them. init
 * registers the page as a workspace listener. After each POST_CHANGE event it walks the delta, and
 * on any .classpath change it asks the property service for a project status, fixes project
 * properties when no status comes back, then on the UI thread calls the UpdateSourceProperties
 * callback and shows the status as a warning. cleanup or dispose removes the listener, and the
 * first flag lets init register it again afterwards.
 */
package com.pribedex.datatools.teradataproject.wizards;

import com.pribedex.datatools.teradataproject.services.TeradataPrjPropService;
import com.pribedex.datatools.teradataproject.services.TeradataProjectFilesService;
import com.pribedex.datatools.teradataproject.utils.TeradataProjectUtil;
import com.pribedex.datatools.terardataproject.preferences.TeradataPreferenceStore;
import com.pribedex.datatools.util.logging.Logger;
import com.pribedex.datatools.util.logging.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageOne;
import org.eclipse.jdt.ui.wizards.NewJavaProjectWizardPageTwo;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class TeradataProjectWizardPageTwo extends NewJavaProjectWizardPageTwo implements IResourceChangeListener,
		IResourceDeltaVisitor {

	/**
	 * Used only to log a CoreException raised while the resource delta is visited.
	 */
	private static Logger logger = LoggerFactory.getLogger("com.pribedex.datatools.teradataproject"); //$NON-NLS-1$
	
	
	/**
	 * Callback run on the UI thread after a .classpath change; while null, update does nothing.
	 */
	private UpdateSourceProperties updateSourceProperties = null;

	/**
	 * Appended to a base path so that the name after it is taken one level up from the base's last
	 * segment.
	 */
	private static String UP_DIR = "../"; //$NON-NLS-1$

	/**
	 * Supplies folder names, the output folder name and library paths; it is created in the
	 * constructor and can be replaced through setPrefrenceStore.
	 */
	private TeradataPreferenceStore prefrenceStore = null;

	/**
	 * Holds the last message set by init or getUserLib; nothing here clears it, so it keeps an old
	 * message until a new problem overwrites it.
	 */
	private String status = null;

	/**
	 * True until init registers the listener; cleanup sets it back to true.
	 */
	private boolean first = true; // To avoid the duplicate calls

	/**
	 * Created on the first init and kept for later calls, so the preference folder names are
	 * copied into it only once.
	 */
	private TeradataPrjPropService propService = null;

	/**
	 * Result of getProjectStatus for the latest .classpath change; null means the project
	 * properties were fixed, and it is read later on the UI thread.
	 */
	private String warning = null;

	/**
	 * True only while init runs, so resourceChanged drops events raised in that window.
	 */
	boolean ignore = false; // used to by pass the update for the changes made by the init method.

	/**
	 * Configured library paths collected by getUserLib or getUserLibStatus; each call replaces the
	 * list.
	 */
	private ArrayList<String> libList = new ArrayList<String>();

	/**
	 * Display names of unset or absent libraries; getUserLib, getUserLibStatus and libsExist each
	 * start it anew.
	 */
	private ArrayList<String> missingList = new ArrayList<String>();

	/**
	 * Set by init when the project already exists and never set back to false.
	 */
	private boolean alreadyExists = false;

	public TeradataProjectWizardPageTwo(NewJavaProjectWizardPageOne page1) {
		super(page1);
		prefrenceStore = new TeradataPreferenceStore();
	}

	/**
	 * Errors from the property service and the library lookup are stored with updateStatus rather
	 * than thrown, so init always reaches the parent init and the listener registration.
	 */
	public void init(IJavaProject jproject, IPath defaultOutputLocation, IClasspathEntry[] defaultEntries,
			boolean defaultsOverrideExistingClasspath) {
		// Do not update props
		ignore = true;
		// Only the first init seeds the service; later inits reuse it with the same folder names.
		if (propService == null) {
			propService = new TeradataPrjPropService();
			 propService.getProjectProperties().setSrcJava(prefrenceStore.getSrcJava());
			 propService.getProjectProperties().setSrcConfig(prefrenceStore.getSrcConfig());
			 propService.getProjectProperties().setSrcResource(prefrenceStore.getSrcResource());
			 propService.getProjectProperties().setSrcSQL(prefrenceStore.getSrcSQL());
			 propService.getProjectProperties().setTestJava(prefrenceStore.getTestJava());
			 propService.getProjectProperties().setTestConfig(prefrenceStore.getTestConfig());
		}

		try {
			propService.setProjectProperties(jproject);
		} catch (CoreException e) {
			updateStatus(Messages.getString("TeradataProjectWizardPageTwo.0")); //$NON-NLS-1$
		} catch (IOException e) {
			updateStatus(Messages.getString("TeradataProjectWizardPageTwo.10")); //$NON-NLS-1$
		}
		// A new project gets the extra library entry and a relocated output folder, and its
		// classpath override is forced to true; an existing project is passed to the parent
		// unchanged.
		if (!jproject.exists()) {
			IClasspathEntry cpe = getUserLib(jproject);
			ArrayList<IClasspathEntry> list = new ArrayList<IClasspathEntry>();
			list.addAll(Arrays.asList(defaultEntries));
			if (cpe != null) { // User may be asked to install the required lib
				// So this may be null
				list.add(cpe);
			}
			// Example: with a default of /P/bin and an output preference of classes, the location
			// becomes /P/bin/../classes.
			defaultOutputLocation = (defaultOutputLocation.append(UP_DIR + prefrenceStore.getOutPut())); //$NON-NLS-1$
			super.init(jproject, defaultOutputLocation, list.toArray(new IClasspathEntry[list.size()]), true);       
		} else {
			alreadyExists = true;
			super.init(jproject, defaultOutputLocation, defaultEntries, defaultsOverrideExistingClasspath);
		}

		// Registering only while first is true keeps repeated init calls from adding the listener
		// more than once.
		if (first) {
			ResourcesPlugin.getWorkspace().addResourceChangeListener(this);
			first = false;
		}
		// Events that arrive after this point go through resourceChanged again.
		ignore  = false;
	}

	public boolean alreadyExists() {
		return alreadyExists;
	}

	/**
	 * Checks eight preference paths in a fixed order. Each non-empty path goes into libList and
	 * each unset one adds its display name to missingList. It then asks the file service for one
	 * classpath entry built from the collected paths, and it does so even when the list is empty.
	 * It returns null with the status set if that request throws.
	 */
	IClasspathEntry getUserLib(IJavaProject jproject) {
		// Init lists
		libList = new ArrayList<String>();
		missingList = new ArrayList<String>();

		// Check available Libs. Get it from TerdadataPreferenceStore
		if (prefrenceStore.getSpring() != null && prefrenceStore.getSpring().length() != 0) {
			libList.add(prefrenceStore.getSpring());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.1")); //$NON-NLS-1$
		}
		if (prefrenceStore.getSpringTest() != null && prefrenceStore.getSpringTest().length() != 0) {
			libList.add(prefrenceStore.getSpringTest());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.2")); //$NON-NLS-1$
		}
		if (prefrenceStore.getTestNG() != null && prefrenceStore.getTestNG().length() != 0) {
			libList.add(prefrenceStore.getTestNG());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.3")); //$NON-NLS-1$
		}
		if (prefrenceStore.getCommonLogging() != null && prefrenceStore.getCommonLogging().length() != 0) {
			libList.add(prefrenceStore.getCommonLogging());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.4")); //$NON-NLS-1$
		}
		if (prefrenceStore.getIBatis() != null && prefrenceStore.getIBatis().length() != 0) {
			libList.add(prefrenceStore.getIBatis());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.5")); //$NON-NLS-1$
		}
		if(prefrenceStore.getCommonPool() != null && prefrenceStore.getCommonPool().length() != 0) {
			libList.add(prefrenceStore.getCommonPool());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.12")); //$NON-NLS-1$
		}
		if(prefrenceStore.getCommonDBCP() != null && prefrenceStore.getCommonDBCP().length() != 0) {
			libList.add(prefrenceStore.getCommonDBCP());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.13")); //$NON-NLS-1$
		}
		if(prefrenceStore.getServletAPI() != null && prefrenceStore.getServletAPI().length() != 0) {
			libList.add(prefrenceStore.getServletAPI());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.14")); //$NON-NLS-1$
		}
		// Example: if only two of the eight paths are set, the lists hold 2 and 6 items, and the
		// second message is used with the six names.
		if( libList.size() == 0 ) {
			updateStatus( Messages.getString("TeradataProjectWizardPageTwo.6") + getMissingLibs(missingList) ); //$NON-NLS-1$
		} else if( missingList.size() != 0 ) { 
			updateStatus(Messages.getString("TeradataProjectWizardPageTwo.7") + getMissingLibs(missingList) ); //$NON-NLS-1$
		}
		IClasspathEntry cpe = null;
		TeradataProjectFilesService tdFileService = new TeradataProjectFilesService();
		String[] libArray = new String[libList.size()];
		try {
			cpe = tdFileService.getUserLib(jproject, libList.toArray(libArray));
		} catch (CoreException e) {
			updateStatus(Messages.getString("TeradataProjectWizardPageTwo.8") + e.getMessage()); //$NON-NLS-1$
		} catch (IOException e) {
			updateStatus(Messages.getString("TeradataProjectWizardPageTwo.9") + e.getMessage()); //$NON-NLS-1$
		}
		return cpe;
	}

	/**
	 * Joins names with a comma and puts a space before each one, so [A, B] gives " A, B"; an empty
	 * list gives an empty string.
	 */
	private String getMissingLibs(ArrayList<String> missingLibs ) {
		StringBuffer buffer = new StringBuffer();
		for( int index = 0; index < missingLibs.size() ; index++ ) {
			if( index != 0 ) {
				buffer.append(","); //$NON-NLS-1$
			} 
			buffer.append(" " + missingLibs.get(index)); //$NON-NLS-1$
		}
		return buffer.toString();
	}

	/**
	 * Unlike getUserLib, unset paths are skipped here and only configured paths that are absent on
	 * disk are reported. It returns the message followed by their names, or null when every
	 * configured path exists.
	 */
	String libsExist() {
		missingList = new ArrayList<String>();
		if (prefrenceStore.getSpring() != null && prefrenceStore.getSpring().length() != 0) {
			if(!doesExist(prefrenceStore.getSpring())){
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.1")); //$NON-NLS-1$
			}
		} 
		if (prefrenceStore.getSpringTest() != null && prefrenceStore.getSpringTest().length() != 0) {
			if(!doesExist(prefrenceStore.getSpringTest())){
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.2")); //$NON-NLS-1$
			}
		} 
		if (prefrenceStore.getTestNG() != null && prefrenceStore.getTestNG().length() != 0) {
			if(!doesExist(prefrenceStore.getTestNG())){
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.3")); //$NON-NLS-1$
			}
		} 
		if (prefrenceStore.getCommonLogging() != null && prefrenceStore.getCommonLogging().length() != 0) {
			if(!doesExist(prefrenceStore.getCommonLogging())){
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.4")); //$NON-NLS-1$
			}
		} 
		if (prefrenceStore.getIBatis() != null && prefrenceStore.getIBatis().length() != 0) {
			if(!doesExist(prefrenceStore.getIBatis())) {
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.5")); //$NON-NLS-1$
			}
		} 
		if(prefrenceStore.getCommonPool() != null && prefrenceStore.getCommonPool().length() != 0) {
			if(!doesExist(prefrenceStore.getCommonPool())) {
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.15")); //$NON-NLS-1$
			}
		}
		if(prefrenceStore.getCommonDBCP() != null && prefrenceStore.getCommonDBCP().length() != 0) {
			if(!doesExist(prefrenceStore.getCommonDBCP())) {
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.16")); //$NON-NLS-1$
			}
		}
		if(prefrenceStore.getServletAPI() != null && prefrenceStore.getServletAPI().length() != 0) {
			if(!doesExist(prefrenceStore.getServletAPI())) {
				missingList.add(Messages.getString("TeradataProjectWizardPageTwo.17")); //$NON-NLS-1$
			}
		}
		if(missingList.size() != 0) { 
			return Messages.getString("TeradataProjectWizardPageTwo.11") + getMissingLibs(missingList); //$NON-NLS-1$
		}
		return null;
	}

	/**
	 * Uses java.io.File, so a relative path resolves against the process working directory.
	 */
	private boolean doesExist(String path) {
		File file = new File(path);
		if(file.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * Stores the text only; the page message is not changed here.
	 */
	void updateStatus(String status) {
		this.status = status;
	}

	public String getStatus() {
		return status;
	}


	/**
	 * Shows the text on the page as a warning; update calls it with the status from the last
	 * .classpath change.
	 */
	public void setWarning(String warning) {
		setMessage(warning, IMessageProvider.WARNING);
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Removes the workspace listener and resets first, then releases the resources of the parent
	 * page.
	 */
	public void dispose() {
		cleanup();
		super.dispose();
	}

	/**
	 * The listener is registered only after init has run with first true, so before that there is
	 * nothing to remove. Resets first, so the page can be initialised and registered again.
	 */
	public void cleanup() {
		// Despite the blank line, this if guards only the listener removal; first is reset in
		// every case.
		if (!first)

			ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);
		first = true;
	}

	/**
	 * Events are dropped while init runs, before any init has created the property service, and
	 * while the page has no Java project; only POST_CHANGE events are walked.
	 */
	public void resourceChanged(final IResourceChangeEvent event) {
		if( ignore )  {
			return;
		}
		if (propService == null  || getJavaProject() == null ) {
			return;
		}
		if (event.getType() == IResourceChangeEvent.POST_CHANGE) {
			event.getDelta().getResource();
			try {
				event.getDelta().accept(this);
			} catch (CoreException e) {
				logger.error("Unable to access Java Project resources:"+e.getMessage(), e); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Matches by name only, so a .classpath change in any project of the delta rechecks this
	 * page's project. It returns true so the whole delta tree is visited.
	 */
	public boolean visit(IResourceDelta delta) throws CoreException {
		IResource resource = delta.getResource();
		if (resource.getName().equals(".classpath")) { //$NON-NLS-1$
			IJavaProject jp = getJavaProject();
			if (jp != null && jp.getRawClasspath() != null) {
				warning = null;
				warning = propService.getProjectStatus(jp);
				if( warning == null ) {
					propService.fixProjectProps(jp);
				}
				update();
			}
		}
		return true;
	}

	public TeradataPrjPropService getPropService() {
		return propService;
	}

	public void setUpdateSourceProperties(UpdateSourceProperties updateSourceProperties) {
		this.updateSourceProperties = updateSourceProperties;
	}

	public UpdateSourceProperties getUpdateSourceProperties() {
		return updateSourceProperties;
	}

	/**
	 * Passes the service and project to the callback only when one is set.
	 */
	private void update(TeradataPrjPropService propService, IJavaProject jproject) {
		if (updateSourceProperties != null) {
			updateSourceProperties.update(propService, jproject);
		}
	}

	/**
	 * Runs on the default display's UI thread, since the listener may fire elsewhere. propService
	 * and warning are read when the runnable runs, not when it is queued.
	 */
	private void update() {
		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				update(propService, getJavaProject());
				setWarning(warning);
			}
		});

	}

	/**
	 * Builds the parent page, then links its control to the teradatawizard help context.
	 */
	public void createControl(Composite parent) {
		super.createControl(parent);

		TeradataProjectUtil.assignHelpContext(getControl(), "teradatawizard"); //$NON-NLS-1$
	}

	public TeradataPreferenceStore getPrefrenceStore() {
		return prefrenceStore;
	}

	public void setPrefrenceStore(TeradataPreferenceStore prefrenceStore) {
		this.prefrenceStore = prefrenceStore;
	}

	/**
	 * Makes the same eight checks as getUserLib but returns the message instead of storing it, and
	 * builds no classpath entry. It returns null when all eight paths are set.
	 */
	public String getUserLibStatus() {
		// Init lists
		libList = new ArrayList<String>();
		missingList = new ArrayList<String>();

		// Check available Libs. Get it from TerdadataPreferenceStore
		if (prefrenceStore.getSpring() != null && prefrenceStore.getSpring().length() != 0) {
			libList.add(prefrenceStore.getSpring());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.1")); //$NON-NLS-1$
		}
		if(prefrenceStore.getSpringTest() != null && prefrenceStore.getSpringTest().length() != 0) {
			libList.add(prefrenceStore.getSpringTest());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.2")); //$NON-NLS-1$
		}
		if(prefrenceStore.getTestNG() != null && prefrenceStore.getTestNG().length() != 0) {
			libList.add(prefrenceStore.getTestNG());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.3")); //$NON-NLS-1$
		}
		if(prefrenceStore.getCommonLogging() != null && prefrenceStore.getCommonLogging().length() != 0) {
			libList.add(prefrenceStore.getCommonLogging());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.4")); //$NON-NLS-1$
		}
		if(prefrenceStore.getIBatis() != null && prefrenceStore.getIBatis().length() !=0 ) {
			libList.add(prefrenceStore.getIBatis());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.5")); //$NON-NLS-1$
		}
		if(prefrenceStore.getCommonPool() != null && prefrenceStore.getCommonPool().length() != 0) {
			libList.add(prefrenceStore.getCommonPool());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.18")); //$NON-NLS-1$
		}
		if(prefrenceStore.getCommonDBCP() != null && prefrenceStore.getCommonDBCP().length() != 0) {
			libList.add(prefrenceStore.getCommonDBCP());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.19")); //$NON-NLS-1$
		}
		if(prefrenceStore.getServletAPI() != null && prefrenceStore.getServletAPI().length() != 0) {
			libList.add(prefrenceStore.getServletAPI());
		} else {
			missingList.add(Messages.getString("TeradataProjectWizardPageTwo.20")); //$NON-NLS-1$
		}
		String userLibstatus = null;
		if( libList.size() == 0 ) {
			userLibstatus = Messages.getString("TeradataProjectWizardPageTwo.6") + getMissingLibs(missingList);  //$NON-NLS-1$
		} else if( missingList.size() != 0 ) { 
			userLibstatus = Messages.getString("TeradataProjectWizardPageTwo.7") + getMissingLibs(missingList); //$NON-NLS-1$
		}	 
		return userLibstatus;
	}
}
