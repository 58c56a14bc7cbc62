/*
 * Root record of a module specification: identity and display strings, a visibility flag, and four
 * sub-specifications for UI, data, license options and module-specific extensions. Every value is
 * set once in the constructor and only read afterwards. getID reuses the module ID as the node ID,
 * and getChildren exposes the four sub-specifications as the next level of the specification tree.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class ModuleSpecification extends AbstractModuleSpecificationPart {
	/**
	 * Stores every argument exactly as given, with no null or blank checks, and sets no index on
	 * the sub-specifications.
	 */
	public ModuleSpecification(final String moduleID, final String moduleShortID, final String moduleName, final String extendedModuleName, final String providerName, final String moduleIcon, 
				final String moduleDataName, 
				final String standardObjectTypeID, final String standardObjectTypeNameInPlural, 
				final ModuleUISpecification moduleUISpecification, 
				final ModuleDataSpecification moduleDataSpecification, 
				final LicenseOptions licenseOptions, 
				final ModuleSpecificExtensions moduleSpecificExtensions, final boolean visible
			)
	{
		this.moduleID = moduleID;
		this.moduleShortID = moduleShortID;
		this.moduleName = moduleName;
		this.extendedModuleName = extendedModuleName;
		this.providerName = providerName;
		this.moduleIcon = moduleIcon;
		this.moduleDataName = moduleDataName;
		this.standardObjectTypeID = standardObjectTypeID;
		this.standardObjectTypeNameInPlural = standardObjectTypeNameInPlural;
		this.moduleUISpecification = moduleUISpecification;
		this.moduleDataSpecification = moduleDataSpecification;
		this.licenseOptions = licenseOptions;
		this.moduleSpecificExtensions = moduleSpecificExtensions;
		this.visible = visible;
	}
			
	private final String moduleID;
	private final String moduleShortID;
	private final String moduleName;
	private final String extendedModuleName;
	private final String providerName;
	private final String moduleIcon;
	private final String moduleDataName;
	private final String standardObjectTypeID;
	private final String standardObjectTypeNameInPlural;
	private final ModuleUISpecification moduleUISpecification;
	private final ModuleDataSpecification moduleDataSpecification;
	private final LicenseOptions licenseOptions;
	private final ModuleSpecificExtensions moduleSpecificExtensions;
	private final boolean visible;
			
	public String getModuleID() {
		return moduleID;
	}
			
	public String getModuleShortID() {
		return moduleShortID;
	}
			
	public String getModuleName() {
		return moduleName;
	}
			
	public String getExtendedModuleName() {
		return extendedModuleName;
	}
			
	public String getProviderName() {
		return providerName;
	}
			
	public String getModuleIcon() {
		return moduleIcon;
	}
			
	public String getModuleDataName() {
		return moduleDataName;
	}
			
	public String getStandardObjectTypeID() {
		return standardObjectTypeID;
	}
			
	public String getStandardObjectTypeNameInPlural() {
		return standardObjectTypeNameInPlural;
	}
			
	public ModuleUISpecification getModuleUISpecification() {
		return moduleUISpecification;
	}
			
	public ModuleDataSpecification getModuleDataSpecification() {
		return moduleDataSpecification;
	}
			
	public LicenseOptions getLicenseOptions() {
		return licenseOptions;
	}
			
	public ModuleSpecificExtensions getModuleSpecificExtensions() {
		return moduleSpecificExtensions;
	}
			

	/**
	 * The node ID is the module ID, so getID and getModuleID return the same value.
	 */
	public String getID() {
		return moduleID;
	}

	public List<IModuleSpecificationPart> getChildren() {
		// Always four elements in the fixed order UI, data, license options, extensions, even when
		// some were passed as null, because ArrayList.add accepts null.
		final List<IModuleSpecificationPart> children =  new ArrayList<IModuleSpecificationPart>();
		children.add(moduleUISpecification);
		children.add(moduleDataSpecification);
		children.add(licenseOptions);
		children.add(moduleSpecificExtensions);
		return children;
	}

	/**
	 * Fixed kind name shared by all instances, separate from the per-module ID.
	 */
	public String getTypeID() {
		return "ModuleSpecification";
	}

	/**
	 * Returns the flag passed to the constructor; no method here changes it.
	 */
	public boolean isVisible() {
		return visible;
	}
	
}
