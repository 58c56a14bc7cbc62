package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

/**
 * This interface defines methods to access data from Portable Document ObjectType
 */
public interface IResource extends IGenericModuleData{
	
	/**
	 * Source of the ID used by SORT_RESOURCE_BY_ID.
	 */
	public String getID();
	public String getName();
	public List<String> getDescription();
	public String getIDandName();
	/**
	 * Check this before calling getParentResourceFolder(). Resources where it is false are the
	 * ones the provider's getAllRootResources queries return.
	 */
	public boolean hasResourceFolderParent();
	public IResourceFolder getParentResourceFolder();	
	/**
	 * Tells whether getResourceNoteChildren() has entries, without building the list.
	 */
	public boolean hasResourceNoteChildren();

	/**
	 * Get all IResourceNote, that are childs of the entity<br> 
	 * 
	 * @return List of all IResourceNote 
	 */
	public List<? extends IResourceNote> getResourceNoteChildren();

	/**
	 * Get all IResourceNote, that are childs of the entity<br>
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildren(int sortOrderID);

	/**
	 * Get all IResourceNote, that are childs of the entity<br> 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildren(String xmlSortOrder);
	

	/**
	 * Get all IResourceNote, that are childs of the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildrenWithCategory(String valueObjectName);

	/**
	 * Get all IResourceNote, that are childs of the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildrenWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResourceNote, that are childs of the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildrenWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResourceNote, that are childs of the entity<br> 
	 * 
	 * @return List of all IResourceNote 
	 */
	public List<? extends IResourceNote> getResourceNoteChildrenWithDefaultCategory();

	/**
	 * Get all IResourceNote, that are childs of the entity<br> 
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildrenWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResourceNote, that are childs of the entity<br> 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getResourceNoteChildrenWithDefaultCategory(String xmlSortOrder);



	/**
	 * Get all ICapability, that are linked to the entity<br> 
	 * 
	 * @return List of all ICapability 
	 */
	public List<? extends ICapability> getCapabilitiess();

	/**
	 * Get all ICapability, that are linked to the entity<br>
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiess(int sortOrderID);

	/**
	 * Get all ICapability, that are linked to the entity<br> 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiess(String xmlSortOrder);
	

	/**
	 * Get all ICapability, that are linked to the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiessWithCategory(String valueObjectName);

	/**
	 * Get all ICapability, that are linked to the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiessWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all ICapability, that are linked to the entity<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiessWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all ICapability, that are linked to the entity<br> 
	 * 
	 * @return List of all ICapability 
	 */
	public List<? extends ICapability> getCapabilitiessWithDefaultCategory();

	/**
	 * Get all ICapability, that are linked to the entity<br> 
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiessWithDefaultCategory(int sortOrderID);

	/**
	 * Get all ICapability, that are linked to the entity<br> 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability
	 */
	public List<? extends ICapability> getCapabilitiessWithDefaultCategory(String xmlSortOrder);




	/**
	 * Quantified capabilities linked to this resource. From the other side,
	 * IQuantifiedCapability.getOwners() lists the resources linked to a quantified capability.
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiess();

	/**
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiess(int sortOrderID);

	/**
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiess(String xmlSortOrder);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * given ValueObject type, that are set assigned to the attribute<br> <br>
	 * This method is only available, if the information, which is queried,
	 * belongs to a valid (+) IDManager.<br>
	 * 
	 * @param valueObjectName
	 *            citizen object type name for the implementor of
	 *            IDManagerEntry class
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiessWithCategory(String valueObjectName);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * given ValueObject type, that are set assigned to the attribute<br> <br>
	 * This method is only available, if the information, which is queried,
	 * belongs to a valid (+) IDManager.<br>
	 * 
	 * @param valueObjectName
	 *            citizen object type name for the implementor of
	 *            IDManagerEntry class
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiessWithCategory(String valueObjectName, int sortOrderID);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * given ValueObject type, that are set assigned to the attribute<br> <br>
	 * This method is only available, if the information, which is queried,
	 * belongs to a valid (+) IDManager.<br>
	 * 
	 * @param valueObjectName
	 *            citizen object type name for the implementor of
	 *            IDManagerEntry class
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiessWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * default category, that are set assigned to the coreAttributeName<br> <br>

	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiessWithDefaultCategory();

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * default category, that are set assigned to the coreAttributeName<br> <br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiessWithDefaultCategory(int sortOrderID);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * default category, that are set assigned to the coreAttributeName<br> <br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of values as IQuantifiedCapability objects
	 */
	public List<? extends IQuantifiedCapability> getQuantifiedCapabilitiessWithDefaultCategory(String xmlSortOrder);

}
