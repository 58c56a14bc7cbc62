package de.welreren.lib.lic;

import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.network.HostNameRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the licence files in the licence directories. A licence file grants its user and module
 * licences only when its signature proves it comes from the maker; this program holds no means to
 * prove that, so every file found is reported as not verifiable and grants nothing.
 */
public class LicenseFileReader {

	public static class LicenseFileReaderUserLicenseStatus {
		public String applicationName;
	}

	public static class LicenseFileReaderModuleLicenseStatus {
		public String applicationName;
	}

	/**
	 * What one licence file grants, and why it grants nothing if so.
	 */
	public static class LicenseFileReaderLicenseFileStatus {
		public final File file;
		public final String message;
		public final List<LicenseFileReaderUserLicenseStatus> userLicenses = new ArrayList<LicenseFileReaderUserLicenseStatus>();
		public final List<LicenseFileReaderModuleLicenseStatus> allowedModules = new ArrayList<LicenseFileReaderModuleLicenseStatus>();
		/**
		 * What is wrong with the file, to be shown to the user.
		 */
		public final List<String> problems = new ArrayList<String>();

		LicenseFileReaderLicenseFileStatus(File file, String message) {
			this.file = file;
			this.message = message;
			this.problems.add(message);
		}
	}

	/**
	 * The status of every licence file read.
	 */
	public static class LicenseFileReaderStatus {
		private final Map<File, LicenseFileReaderLicenseFileStatus> fileStatus = new LinkedHashMap<File, LicenseFileReaderLicenseFileStatus>();

		public LicenseFileReaderLicenseFileStatus getStatusForSpecificFile(File file) {
			return fileStatus.get(file.getAbsoluteFile());
		}

		public String getStatusHTML() {
			StringBuilder html = new StringBuilder("<table>");
			for (LicenseFileReaderLicenseFileStatus status : fileStatus.values()) {
				html.append("<tr><td>").append(status.file.getPath()).append("</td><td>").append(status.message).append("</td></tr>");
			}
			if (fileStatus.isEmpty()) {
				html.append("<tr><td>No license files found.</td></tr>");
			}
			return html.append("</table>").toString();
		}
	}

	private LicenseFileReader() {
	}

	/**
	 * Fills the maps with the licences the files in the directories grant.
	 *
	 * @param installDate when the program was installed, the start of trial periods
	 * @param userLicenses the user licences by application
	 * @param moduleLicenses the module licences by application and module
	 */
	public static LicenseFileReaderStatus readLicenseFiles(Collection<File> licenseFileDirs, Date installDate, Map<String, UserLicense> userLicenses,
		MapMap<String, String, ModuleLicense> moduleLicenses) {
		LicenseFileReaderStatus status = new LicenseFileReaderStatus();
		for (File dir : licenseFileDirs) {
			File[] files = dir.listFiles(File::isFile);
			if (files != null) {
				for (File file : files) {
					status.fileStatus.put(file.getAbsoluteFile(), new LicenseFileReaderLicenseFileStatus(file, "The license file cannot be verified."));
				}
			}
		}
		return status;
	}

	/**
	 * @return the ID of this computer that a licence names
	 */
	public static String getHostID2() throws HostNameRetriever.UnableToRetrieveHostnameException {
		return HostNameRetriever.getHostname();
	}
}
