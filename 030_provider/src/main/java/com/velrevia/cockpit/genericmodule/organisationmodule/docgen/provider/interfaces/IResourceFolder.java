package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

/**
 * This interface defines methods to access data from Portable Document ObjectType
 */
public interface IResourceFolder extends IGenericModuleData{
	/**
	 * Folders have no ID, so the name is their key. findResourceFolder(name) depends on folder
	 * names being unique, and SORT_RESOURCEFOLDER_BY_NAME is their only sort constant.
	 */
	public String getName();
	public List<String> getDescription();
	/**
	 * A folder carries a resource ID prefix but has no ID of its own.
	 */
	public String getResourceIDPrefix();
	

	/**
	 * method to find out, if this Resource Folder is linked to a parent Resource Folder<br>
	 *  
	 * @return true, if the ResourceFolder is linked to an parent ResourceFolder
	 */
	public boolean hasResourceFolderParent();

	/**
	 * Get the parent ResourceFolder that is linked to this Resource Folder<br>
	 * This method returns null if there is none.  
	 * 
	 * @return IResourceFolder or null
	 */
	public IResourceFolder getParentResourceFolder();
	
	/**
	 * method to find out, if this Resource Folder has linked Child Resource Folders<br>
	 *  
	 * @return true, if the ResourceFolder has linked children ResourceFolders
	 */
	public boolean hasResourceFolderChildren();
	
	/**
	 * method to get all children Resource Folders for this Resource Folder<br>
	 *  
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildren();

	/**
	 * method to get all children Resource Folders for this Resource Folder<br>
	 *  
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildren(int sortOrderID);

	/**
	 * method to get all children Resource Folders for this Resource Folder<br>
	 *  
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildren(String xmlSortOrder);

	/**
	 * method to get all children Resource Folders for this Resource Folder that belong to the valueObjectCategory given as parameter<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * @param valueObjectName
	 *            a valueObjectCategory that is a valid category of an IDManagerEntry for the ResourceFolder object type
	 *
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildrenWithCategory(String valueObjectName);

	/**
	 * method to get all children Resource Folders for this Resource Folder that belong to the valueObjectCategory given as parameter<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * @param valueObjectName
	 *            a valueObjectCategory that is a valid category of an IDManagerEntry for the ResourceFolder object type
	 *
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildrenWithCategory(String valueObjectName, int sortOrderID);

	/**
	 * method to get all children Resource Folders for this Resource Folder that belong to the valueObjectCategory given as parameter<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * @param valueObjectName
	 *            a valueObjectCategory that is a valid category of an IDManagerEntry for the ResourceFolder object type
	 *
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildrenWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * method to get all children Resource Folders for this Resource Folder that belong to the default valueObjectCategory of the valueObject.<br>

	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildrenWithDefaultCategory();

	/**
	 * method to get all children Resource Folders for this Resource Folder that belong to the default valueObjectCategory of the valueObject.<br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildrenWithDefaultCategory(int sortOrderID);

	/**
	 * method to get all children Resource Folders for this Resource Folder that belong to the default valueObjectCategory of the valueObject.<br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of IResourceFolders 
	 */
	public List<? extends IResourceFolder> getResourceFolderChildrenWithDefaultCategory(String xmlSortOrder);
	
	/**
	 * method to find out, if this Resource Folder has linked Child Resources<br>
	 *  
	 * @return true, if the ResourceFolder has linked children Resources
	 */
	public boolean hasResourceChildren();
	
	/**
	 * method to get all children Resources for this Resource Folder<br>
	 *  
	 * @return List of IResources 
	 */
	public List<? extends IResource> getResourceChildren();

	/**
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of IResource objects
	 */
	public List<? extends IResource> getResourceChildren(int sortOrderID);

	/**
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of IResource objects
	 */
	public List<? extends IResource> getResourceChildren(String xmlSortOrder);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * given ValueObjectType, that are set assigned to the attribute<br> <br>
	 * This method is only available, if the information, which is queried,
	 * belongs to a valid (+) ValueObjectTypeManager.<br>
	 * 
	 * @param valueObjectName
	 *            model object type name for the implementor of
	 *            javaCoreApplication Class
	 * 
	 * @return List of values as IResource objects
	 */
	public List<? extends IResource> getResourceChildrenWithCategory(String valueObjectName);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * given ValueObjectType, that are set assigned to the attribute<br> <br>
	 * This method is only available, if the information, which is queried,
	 * belongs to a valid (+) ValueObjectTypeManager.<br>
	 * 
	 * @param valueObjectName
	 *            model object type name for the implementor of
	 *            javaCoreApplication Class
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of values as IResource objects
	 */
	public List<? extends IResource> getResourceChildrenWithCategory(String valueObjectName, int sortOrderID);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * given ValueObjectType, that are set assigned to the attribute<br> <br>
	 * This method is only available, if the information, which is queried,
	 * belongs to a valid (+) ValueObjectTypeManager.<br>
	 * 
	 * @param valueObjectName
	 *            model object type name for the implementor of
	 *            javaCoreApplication Class
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of values as IResource objects
	 */
	public List<? extends IResource> getResourceChildrenWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * default category, that are set assigned to the coreAttributeName<br> <br>

	 * 
	 * @return List of values as IResource objects
	 */
	public List<? extends IResource> getResourceChildrenWithDefaultCategory();

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * default category, that are set assigned to the coreAttributeName<br> <br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of values as IResource objects
	 */
	public List<? extends IResource> getResourceChildrenWithDefaultCategory(int sortOrderID);

	/**
	 * Method to get all values for the coreAttributeName of this entity for the
	 * default category, that are set assigned to the coreAttributeName<br> <br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of values as IResource objects
	 */
	public List<? extends IResource> getResourceChildrenWithDefaultCategory(String xmlSortOrder);
}
