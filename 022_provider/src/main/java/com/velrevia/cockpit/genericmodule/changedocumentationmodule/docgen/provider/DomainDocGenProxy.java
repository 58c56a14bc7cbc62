/*
 * Presents one "domain" node of a generic module data tree as typed report data. Attribute getters
 * pass fixed keys to the inherited readers. Parent accessors test the parent's object type against
 * "domainSetImport" or "domainSetExport". Child accessors fetch children of type "domainVersion"
 * or "publicationType" and hand them to ReportDataProvider, which turns them into typed proxies.
 * Each child family comes in nine shapes: no category filter, a given category ID, or the default
 * category, each combined with no sorting, an int criterion or a property name. The int forms
 * first map the criterion to an attribute ID through ReportDataProvider, then follow the same path
 * as the String forms.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IDomain;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class DomainDocGenProxy extends GenericModuleDataDocGenProxy implements IDomain {

	/**
	 * The parent accessors in this file build their proxies this way from the generic parent
	 * returned by getParentObject, and DomainVersionDocGenProxy builds a domain proxy the same
	 * way.
	 */
	public DomainDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	public String getID() {
		return getAttribute_asSingleLine("id");
	}

	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	public List<String> getDescription() {
		// Unlike the other getters, the description comes back as a list of paragraphs read from
		// the "text" attribute rather than as one line.
		return getAttribute_asParagraphList("text");
	}

	public String getIDandName() {
		// "id-name" is its own attribute key; the value is not joined here from getID and getName.
		return getAttribute_asSingleLine("id-name");
	}

	public String getTypeofPublicationIDPrefix() {
		// Uses the same "publicationType" type string as the TypeofPublication child accessors
		// below, so a rename has to be made in both places.
		return getChildrenIDPrefix("publicationType");
	}

	public boolean hasSetforimportedDomainsParent() {
		// The result is true only when a parent exists and its object type is exactly
		// "domainSetImport"; a missing parent gives false instead of an exception. This is the
		// same test getParentSetforimportedDomains applies, so true here means that getter returns
		// non-null.
		GenericModuleDataDocGenProxy parent = getParentObject();

		if(parent != null && parent.getObjectType().equals("domainSetImport")) {
			return true;
		} else {
			return false;
		}
	}

	public SetforimportedDomainsDocGenProxy getParentSetforimportedDomains() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		// Returns null for a missing parent or any other parent type, so callers either check
		// hasSetforimportedDomainsParent first or handle null; each call creates a new wrapper
		// around the parent.
		SetforimportedDomainsDocGenProxy resultObject =  parent !=null && parent.getObjectType().equals("domainSetImport") ? new SetforimportedDomainsDocGenProxy(parent) : null;
		return resultObject;
	}

	public boolean hasSetforexportedDomainsParent() {
		// Mirrors the import check with the type string "domainSetExport"; a domain whose parent
		// is an import set gets false here.
		GenericModuleDataDocGenProxy parent = getParentObject();

		if(parent != null && parent.getObjectType().equals("domainSetExport")) {
			return true;
		} else {
			return false;
		}
	}

	public SetforexportedDomainsDocGenProxy getParentSetforexportedDomains() {
		// Null in the same cases as the import getter; non-null exactly when
		// hasSetforexportedDomainsParent is true.
		GenericModuleDataDocGenProxy parent = getParentObject();
		SetforexportedDomainsDocGenProxy resultObject =  parent !=null && parent.getObjectType().equals("domainSetExport") ? new SetforexportedDomainsDocGenProxy(parent) : null;
		return resultObject;
	}

	public boolean hasDomainVersionChildren() {
		// Fetches the whole child list only to test whether it is empty, so it costs as much as
		// the unsorted getter below.
		return !this.getChildObjects("domainVersion").isEmpty();
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("domainVersion");
		// ReportDataProvider converts the generic list, so this returns DomainVersionDocGenProxy
		// objects rather than the raw children.
		return ReportDataProvider.transformDomainVersionList(children);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildren(int sortingCriterion) {
		// ReportDataProvider resolves the int criterion to an attribute ID before the generic
		// sort. Passing that attribute ID to the String overload goes through the same child
		// query.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("domainVersion", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformDomainVersionList(children);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildren(String sortingProperty) {
		// The property name goes to the generic query unchanged, with no mapping step.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("domainVersion", sortingProperty);
		return ReportDataProvider.transformDomainVersionList(children);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildrenWithCategory(String categoryID) {
		// Keeps only children whose category matches categoryID; the inherited
		// getChildObjectsWithCategory makes the category test.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("domainVersion", categoryID);
		return ReportDataProvider.transformDomainVersionList(childrenWithCategory);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildrenWithCategory(String categoryID, int sortingCriterion) {
		// Combines the category filter with the criterion-to-attribute mapping used by the other
		// int overloads.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("domainVersion", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformDomainVersionList(childrenWithCategory);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("domainVersion", categoryID, sortingProperty);
		return ReportDataProvider.transformDomainVersionList(childrenWithCategory);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildrenWithDefaultCategory() {
		// No category ID is passed; the inherited query decides which category counts as the
		// default.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("domainVersion");
		return ReportDataProvider.transformDomainVersionList(childrenWithDefaultCategory);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildrenWithDefaultCategory(int sortingCriterion) {
		// Same criterion-to-attribute mapping as the other int overloads, combined with the
		// default-category query.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("domainVersion",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformDomainVersionList(childrenWithDefaultCategory);
	}

	public List<DomainVersionDocGenProxy> getDomainVersionChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("domainVersion", sortingProperty);
		return ReportDataProvider.transformDomainVersionList(childrenWithDefaultCategory);
	}

	public boolean hasTypeofPublicationChildren() {
		// Same emptiness test as hasDomainVersionChildren, applied to children of type
		// "publicationType".
		return !this.getChildObjects("publicationType").isEmpty();
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("publicationType");
		// transformTypeofPublicationList converts the children; the type string here has to match
		// the one in getTypeofPublicationIDPrefix.
		return ReportDataProvider.transformTypeofPublicationList(children);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildren(int sortingCriterion) {
		// The int criterion becomes an attribute ID through ReportDataProvider before the child
		// query runs.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("publicationType", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTypeofPublicationList(children);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("publicationType", sortingProperty);
		return ReportDataProvider.transformTypeofPublicationList(children);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildrenWithCategory(String categoryID) {
		// Category-filtered "publicationType" children, converted in the same way as the
		// unfiltered list.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("publicationType", categoryID);
		return ReportDataProvider.transformTypeofPublicationList(childrenWithCategory);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("publicationType", categoryID,
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTypeofPublicationList(childrenWithCategory);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("publicationType", categoryID, sortingProperty);
		return ReportDataProvider.transformTypeofPublicationList(childrenWithCategory);
	}

	/**
	 * Default-category variant; no category ID is supplied by this class.
	 */
	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("publicationType");
		return ReportDataProvider.transformTypeofPublicationList(childrenWithDefaultCategory);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildrenWithDefaultCategory(int sortingCriterion) {
		// Maps the criterion as in the other int overloads, then queries the default category.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("publicationType",
				ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformTypeofPublicationList(childrenWithDefaultCategory);
	}

	public List<TypeofPublicationDocGenProxy> getTypeofPublicationChildrenWithDefaultCategory(String sortingProperty) {
		// The property name is used directly as the sort key in the default-category query.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("publicationType", sortingProperty);
		return ReportDataProvider.transformTypeofPublicationList(childrenWithDefaultCategory);
	}

}
