/*
 * Exposes a capability object to report templates as typed accessors over a generic module data
 * proxy. Scalar values are read by attribute key through the inherited single-line and
 * paragraph-list readers. Child notes, quantified capabilities and owning resources are fetched as
 * generic proxies by the inherited tree and link queries, then converted to typed proxies by
 * ReportDataProvider. Each list comes in plain, int-criterion and string-property forms, each
 * crossed with all, given-category and default-category filters. Child lists get no sort when none
 * is given, while owner lists default to id-name. The parent accessor yields a folder only when
 * the parent's object type is capabilityFolder.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.ICapability;

import java.util.List;

public class CapabilityDocGenProxy extends GenericModuleDataDocGenProxy implements ICapability {

	/**
	 * Builds the capability view on an already loaded generic proxy; this class declares no
	 * fields, so every accessor reads through the inherited lookups of that item.
	 */
	public CapabilityDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}

	public String getIDandName() {
		// Reads the combined id-name attribute; the same attribute key is the default sort used by
		// the owner getters further down.
		return getAttribute_asSingleLine("id-name");
	}
	
	public String getQuantifiedCapabilityIDPrefix() {
		// Asks the base class for the ID prefix of the quantifiedCapability children; the child
		// type string must match the one used by the quantified capability getters.
		return getChildrenIDPrefix("quantifiedCapability") ;
	}



	public boolean hasCapabilityFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject() ;
		// The null check has to come first because equals is called on the parent's type; the
		// match against capabilityFolder is exact and case-sensitive, and getObjectType must not
		// return null here.
		if (parent != null && parent.getObjectType().equals("capabilityFolder")) {
			return true ;
		}
		else {
			return false ;
		}
	}
	

	/**
	 * Uses the same test as hasCapabilityFolderParent, so it returns non-null exactly when that
	 * method returns true; callers must still test or null-check, and each call wraps the parent
	 * in a new proxy.
	 */
	public CapabilityFolderDocGenProxy getParentCapabilityFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject() ;
		if (parent != null && parent.getObjectType().equals("capabilityFolder")) {
			return new CapabilityFolderDocGenProxy(parent) ;
		}
		else {
			return null ;
		}
	}


	
	public boolean hasCapabilityNoteChildren() {
		// Relies on getChildObjects returning a list rather than null, since isEmpty is called on
		// it directly; the full child list is built just to test it.
		return (!getChildObjects("capabilityNote").isEmpty()) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capabilityNote") ;
		// No sort attribute is passed, so the order is whatever the base class yields;
		// ReportDataProvider turns each generic child into a CapabilityNoteDocGenProxy.
		return ReportDataProvider.transformCapabilityNoteList(children) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildren(int sortingCriterion) {
		// The int criterion is first mapped to an attribute ID by ReportDataProvider, after which
		// this behaves like the String overload with that ID as sortingProperty; the same holds
		// for every int overload below.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capabilityNote",ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityNoteList(children) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("capabilityNote",sortingProperty) ;
		return ReportDataProvider.transformCapabilityNoteList(children) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildrenWithCategory(String categoryID) {
		// Narrows the capabilityNote children to those carrying categoryID before the transform;
		// the category overloads differ only in the sort argument.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capabilityNote", categoryID) ;
		return ReportDataProvider.transformCapabilityNoteList(childrenWithCategory) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capabilityNote", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityNoteList(childrenWithCategory) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("capabilityNote", categoryID, sortingProperty) ;
		return ReportDataProvider.transformCapabilityNoteList(childrenWithCategory) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildrenWithDefaultCategory() {
		// No category ID is passed here; which category counts as the default is decided inside
		// getChildObjectsWithDefaultCategory.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capabilityNote") ;
		return ReportDataProvider.transformCapabilityNoteList(childrenWithDefaultCategory) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capabilityNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformCapabilityNoteList(childrenWithDefaultCategory) ;
	}

	public List<CapabilityNoteDocGenProxy> getCapabilityNoteChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("capabilityNote", sortingProperty) ;
		return ReportDataProvider.transformCapabilityNoteList(childrenWithDefaultCategory) ;
	}
	
	public boolean hasQuantifiedCapabilityChildren() {
		// Same emptiness test as for notes, but on the quantifiedCapability child type.
		return (!getChildObjects("quantifiedCapability").isEmpty()) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("quantifiedCapability") ;
		// The lookup matches the note getters, but the conversion goes through
		// transformQuantifiedCapabilityList, so the element type is
		// QuantifiedCapabilityDocGenProxy.
		return ReportDataProvider.transformQuantifiedCapabilityList(children) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("quantifiedCapability",ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(children) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("quantifiedCapability",sortingProperty) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(children) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("quantifiedCapability", categoryID) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(childrenWithCategory) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("quantifiedCapability", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(childrenWithCategory) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("quantifiedCapability", categoryID, sortingProperty) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(childrenWithCategory) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("quantifiedCapability") ;
		return ReportDataProvider.transformQuantifiedCapabilityList(childrenWithDefaultCategory) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("quantifiedCapability", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(childrenWithDefaultCategory) ;
	}

	public List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilityChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("quantifiedCapability", sortingProperty) ;
		return ReportDataProvider.transformQuantifiedCapabilityList(childrenWithDefaultCategory) ;
	}

	public List<ResourceDocGenProxy> getOwners() {
		// Owners come from links of type capabilityOwnershipLink rather than from child objects.
		// Unlike the child getters, the no-argument form still sorts, by id-name. For example,
		// getOwners() issues the same call as getOwners("id-name").
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("capabilityOwnershipLink", "id-name") ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	} 
	
	public List<ResourceDocGenProxy> getOwners(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("capabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwners(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("capabilityOwnershipLink", sortingProperty) ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwnersWithCategory(String categoryID) {
		// The id-name default sort is kept when filtering by category, so getOwnersWithCategory(c)
		// matches getOwnersWithCategory(c, "id-name").
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("capabilityOwnershipLink", categoryID, "id-name") ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwnersWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("capabilityOwnershipLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwnersWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("capabilityOwnershipLink", categoryID, sortingProperty) ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwnersWithDefaultCategory() {
		// Default-category owners also fall back to id-name sorting before transformResourceList
		// turns the linked items into ResourceDocGenProxy instances.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("capabilityOwnershipLink", "id-name") ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwnersWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("capabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion)) ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}

	public List<ResourceDocGenProxy> getOwnersWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("capabilityOwnershipLink", sortingProperty) ;
		return ReportDataProvider.transformResourceList(linkedItems) ;
	}
}
