/*
 * Wraps a generic doc-gen data item as a quantified capability so report templates can read its
 * text attributes, its parent and the resources linked to it. Text getters read attributes by key
 * from the wrapped item. The parent getters check the parent's object type against "capability"
 * before wrapping it. The owner getters fetch items over the "quantifiedCapabilityOwnershipLink"
 * link through the superclass and convert them with ReportDataProvider.transformResourceList.
 * Owner lookups come in all-category, given-category and default-category forms, and each can be
 * sorted by "id-name", by a numeric criterion or by a property name.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces.IQuantifiedCapability;

public class QuantifiedCapabilityDocGenProxy extends GenericModuleDataDocGenProxy implements IQuantifiedCapability{

	/**
	 * The constructor does no type check of its own, so the caller must pick the wrapper that fits
	 * the item.
	 */
	public QuantifiedCapabilityDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	/**
	 * The description comes back as a list of paragraphs rather than a single line, so
	 * multi-paragraph text keeps its breaks.
	 */
	public java.util.List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}
	
	/**
	 * True only when a parent exists and its object type is exactly "capability"; a parent of any
	 * other type counts as no parent.
	 */
	public boolean hasCapabilityParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("capability")) {
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Uses the same test as hasCapabilityParent and returns null in exactly the cases where that
	 * method returns false, so templates can guard with either.
	 */
	public CapabilityDocGenProxy getParentCapability() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		if (parent != null && parent.getObjectType().equals("capability")) {
			return new CapabilityDocGenProxy(parent);
		} else {
			return null;
		}
	}
	
	
	
	/**
	 * With no sort argument, the owners are ordered by the "id-name" attribute.
	 */
	public java.util.List<ResourceDocGenProxy> getOwners() {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("quantifiedCapabilityOwnershipLink", "id-name");
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	
	/**
	 * The numeric criterion is first mapped to an attribute ID by
	 * ReportDataProvider.getAttributeIDForSortingCriterion, and that ID is the sort key.
	 */
	public java.util.List<ResourceDocGenProxy> getOwners(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("quantifiedCapabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	
	/**
	 * sortingProperty is passed on unchanged as the attribute to sort by.
	 */
	public java.util.List<ResourceDocGenProxy> getOwners(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("quantifiedCapabilityOwnershipLink", sortingProperty);
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	/**
	 * Keeps only the owners linked under categoryID, sorted by "id-name".
	 */
	public java.util.List<ResourceDocGenProxy> getOwnersWithCategory(java.lang.String categoryID) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("quantifiedCapabilityOwnershipLink", categoryID, "id-name");
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	
	public java.util.List<ResourceDocGenProxy> getOwnersWithCategory(java.lang.String categoryID, int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("quantifiedCapabilityOwnershipLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	
	public java.util.List<ResourceDocGenProxy> getOwnersWithCategory(java.lang.String categoryID, java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("quantifiedCapabilityOwnershipLink", categoryID, sortingProperty);
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	/**
	 * Like getOwnersWithCategory, but the category used is whichever one
	 * getRelatedLOObjectsWithDefaultCategory treats as the default.
	 */
	public java.util.List<ResourceDocGenProxy> getOwnersWithDefaultCategory() {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("quantifiedCapabilityOwnershipLink", "id-name");
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	
	public java.util.List<ResourceDocGenProxy> getOwnersWithDefaultCategory(int sortingCriterion) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("quantifiedCapabilityOwnershipLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
	
	public java.util.List<ResourceDocGenProxy> getOwnersWithDefaultCategory(java.lang.String sortingProperty) {
		java.util.List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("quantifiedCapabilityOwnershipLink", sortingProperty);
		return ReportDataProvider.transformResourceList(linkedItems);
	}
	
}
