package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

/**
 * Read-only view of the organisation data in one generated document. Most queries come as three
 * overloads: no argument, an int sortOrderID taken from the getSORT_* getters below, and a String
 * xmlSortOrder. Resource and capability notes have only the int and String forms, so a note query
 * always names a sort order. "WithCategory" variants filter by the given valueObjectName, and
 * "WithDefaultCategory" variants use the document's default category. "Root" variants keep only
 * entries with no parent folder. findResourceFolder and findCapabilityFolder may return null.
 */
public interface IOrganisationDataProvider {
	
	/**
	 * Get constant for default sort order 
	 */
	public int getSORT_RESOURCEFOLDER_BY_NAME();

	/**
	 * Sort IDs for resources are meant for the int sortOrderID overloads. This interface fixes no
	 * numeric value, so take the int from these getters rather than writing a literal. IResource
	 * declares getID(), getName() and getIDandName(). IResourceFolder declares no getID(), which
	 * is why folders have only a by-name constant.
	 */
	public int getSORT_RESOURCE_BY_ID();
	public int getSORT_RESOURCE_BY_NAME();
	/**
	 * Named after IResource.getIDandName(), the combined ID and name value.
	 */
	public int getSORT_RESOURCE_BY_IDANDNAME();

	/**
	 * Sort IDs for resource notes, which expose getNoteType() and getObjectTypeName(). No note
	 * query takes no argument, so one of these, or an xmlSortOrder, is always needed.
	 */
	public int getSORT_RESOURCENOTE_BY_NOTETYPE();
	public int getSORT_RESOURCENOTE_BY_OBJECTTYPENAME();

	/**
	 * Get constant for default sort order 
	 */
	public int getSORT_CAPABILITYFOLDER_BY_NAME();
	/**
	 * Capability sort IDs follow the same layout as the resource ones: folders by name only, and
	 * capabilities by ID, name, or ID and name.
	 */
	public int getSORT_CAPABILITY_BY_ID();
	public int getSORT_CAPABILITY_BY_NAME();
	public int getSORT_CAPABILITY_BY_IDANDNAME();

	/**
	 * Sort IDs for capability notes, used the same way as the resource note constants above.
	 */
	public int getSORT_CAPABILITYNOTE_BY_NOTETYPE();
	public int getSORT_CAPABILITYNOTE_BY_OBJECTTYPENAME();

	/**
	 * Quantified capabilities have no folder or note constants. The provider also offers no Root
	 * queries for them, since their parent is an ICapability rather than a folder. These IDs apply
	 * to their int overloads, such as getAllQuantifiedCapabilitys(int) and
	 * IResource.getQuantifiedCapabilitiess(int).
	 */
	public int getSORT_QUANTIFIEDCAPABILITY_BY_ID();
	public int getSORT_QUANTIFIEDCAPABILITY_BY_NAME();
	public int getSORT_QUANTIFIEDCAPABILITY_BY_IDANDNAME();

	/**
	 * Get all IResourceFolder in this Document<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResourceFolder in this document
	 */
	public List<? extends IResourceFolder> getAllResourceFolders();
	
	/**
	 * Get all IResourceFolder in this Document<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceFolder in this document
	 */
	public List<? extends IResourceFolder> getAllResourceFolders(int sortOrderID);

	/**
	 * Get all IResourceFolder in this Document<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceFolder in this document
	 */
	public List<? extends IResourceFolder> getAllResourceFolders(String xmlSortOrder);
	

	/**
	 * Get all IResourceFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @return List of all IResourceFolder that belong to the category given as parameter
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersWithCategory(String valueObjectName);

	/**
	 * Get all IResourceFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the category given as parameter
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResourceFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the category given as parameter
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResourceFolder that belong to the default category of this document<br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResourceFolder that belong to the default category of this document
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersWithDefaultCategory();

	/**
	 * Get all IResourceFolder that belong to the default category of this document<br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the default category of this document
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResourceFolder that belong to the default category of this document<br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the default category of this document
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all IResourceFolder in this Document that have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @return List of all IResourceFolder that have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFolders();

	/**
	 * Get all IResourceFolder in this Document that have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceFolder that have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFolders(int sortOrderID);

	/**
	 * Get all IResourceFolder in this Document that have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceFolder that have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFolders(String xmlSortOrder);

	/**
	 * Get all IResourceFolder in this Document that have no IResourceFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @return List of all IResourceFolder that belong to the category given as parameter and have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFoldersWithCategory(String valueObjectName);

	/**
	 * Get all IResourceFolder in this Document that have no IResourceFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the category given as parameter and have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFoldersWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResourceFolder in this Document that have no IResourceFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the category given as parameter and have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFoldersWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResourceFolder that belong to the default category of this document and have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResourceFolder that belong to the default category of this document and have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFoldersWithDefaultCategory();

	/**
	 * Get all IResourceFolder that belong to the default category of this document and have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the default category of this document and have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFoldersWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResourceFolder that belong to the default category of this document and have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceFolder that belong to the default category of this document and have no IResourceFolder parent
	 */
	public List<? extends IResourceFolder> getAllRootResourceFoldersWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all IResourceFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resource Folders are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @return List of all IResourceFolder that are relevant for the Historyitem
	 */
	public List<? extends IResourceFolder> getAllResourceFoldersForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Get all IResource in this Document<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResource in this document
	 */
	public List<? extends IResource> getAllResources();

	/**
	 * Get all IResource in this Document<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource in this document
	 */
	public List<? extends IResource> getAllResources(int sortOrderID);

	/**
	 * Get all IResource in this Document<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource in this document
	 */
	public List<? extends IResource> getAllResources(String xmlSortOrder);
	

	/**
	 * Get all IResource in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResource that belong to the category given as parameter
	 */
	public List<? extends IResource> getAllResourcesWithCategory(String valueObjectName);

	/**
	 * Get all IResource in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource that belong to the category given as parameter
	 */
	public List<? extends IResource> getAllResourcesWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResource in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource that belong to the category given as parameter
	 */
	public List<? extends IResource> getAllResourcesWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResource that belong to the default category of this document<br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResource that belong to the default category of this document
	 */
	public List<? extends IResource> getAllResourcesWithDefaultCategory();

	/**
	 * Get all IResource that belong to the default category of this document<br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource that belong to the default category of this document
	 */
	public List<? extends IResource> getAllResourcesWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResource that belong to the default category of this document<br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource that belong to the default category of this document
	 */
	public List<? extends IResource> getAllResourcesWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all IResource in this Document that have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResource that have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResources();

	/**
	 * Get all IResource in this Document that have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource that have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResources(int sortOrderID);

	/**
	 * Get all IResource in this Document that have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource that have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResources(String xmlSortOrder);

	/**
	 * Get all IResource in this Document that have no IResourceFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResource that belong to the category given as parameter and have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResourcesWithCategory(String valueObjectName);

	/**
	 * Get all IResource in this Document that have no IResourceFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource that belong to the category given as parameter and have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResourcesWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResource in this Document that have no IResourceFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource that belong to the category given as parameter and have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResourcesWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResource that belong to the default category of this document and have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @return List of all IResource that belong to the default category of this document and have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResourcesWithDefaultCategory();

	/**
	 * Get all IResource that belong to the default category of this document and have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResource that belong to the default category of this document and have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResourcesWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResource that belong to the default category of this document and have no IResourceFolder parent <br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource that belong to the default category of this document and have no IResourceFolder parent
	 */
	public List<? extends IResource> getAllRootResourcesWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get flag that indicates, if Resources exist for a specific modelElement<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
	 * @return true, if Resources exist for the modelElement
	 */
	public boolean hasResourcesForModelElement(String modelElementID);

	/**
	 * Get all IResource that are linked to a specific model element<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
   * @return List of all IResource that are relevant for the model element
	 */
	public List<? extends IResource> getAllResourcesForModelElement(String modelElementID);
		
  /**
   * Get all IResources that are linked to a specific model element<br><br>

   * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
   * 
   * @param sortOrderID parameter to sort output
   * 
   * @return List of all IResource that are relevant for the model element
   */
  public List<? extends IResource> getAllResourcesForModelElement(String modelElementID, int sortOrderID);
    
	/**
	 * Get all IResources that are linked to a specific model element<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
   * @param xmlSortOrder parameter to sort output
	 * 
   * @return List of all IResource that are relevant for the model element
	 */
	public List<? extends IResource> getAllResourcesForModelElement(String modelElementID, String xmlSortOrder);
	  
	/**
	 * Get all IResources that are not linked to a model element or model folder
	 * 
   * @return List of all IResources that are not linked to a model element or model folder 
	 */
	public List<? extends IResource> getAllResourcesNotLinkedToAnyModelElement();
	  
  /**
   * Get all IResources that are not linked to a model element or model folder
   * 
   * @param sortOrderID parameter to sort output
   * 
   * @return List of all IResource that are not linked to a model element
   */
  public List<? extends IResource> getAllResourcesNotLinkedToAnyModelElement(int sortOrderID);
	
	/**
	 * Get all IResources that are not linked to a model element 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResource that are not linked to a model element
	 */
	public List<? extends IResource> getAllResourcesNotLinkedToAnyModelElement(String xmlSortOrder);

	/**
	 * Get all IResource in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * <b>Please note that only those resources are returned, which are linked to model elements that are part of the document.</b>

	 * and for those all information that are available in this document<br>
	 * 
	 * @return List of all IResource that are relevant for the Historyitem
	 */
	public List<? extends IResource> getAllResourcesForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Get all IResourceNote in this Document 

	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getAllResourceNotes(int sortOrderID);

	/**
	 * Get all IResourceNote in this Document 

	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceNote
	 */
	public List<? extends IResourceNote> getAllResourceNotes(String xmlSortOrder);
	

	/**
	 * Get all IResourceNote in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceNote that belong to the category given as parameter
	 */
	public List<? extends IResourceNote> getAllResourceNotesWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IResourceNote in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceNote that belong to the category given as parameter
	 */
	public List<? extends IResourceNote> getAllResourceNotesWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IResourceNote that belong to the default category of this document<br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IResourceNote that belong to the default category of this document
	 */
	public List<? extends IResourceNote> getAllResourceNotesWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IResourceNote that belong to the default category of this document<br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IResourceNote that belong to the default category of this document
	 */
	public List<? extends IResourceNote> getAllResourceNotesWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all IResourceNote in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all IResourceNote that are relevant for the Historyitem
	 */
	public List<? extends IResourceNote> getAllResourceNotesForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Get all ICapabilityFolder in this Document<br><br>

	 * 
	 * @return List of all ICapabilityFolder in this document
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFolders();
	
	/**
	 * Get all ICapabilityFolder in this Document<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder in this document
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFolders(int sortOrderID);

	/**
	 * Get all ICapabilityFolder in this Document<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder in this document
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFolders(String xmlSortOrder);
	

	/**
	 * Get all ICapabilityFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapabilityFolder that belong to the category given as parameter
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersWithCategory(String valueObjectName);

	/**
	 * Get all ICapabilityFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the category given as parameter
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all ICapabilityFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the category given as parameter
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all ICapabilityFolder that belong to the default category of this document<br>

	 * 
	 * @return List of all ICapabilityFolder that belong to the default category of this document
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersWithDefaultCategory();

	/**
	 * Get all ICapabilityFolder that belong to the default category of this document<br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the default category of this document
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersWithDefaultCategory(int sortOrderID);

	/**
	 * Get all ICapabilityFolder that belong to the default category of this document<br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the default category of this document
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all ICapabilityFolder in this Document that have no ICapabilityFolder parent <br><br>

	 * 
	 * @return List of all ICapabilityFolder that have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFolders();

	/**
	 * Get all ICapabilityFolder in this Document that have no ICapabilityFolder parent <br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFolders(int sortOrderID);

	/**
	 * Get all ICapabilityFolder in this Document that have no ICapabilityFolder parent <br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFolders(String xmlSortOrder);

	/**
	 * Get all ICapabilityFolder in this Document that have no ICapabilityFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapabilityFolder that belong to the category given as parameter and have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFoldersWithCategory(String valueObjectName);

	/**
	 * Get all ICapabilityFolder in this Document that have no ICapabilityFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the category given as parameter and have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFoldersWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all ICapabilityFolder in this Document that have no ICapabilityFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the category given as parameter and have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFoldersWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all ICapabilityFolder that belong to the default category of this document and have no ICapabilityFolder parent <br><br>

	 * 
	 * @return List of all ICapabilityFolder that belong to the default category of this document and have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFoldersWithDefaultCategory();

	/**
	 * Get all ICapabilityFolder that belong to the default category of this document and have no ICapabilityFolder parent <br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the default category of this document and have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFoldersWithDefaultCategory(int sortOrderID);

	/**
	 * Get all ICapabilityFolder that belong to the default category of this document and have no ICapabilityFolder parent <br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityFolder that belong to the default category of this document and have no ICapabilityFolder parent
	 */
	public List<? extends ICapabilityFolder> getAllRootCapabilityFoldersWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all ICapabilityFolder in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapabilityFolder that are relevant for the Historyitem
	 */
	public List<? extends ICapabilityFolder> getAllCapabilityFoldersForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Get all ICapability in this Document<br><br>

	 * 
	 * @return List of all ICapability in this document
	 */
	public List<? extends ICapability> getAllCapabilitys();

	/**
	 * Get all ICapability in this Document<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability in this document
	 */
	public List<? extends ICapability> getAllCapabilitys(int sortOrderID);

	/**
	 * Get all ICapability in this Document<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability in this document
	 */
	public List<? extends ICapability> getAllCapabilitys(String xmlSortOrder);
	

	/**
	 * Get all ICapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapability that belong to the category given as parameter
	 */
	public List<? extends ICapability> getAllCapabilitysWithCategory(String valueObjectName);

	/**
	 * Get all ICapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the category given as parameter
	 */
	public List<? extends ICapability> getAllCapabilitysWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all ICapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the category given as parameter
	 */
	public List<? extends ICapability> getAllCapabilitysWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all ICapability that belong to the default category of this document<br>

	 * 
	 * @return List of all ICapability that belong to the default category of this document
	 */
	public List<? extends ICapability> getAllCapabilitysWithDefaultCategory();

	/**
	 * Get all ICapability that belong to the default category of this document<br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the default category of this document
	 */
	public List<? extends ICapability> getAllCapabilitysWithDefaultCategory(int sortOrderID);

	/**
	 * Get all ICapability that belong to the default category of this document<br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the default category of this document
	 */
	public List<? extends ICapability> getAllCapabilitysWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all ICapability in this Document that have no ICapabilityFolder parent <br><br>

	 * 
	 * @return List of all ICapability that have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitys();

	/**
	 * Get all ICapability in this Document that have no ICapabilityFolder parent <br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability that have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitys(int sortOrderID);

	/**
	 * Get all ICapability in this Document that have no ICapabilityFolder parent <br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability that have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitys(String xmlSortOrder);

	/**
	 * Get all ICapability in this Document that have no ICapabilityFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapability that belong to the category given as parameter and have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitysWithCategory(String valueObjectName);

	/**
	 * Get all ICapability in this Document that have no ICapabilityFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the category given as parameter and have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitysWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all ICapability in this Document that have no ICapabilityFolder parent<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the category given as parameter and have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitysWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all ICapability that belong to the default category of this document and have no ICapabilityFolder parent <br><br>

	 * 
	 * @return List of all ICapability that belong to the default category of this document and have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitysWithDefaultCategory();

	/**
	 * Get all ICapability that belong to the default category of this document and have no ICapabilityFolder parent <br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the default category of this document and have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitysWithDefaultCategory(int sortOrderID);

	/**
	 * Get all ICapability that belong to the default category of this document and have no ICapabilityFolder parent <br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability that belong to the default category of this document and have no ICapabilityFolder parent
	 */
	public List<? extends ICapability> getAllRootCapabilitysWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get flag that indicates, if Capabilitys exist for a specific modelElement<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
	 * @return true, if Capabilitys exist for the modelElement
	 */
	public boolean hasCapabilitysForModelElement(String modelElementID);

	/**
	 * Get all ICapability that are linked to a specific model element<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
   * @return List of all ICapability that are relevant for the model element
	 */
	public List<? extends ICapability> getAllCapabilitysForModelElement(String modelElementID);
		
  /**
   * Get all ICapabilitys that are linked to a specific model element<br><br>

   * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
   * 
   * @param sortOrderID parameter to sort output
   * 
   * @return List of all ICapability that are relevant for the model element
   */
  public List<? extends ICapability> getAllCapabilitysForModelElement(String modelElementID, int sortOrderID);
    
	/**
	 * Get all ICapabilitys that are linked to a specific model element<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
   * @param xmlSortOrder parameter to sort output
	 * 
   * @return List of all ICapability that are relevant for the model element
	 */
	public List<? extends ICapability> getAllCapabilitysForModelElement(String modelElementID, String xmlSortOrder);
	  
	/**
	 * Get all ICapabilitys that are not linked to a model element or model folder
	 * 
   * @return List of all ICapabilitys that are not linked to a model element or model folder 
	 */
	public List<? extends ICapability> getAllCapabilitysNotLinkedToAnyModelElement();
	  
  /**
   * Get all ICapabilitys that are not linked to a model element or model folder
   * 
   * @param sortOrderID parameter to sort output
   * 
   * @return List of all ICapability that are not linked to a model element
   */
  public List<? extends ICapability> getAllCapabilitysNotLinkedToAnyModelElement(int sortOrderID);
	
	/**
	 * Get all ICapabilitys that are not linked to a model element 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapability that are not linked to a model element
	 */
	public List<? extends ICapability> getAllCapabilitysNotLinkedToAnyModelElement(String xmlSortOrder);

	/**
	 * Get all ICapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapability that are relevant for the Historyitem
	 */
	public List<? extends ICapability> getAllCapabilitysForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Get all ICapabilityNote in this Document 

	 * @return List of all ICapabilityNote
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotes(int sortOrderID);

	/**
	 * Get all ICapabilityNote in this Document 

	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityNote
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotes(String xmlSortOrder);
	

	/**
	 * Get all ICapabilityNote in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityNote that belong to the category given as parameter
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotesWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all ICapabilityNote in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityNote that belong to the category given as parameter
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotesWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all ICapabilityNote that belong to the default category of this document<br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all ICapabilityNote that belong to the default category of this document
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotesWithDefaultCategory(int sortOrderID);

	/**
	 * Get all ICapabilityNote that belong to the default category of this document<br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all ICapabilityNote that belong to the default category of this document
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotesWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get all ICapabilityNote in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all ICapabilityNote that are relevant for the Historyitem
	 */
	public List<? extends ICapabilityNote> getAllCapabilityNotesForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Get all IQuantifiedCapability in this Document<br><br>

	 * 
	 * @return List of all IQuantifiedCapability in this document
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitys();

	/**
	 * Get all IQuantifiedCapability in this Document<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability in this document
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitys(int sortOrderID);

	/**
	 * Get all IQuantifiedCapability in this Document<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability in this document
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitys(String xmlSortOrder);
	

	/**
	 * Get all IQuantifiedCapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all IQuantifiedCapability that belong to the category given as parameter
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysWithCategory(String valueObjectName);

	/**
	 * Get all IQuantifiedCapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability that belong to the category given as parameter
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysWithCategory(String valueObjectName, int sortOrderID);


	/**
	 * Get all IQuantifiedCapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability that belong to the category given as parameter
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysWithCategory(String valueObjectName, String xmlSortOrder);

	/**
	 * Get all IQuantifiedCapability that belong to the default category of this document<br>

	 * 
	 * @return List of all IQuantifiedCapability that belong to the default category of this document
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysWithDefaultCategory();

	/**
	 * Get all IQuantifiedCapability that belong to the default category of this document<br>

	 * 
	 * @param sortOrderID parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability that belong to the default category of this document
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysWithDefaultCategory(int sortOrderID);

	/**
	 * Get all IQuantifiedCapability that belong to the default category of this document<br>

	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability that belong to the default category of this document
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysWithDefaultCategory(String xmlSortOrder);

	/**
	 * Get flag that indicates, if QuantifiedCapabilitys exist for a specific modelElement<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
	 * @return true, if QuantifiedCapabilitys exist for the modelElement
	 */
	public boolean hasQuantifiedCapabilitysForModelElement(String modelElementID);

	/**
	 * Get all IQuantifiedCapability that are linked to a specific model element<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
   * @return List of all IQuantifiedCapability that are relevant for the model element
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysForModelElement(String modelElementID);
		
  /**
   * Get all IQuantifiedCapabilitys that are linked to a specific model element<br><br>

   * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
   * 
   * @param sortOrderID parameter to sort output
   * 
   * @return List of all IQuantifiedCapability that are relevant for the model element
   */
  public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysForModelElement(String modelElementID, int sortOrderID);
    
	/**
	 * Get all IQuantifiedCapabilitys that are linked to a specific model element<br><br>

	 * @param modelElementID ID of a modelModelElement either of Type Requirement or Design
	 * 
   * @param xmlSortOrder parameter to sort output
	 * 
   * @return List of all IQuantifiedCapability that are relevant for the model element
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysForModelElement(String modelElementID, String xmlSortOrder);
	  
	/**
	 * Get all IQuantifiedCapabilitys that are not linked to a model element or model folder
	 * 
   * @return List of all IQuantifiedCapabilitys that are not linked to a model element or model folder 
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysNotLinkedToAnyModelElement();
	  
  /**
   * Get all IQuantifiedCapabilitys that are not linked to a model element or model folder
   * 
   * @param sortOrderID parameter to sort output
   * 
   * @return List of all IQuantifiedCapability that are not linked to a model element
   */
  public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysNotLinkedToAnyModelElement(int sortOrderID);
	
	/**
	 * Get all IQuantifiedCapabilitys that are not linked to a model element 
	 * 
	 * @param xmlSortOrder parameter to sort output
	 * 
	 * @return List of all IQuantifiedCapability that are not linked to a model element
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysNotLinkedToAnyModelElement(String xmlSortOrder);

	/**
	 * Get all IQuantifiedCapability in this Document<br>
		 <br>

	 * This method is only available, if the information, which is queried, belongs to a valid (+) IDManager.<br><br>

	 * 
	 * @return List of all IQuantifiedCapability that are relevant for the Historyitem
	 */
	public List<? extends IQuantifiedCapability> getAllQuantifiedCapabilitysForHistoryItem(IHistoryEntry historyEntry);


	/**
	 * Method to find a resourcefolder by name. Search is unique because all resource folders can be identified by name.
	 * <br><br>Part of this search is restricted to entities within the document<br><br>
	 * @param name the name of the resource folder
	 * @return the resource folder or null
	 */
	public IResourceFolder findResourceFolder(String name);

	
	/**
	 * Method to find a capability folder by name. Search is unique because all capability folders can be identified by name.
	 * <br><br>Part of this search is restricted to entities within the document<br><br>
	 * @param name the name of the capability folder
	 * @return the capability folder or null
	 */
	public ICapabilityFolder findCapabilityFolder(String name);
	
	/**
	 * Method to get known values for note type resource note in the document
	 * @return List of values as String objects
	 */
	public List<String> getKnownValuesForResourceNoteNoteType();
	
	/**
	 * Method to get known values for note type capability note in the document
	 * @return List of values as String objects
	 */
	public List<String> getKnownValuesForCapabilityNoteNoteType();
	
}
