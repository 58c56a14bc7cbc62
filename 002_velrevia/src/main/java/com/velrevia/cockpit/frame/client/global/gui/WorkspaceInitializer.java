/*
 * Runs once the workbench UI is up and brings the workspace to the state the cockpit expects,
 * using boolean flags in the plugin preference store to make each step happen only once per
 * workspace. earlyStartup posts run to the display thread, and run does the work in this order: it
 * rewrites key bindings, migrates modification databases, sets up perspectives and servers,
 * switches to the main perspective and checks the license configuration. If the active page or the
 * ProjectMgr is not ready yet, run re-posts itself, up to a fixed number of attempts. Static
 * helpers build the paths of the current and the older workspace metadata layouts.
 */
package com.velrevia.cockpit.frame.client.global.gui;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.LicenseHintDialog;
import com.velrevia.cockpit.frame.client.global.gui.preferencePages.AbstractLicensesPreferencePage;
import com.velrevia.cockpit.frame.client.global.license.ClientProductLicenseTypes;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.eclipse.ProcessorWithProgressDialog;
import de.welreren.lib.util.gui.IProgressDisplay;
import de.welreren.lib.util.gui.IRunnableWithProgressDisplay;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.bindings.Binding;
import org.eclipse.jface.bindings.TriggerSequence;
import org.eclipse.jface.bindings.keys.KeySequence;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.osgi.service.datalocation.Location;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.keys.IBindingService;

/**
 * Serves as both the IStartup hook and the Runnable that earlyStartup queues, so the same
 * instance, with its retry counter, is posted again on each retry.
 */
public class WorkspaceInitializer implements IStartup, Runnable {

	private static final ILogger logger = Logger.getLogger(WorkspaceInitializer.class);
	
	/**
	 * Folder names looked for next to the current workspace by findOldWorkspaceLocation, tried in
	 * array order.
	 */
	private static final String[] OLD_VERSION_WORKSPACE_FOLDERS = new String[]{
	};	
	
	private static final String METADATA_FOLDER = ".metadata";
	private static final String PLUGINS_FOLDER = ".plugins";
	private static final String OLD_VERSION_FMCA_FOLDER = "de.welreren.fmca";
	private static final String CURRENT_FMCA_FOLDER = "com.velrevia.cockpit.fmca";
	private static final String SRV_FOLDER = "SRV";
	private static final String OLD_VERSION_PROJECTS_FOLDER = "Projects";
	private static final String OLD_VERSION_FMCA_INI = "FMCA.ini";
	private static final String OLD_VERSION_FMCA_XML = "FMCA.xml";
	
	private static final String OLD_VERSION_IDE_FOLDER = "org.eclipse.core.runtime";
	private static final String OLD_VERSION_IDE_SETTINGS = ".settings";	

	private static final String SYS_PROP_COCKPIT_OPENPERSPECTIVE = "cockpit.perspective.open";	

	/**
	 * Flags set by earlier releases; if any of them is true, the workspace counts as initialized
	 * by an older version and server setup is skipped.
	 */
	private static final String[] PREFERENCE_KEY_OLD_VERSIONS = new String[]{
			"com.velrevia.cockpit.frame.workspace.initialized",
			"com.velrevia.cockpit.frame.workspace.initialized.3.6"
	};
	/**
	 * Set once setupWorkspace has run; while it is false, every run repeats the full perspective
	 * and workspace setup.
	 */
	private static final String PREFERENCE_KEY_NEW_VERSION = "com.velrevia.cockpit.frame.workspace.initialized.3.7";
	/**
	 * Set only after migrateWorkspace370to371 has been given an existing workspace directory, so
	 * the migration is retried on later starts until the location can be found.
	 */
	private static final String PREFERENCE_KEY_CLOB = "com.velrevia.cockpit.frame.workspace.initialized.localModClob";
	
	/**
	 * Set after setupBindings, and only when the workbench supplies an IBindingService.
	 */
	private static final String PREFERENCE_KEY_BINDINGS = "com.velrevia.cockpit.frame.workspace.bindings.initialized";

	/**
	 * Starts at 100 and is decremented on each incomplete run; a run re-posts itself only while
	 * the result is above zero, so run executes at most 100 times.
	 */
	private int remainingRetrys = 100;
	/**
	 * 86,400,000 ms per day; fits in an int, and dividing a long by it keeps long arithmetic.
	 */
	private static final int DAYS_IN_MSEC =24*60*60*1000;
	
	/**
	 * Resolves to <workspace>/.metadata/.plugins/com.velrevia.cockpit.fmca/SRV, the root walked by
	 * migrateWorkspace370to371.
	 */
	private static File calculateSRVFolder(File workspaceFolder){
		File workspaceFMCAFolder = calculateCurrentFMCAFolder(workspaceFolder);
		File workspaceSRVFolder = new File(workspaceFMCAFolder, SRV_FOLDER);
		return workspaceSRVFolder;
	}
	
	/**
	 * Builds the path only; nothing is created or checked for existence here.
	 */
	public static File calculateCurrentFMCAFolder(File workspaceFolder){
		File workspaceMetatdataFolder = new File(workspaceFolder, METADATA_FOLDER);
		File workspacePluginsFolder = new File(workspaceMetatdataFolder, PLUGINS_FOLDER);
		File workspaceFMCAFolder = new File(workspacePluginsFolder, CURRENT_FMCA_FOLDER);
		return workspaceFMCAFolder;
	}
	
	/**
	 * Same layout as calculateCurrentFMCAFolder but under de.welreren.fmca; the FMCA.xml, FMCA.ini
	 * and Projects helpers below all resolve inside it.
	 */
	public static File calculateOldVersionFMCAFolder(File workspaceFolder){
		File workspaceMetatdataFolder = new File(workspaceFolder, METADATA_FOLDER);
		File workspacePluginsFolder = new File(workspaceMetatdataFolder, PLUGINS_FOLDER);
		File workspaceFMCAFolder = new File(workspacePluginsFolder, OLD_VERSION_FMCA_FOLDER);
		return workspaceFMCAFolder;
	}
	
	public static File calculateFMCAXML(File workspaceFolder){
		File workspaceFMCAFolder = calculateOldVersionFMCAFolder(workspaceFolder);
		File workspaceFMCAXML = new File(workspaceFMCAFolder, OLD_VERSION_FMCA_XML);
		return workspaceFMCAXML;
	}
	
	public static File calculateFMCAINI(File workspaceFolder){
		File workspaceFMCAFolder = calculateOldVersionFMCAFolder(workspaceFolder);
		File workspaceFMCAXML = new File(workspaceFMCAFolder, OLD_VERSION_FMCA_INI);
		return workspaceFMCAXML;
	}
	
	public static File calculateProjectsFolder(File workspaceFolder){
		File workspaceFMCAFolder = calculateOldVersionFMCAFolder(workspaceFolder);
		File workspaceProjectsFolder = new File(workspaceFMCAFolder, OLD_VERSION_PROJECTS_FOLDER);
		return workspaceProjectsFolder;
	}
	
	/**
	 * Resolves to <workspace>/.metadata/.plugins/org.eclipse.core.runtime/.settings.
	 */
	public static File calculateSettingsFolder(File workspaceFolder){
		File workspaceMetatdataFolder = new File(workspaceFolder, METADATA_FOLDER);
		File workspacePluginsFolder = new File(workspaceMetatdataFolder, PLUGINS_FOLDER);
		File workspaceIDEFolder = new File(workspacePluginsFolder, OLD_VERSION_IDE_FOLDER);
		File workspaceSettingsFolder = new File(workspaceIDEFolder, OLD_VERSION_IDE_SETTINGS);		
		return workspaceSettingsFolder;
	}
	
	/**
	 * The IOException can only come from ProjectMgr.calculateServerFolderName, because the File
	 * constructors here throw none.
	 */
	public static File calculateServerFolder(File workspaceFolder, String serverID) throws IOException {
		File workspaceProjectsFolder = calculateProjectsFolder(workspaceFolder);
		File workspaceServerFolder = new File(workspaceProjectsFolder, ProjectMgr.calculateServerFolderName(serverID));
		return workspaceServerFolder;
	}

	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IStartup#earlyStartup()
	 */
	public void earlyStartup() {
		// Eclipse calls earlyStartup off the UI thread, so the work is handed to the display
		// thread, where workbench pages and dialogs can be used.
		Display.getDefault().asyncExec(this);
	}

	/**
	 * The steps that run only once are guarded by preference flags, so a retried run skips
	 * whatever already finished and repeats only the perspective switch and the readiness checks.
	 */
	public void run() {
		boolean everyThingIsInitialized = false;

		// Done before the page check, so bindings can be fixed even on runs that later retry. The
		// flag is set even if saving failed, because setupBindings logs the IOException instead of
		// throwing it.
		if (! FramePlugin.getDefault().getPreferenceStore().getBoolean(PREFERENCE_KEY_BINDINGS)){
			IBindingService bindingService = FramePlugin.getDefault().getWorkbench().getAdapter(IBindingService.class);
			
			if (bindingService != null){
				setupBindings(bindingService);
				FramePlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_KEY_BINDINGS, true);
			}
		}
		
		
		// With no active window or page, every step below is skipped and the run counts as
		// incomplete.
		IWorkbenchWindow workbenchWindow = FramePlugin.getDefault().getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage workbenchPage;
		if (workbenchWindow != null){
			workbenchPage = workbenchWindow.getActivePage();
		} else {
			workbenchPage = null;
		}

		if (workbenchPage != null){
			boolean oldVersionInitialized = false;
			
			// ORs all legacy keys together, so one true key is enough; a missing key reads as
			// false from the preference store.
			for (String key : PREFERENCE_KEY_OLD_VERSIONS){
				oldVersionInitialized |= FramePlugin.getDefault().getPreferenceStore().getBoolean(key);
			}
			boolean newVersionInitialized = FramePlugin.getDefault().getPreferenceStore().getBoolean(PREFERENCE_KEY_NEW_VERSION);
			boolean clobInitialized = FramePlugin.getDefault().getPreferenceStore().getBoolean(PREFERENCE_KEY_CLOB);
			
			// Only workspaces already initialized by some version get the CLOB migration, and only
			// once, when the location resolves. The rest run the setup below instead.
			if ((oldVersionInitialized || newVersionInitialized) && !clobInitialized){
				File currentWorkspaceLocation = findCurrentWorkspaceLocation();
				
				if (currentWorkspaceLocation != null){
					migrateWorkspace370to371(currentWorkspaceLocation);
					FramePlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_KEY_CLOB, true);
				}
				
			}
			
			// Reached on first initialization or after an upgrade from a legacy flag.
			// setupWorkspace gets the legacy flag so it can skip server setup for workspaces that
			// already have it.
			if (!newVersionInitialized){
				File oldWorkspaceLocation = findOldWorkspaceLocation();
				setupWorkspace(workbenchPage, oldWorkspaceLocation, oldVersionInitialized);
				FramePlugin.getDefault().getPreferenceStore().setValue(PREFERENCE_KEY_NEW_VERSION, true);
			}

			
			// Done on every successful pass, after any setup, so the session ends on the main
			// perspective whenever the registry knows it.
			IPerspectiveRegistry registry = PlatformUI.getWorkbench().getPerspectiveRegistry();
			IPerspectiveDescriptor initialPerspective = registry.findPerspectiveWithId("com.velrevia.cockpit.frame.mainperspective");
			if (initialPerspective != null) workbenchPage.setPerspective(initialPerspective );

			
			// check license configuration
			if (ProjectMgr.getProjectMgr().isInitalized()) {

				// Only values 1, 2 and 3 are handled; any other value shows nothing, yet still
				// lets the run count as complete.
				int licenseConfiguration = ProjectMgr.getProjectMgr().getLicenseConfiguration();
				IClientProductLicenseManager productLicenseManager = ProjectMgr.getProjectMgr().getGeneralServerProxy().getProductLicenseManager();
				
				if (licenseConfiguration == 2) {
					if(!productLicenseManager.hasProductLicense(ClientProductLicenseTypes.READER_LICENSE_CS)) {
						LicenseHintDialog dialog = new LicenseHintDialog(workbenchPage.getWorkbenchWindow().getShell(),
								  AbstractLicensesPreferencePage.getHTMLTextForReaderVersion(Display.getDefault().getSystemColor(SWT.COLOR_WHITE), 2),			  
								  0);
						dialog.open();
					} else {
						IClientProductLicense license = productLicenseManager.getProductLicense(ClientProductLicenseTypes.READER_LICENSE_CS);
						checkLicenseEndDate(license, workbenchPage);
					}
				} else if (licenseConfiguration == 1) {
					// Falls back from FULL_LICENSE to FULL_LICENSE_SA to DESIGNER_LICENSE, and the
					// first non-null one has its end date checked.
					IClientProductLicense license = productLicenseManager.getProductLicense(ClientProductLicenseTypes.FULL_LICENSE);
					if (license == null) {
						license = productLicenseManager.getProductLicense(ClientProductLicenseTypes.FULL_LICENSE_SA);
					}
					if (license == null) {
						license = productLicenseManager.getProductLicense(ClientProductLicenseTypes.DESIGNER_LICENSE);
					}
					
					checkLicenseEndDate(license, workbenchPage);
					
				} else if (licenseConfiguration == 3) {
					LicenseHintDialog dialog = new LicenseHintDialog(workbenchPage.getWorkbenchWindow().getShell(),
							  AbstractLicensesPreferencePage.getHTMLTextForLimitedVersion(Display.getDefault().getSystemColor(SWT.COLOR_WHITE), 2),			  
							  0);
					dialog.open();
				}
				
				everyThingIsInitialized = true;
			}
		}
		
		// Reached when the page is missing or the ProjectMgr is not initialized. Re-posting
		// through asyncExec gives the workbench more event-loop turns before the next attempt.
		if (!everyThingIsInitialized){
			remainingRetrys--;
			if (remainingRetrys > 0) Display.getDefault().asyncExec(this);;
		}
	}


	/**
	 * No end date means no warning; a warning period of zero or less turns the warning off
	 * completely.
	 */
	private void checkLicenseEndDate(IClientProductLicense license, IWorkbenchPage workbenchPage) {
		Timestamp endDate = license.getEndDate();
		if (endDate != null) {
			long validPeriodInMillis = endDate.getTime() - System.currentTimeMillis();
			int warningPeriodInDays = FramePlugin.getDefault().getPreferenceStore().getInt("License.WarningBeforeExpiration");															
			// Integer division truncates toward zero: 10.5 days left is 907,200,000 ms, which
			// gives 10 days, and with a 14-day warning period 10 <= 14 shows the dialog. An
			// expired license gives zero or a negative number of days, so it also warns.
			long validPeriodInDays = validPeriodInMillis / DAYS_IN_MSEC;
			if (warningPeriodInDays > 0 && validPeriodInDays <= warningPeriodInDays) {
				final LicenseHintDialog dialog = new LicenseHintDialog(workbenchPage.getWorkbenchWindow().getShell(),
						AbstractLicensesPreferencePage.getHTMLTextForExpirationPeriod(Display.getDefault().getSystemColor(SWT.COLOR_WHITE), 2, validPeriodInDays),			  
						0);
				dialog.open();
			}
		}		
	}
	
	/**
	 * Removes every binding, in any scheme or context, whose whole trigger is MOD1+1 or MOD1+-
	 * (MOD1 is Ctrl on most platforms and Command on macOS), then writes the rest back as the
	 * user's binding preferences.
	 */
	private void setupBindings(IBindingService bindingService) {
		final Collection<KeySequence> triggerSequencesToDelete = new ArrayList<>();
		triggerSequencesToDelete.add(KeySequence.getInstance(new KeyStroke[]{KeyStroke.getInstance(SWT.MOD1, '1')}));
		triggerSequencesToDelete.add(KeySequence.getInstance(new KeyStroke[]{KeyStroke.getInstance(SWT.MOD1, '-')}));

		// Copied into a mutable ArrayList because the list from Arrays.asList cannot remove
		// elements through its iterator.
		final List<Binding> bindingList = new ArrayList<>(Arrays.asList(bindingService.getBindings()));
		final Iterator<Binding> i = bindingList.iterator();
		while (i.hasNext()) {
			final Binding currentBinding = i.next();
			final TriggerSequence triggerSequence = currentBinding.getTriggerSequence();
			if (triggerSequencesToDelete.contains(triggerSequence)) {
				i.remove();
			}
		}

		final Binding[] bindings = new Binding[bindingList.size()];
		bindingList.toArray(bindings);
		
		try {
			bindingService.savePreferences(bindingService.getActiveScheme(), bindings);
		} catch (IOException e) {
			logger.error("Error while updating shortcut list.", e);
		}
	}
	
	
	/**
	 * Looks among the siblings of the current workspace for the first candidate folder that is a
	 * directory, has the old Projects folder and is accepted by isOldWorkspaceMigratable. It
	 * returns null if the current workspace is unknown, has no parent or no candidate passes.
	 */
	private static File findOldWorkspaceLocation(){
		File oldWorkspaceLocation = null;
		File currentWorkspaceLocation = findCurrentWorkspaceLocation();
		if (currentWorkspaceLocation != null){
			File parentDirectory = currentWorkspaceLocation.getParentFile();
			if (parentDirectory != null){
				for(int i = 0; oldWorkspaceLocation == null && i < OLD_VERSION_WORKSPACE_FOLDERS.length; i++){
					File assumedOldWorkspaceLocation = new File(parentDirectory, OLD_VERSION_WORKSPACE_FOLDERS[i]);
					if (assumedOldWorkspaceLocation.exists() && assumedOldWorkspaceLocation.isDirectory()){
						File assumedOldWorkspaceProjectsFolder = calculateProjectsFolder(assumedOldWorkspaceLocation);
						if (assumedOldWorkspaceProjectsFolder.exists() && assumedOldWorkspaceProjectsFolder.isDirectory()){
							if (ProjectMgr.getProjectMgr().getGeneralServerProxy().isOldWorkspaceMigratable(assumedOldWorkspaceLocation)) {
								oldWorkspaceLocation = assumedOldWorkspaceLocation;
							}
						}
					}
				}
			}
		}
		return oldWorkspaceLocation;
	}
	

	/**
	 * Turns the platform instance location URL into a File through its path component. It returns
	 * null unless the path names an existing directory.
	 */
	private static File findCurrentWorkspaceLocation() {
		File currentWorkspaceLocation = null;
		
		Location newLocation = Platform.getInstanceLocation();
		if (newLocation != null){
			URL newLocationURL = newLocation.getURL();
			if (newLocationURL != null){
				String newLocationPathString = newLocationURL.getPath();
				if (newLocationPathString != null){
					File file =  new File(newLocationPathString);
					if (file.exists() && file.isDirectory()){
						currentWorkspaceLocation = file;
					}
				}
			}
		}
		return currentWorkspaceLocation;
	}

	/**
	 * Server setup runs only for workspaces that no legacy release has initialized.
	 * oldWorkspaceLocation may be null and is passed on unchanged.
	 */
	private void setupWorkspace(final IWorkbenchPage workbenchPage, final File oldWorkspaceLocation, boolean oldVersionInitialized) {
		setupPerspectives(workbenchPage);
		if (!oldVersionInitialized) setupServers(workbenchPage, oldWorkspaceLocation);

		// show introduction explicitly
		workbenchPage.getWorkbenchWindow().getWorkbench().getIntroManager().showIntro(workbenchPage.getWorkbenchWindow(), false);
	}

	/**
	 * Chooses the perspectives to open from system properties, or else from the extension flags,
	 * then reopens them all from scratch under a progress dialog. Every exception, including
	 * interruption, is logged and not rethrown, so run still sets the new-version flag.
	 */
	private void setupPerspectives(final IWorkbenchPage workbenchPage) {
		try {
			final Shell shell = workbenchPage.getWorkbenchWindow().getShell();

			final List<ExtensionMgr.IPerspectiveInformation> allPerspectives = ExtensionMgr.getPerspectives();
			// Keyed by perspective ID. If two extensions share an ID, the later one in the list
			// wins.
			final Map<String, ExtensionMgr.IPerspectiveInformation> perspectiveID2perspective = new HashMap<>(allPerspectives.size()*2);
			
			for (final ExtensionMgr.IPerspectiveInformation perspective : allPerspectives){
				perspectiveID2perspective.put(perspective.getPerspectiveID(), perspective);
			}

			final List<ExtensionMgr.IPerspectiveInformation> configuredOpenPerspectives = new ArrayList<>(allPerspectives.size());
			// Checks ten properties: cockpit.perspective.open, then cockpit.perspective.open1
			// through open9. For example, open and open3 set means two entries, in that order.
			// Unknown IDs are logged and skipped.
			for (int perspectiveNr = 0; perspectiveNr < 10; perspectiveNr++){
				String numberdsysprop;
				if (perspectiveNr == 0){
					numberdsysprop = SYS_PROP_COCKPIT_OPENPERSPECTIVE;
				} else {
					numberdsysprop = SYS_PROP_COCKPIT_OPENPERSPECTIVE+Integer.toString(perspectiveNr);
				}
				final String perspectiveID = System.getProperty(numberdsysprop);
				if (perspectiveID != null){
					final ExtensionMgr.IPerspectiveInformation perspective = perspectiveID2perspective.get(perspectiveID);
					if (perspective != null){
						configuredOpenPerspectives.add(perspective);
					} else {
						logger.warn("Workspace initialisation problem - Perspective with ID "+perspectiveID+" as referenced by system property "+numberdsysprop+" does not exist", new IllegalArgumentException(perspectiveID));
					}
				}
			}
			
			final List<ExtensionMgr.IPerspectiveInformation> openPerspectives; 
			// With no configured perspective (no property set, or all unknown), it opens every
			// perspective whose createButton() returns true.
			if (configuredOpenPerspectives.isEmpty()){
				openPerspectives = new ArrayList<>(allPerspectives.size());
				for (final ExtensionMgr.IPerspectiveInformation perspective : allPerspectives){
					if (perspective.createButton()){
						openPerspectives.add(perspective);
					}
				}
			} else {
				openPerspectives = configuredOpenPerspectives;
			}
			
			
			
			ProcessorWithProgressDialog.process(shell, true, new IRunnableWithProgressDisplay() {
						public void process(IProgressDisplay progressDisplay) throws Exception {

							final int numberOfPerspectives = openPerspectives.size();
							progressDisplay.beginQuantifiedTask(Messages.getString("PerspectiveOpener.setupPerspectives"), numberOfPerspectives, false);

							progressDisplay.reportQuantifiedProgress(0, Messages.getString("PerspectiveOpener.closingAllPerspectives"));
							// Closes everything first, so only the selected perspectives are left
							// afterwards.
							workbenchPage.closeAllPerspectives(false, false);

							int i=0;

							// Walks the list from last to first, so the first entry is opened last
							// and ends up the active perspective.
							for (final ListIterator<ExtensionMgr.IPerspectiveInformation> p = openPerspectives.listIterator(openPerspectives.size()); p.hasPrevious();) {
								final ExtensionMgr.IPerspectiveInformation currentPerspective = p.previous();
								final String currentPerspectiveID = currentPerspective.getPerspectiveID();
								final IPerspectiveDescriptor currentPerspectiveDescriptor = PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(currentPerspectiveID);
								if (currentPerspectiveDescriptor != null){
									
									// Progress goes one step per entry; an entry with no
									// registered descriptor still increments i, so the count stays
									// in line with numberOfPerspectives.
									progressDisplay.reportQuantifiedProgress(i++, Messages.getString("PerspectiveOpener.openingPerspective")+currentPerspectiveDescriptor.getLabel());
									try {
										workbenchPage.setPerspective(currentPerspectiveDescriptor);

										final List<String> fastViewIds = currentPerspective.getFastViewIDs();
										handleFastViews(workbenchPage, fastViewIds);

										// The perspective's current layout is saved as its
										// definition after the fast views are opened.
										try {
											workbenchPage.savePerspective();
										} catch (final UnsupportedOperationException e) {
											// the 4.x workbench saves no layout over the perspective's own
										}
									} catch (final Throwable e) {
										// The failing perspective is closed so no half-set-up
										// perspective stays open, and the loop moves on to the
										// next one.
										logger.error("Error when opening perspective "+currentPerspectiveDescriptor.getId()+": ", e);
										workbenchPage.closePerspective(currentPerspectiveDescriptor, false, false);
									}
								} else {
									i++;
								}

							}
							progressDisplay.endTask();
						}
					});
		} catch (final InterruptedException e) {
			logger.error("InterruptedException", e);
		} catch (final Exception e) {
			logger.error("Exception", e);
		}
	}

	/**
	 * Opens each listed view that the page does not show yet, temporarily setting the workbench's
	 * OPEN_VIEW_MODE preference to 1, and afterwards reactivates the part that was active before.
	 * A PartInitException from showView reaches the caller, which closes the perspective.
	 */
	private void handleFastViews(final IWorkbenchPage workbenchPage, final List<String> fastViewIds) throws PartInitException {
		final IWorkbenchPart currentPart = workbenchPage.getActivePart();

		for (final String fastViewId : fastViewIds) {

			final IViewPart projectView = workbenchPage.findView(fastViewId);
			if (projectView == null){
				// fast view has not been open yet.
				final IPreferenceStore store = WorkbenchPlugin.getDefault().getPreferenceStore();
				// The old mode is read first and restored in the finally block, so the workbench
				// preference is left as it was even if showView throws.
				final int openViewMode = store.getInt("OPEN_VIEW_MODE");
				store.setValue("OPEN_VIEW_MODE", 1);
				try {
					workbenchPage.showView(fastViewId);
				} finally {
					store.setValue("OPEN_VIEW_MODE", openViewMode);
				}
			}
		}

		workbenchPage.activate(currentPart);
	}

	/**
	 * Server and workspace setup is handed to the general server proxy, which must be available
	 * from ProjectMgr at this point.
	 */
	private static void setupServers(final IWorkbenchPage workbenchPage, final File oldWorkspaceLocation) {
		assert workbenchPage != null;
		ProjectMgr.getProjectMgr().getGeneralServerProxy().setupWorkspace(workbenchPage, oldWorkspaceLocation);
	}

	/**
	 * Opens the HSQLDB file database at dbPath, runs the migrator on it and closes the connection
	 * in all cases. Checked driver and SQL failures are wrapped in RuntimeException for the caller
	 * to handle.
	 */
	private static void migrate(final File dbPath, final IJPADBMigrator migrator) {
		try {
			Class.forName("org.hsqldb.jdbc.JDBCDriver" );
			// With shutdown=true, HSQLDB shuts the database down when this last connection closes,
			// so the files are written and released before the next project's database is opened.
			final Connection connection = DriverManager.getConnection("jdbc:hsqldb:file:"+ dbPath +";shutdown=true", "SA", "");
			try {
				migrator.migrate(connection);
			} finally {
				connection.close();
			}
		} catch (final ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (final SQLException e) {
			throw new RuntimeException(e);
		} 
	};

	public interface IJPADBMigrator {

		void migrate(Connection connection) throws SQLException;

	}
	
	/**
	 * Visits each server directory under SRV and each project directory inside it, and widens the
	 * MODIFICATIONDATA column of <project>/mod/modDB to CLOB(1G). Non-directory entries are
	 * skipped, and if SRV does not exist nothing happens.
	 */
	private static void migrateWorkspace370to371(File workspaceLocation) {
		File srvFolder = calculateSRVFolder(workspaceLocation);
		
		if (srvFolder.exists()){
			// srv folder exists
			for (File srv : srvFolder.listFiles()) {
				if (srv.isDirectory()) {
					// iterating servers
					for (File prj : srv.listFiles()) {
						if (prj.isDirectory()) {
							// iterating projects
							File dbFolder = new File(prj, "mod");
							// The statement runs through the given connection, and the explicit
							// commit makes the change permanent before migrate closes it.
							IJPADBMigrator dbMigrator = new IJPADBMigrator() {

								public void migrate(Connection connection) throws SQLException {
									connection.createStatement().execute("ALTER TABLE PUBLIC.OPAQUEMODIFICATIONSTRING ALTER COLUMN MODIFICATIONDATA CLOB(1G)");
									connection.commit();
								}
							};
							File db = new File(dbFolder, "modDB");
							try {
								// A failure is logged per database and does not stop the migration
								// of the remaining projects.
								migrate(db, dbMigrator);
							} catch (final RuntimeException e) {
								logger.error("Error while migrating modification database "+db+": ", e);
							}
						}
					}
				}
			}
		}
	}


}
