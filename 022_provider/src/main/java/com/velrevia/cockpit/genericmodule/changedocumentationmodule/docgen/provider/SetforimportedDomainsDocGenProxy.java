/*
 * Wraps a generic module data item as a typed view of a "domainSetImport" node, exposing its name
 * and update-behaviour attributes, its parent when that parent is also a "domainSetImport", and
 * its child "domainSetImport" and "domain" objects. Each child query picks raw children by
 * object-type string through the inherited getChildObjects family. The query can be narrowed to a
 * caller-given category ID or to the default category, and ordered by an int criterion or a
 * property name. The raw list is then handed to ReportDataProvider, which converts it into typed
 * proxies. The class declares no fields; all data is reached through the superclass built from the
 * wrapped item.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ISetforimportedDomains;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class SetforimportedDomainsDocGenProxy extends GenericModuleDataDocGenProxy  implements ISetforimportedDomains {	

	/**
	 * Builds the view from an existing generic item through the superclass constructor.
	 * getParentSetforimportedDomains uses the same constructor to rewrap a parent.
	 */
	public SetforimportedDomainsDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

    
	/**
	 * Reads the attribute keyed "name" flattened to a single line. Whatever the inherited accessor
	 * returns for a missing attribute is passed back unchanged.
	 */
	public java.lang.String getName() {
		return getAttribute_asSingleLine("name");
    }
	public java.lang.String getUpdateBehaviour() {
		return getAttribute_asSingleLine("updatebehaviour");
    }
	
	/**
	 * True only when a parent exists and its object type equals "domainSetImport"; a root item, or
	 * one under any other type, gives false. getParentSetforimportedDomains applies the same test,
	 * so the two methods agree.
	 */
	public boolean hasSetforimportedDomainsParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("domainSetImport")) {
			return true;
		}
        return false;
    }
	
	/**
	 * Returns null when the parent test fails, so callers must check the result before using it.
	 * On success each call creates a new proxy around the parent rather than reusing one.
	 */
	public SetforimportedDomainsDocGenProxy getParentSetforimportedDomains() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		return (parent != null && parent.getObjectType().equals("domainSetImport")) ? new SetforimportedDomainsDocGenProxy(parent) : null;
	}
	
	/**
	 * Tests emptiness of the same unsorted, unfiltered "domainSetImport" child query that
	 * getSetforimportedDomainsChildren() converts. A true result therefore means that getter
	 * returns a non-empty list.
	 */
	public boolean hasSetforimportedDomainsChildren() {
		return !getChildObjects("domainSetImport").isEmpty();
	}

	/**
	 * No sort key is passed, so the order is whatever the one-argument getChildObjects yields.
	 */
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"domainSetImport");
		return ReportDataProvider.transformSetforimportedDomainsList(children);
	}
	
	/**
	 * The int is first turned into an attribute ID by ReportDataProvider, then passed to
	 * getChildObjects as the sort key. After that point this overload behaves exactly like the
	 * String overload below.
	 */
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"domainSetImport", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformSetforimportedDomainsList(children);
	}
	
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"domainSetImport", sortingProperty);
		return ReportDataProvider.transformSetforimportedDomainsList(children);
	}
	
	/**
	 * Keeps only children that match categoryID before conversion; no sort key is given, so
	 * ordering is left to the inherited accessor.
	 */
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"domainSetImport", categoryID);
		return ReportDataProvider.transformSetforimportedDomainsList(childrenWithCategory);
	}
	
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"domainSetImport", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformSetforimportedDomainsList(childrenWithCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"domainSetImport", categoryID, sortingProperty);
		return ReportDataProvider.transformSetforimportedDomainsList(childrenWithCategory);
	}
	
	/**
	 * Works like the category variants, but the inherited accessor chooses the default category
	 * instead of taking an ID from the caller.
	 */
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"domainSetImport");
		return ReportDataProvider.transformSetforimportedDomainsList(childrenWithDefaultCategory);
	}	
	
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"domainSetImport", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformSetforimportedDomainsList(childrenWithDefaultCategory);
	}
	
	public List<SetforimportedDomainsDocGenProxy> getSetforimportedDomainsChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"domainSetImport", sortingProperty);
		return ReportDataProvider.transformSetforimportedDomainsList(childrenWithDefaultCategory);
	}
	
	/**
	 * Tests the same unsorted query that getDomainChildren() converts, but for children whose type
	 * is "domain".
	 */
	public boolean hasDomainChildren() {
		return !getChildObjects("domain").isEmpty();
	}

	/**
	 * Mirrors the "domainSetImport" child group above, with the type string "domain" and
	 * conversion through transformDomainList into DomainDocGenProxy objects.
	 */
	public List<DomainDocGenProxy> getDomainChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"domain");
		return ReportDataProvider.transformDomainList(children);
	}
	
	public List<DomainDocGenProxy> getDomainChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"domain", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformDomainList(children);
	}
	
	public List<DomainDocGenProxy> getDomainChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects(	"domain", sortingProperty);
		return ReportDataProvider.transformDomainList(children);
	}
	
	/**
	 * The category and sorting overloads that follow pass their arguments through in the same
	 * order as the "domainSetImport" variants.
	 */
	public List<DomainDocGenProxy> getDomainChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"domain", categoryID);
		return ReportDataProvider.transformDomainList(childrenWithCategory);
	}
	
	public List<DomainDocGenProxy> getDomainChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"domain", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformDomainList(childrenWithCategory);
	}

	public List<DomainDocGenProxy> getDomainChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory(	"domain", categoryID, sortingProperty);
		return ReportDataProvider.transformDomainList(childrenWithCategory);
	}
	
	public List<DomainDocGenProxy> getDomainChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"domain");
		return ReportDataProvider.transformDomainList(childrenWithDefaultCategory);
	}	
	
	public List<DomainDocGenProxy> getDomainChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"domain", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformDomainList(childrenWithDefaultCategory);
	}
	
	public List<DomainDocGenProxy> getDomainChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory(	"domain", sortingProperty);
		return ReportDataProvider.transformDomainList(childrenWithDefaultCategory);
	}
}
