/*
 * Keeps one license options string, unparsed, as a leaf of the specification tree with no children
 * and the fixed type ID "LicenseOptions". It does not override getID, so its identity comes from
 * the base class rather than from the stored string.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.List;

public class LicenseOptions extends AbstractModuleSpecificationPart {
	private final String licenseOptions;
	
	public LicenseOptions (final String licenseOptions) {
		this.licenseOptions = licenseOptions;
	}
	
	
	public String getLicenseOptions() {
		return licenseOptions;
	}	
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "LicenseOptions";
	}
}
