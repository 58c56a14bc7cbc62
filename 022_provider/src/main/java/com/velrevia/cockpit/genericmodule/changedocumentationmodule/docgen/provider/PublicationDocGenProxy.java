/*
 * Presents one "publication" node as typed report data: id, title and a separate id-title
 * attribute, an optional parent of type "publicationFolder", child families of types "personGroup"
 * and "version", and one linked publication type. Child lists come from the inherited generic
 * queries and ReportDataProvider converts them, in nine variants per family. The variants cross
 * category filter (none, given ID, default) with ordering (none, int criterion mapped to an
 * attribute ID, property name). The publication type is found through related objects under
 * "publicationTypeLink" rather than through the parent and child tree, and is returned only when
 * exactly one is linked.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IPublication;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class PublicationDocGenProxy extends GenericModuleDataDocGenProxy implements IPublication {

	public PublicationDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getTitle() {
		return getAttribute_asSingleLine("title");
	}

	public String getIDandTitle() {
		// "id-title" is a separate attribute key, not built here from getID and getTitle.
		return getAttribute_asSingleLine("id-title");
	}

	public boolean hasPublicationsFolderParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();

		// Exact match on "publicationFolder"; a missing parent yields false rather than an
		// exception.
		if(parent != null && parent.getObjectType().equals("publicationFolder")) {
			return true;
		} else {
			return false;
		}
	}

	public PublicationsFolderDocGenProxy getParentPublicationsFolder() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Null wherever hasPublicationsFolderParent is false; otherwise each call returns a new
		// folder proxy.
		PublicationsFolderDocGenProxy resultObject =  parent !=null && parent.getObjectType().equals("publicationFolder") ? new PublicationsFolderDocGenProxy(parent) : null;
		return resultObject;
	}

	public boolean hasGroupofPersonChildren() {
		// "personGroup" is also the parent type that PersonDocGenProxy checks for, which ties
		// publication, group and person together by this one string.
		return !this.getChildObjects("personGroup").isEmpty();
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("personGroup");
		return ReportDataProvider.transformGroupofPersonList(children);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildren(int sortingCriterion) {
		// ReportDataProvider maps the int criterion to an attribute ID before the generic sort.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("personGroup", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformGroupofPersonList(children);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("personGroup", sortingProperty);
		return ReportDataProvider.transformGroupofPersonList(children);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("personGroup", categoryID);
		// Only groups whose category matches categoryID are returned, converted by
		// transformGroupofPersonList.
		return ReportDataProvider.transformGroupofPersonList(childrenWithCategory);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("personGroup", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformGroupofPersonList(childrenWithCategory);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("personGroup", categoryID, sortingProperty);
		return ReportDataProvider.transformGroupofPersonList(childrenWithCategory);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildrenWithDefaultCategory() {
		// The inherited query decides the default category; this class passes no category ID.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("personGroup");
		return ReportDataProvider.transformGroupofPersonList(childrenWithDefaultCategory);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("personGroup",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformGroupofPersonList(childrenWithDefaultCategory);
	}

	public List<GroupofPersonDocGenProxy> getGroupofPersonChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("personGroup", sortingProperty);
		return ReportDataProvider.transformGroupofPersonList(childrenWithDefaultCategory);
	}

	public boolean hasVersionChildren() {
		// "version" children are a separate type string from a domain's "domainVersion" children,
		// and they are converted to VersionDocGenProxy.
		return !this.getChildObjects("version").isEmpty();
	}

	public List<VersionDocGenProxy> getVersionChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("version");
		return ReportDataProvider.transformVersionList(children);
	}

	public List<VersionDocGenProxy> getVersionChildren(int sortingCriterion) {
		// Same criterion-to-attribute mapping as the group overloads above.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("version", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformVersionList(children);
	}

	public List<VersionDocGenProxy> getVersionChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("version", sortingProperty);
		return ReportDataProvider.transformVersionList(children);
	}

	public List<VersionDocGenProxy> getVersionChildrenWithCategory(String categoryID) {
		// Category-filtered version children, converted in the same way as the unfiltered list.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("version", categoryID);
		return ReportDataProvider.transformVersionList(childrenWithCategory);
	}

	public List<VersionDocGenProxy> getVersionChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("version", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformVersionList(childrenWithCategory);
	}

	public List<VersionDocGenProxy> getVersionChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("version", categoryID, sortingProperty);
		return ReportDataProvider.transformVersionList(childrenWithCategory);
	}

	public List<VersionDocGenProxy> getVersionChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("version");
		return ReportDataProvider.transformVersionList(childrenWithDefaultCategory);
	}

	public List<VersionDocGenProxy> getVersionChildrenWithDefaultCategory(int sortingCriterion) {
		// Maps the criterion, then queries the default category.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("version",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformVersionList(childrenWithDefaultCategory);
	}

	public List<VersionDocGenProxy> getVersionChildrenWithDefaultCategory(String sortingProperty) {
		// The property name is used directly as the sort key.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("version", sortingProperty);
		return ReportDataProvider.transformVersionList(childrenWithDefaultCategory);
	}

	public TypeofPublicationDocGenProxy getPublicationType() {
		// Takes links from getRelatedLOObjects rather than getChildObjects, so the linked type
		// does not have to be a child of this publication.
		List<GenericModuleDataDocGenProxy> linkedItems = this.getRelatedLOObjects("publicationTypeLink");
		List<TypeofPublicationDocGenProxy> transformedLinkedItems = ReportDataProvider.transformTypeofPublicationList(linkedItems);
		// Exactly one link is required: with zero links the result is null, and with two links it
		// is also null rather than the first one.
		if(transformedLinkedItems.size() == 1) {
			return transformedLinkedItems.get(0);
		} else {
			return null;
		}
	}

	}
