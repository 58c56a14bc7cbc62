package com.velrevia.cockpit.frame.client.global.license;

import com.velrevia.lib.java.tuples.ThreeTuple;
import com.velrevia.lib.java.tuples.Tuple;

import de.welreren.lib.lic.LicenseFileReader;
import de.welreren.lib.lic.UserLicense;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This class does three things:
 *  - it reads license files and evaluates their contents
 *  - it applies validity dates (license infos inside and validity dates outside the license file)
 *  - it supplies the information to the outside
 */
public abstract class AbstractLocalClientProductLicenseManager extends AbstractClientProductLicenseManager implements
		ILocalClientProductLicenseManager {
	private static final String PROVIDER_DESCRIPTION = Messages.getString("ProductLicenseManager.ProviderDescription.LocalLicenseFile"); //$NON-NLS-1$

	
	public AbstractLocalClientProductLicenseManager() {
		// Runs during construction, before subclass fields are set, so
		// getRelevantProductLicenseTypes must not rely on instance fields of the subclass.
		init();
	}
	
	protected void init() {
		activateProductAndModuleLicenses();
	}
	

	/**
	 * @return the first import result value, whether the file holds a license for this application,
	 *         and the problems reported for the file
	 */
	@Override
	public ThreeTuple<Integer, Boolean, List<String>> importAdditionalLicenseFile(File newLicenseFile) {
		Tuple<Integer, LicenseFileReader.LicenseFileReaderLicenseFileStatus> result = ClientLicenseFilesManager.getDefault().importLicenseFile(newLicenseFile);
		
		// Re-read the licensing info after the import.
		activateProductAndModuleLicenses();
		notifyLicenseChangeListeners();

		return new ThreeTuple<Integer, Boolean, List<String>>(result.getT1(), hasLicenseForThisApplication(result.getT2()),
				(result.getT2() != null) ? result.getT2().problems : Collections.emptyList());
	}

	
	private void activateProductAndModuleLicenses() {
		// Clearing first drops licenses that are no longer present in the files.
		clearProductAndModuleLicenses();
		
		Collection<IClientProductLicenseType> relevantProductLicenseTypes = getRelevantProductLicenseTypes();

		for (IClientProductLicenseType productLicenseType : relevantProductLicenseTypes) {
			
			// Only products with a user license are activated, each together with the modules
			// bound to its application.
			if (ClientLicenseFilesManager.getDefault().hasUserLicense(productLicenseType.getProductID())) {
				UserLicense userLicense = ClientLicenseFilesManager.getDefault().getUserLicense(productLicenseType.getProductID());
				
				activateProductLicense(productLicenseType, userLicense, PROVIDER_DESCRIPTION);
				activateModuleLicenses(userLicense, ClientLicenseFilesManager.getDefault().getModuleLicenses(userLicense.getApplicationName()), PROVIDER_DESCRIPTION);
			}
		}
		
		// Add "independent" modules, i.e. those not bound to a user license.
		activateModuleLicenses(null, ClientLicenseFilesManager.getDefault().getModuleLicenses("independant-additional-module"), PROVIDER_DESCRIPTION); //$NON-NLS-1$
	}
	
	/**
	 * Returns false for a null status. Application names from the file are matched against the
	 * product IDs of the relevant types.
	 */
	private boolean hasLicenseForThisApplication(LicenseFileReader.LicenseFileReaderLicenseFileStatus licenseFileStatus) {
		if (licenseFileStatus == null)
			return false;
		
		// The file may contain more than one license and thus the operation may only succeed
		// if the new licenses relate to this application.
		//
		
		// Collect the applications named by the user and module licenses of the file.
		//
		Set<String> applicationForWhichLicenseArePresent = new HashSet<String>();
		
		for (LicenseFileReader.LicenseFileReaderUserLicenseStatus userLicenseStatus : licenseFileStatus.userLicenses) {
			applicationForWhichLicenseArePresent.add(userLicenseStatus.applicationName);
		}
		for (LicenseFileReader.LicenseFileReaderModuleLicenseStatus moduleLicenseStatus : licenseFileStatus.allowedModules) {
			applicationForWhichLicenseArePresent.add(moduleLicenseStatus.applicationName);
		}
		
		// Successful if any relevant product of this application is among them.
		for (IClientProductLicenseType relevantProductLicenseType : getRelevantProductLicenseTypes()) {
			if (applicationForWhichLicenseArePresent.contains(relevantProductLicenseType.getProductID())) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * @return the details of the license files
	 */
	@Override
	public String getLicenseFilesDetails() {
		return ClientLicenseFilesManager.getDefault().getLicenseFilesDetails();
	}
	
	
	/**
	 * The result represents the scope of product licenses that are of interest for the concrete product. 
	 */
	protected abstract Collection<IClientProductLicenseType> getRelevantProductLicenseTypes();
}
