package com.velrevia.cockpit.genericmodule.documentcontentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Collection;

/**
 * Provides access to attributes of other modules.
 */
public interface ICrossModuleLinkReportDataProvider {

	
	
	/**
	 * Returns a collection of cross references attached to the Module Data.
	 * @param  moduleData container
	 * @return a collection of cross references
	 */	
	public Collection<ICrossReference> getCrossReferences(IModuleData moduleData);
	
	
	/**
	 * Returns a collection of cross references attached to the Module Data which are assigned to the category <code>categoryID</code>.
	 * @param  moduleData container 
	 * @param  categoryID category ID of the link categories
	 * @return a collection of cross references
	 */	
	public Collection<ICrossReference> getCrossReferencesWithCategory(IModuleData moduleData, String categoryID);

	
	/**
	 * Returns a collection of cross references attached to the Module Data which are NOT assigned to any category.
	 * @param  moduleData container 
	 * @return a collection of cross references
	 */	
	public Collection<ICrossReference> getCrossReferencesWithDefaultCategory(IModuleData moduleData);

	/**
	 * Returns the target of a cross reference.
	 * @param data the cross reference
	 * @return the referenced module data
	 */
	public IModuleData getReferenceTarget(IGenericModuleData data) ;
	
}
