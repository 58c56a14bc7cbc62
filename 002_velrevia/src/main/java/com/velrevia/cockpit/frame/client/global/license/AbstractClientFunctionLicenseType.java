/*
 * Turns a product or module license into a function license of this type, and gives types equality
 * and hashing by getKey so equal-keyed instances share one map entry.
 */
package com.velrevia.cockpit.frame.client.global.license;

public abstract class AbstractClientFunctionLicenseType implements
		IClientFunctionLicenseType {
	@Override
	public final IClientFunctionLicense getClientFunctionLicense(
			IClientProductOrModuleLicense productLicense) {
		// A null product or a null value from getLicenseValue yields null; otherwise the license
		// inherits the product's end date.
		if (productLicense != null) {
			Object licenseValue = getLicenseValue(productLicense);
			if (licenseValue != null) {
				return new ClientFunctionLicense(this, licenseValue,
						getValueComparator(), productLicense.getEndDate());
			}
			return null;
		}
		return null;
	}

	protected abstract Object getLicenseValue(
			IClientProductOrModuleLicense productLicense);

	@Override
	public boolean equals(Object obj) {
		return obj instanceof AbstractClientFunctionLicenseType
		&& this.getKey().equals(
				(((AbstractClientFunctionLicenseType) obj).getKey()));
	}

	@Override
	public int hashCode() {
		return this.getKey().hashCode();
	}
}
