package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.ICapabilityFolder;

import java.util.List;

/**
 * A class that wraps the data of a capabilitiy folder object for report generation 
 * and provides access to this data through access methods.
 */
public class CapabilityFolderDocGenProxy  extends GenericModuleDataDocGenProxy implements ICapabilityFolder {

	/**
	 * Also used by getParentCapabilityFolder to wrap a parent that was found to be a
	 * capabilityFolder.
	 */
	public CapabilityFolderDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item) ;
	}

	/**
	 * Returns the name of the object.
	 */
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	/**
	 * Returns the description of the object as a list of paragraphs.
	 */
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	
	/**
	 * Gets the ID prefix of the folder's capability children.
	 */
	public String getCapabilityIDPrefix() {
		// This prefix belongs to the capability children, not to folder children or to the folder
		// itself.
		return getChildrenIDPrefix("capability") ;
	}	


	public boolean hasCapabilityFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject() ;
		// Folders can nest, so a folder's parent may itself be a folder. The null check comes
		// first so that a top-level folder returns false instead of throwing.
		if (parent != null && parent.getObjectType().equals("capabilityFolder")) {
			return true ;
		}
		else {
			return false ;
		}
	}
	

	public  CapabilityFolderDocGenProxy getParentCapabilityFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject() ;
		// Returns null at the top of a folder chain, so a loop that climbs by repeated calls ends
		// there. Each call builds a new wrapper around the parent.
		if (parent != null && parent.getObjectType().equals("capabilityFolder")) {
			return new CapabilityFolderDocGenProxy(parent) ;
		}
		else {
			return null ;
		}
	}
	
	
	/**
	 * Returns true if the folder has capability folder children.
	 */
	public boolean hasCapabilityFolderChildren() {
		// The emptiness test fetches the full child list, and a following getter fetches it again.
		return (!getChildObjects("capabilityFolder").isEmpty()) ;
	}
		
	/**
	 * Gets the capability folder children of the folder.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildren() {
		// Only direct folder children are returned. Deeper levels need recursion through the
		// returned folders, and capabilities in this folder come from getCapabilityChildren.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capabilityFolder") ;
		return ReportDataProvider.transformCapabilityFolderList(children) ;
	}

	/**
	 * Gets the capability folder children of the folder sorted by the given sorting criterion.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildren(int sortingCriterion) {
		// The criterion is mapped to an attribute ID by ReportDataProvider, so it sorts the same
		// way as the String overload given that attribute ID.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capabilityFolder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityFolderList(children) ;
	}

	/**
	 * Gets the capability folder children of the folder sorted by the given property.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capabilityFolder", sortingProperty) ;
		return ReportDataProvider.transformCapabilityFolderList(children) ;
	}



	/**
	 * Gets the capability folder children of the folder that have the given category.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildrenWithCategory(String categoryID) {
		// Unlike the owner getters of a capability, no default sort key is passed here, so the
		// order is whatever the base class returns.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capabilityFolder", categoryID) ;
		return ReportDataProvider.transformCapabilityFolderList(childrenWithCategory) ;
	}
	

	/**
	 * Gets the capability folder children of the folder that have the given category sorted by the given sorting criterion.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capabilityFolder", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityFolderList(childrenWithCategory) ;
	}

	/**
	 * Gets the capability folder children of the folder that have the given category sorted by the given property.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capabilityFolder", categoryID, sortingProperty) ;
		return ReportDataProvider.transformCapabilityFolderList(childrenWithCategory) ;
	}

	/**
	 * Gets the capability folder children of the folder that have the default category.
	 * @see {@link #getCapabilityFolderChildrenWithCategory(String)}.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildrenWithDefaultCategory() {
		// The base class decides which category is the default; this method only passes the child
		// type.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capabilityFolder") ;
		return ReportDataProvider.transformCapabilityFolderList(childrenWithDefaultCategory) ;
	}
	

	/**
	 * Gets the capability folder children of the folder that have the default category sorted by the given sorting criterion.
	 * @see {#getCapabilityFolderChildrenWithCategory(String, int)}.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capabilityFolder", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityFolderList(childrenWithDefaultCategory) ;
	}

	/**
	 * Gets the capability folder children of the folder that have the default category sorted by whatever
	 * property identified by the given property identifier.
	 * @see {#getCapabilityFolderChildrenWithCategory(String, String)}.
	 */
	public List<CapabilityFolderDocGenProxy> getCapabilityFolderChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capabilityFolder", sortingProperty) ;
		return ReportDataProvider.transformCapabilityFolderList(childrenWithDefaultCategory) ;
	}
	
	
	/**
	 * Returns true if the folder has capability children.
	 */
	public boolean hasCapabilityChildren() {
		// As with folder children, the full list is fetched just to test emptiness.
		return (!getChildObjects("capability").isEmpty()) ;
	}
		
	/**
	 * Gets the capability children of the folder.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildren() {
		// Capabilities held in subfolders are not included; only direct children of type
		// "capability" are returned.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capability") ;
		return ReportDataProvider.transformCapabilityList(children) ;
	}

	/**
	 * Gets the capability children of the folder sorted by the given sorting criterion.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capability", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityList(children) ;
	}

	/**
	 * Gets the capability children of the folder sorted by the given property.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capability", sortingProperty) ;
		return ReportDataProvider.transformCapabilityList(children) ;
	}



	/**
	 * Gets the capability children of the folder that have the given category.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildrenWithCategory(String categoryID) {
		// The category applies only to the direct capability children of this folder.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capability", categoryID) ;
		return ReportDataProvider.transformCapabilityList(childrenWithCategory) ;
	}
	

	/**
	 * Gets the capability children of the folder that have the given category sorted by the given sorting criterion.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capability", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityList(childrenWithCategory) ;
	}

	/**
	 * Gets the capability children of the folder that have the given category sorted by the given property.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capability", categoryID, sortingProperty) ;
		return ReportDataProvider.transformCapabilityList(childrenWithCategory) ;
	}

	/**
	 * Gets the capability children of the folder that have the default category.
	 * @see {@link #getCapabilityChildrenWithCategory(String)}.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capability") ;
		return ReportDataProvider.transformCapabilityList(childrenWithDefaultCategory) ;
	}
	

	/**
	 * Gets the capability children of the folder that have the default category sorted by the given sorting criterion.
	 * @see {#getCapabilityChildrenWithCategory(String, int)}.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capability", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityList(childrenWithDefaultCategory) ;
	}

	/**
	 * Gets the capability children of the folder that have the default category sorted by whatever
	 * property identified by the given property identifier.
	 * @see {#getCapabilityChildrenWithCategory(String, String)}.
	 */
	public List<CapabilityDocGenProxy> getCapabilityChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capability", sortingProperty) ;
		return ReportDataProvider.transformCapabilityList(childrenWithDefaultCategory) ;
	}
	

}
