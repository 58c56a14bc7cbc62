/*
 * Base for boolean function license types of one generic module, keyed
 * "modules.genericmodule.<moduleID>" plus an optional subclass suffix. An instance either gets its
 * module ID through the constructor or, as an Eclipse executable extension, through
 * setInitializationData. That method reads the comma-separated license options from the module
 * specification and applies the product and module settings that the subclass builds from them.
 * The options are used only when the specification signature verifies; otherwise the subclass
 * receives an empty collection and a warning is logged.
 */
package com.velrevia.cockpit.genericmodule.client.core.licensetypes;

import com.velrevia.cockpit.frame.client.global.license.HierarchicalClientFunctionLicenseTypeBoolean;
import com.velrevia.cockpit.frame.client.global.license.IClientModuleLicenseType;
import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;

public abstract class AbstractClientFunctionLicenseTypeGM extends HierarchicalClientFunctionLicenseTypeBoolean implements IExecutableExtension {
	private final static ILogger LOGGER = Logger.getLogger(AbstractClientFunctionLicenseTypeGM.class);
	private static final String KEY_PREFIX = "modules.genericmodule";

	/**
	 * Static in this base class, so it is shared by every subclass. A module with an invalid
	 * signature is warned about once per loaded class, not once per license type.
	 */
	private static final Collection<String> problemModules = new HashSet<String>();

	private String moduleID;

	public AbstractClientFunctionLicenseTypeGM(final String moduleID) {
		super();
		this.moduleID = moduleID;
	}

	/**
	 * Used for extension creation. moduleID stays null until setInitializationData assigns it.
	 */
	public AbstractClientFunctionLicenseTypeGM() {
		super();
	}

	@Override
	public final void setInitializationData(final IConfigurationElement config, final String propertyName, final Object data) throws CoreException {
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);

		final ModuleSpecification spec = SpecificationProvider.getDefault().getModuleSpecification(this.moduleID);

		// Stays empty when the options are missing, blank or unsigned, and subclasses then decide
		// from an empty collection.
		Collection<String> licenseOptions = Collections.emptySet();

		if ((spec.getLicenseOptions() != null) && (spec.getLicenseOptions().getLicenseOptions() != null) && (spec.getLicenseOptions().getLicenseOptions().trim().length() > 0)) {
			if (SpecificationProvider.getDefault().verifySpecificationSignature(this.moduleID)) {
				// Splits on commas without trimming. "a,b" yields "a" and "b", while "a, b" yields
				// "a" and " b", and " b" does not match a contains check for "b".
				licenseOptions = Arrays.asList(spec.getLicenseOptions().getLicenseOptions().split(","));
			} else if (!problemModules.contains(this.moduleID)) {
				problemModules.add(this.moduleID);
				LOGGER.warn("The specification of module " + this.moduleID + " does not have a valid signature. License mode will be set to default.");
			}
		}

		// Each entry of the subclass map becomes one setLicense call under this type's key, first
		// the product settings, then the module settings.
		for (final Map.Entry<IClientProductLicenseType, Object> value : getProductLicenseSettings(licenseOptions).entrySet()) {
			setLicense(value.getKey(), getKey(), value.getValue());
		}
		for (final Map.Entry<IClientModuleLicenseType, Object> value : getModuleLicenseSettings(licenseOptions).entrySet()) {
			setLicense(value.getKey(), getKey(), value.getValue());
		}
	}


	public final String getKey() {
		final String suffix = getKeySuffix();
		// For module "m1" with suffix "readItems" this gives "modules.genericmodule.m1.readItems".
		// An empty suffix gives "modules.genericmodule.m1" with no trailing dot.
		return KEY_PREFIX + "." + this.moduleID + (suffix.length() > 0 ? "." + suffix : "");
	}

	protected final String getModuleID() {
		return this.moduleID;
	}

	protected abstract String getKeySuffix();

	protected abstract Map<IClientProductLicenseType, Object> getProductLicenseSettings(Collection<String> licenseOptions);

	protected abstract Map<IClientModuleLicenseType, Object> getModuleLicenseSettings(Collection<String> licenseOptions);

}
