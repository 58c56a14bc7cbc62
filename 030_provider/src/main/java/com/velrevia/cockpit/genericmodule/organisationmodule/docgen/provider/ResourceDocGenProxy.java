/*
 * Wraps a generic doc-gen item as a resource for report templates, exposing its text attributes,
 * its resource-folder parent, its resource-note children, and the capabilities and quantified
 * capabilities linked to it. Each list getter first gets generic items from the superclass, either
 * by child type or by link name. It then hands them to a ReportDataProvider transform method that
 * wraps each one in the matching typed proxy. Every list has all-category, given-category and
 * default-category forms. Each form takes no sort argument, a numeric criterion mapped through
 * ReportDataProvider.getAttributeIDForSortingCriterion, or a raw property name.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.IResource;

public class ResourceDocGenProxy extends GenericModuleDataDocGenProxy implements IResource{

	/**
	 * The constructor does no type check of its own, so the caller must choose the wrapper that
	 * fits the item.
	 */
	public ResourceDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	public java.util.List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}
	/**
	 * "id-name" is also the default sort key for the linked capability lists further down.
	 */
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}
	
	/**
	 * True only when a parent exists and its object type equals "resourceFolder"; any other parent
	 * type yields false.
	 */
	public boolean hasResourceFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("resourceFolder")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Returns null in exactly the cases where hasResourceFolderParent returns false, since both
	 * use the same test.
	 */
	public ResourceFolderDocGenProxy getParentResourceFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		if (parent != null && parent.getObjectType().equals("resourceFolder")) {
			return new ResourceFolderDocGenProxy(parent);
		} else {
			return null;
		}
	}
	
	
	/**
	 * Fetches the same unfiltered child list as getResourceNoteChildren and only checks it for
	 * emptiness. Categories are not considered, so notes in any category make this true.
	 */
	public boolean hasResourceNoteChildren() {
		return !(getChildObjects("resourceNote").isEmpty());
	}
	
	
	/**
	 * Unlike the linked-object getters, the child lookups without a sort argument pass no sort key
	 * at all, so the order is whatever getChildObjects returns rather than "id-name".
	 */
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildren() {
		java.util.List<GenericModuleDataDocGenProxy> children = getChildObjects("resourceNote");
		return ReportDataProvider.transformResourceNoteList(children);
	}
	
	
	/**
	 * The int is mapped to an attribute ID by
	 * ReportDataProvider.getAttributeIDForSortingCriterion, and that ID is the sort key for the
	 * notes.
	 */
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildren(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> children = getChildObjects("resourceNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceNoteList(children);
	}
	
	
	/**
	 * sortingProperty reaches getChildObjects unchanged, with no mapping step.
	 */
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildren(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> children = getChildObjects("resourceNote", sortingProperty);
		return ReportDataProvider.transformResourceNoteList(children);
	}
	
	/**
	 * Limits the notes to those under categoryID; this form, too, passes no sort key.
	 */
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildrenWithCategory(java.lang.String categoryID) {
		java.util.List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resourceNote", categoryID);
		return ReportDataProvider.transformResourceNoteList(childrenWithCategory);
	}
	
	
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildrenWithCategory(java.lang.String categoryID, int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resourceNote", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceNoteList(childrenWithCategory);
	}
	
	
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildrenWithCategory(java.lang.String categoryID, java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("resourceNote", categoryID, sortingProperty);
		return ReportDataProvider.transformResourceNoteList(childrenWithCategory);
	}
	
	/**
	 * Takes the notes in whichever category getChildObjectsWithDefaultCategory treats as the
	 * default, unsorted here.
	 */
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildrenWithDefaultCategory() {
		java.util.List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resourceNote");
		return ReportDataProvider.transformResourceNoteList(childrenWithDefaultCategory);
	}
	
	
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildrenWithDefaultCategory(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resourceNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceNoteList(childrenWithDefaultCategory);
	}
	
	
	public java.util.List<ResourceNoteDocGenProxy> getResourceNoteChildrenWithDefaultCategory(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("resourceNote", sortingProperty);
		return ReportDataProvider.transformResourceNoteList(childrenWithDefaultCategory);
	}
	
	
	/**
	 * Follows "capabilityOwnershipLink" links through getRelatedMDObjects, sorts the results by
	 * "id-name" and wraps each one as a CapabilityDocGenProxy.
	 */
	public java.util.List<CapabilityDocGenProxy> getCapabilitiess() {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("capabilityOwnershipLink", "id-name");
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	/**
	 * Same link lookup, sorted by the attribute ID that the criterion maps to.
	 */
	public java.util.List<CapabilityDocGenProxy> getCapabilitiess(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("capabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	public java.util.List<CapabilityDocGenProxy> getCapabilitiess(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("capabilityOwnershipLink", sortingProperty);
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	/**
	 * Category-filtered form that uses the same link name and the same "id-name" default sort as
	 * getCapabilitiess.
	 */
	public java.util.List<CapabilityDocGenProxy> getCapabilitiessWithCategory(java.lang.String categoryID) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("capabilityOwnershipLink", categoryID, "id-name");
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	public java.util.List<CapabilityDocGenProxy> getCapabilitiessWithCategory(java.lang.String categoryID, int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("capabilityOwnershipLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	public java.util.List<CapabilityDocGenProxy> getCapabilitiessWithCategory(java.lang.String categoryID, java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("capabilityOwnershipLink", categoryID, sortingProperty);
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	/**
	 * Default-category form of the capability lookup, again sorted by "id-name".
	 */
	public java.util.List<CapabilityDocGenProxy> getCapabilitiessWithDefaultCategory() {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("capabilityOwnershipLink", "id-name");
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	public java.util.List<CapabilityDocGenProxy> getCapabilitiessWithDefaultCategory(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("capabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	public java.util.List<CapabilityDocGenProxy> getCapabilitiessWithDefaultCategory(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("capabilityOwnershipLink", sortingProperty);
		return ReportDataProvider.transformCapabilityList(linkedItems);
	}
	
	
	/**
	 * Uses the same "quantifiedCapabilityOwnershipLink" name that
	 * QuantifiedCapabilityDocGenProxy.getOwners follows, but through getRelatedMDObjects rather
	 * than the getRelatedLOObjects call used there.
	 */
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiess() {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("quantifiedCapabilityOwnershipLink", "id-name");
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiess(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("quantifiedCapabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiess(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("quantifiedCapabilityOwnershipLink", sortingProperty);
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	/**
	 * Keeps only quantified capabilities linked under categoryID, sorted by "id-name".
	 */
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiessWithCategory(java.lang.String categoryID) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("quantifiedCapabilityOwnershipLink", categoryID, "id-name");
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiessWithCategory(java.lang.String categoryID, int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("quantifiedCapabilityOwnershipLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiessWithCategory(java.lang.String categoryID, java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("quantifiedCapabilityOwnershipLink", categoryID, sortingProperty);
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	/**
	 * Default-category form, where the superclass decides which category is the default.
	 */
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiessWithDefaultCategory() {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("quantifiedCapabilityOwnershipLink", "id-name");
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiessWithDefaultCategory(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("quantifiedCapabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
	
	/**
	 * sortingProperty goes to the superclass unchanged, with no mapping as in the int overloads.
	 */
	public java.util.List<QuantifiedCapabilityDocGenProxy> getQuantifiedCapabilitiessWithDefaultCategory(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("quantifiedCapabilityOwnershipLink", sortingProperty);
		return ReportDataProvider.transformQuantifiedCapabilityList(linkedItems);
	}
	
}
