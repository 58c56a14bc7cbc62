package de.welreren.psc.client;

/**
 * What the client tells the server about its licence at login: whether it runs with a licence of
 * its own, and for which application the licence is (or, without one, which licence it asks the
 * server for).
 */
public class PSCClientLicenseInfo {

	private final boolean runWithClientLicense;
	private final String applicationID;

	public PSCClientLicenseInfo(boolean runWithClientLicense, String applicationID) {
		this.runWithClientLicense = runWithClientLicense;
		this.applicationID = applicationID;
	}

	public boolean isRunWithClientLicense() {
		return runWithClientLicense;
	}

	/**
	 * @return the application ID, or null if there is none
	 */
	public String getApplicationID() {
		return applicationID;
	}
}
