package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

/**
 * This interface defines methods to access data from Portable Document ObjectType
 */
public interface IQuantifiedCapability extends IGenericModuleData{
	
	public String getID();
	public String getName();
	public List<String> getDescription();
	/**
	 * The value the *_BY_IDANDNAME sort orders are named after.
	 */
	public String getIDandName();
	/**
	 * Check this before calling getParentCapability(). The parent here is an ICapability, not a
	 * folder, so quantified capabilities never appear in the provider's Root queries.
	 */
	public boolean hasCapabilityParent();
	public ICapability getParentCapability();	
	

	/**
	 * Get all IResource, that are linked to the entity<br> 
	 * 
	 * @return List of all IResource 
	 */
	public List<? extends IResource> getOwners();

	/**
	 * Get all IResource, that are linked to the entity<br>
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwners(int sortOrderID);

	/**
	 * Get all IResource, that are linked to the entity<br> 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwners(String xmlSortOrder);
	

	/**
	 * Get all IResource, that are linked to the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwnersWithCategory(String valueObjectName);

	/**
	 * Get all IResource, that are linked to the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwnersWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResource, that are linked to the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwnersWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResource, that are linked to the entity<br> 
	 * 
	 * @return List of all IResource 
	 */
	public List<? extends IResource> getOwnersWithDefaultCategory();

	/**
	 * Get all IResource, that are linked to the entity<br> 
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwnersWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResource, that are linked to the entity<br> 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource
	 */
	public List<? extends IResource> getOwnersWithDefaultCategory(String xmlSortOrder);

}
