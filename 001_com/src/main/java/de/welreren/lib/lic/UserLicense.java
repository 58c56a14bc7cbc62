package de.welreren.lib.lic;

import java.sql.Timestamp;

/**
 * A licence for a number of users of an application, valid from a date until an expiry date;
 * -1 stands for unlimited users, valid since ever and never expiring.
 */
public class UserLicense {

	private final String applicationName;
	private final long licenseCount;
	private final long validFromDate;
	private final long expiryDate;

	public UserLicense(String applicationName, long licenseCount, long validFromDate, long expiryDate) {
		this.applicationName = applicationName;
		this.licenseCount = licenseCount;
		this.validFromDate = validFromDate;
		this.expiryDate = expiryDate;
	}

	public String getApplicationName() {
		return applicationName;
	}

	public long getLicenseCount() {
		return licenseCount;
	}

	public Timestamp getValidFromDateForSingleLicense() {
		return validFromDate == -1 ? ValidityHelper.VALID_SINCE_EVER_TIMESTAMP : new Timestamp(validFromDate);
	}

	public Timestamp getExpiryDateForSingleLicense() {
		return expiryDate == -1 ? ValidityHelper.EXPIRES_NEVER_TIMESTAMP : new Timestamp(expiryDate);
	}
}
