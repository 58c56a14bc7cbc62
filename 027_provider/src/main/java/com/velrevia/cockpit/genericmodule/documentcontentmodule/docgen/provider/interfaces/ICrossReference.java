package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

/**
 * Interface for a generic module data object of an object type 'cross reference'. 
 */
@SuppressWarnings("squid:S1609")
public interface ICrossReference extends IGenericModuleData{
	
	
	/**
	 * The referenced module data is not read here.
	 * ICrossModuleLinkReportDataProvider.getReferenceTarget resolves it from this object.
	 */
	public String getName();
	

	// <<-- Relations section -->>
	
	
	/**
	 * @return Indicates whether this object is a child of a container object.
	 */
	public boolean hasContainerParent();
	
	
	/**
	 * @return The parent container of this object; null if this object is not a child a container object.
	 */
	public IContainer getParentContainer();
	

	// <<-- End of relations section -->>
}
