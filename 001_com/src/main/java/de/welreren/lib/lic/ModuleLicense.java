package de.welreren.lib.lic;

import java.sql.Timestamp;

/**
 * A licence for a module of an application, valid from a date until an expiry date; -1 stands
 * for valid since ever and never expiring.
 */
public class ModuleLicense {

	public final String applicationName;
	public final String moduleName;
	private final long validFromDate;
	private final long expiryDate;

	public ModuleLicense(String applicationName, String moduleName, long validFromDate, long expiryDate) {
		this.applicationName = applicationName;
		this.moduleName = moduleName;
		this.validFromDate = validFromDate;
		this.expiryDate = expiryDate;
	}

	public Timestamp getValidFromDate() {
		return validFromDate == -1 ? ValidityHelper.VALID_SINCE_EVER_TIMESTAMP : new Timestamp(validFromDate);
	}

	public Timestamp getExpiryDate() {
		return expiryDate == -1 ? ValidityHelper.EXPIRES_NEVER_TIMESTAMP : new Timestamp(expiryDate);
	}
}
