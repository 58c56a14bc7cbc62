package de.welreren.psc.client;

/**
 * The licence a logged in connection works with, as the server granted it at login.
 */
public class PSCEffectiveLicenseInfo {

	/** no licence: the server had none for the client, or the client is not logged in */
	public static final int LICENSE_STATUS_NONE = 0;
	/** the client's own licence, accepted by the server */
	public static final int LICENSE_STATUS_CLIENT_LICENSE = 1;
	/** a licence the server handed out */
	public static final int LICENSE_STATUS_SERVER_LICENSE = 2;

	private final int licenseStatus;
	private final String licenseHandle;

	public PSCEffectiveLicenseInfo(int licenseStatus, String licenseHandle) {
		this.licenseStatus = licenseStatus;
		this.licenseHandle = licenseHandle;
	}

	public int getLicenseStatus() {
		return licenseStatus;
	}

	/**
	 * @return the server's handle of the licence it handed out, or null
	 */
	public String getLicenseHandle() {
		return licenseHandle;
	}
}
