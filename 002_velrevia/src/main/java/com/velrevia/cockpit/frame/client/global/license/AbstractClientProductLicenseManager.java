/*
 * Holds the active product licenses, at most one per product license type, and a list of module
 * licenses, plus listeners to notify when they change. Subclasses fill the collections through the
 * activate methods, converting external user and module licenses into client licenses whose open
 * start or end is stored as null. clearProductAndModuleLicenses must run before any accessor or
 * activate call, since both collections start out null.
 */
package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.lib.java.tuples.Tuple;

import de.welreren.lib.lic.ModuleLicense;
import de.welreren.lib.lic.UserLicense;
import de.welreren.lib.lic.ValidityHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public abstract class AbstractClientProductLicenseManager implements
		IClientProductLicenseManager {
	/**
	 * A set, so adding the same listener twice registers it once; notification order is
	 * unspecified.
	 */
	private final Collection<ILicenseChangeListener> licenseChangeListeners = new HashSet<ILicenseChangeListener>();

	private Map<IClientProductLicenseType, IClientProductLicense> productLicenses;
	private Collection<IClientModuleLicense> moduleLicenses;

	protected boolean hasAnyProductLicense() {
		return !productLicenses.isEmpty();
	}

	/**
	 * @see com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager#hasProductLicense(com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType)
	 */
	public boolean hasProductLicense(
			IClientProductLicenseType productLicenseType) {
		return productLicenses.containsKey(productLicenseType);
	}

	/**
	 * @see com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager#getProductLicense(com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType)
	 */
	public IClientProductLicense getProductLicense(
			IClientProductLicenseType productLicenseType) {
		return productLicenses.get(productLicenseType);
	}

	/**
	 * @see com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager#getProductLicenses()
	 */
	public Collection<IClientProductLicense> getProductLicenses() {
		// A live view of the current map; clearProductAndModuleLicenses installs a new map, which
		// earlier views do not follow.
		return productLicenses.values();
	}

	@Override
	public Collection<IClientModuleLicense> getModuleLicenses() {
		return moduleLicenses;
	}

	protected final void clearProductAndModuleLicenses() {
		// Replaces rather than clears the collections, so views and lists handed out earlier keep
		// the old contents.
		this.productLicenses = new HashMap<IClientProductLicenseType, IClientProductLicense>();
		this.moduleLicenses = new ArrayList<IClientModuleLicense>();
	}

	/**
	 * @see com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager#addLicenseChangeListener(com.velrevia.cockpit.frame.client.global.license.ILicenseChangeListener)
	 */
	@Override
	public final void addLicenseChangeListener(ILicenseChangeListener listener) {
		licenseChangeListeners.add(listener);
	}

	/**
	 * @see com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager#removeLicenseChangeListener(com.velrevia.cockpit.frame.client.global.license.ILicenseChangeListener)
	 */
	public final void removeLicenseChangeListener(
			ILicenseChangeListener listener) {
		licenseChangeListeners.remove(listener);
	}

	protected final void notifyLicenseChangeListeners() {
		for (ILicenseChangeListener listener : licenseChangeListeners) {
			listener.productOrModuleLicensesChanged();
		}
	}

	protected final void activateProductLicense(IClientProductLicense productLicense) {
		this.productLicenses.put(productLicense.getType(), productLicense);
	}

	protected final void activateProductAndModuleLicenses(
			AbstractClientProductLicenseManager productLicenseManager) {
		// Copying another manager's state replaces entries of the same product type but appends
		// module licenses, so repeated copies can list a module twice.
		this.productLicenses.putAll(productLicenseManager.productLicenses);
		this.moduleLicenses.addAll(productLicenseManager.moduleLicenses);
	}

	protected final void activateProductLicense(
			IClientProductLicenseType productLicenseType,
			UserLicense userLicense, String providerDescription) {
		Timestamp startDate = userLicense.getValidFromDateForSingleLicense();
		Timestamp endDate = userLicense.getExpiryDateForSingleLicense();
		// The library's open-ended sentinels are matched by reference and stored as null, which
		// the function license manager reads as no bound.
		startDate = (startDate != ValidityHelper.VALID_SINCE_EVER_TIMESTAMP) ? startDate : null;
		endDate = (endDate != ValidityHelper.EXPIRES_NEVER_TIMESTAMP) ? endDate : null;

		IClientProductLicense newLicense = new ClientProductLicense(
				productLicenseType, startDate, endDate, providerDescription);

		// put replaces any earlier license for the same product type.
		productLicenses.put(productLicenseType, newLicense);
	}

	protected final void activateModuleLicenses(UserLicense userLicense,
			Collection<ModuleLicense> modules, String providerDescription) {

		for (ModuleLicense moduleLicense : modules) {
			Timestamp ownStartDate = moduleLicense.getValidFromDate();
			Timestamp ownEndDate = moduleLicense.getExpiryDate();

			Tuple<Timestamp, Timestamp> longestCommonValidityPeriod;

			// With a user license, a module is valid only in the overlap of its own period and the
			// user license's; without one its own period is used unchanged.
			if (userLicense != null) {
				longestCommonValidityPeriod = (ValidityHelper
						.getLongestCommonValidityPeriod(ownStartDate, ownEndDate,
								userLicense.getValidFromDateForSingleLicense(),
								userLicense.getExpiryDateForSingleLicense()));
			} else {
				longestCommonValidityPeriod = new Tuple<Timestamp, Timestamp>(
						ownStartDate, ownEndDate);
			}

			// A null period from the helper skips the module.
			if (longestCommonValidityPeriod != null) {
				// The module license records both the effective period and the module's own dates,
				// each with sentinels mapped to null.
				moduleLicenses.add(new ClientModuleLicense(
						moduleLicense.moduleName,
						(longestCommonValidityPeriod.getT1() != ValidityHelper.VALID_SINCE_EVER_TIMESTAMP) ? longestCommonValidityPeriod
								.getT1() : null,
						(longestCommonValidityPeriod.getT2() != ValidityHelper.EXPIRES_NEVER_TIMESTAMP) ? longestCommonValidityPeriod
								.getT2() : null, (ownStartDate != ValidityHelper.VALID_SINCE_EVER_TIMESTAMP) ? ownStartDate : null,
						(ownEndDate != ValidityHelper.EXPIRES_NEVER_TIMESTAMP) ? ownEndDate : null,
						providerDescription));
			}
		}
	}
}
