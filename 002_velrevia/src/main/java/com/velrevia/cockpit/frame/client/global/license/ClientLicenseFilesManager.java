/*
 * Keeps the client's license state: on first use it reads the license files from up to two
 * directories into a user-license map, a module-license map and an HTML status snippet. The static
 * initializer picks the directories once: an install-level "Licenses" directory (or, failing that,
 * the frame plugin's) and the workspace "Licenses" directory. Importing a file copies it into the
 * install directory if possible, otherwise into the workspace directory, and then rereads all
 * files so the maps include the new file. Queries such as hasUserLicense read the maps built by
 * the latest load.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.lib.eclipse.platformurl.PlatformURLHelper;
import com.velrevia.lib.io.DataCopyHelper;
import com.velrevia.lib.io.FileHelper;
import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.network.HostNameRetriever;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import de.welreren.fmca.client.FMCAPlugin;
import de.welreren.lib.lic.LicenseFileReader;
import de.welreren.lib.lic.ModuleLicense;
import de.welreren.lib.lic.UserLicense;
import de.welreren.lib.lic.ValidityHelper;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;

import org.eclipse.core.runtime.FileLocator;

public class ClientLicenseFilesManager {

	private static final ILogger logger = Logger.getLogger(ClientLicenseFilesManager.class);

	public static final String LICENSE_FILE_EXTENSION = "license";

	/**
	 * Location codes returned as the first element of importLicenseFile's tuple; -1 means neither
	 * directory took the copy.
	 */
	public static final int LOAD_FILE_RESULT_NOT_LOADED = -1;
	public static final int LOAD_FILE_RESULT_INSTALL_DIR = 1;
	public static final int LOAD_FILE_RESULT_WS_DIR = 2;
	
	public static final String INDEPENDANT_ADDITIONAL_MODULE_ID = "independant-additional-module"; //$NON-NLS-1$

	/**
	 * Preference key holding the millisecond timestamp of the first license load, which is passed
	 * to the reader as the install date.
	 */
	private static final String PROPERTY_ID_INSTALLDATE  = "clfm-basetimestamp"; //$NON-NLS-1$
	
	/**
	 * Null when neither candidate directory exists or resolving a URL threw; importLicenseFile and
	 * getLicenseFileDirs check for null before using it.
	 */
	private static final File licenseInstallDir;
	/**
	 * Set whether or not the directory exists yet; importLicenseFile creates it on demand.
	 */
	private static final File wsDir;

	static {	
		// prefer the "Licenses" directory of the installation, fall back to the one of the frame plugin
		File dir = null;
		// An IOException from either resolve leaves dir null, so only the workspace directory is
		// then used for reading and importing.
		try {
			URL installLocationLicensesPlatformURL = PlatformURLHelper.createPlatformBaseURL("Licenses"); //$NON-NLS-1$
			URL installLocationLicensesJavaLibURL = FileLocator.resolve(installLocationLicensesPlatformURL);
			// The file part of the resolved URL becomes a path; if that is not an existing
			// directory, the plugin's own Licenses directory is tried next.
			File installLocationLicensesDir = new File(installLocationLicensesJavaLibURL.getFile());
			if(installLocationLicensesDir.isDirectory()){
				dir = installLocationLicensesDir;
			}else{

				URL framePluginLicensesPlatformURL = PlatformURLHelper.createPlatformPluginURL(FramePlugin.getDefault(), "Licenses"); //$NON-NLS-1$
				URL framePluginLicensesJavaLibURL = FileLocator.resolve(framePluginLicensesPlatformURL);
				
				File framePluginLicensesDir = new File(framePluginLicensesJavaLibURL.getFile());
				if(framePluginLicensesDir.isDirectory()){
					dir = framePluginLicensesDir;
				}else{
					logger.warn("Unable to determine License install directory"); //$NON-NLS-1$
				}
				
			}
		} catch (IOException e){
			logger.warn("Could not determine License install directory", e); //$NON-NLS-1$
		}

		licenseInstallDir = dir;
		wsDir = new File(FMCAPlugin.getWorkspaceRootDirectory(), "Licenses"); //$NON-NLS-1$
	}

	/**
	 * Created lazily by getDefault; constructing it loads all license files.
	 */
	private static ClientLicenseFilesManager singletonInstance;

	/**
	 * Keyed by application ID; loadAllLicenseFiles replaces both maps as a whole on each load
	 * rather than clearing them.
	 */
	private HashMap<String, UserLicense> allowedNumberOfUsersMap;
	private MapMap<String, String, ModuleLicense> allowedModuleMap;
	/**
	 * HTML fragment from the latest read, wrapped into a full document by getLicenseFilesDetails.
	 */
	private String currentLicenseFilesStatusAsHTMLSnippet;


	private ClientLicenseFilesManager() {
		loadAllLicenseFiles();
	}

	/**
	 * The first call builds the instance, and with it reads all license files; later calls return
	 * that same object.
	 */
	public static ClientLicenseFilesManager getDefault() {
		if (singletonInstance == null) {
			singletonInstance = new ClientLicenseFilesManager();
		}
		return singletonInstance;
	}

	/**
	 * True only if a license is stored for the ID, its count is non-zero, and the current time
	 * lies inside its validity window.
	 */
	public boolean hasUserLicense(String applicationID) {
		UserLicense license = allowedNumberOfUsersMap.get(applicationID);
		if(license == null){
			return false;
		}else{
			if (license.getLicenseCount() == 0) {
				return false;
			} else {
				Timestamp currentTime = new Timestamp(System.currentTimeMillis());

				Timestamp startDate = license.getValidFromDateForSingleLicense();
				// The open-ended start constant is compared by identity and skips the date check;
				// a null start denies, and so does a start later than now.
				if( startDate == null || (startDate != ValidityHelper.VALID_SINCE_EVER_TIMESTAMP && startDate.after(currentTime))){
					return false;
				}
				
				Timestamp endDate = license.getExpiryDateForSingleLicense();
				// Mirror of the start check: the never-expires constant passes, null denies, and
				// an end earlier than now denies.
				if(endDate == null || (endDate != ValidityHelper.EXPIRES_NEVER_TIMESTAMP && endDate.before(currentTime))){
					return false;
				}
				
				return true;
			}
		}
	}

	/**
	 * Returns null whenever hasUserLicense is false, even if a zero-count or out-of-window license
	 * is stored for the ID.
	 */
	public UserLicense getUserLicense(String applicationID) {
		UserLicense license = null;
		if (hasUserLicense(applicationID)) {
			license = allowedNumberOfUsersMap.get(applicationID);
		}
		return license;
	}
	
	/**
	 * Returns the module licenses stored under the application ID by the latest load.
	 */
	public Collection<ModuleLicense> getModuleLicenses(String applicationID) {
		return allowedModuleMap.getAllValues(applicationID);
	}

	/**
	 * Tries the install directory first, rejecting a Windows virtual-store location, then the
	 * workspace directory without that check. Example: the install directory throws IOException,
	 * which is logged; the workspace copy succeeds; the result is (2, status). If both fail, the
	 * result is (-1, null).
	 */
	public Tuple<Integer, LicenseFileReader.LicenseFileReaderLicenseFileStatus> importLicenseFile(File licenseFile) {

		LicenseFileReader.LicenseFileReaderLicenseFileStatus status = null;
		int location = LOAD_FILE_RESULT_NOT_LOADED;
		
		
		if (licenseInstallDir != null) {
			try{
				final boolean disallowWindowsVistaOr7VirtualStore = true;
				status = importLicenseFile(licenseFile, licenseInstallDir, disallowWindowsVistaOr7VirtualStore);
				location = LOAD_FILE_RESULT_INSTALL_DIR;
			} catch (IOException ioE) {
				logLicenseNotLoadedIntoInstallDir(licenseFile.toString(), ioE);
			} catch (JvmExternalResourceInteractionException jeriE) {
				logLicenseNotLoadedIntoInstallDir(licenseFile.toString(), jeriE);
			}
		} else {
			logger.warn("Could not import new license file into preferred license file install directory."); //$NON-NLS-1$
		}
		
		// A location of -1 here means the install attempt threw or the install directory was
		// unknown.
		if (location == LOAD_FILE_RESULT_NOT_LOADED) { // loading of license to install dir failed
			try{
				final boolean disallowWindowsVistaOr7VirtualStore = false;
				status = importLicenseFile(licenseFile, wsDir, disallowWindowsVistaOr7VirtualStore);
				location = LOAD_FILE_RESULT_WS_DIR;
			} catch (IOException ioE) {
				logLicenseNotLoadedIntoWorkspace(licenseFile.toString(), ioE);
			} catch (JvmExternalResourceInteractionException jeriE) {
				logLicenseNotLoadedIntoWorkspace(licenseFile.toString(), jeriE);
			}
		}

		return new Tuple<Integer, LicenseFileReader.LicenseFileReaderLicenseFileStatus>(location, status);
	}

	private void logLicenseNotLoadedIntoInstallDir(String licenseFile, Exception exception) {
		logger.warn("Could not import new license file into preferred license file install directory (install-license-directory=\"" + licenseInstallDir.toString() + "\"" + ", " + "license-file=\"" + licenseFile + "\"" + ").", exception); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private void logLicenseNotLoadedIntoWorkspace(String licenseFile, Exception exception) {
		logger.warn("Could not import new license file at all. Even importing it into the workspace license file install directory failed (workspace-license-directory=\"" + wsDir.toString() + "\"" + ", " + "license-file=\"" + licenseFile + "\"" + ").", exception); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	/**
	 * Creates the directory if needed, refuses a virtual-store directory when asked, copies the
	 * file under a free name, then reloads all licenses so the new file is read together with the
	 * existing ones.
	 */
	private LicenseFileReader.LicenseFileReaderLicenseFileStatus importLicenseFile(File licenseFile, File licenseDirectory, boolean disallowWindowsVistaOr7VirtualStore)  throws IOException, JvmExternalResourceInteractionException{
		if (!licenseDirectory.exists()) {
			FileHelper.ensureDirectoryExistance(licenseDirectory);
		}
		
		// Checked again so that a directory still missing after the create attempt is reported as
		// an IOException, which sends the caller to its fallback.
		if (!licenseDirectory.exists()) {
			throw new IOException("Can not create dir " + licenseDirectory.getAbsolutePath()); //$NON-NLS-1$
		}
		
		// A directory redirected by the Windows virtual store is refused here so the caller falls
		// back to the workspace directory.
		if(disallowWindowsVistaOr7VirtualStore && FileHelper.isDirectoryInWindowsVistaOr7VirtualStore(licenseDirectory)){
			throw new IOException("License File Directory " + licenseDirectory + " is subject to windows Vista/7 Filesystem virtualisation. Will not import License to this directory."); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		File targetFile = new File(licenseDirectory, licenseFile.getName());
		{
			// try save target file path
			int i=1;
			while(targetFile.exists()){
				targetFile = new File(licenseDirectory, licenseFile.getName() + '_' + ( i++ ));
			}
		}
		
		DataCopyHelper.copyFile(licenseFile, targetFile);
		// The full reload rebuilds both maps; the status of the new copy is then looked up by its
		// target path.
		LicenseFileReader.LicenseFileReaderStatus status = loadAllLicenseFiles();
		
		return status.getStatusForSpecificFile(targetFile);
	}

	/**
	 * Replaces both maps before reading, so nothing from an earlier load survives; the reader
	 * fills them from every license directory.
	 */
	private LicenseFileReader.LicenseFileReaderStatus loadAllLicenseFiles() {
		allowedNumberOfUsersMap = new HashMap<String, UserLicense>();
		allowedModuleMap = new MapMap<String, String, ModuleLicense>();
		
		long installTimestamp = FMCAPlugin.getDefault().getPluginPreferences().getLong(PROPERTY_ID_INSTALLDATE);
		// A stored 0 means no first-load time has been recorded yet; storing the current time
		// makes every later load use the same install date.
		if(installTimestamp == 0){
			installTimestamp = System.currentTimeMillis();
			FMCAPlugin.getDefault().getPluginPreferences().setValue(PROPERTY_ID_INSTALLDATE, installTimestamp);
		}
		
		Date installDate = new Date(installTimestamp);
		
		LicenseFileReader.LicenseFileReaderStatus status = LicenseFileReader.readLicenseFiles(getLicenseFileDirs(), installDate, allowedNumberOfUsersMap , allowedModuleMap);
		
		currentLicenseFilesStatusAsHTMLSnippet = status.getStatusHTML();
		
		return status;
	}

	/**
	 * Builds a new list on each call: the install directory first when known, and the workspace
	 * directory always last.
	 */
	public static Collection<File> getLicenseFileDirs() {
		Collection<File> licenseFileDirs = new ArrayList<File>();
		if (licenseInstallDir != null) {
			licenseFileDirs.add(licenseInstallDir);
		}
		licenseFileDirs.add(wsDir);
		return licenseFileDirs;
	}

	public static String getHostID() throws HostNameRetriever.UnableToRetrieveHostnameException{
		return LicenseFileReader.getHostID2();
	}

	/**
	 * Wraps the latest status snippet into a complete HTML document.
	 */
	public String getLicenseFilesDetails() {
		return "<HTML><BODY>" + currentLicenseFilesStatusAsHTMLSnippet + "</BODY></HTML>" ; //$NON-NLS-1$ //$NON-NLS-2$
	}

}
