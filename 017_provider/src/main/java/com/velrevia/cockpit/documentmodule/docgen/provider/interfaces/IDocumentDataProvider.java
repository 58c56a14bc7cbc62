package com.velrevia.cockpit.documentmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

/**
 * <p>
 * A IDocumentDataProvider is the entry point to all Document Categories, Documents and
 * Resource Locators.
 * </p>
 * 
 */
public interface IDocumentDataProvider {
			
	/**
	 * The DocumentContainer objects are sorted by the name of the underlying object.
	 * @return value for sort the documentContainers by Name.  
	 */
	public int getSORT_DOCUMENTCONTAINER_BY_NAME();
		
	/**
	 * The DocumentContainer objects are sorted by the name of the category containing the DocumentContainer.
	 * @return value for sort the documentContainers by Category.  
	 */
	public int getSORT_DOCUMENTCONTAINER_BY_CATEGORY();

	
	/**
	 * The ResourceLocator objects are sorted by the URL of the underlying object.
	 * @return value for sort the resourceLocators by URL.  
	 */
	public int getSORT_RESOURCELOCATOR_BY_URL();			

	/**
	 * The Category objects are sorted by the name of the underlying object.
	 * @return value for sort the categories by Name.  
	 */
	public int getSORT_CATEGORY_BY_NAME();			
		
	
	/**
	 * The ContainerSet objects are sorted by the name of the underlying object.
	 * @return value for sort the container sets by Name.  
	 */
	public int getSORT_DOCUMENTCONTAINERSET_BY_NAME();			
		
	
	/**
	 * Returns all IDocumentContainerSets in the project in no particular order.
	 * If there are no IDocumentContainerSets in the project, an empty list is returned.
	 * 
	 * Multiple calls to this method will return a different List of IDocumentContainerSet.
	 * The ordering may be different in the List, but Iterator.next is guaranteed to return the
	 * same IDocumentContainerSet at index x.
	 * 
	 * @return a List of all IDocumentContainerSets
	 */
	public List<? extends IDocumentContainerSet> getAllDocumentContainerSets();
	
	
	/**
	 * Returns all IDocumentContainerSets in the project in the order specified by the
	 * sortType parameter. If sortType is none of the sort values provided by this
	 * interface, this call equals getAllDocumentContainerSets().
	 * If there are no IDocumentContainerSets in the project, an empty list is returned.
	 * 
	 * Multiple calls to this method with the same parameter will return the same List of IDocumentContainerSet,
	 * and the Iterator will return the IDocumentContainerSet in the same order.
	 * 
	 * @param sortType The int designating the way IDocumentContainerSets should be sorted. Should be one of the
	 * 								 sort values provided by this interface.
	 * 
	 * @return a List of all IDocumentContainerSets, sorted according to sortType
	 */
	public List<? extends IDocumentContainerSet> getAllDocumentContainerSets(int sortType);
	
	/**
	 * Returns all IDocumentCategories in the project in no particular order.
	 * If there are no IDocumentCategories in the project, an empty list is returned.
	 * 
	 * Multiple calls to this method will return a different List of IDocumentCategory.
	 * The ordering may be different in the List, but Iterator.next is guaranteed to return the
	 * same IDocumentCategory at index x.
	 * 
	 * @return a List of all IDocumentCategories
	 * 
	 * @deprecated use {@link #getAllDocumentContainerSets()} instead
	 */
	@Deprecated
	public List<? extends IDocumentContainerSet> getAllCategories();
	
	
	/**
	 * Returns all IDocumentCategories in the project in the order specified by the
	 * sortType parameter. If sortType is none of the sort values provided by this
	 * interface, this call equals getAllCategories().
	 * If there are no IDocumentCategories in the project, an empty list is returned.
	 * 
	 * Multiple calls to this method with the same parameter will return the same List of IDocumentCategory,
	 * and the Iterator will return the IDocumentCategory in the same order.
	 * 
	 * @param sortType The int designating the way IDocumentCategories should be sorted. Should be one of the
	 * 								 sort values provided by this interface.
	 * 
	 * @return a List of all IDocumentCategories, sorted according to sortType
	 * 
	 * @deprecated use {@link #getAllDocumentContainerSets(int)} instead
	 */
	@Deprecated
	public List<? extends IDocumentContainerSet> getAllCategories(int sortType);
	
	/*
	 * Operations on Documents
	 */
	
	/**
	 * Returns true if this IDocumentDataProvider contains at least one IDocumentContainer
	 * for a IModuleData with the specified uniqueIdentifier. Calling this method is the same as
	 * 
	 * !getDocumentContainersForUniqueElement(uniqueIdentifier).isEmpty()
	 * 
	 * This method is useful for checking if a IModuleData has a 
	 * corresponding IDocumentContainer, without the overhead of retrieving the list of containers.
	 * 
	 * @param uniqueIdentifier The uniqueIdentifier of the IModuleData
	 * 
	 * @return true if the IDocumentDataProvider contains at least one IDocumentContainer for the IModuleData, false otherwise.
	 */
	public boolean hasDocumentContainersForUniqueElement(String uniqueIdentifier);
	
	/**
	 * Returns a List of IDocumentContainers for the IModuleData with the uniqueIdentifier.
	 * The IDocumentContainers are returned in no particular order.
	 * 
	 * @param uniqueIdentifier The uniqueIdentifier of the IModuleData to get the IDocumentContainers for
	 * 
	 * @return a List of IDocumentContainer
	 */
	public List<? extends IDocumentContainer> getDocumentContainersForUniqueElement(String uniqueIdentifier);
	
	/**
	 * Returns a List of IDocumentContainers for the IModuleData with the uniqueIdentifier.
	 * The IDocumentContainers are returned sorted according to sortType.
	 * 
	 * @param uniqueIdentifier The uniqueIdentifier of the IModuleData to get the IDocumentContainers for
	 * @param sortType The int designating the way IDocumentContainers should be sorted
	 * 
	 * @return a List of IDocumentContainer
	 */
	public List<? extends IDocumentContainer> getDocumentContainersForUniqueElement(String uniqueIdentifier, int sortType);
	
	/*
	 * Operations on HistoryRecords
	 */
	
	/**
	 * <p>
	 * Returns a List of all IDocumentCategories which existed when the given IHistoryEntry has been written.
	 * </p>
	 * 
	 * <p>
	 * This may be be different from what {@link #getAllDocumentContainerSets()} returns, e.g. if the project is reverted or
	 * if the state of the IHistoryEntry has been reached by editing a past IHistoryEntry.
	 * </p>
	 * 
	 * <p>
	 * If no IDocumentCategories exist at the time the IHistoryEntry was written, an empty List is returned.<br>
	 * If no IDocumentCategories exist <b>now</b>, but did exist when the IHistoryEntry was written, they ARE included in the list.
	 * </p>
	 * 
	 * <p>
	 * Multiple calls to this method with the same parameter will return the same List of IDocumentCategory,
	 * and the Iterator will return the IDocumentCategory in the same order.
	 * </p>
	 * 
	 * @param dataHistoryRecord The IHistoryEntry to get the IDocumentContainerSets of.
	 * 
	 * @return a List of IDocumentContainerSet.
	 * 
	 * @see #getAllDocumentContainersForHistoryItem(IHistoryEntry dataHistoryRecord)
	 */
	public List<? extends IDocumentContainerSet> getAllDocumentContainerSetsForHistoryItem(IHistoryEntry dataHistoryRecord);
	
	/**
	 * <p>
	 * Returns a List of all IResourceLocators which were used when the given IHistoryEntry has been written.
	 * </p>
	 * 
	 * <p>
	 * This may be be different from the current state of the project, e.g. if the project is reverted or
	 * if the state of the IHistoryEntry has been reached by editing a past IHistoryEntry.
	 * </p>
	 * 
	 * <p>
	 * If no IResourceLocators existed when the IHistoryEntry was written, an empty list is returned.<br>
	 * If no IResourceLocators exist <b>now</b>, but did so when the IHistoryEntry was written, they ARE included in the list.
	 * </p>
	 * 
	 * <p>
	 * Multiple calls to this method with the same parameter will return the same List of IResourceLocators,
	 * and the Iterator will return the IResourceLocators in the same order.
	 * </p>
	 * 
	 * @param dataHistoryRecord the dataHistoryRecord to get the IResourceLocators of
	 * 
	 * @return a List of IResourceLocators
	 */
	public List<? extends IResourceLocator> getAllResourceLocatorsForHistoryItem(IHistoryEntry dataHistoryRecord);
	
	/**
	 * <p>
	 * Returns a List of all IDocumentContainers which existed when the given IHistoryEntry has been written.
	 * </p>
	 * 
	 * <p>
	 * This may be be different from the current state of the project, e.g. if the project is reverted or
	 * if the state of the IHistoryEntry has been reached by editing a past IHistoryEntry.
	 * </p>
	 * 
	 * <p>
	 * If no IDocumentContainer exist at the time the IHistoryEntry was written, an empty List is returned.<br>
	 * If no IDocumentContainer exist <b>now</b>, but did exist when the IHistoryEntry was written, they ARE included in the list.
	 * </p>
	 * 
	 * <p>
	 * Multiple calls to this method with the same parameter will return the same List of IDocumentContainers,
	 * and the Iterator will return the IDocumentContainer in the same order.
	 * </p>
	 * 
	 * @param dataHistoryRecord The IHistoryEntry to get the IDocumentContainers of.
	 * 
	 * @return a List of IDocumentContainers.
	 * 
	 * @see #getAllDocumentContainerSetsForHistoryItem(IHistoryEntry dataHistoryRecord)
	 */
	public List<? extends IDocumentContainer> getAllDocumentContainersForHistoryItem(IHistoryEntry dataHistoryRecord);
}
