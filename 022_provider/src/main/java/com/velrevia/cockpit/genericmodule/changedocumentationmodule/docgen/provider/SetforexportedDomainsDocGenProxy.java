/*
 * Wraps a generic module data item as a view of a set of exported domains for document generation,
 * exposing its name, typed access to a parent of the same kind, and its children. Children are
 * selected by the fixed object-type strings "domainSetExport" for nested sets and "domain" for
 * domains, each fetched as all children, children of one category, or children of the default
 * category. Each form has a variant with no sort argument, one taking a numeric criterion that
 * ReportDataProvider maps to an attribute ID, and one taking an attribute ID string as given. The
 * raw list then passes through the matching ReportDataProvider transform.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.ISetforexportedDomains;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class SetforexportedDomainsDocGenProxy extends GenericModuleDataDocGenProxy implements ISetforexportedDomains{


	/**
	 * Hands the wrapped generic proxy to the superclass; the parent lookup below rewraps plain
	 * items through this constructor.
	 */
	public SetforexportedDomainsDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}

	
	public String getName(){
		// Reads the "name" attribute through the inherited single-line accessor.
		return getAttribute_asSingleLine("name");
	}
	public boolean hasSetforexportedDomainsParent() {
		GenericModuleDataDocGenProxy item = getParentObject();
		
		// True only when a parent exists and its type equals "domainSetExport", the same type
		// string used for nested child sets; the null test guards items that have no parent.
		if(item != null && item.getObjectType().equals("domainSetExport")) {
			return true;
		}
		
		return false;
	}
	public SetforexportedDomainsDocGenProxy getParentSetforexportedDomains() {
		GenericModuleDataDocGenProxy item = getParentObject();
		
		// Repeats the parent test and wraps a match in a new proxy on each call, returning null
		// for a missing parent or one of another type.
		return (item != null && item.getObjectType().equals("domainSetExport")) ? new SetforexportedDomainsDocGenProxy(item) : null;
	}
	public boolean hasSetforexportedDomainsChildren() {
		// Fetches the full list of nested sets only to check whether it is empty.
		return ! getChildObjects("domainSetExport").isEmpty();
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildren() {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("domainSetExport"); 
		return ReportDataProvider.transformSetforexportedDomainsList(items);		
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildren(int attributeIDForSortingCriterion) {
		// The int is mapped through ReportDataProvider.getAttributeIDForSortingCriterion, and only
		// the mapped attribute ID is passed as the sort key.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("domainSetExport", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformSetforexportedDomainsList(items);					
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildren(String attributeIDForSortingCriterion) {
		// Uses the string as the sort attribute ID exactly as given, with no mapping step.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("domainSetExport", attributeIDForSortingCriterion);
		return ReportDataProvider.transformSetforexportedDomainsList(items);					
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildrenWithCategory(String categoryID) {
		// Filters the nested sets by the caller's category ID before converting them; no sort
		// argument is passed.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("domainSetExport", categoryID); 
		return ReportDataProvider.transformSetforexportedDomainsList(items);	
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildrenWithCategory(String categoryID,int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("domainSetExport", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformSetforexportedDomainsList(items);				
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildrenWithCategory(String categoryID,String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("domainSetExport", categoryID, attributeIDForSortingCriterion);	
		return ReportDataProvider.transformSetforexportedDomainsList(items);					
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildrenWithDefaultCategory() {
		// Relies on the inherited default-category query, so the caller supplies no category ID.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("domainSetExport");
		return ReportDataProvider.transformSetforexportedDomainsList(items);		
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildrenWithDefaultCategory(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("domainSetExport", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion));
		return ReportDataProvider.transformSetforexportedDomainsList(items);					
	}
	public List<SetforexportedDomainsDocGenProxy> getSetforexportedDomainsChildrenWithDefaultCategory(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("domainSetExport", attributeIDForSortingCriterion);
		return ReportDataProvider.transformSetforexportedDomainsList(items);					
	}
	public boolean hasDomainChildren() {
		// Same emptiness test, applied to children of type "domain".
		return ! getChildObjects("domain").isEmpty();
	}
	public List<DomainDocGenProxy> getDomainChildren() {
		// Domains follow the same query pattern as the nested sets but are converted with
		// transformDomainList into domain proxies.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("domain"); 
		return ReportDataProvider.transformDomainList(items);		
	}
	public List<DomainDocGenProxy> getDomainChildren(int attributeIDForSortingCriterion) {
		// Maps the int criterion to an attribute ID before querying, unlike the String overload,
		// which passes its argument unchanged.
		List<GenericModuleDataDocGenProxy> items = getChildObjects("domain", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformDomainList(items);					
	}
	public List<DomainDocGenProxy> getDomainChildren(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjects("domain", attributeIDForSortingCriterion);
		return ReportDataProvider.transformDomainList(items);					
	}
	public List<DomainDocGenProxy> getDomainChildrenWithCategory(String categoryID) {
		// Keeps only domains in the given category; no sort argument is passed.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("domain", categoryID); 
		return ReportDataProvider.transformDomainList(items);	
	}
	public List<DomainDocGenProxy> getDomainChildrenWithCategory(String categoryID,int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("domain", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion)); 
		return ReportDataProvider.transformDomainList(items);				
	}
	public List<DomainDocGenProxy> getDomainChildrenWithCategory(String categoryID,String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithCategory("domain", categoryID, attributeIDForSortingCriterion);	
		return ReportDataProvider.transformDomainList(items);					
	}
	public List<DomainDocGenProxy> getDomainChildrenWithDefaultCategory() {
		// Default-category domains, fetched without a sort argument.
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("domain");
		return ReportDataProvider.transformDomainList(items);		
	}
	public List<DomainDocGenProxy> getDomainChildrenWithDefaultCategory(int attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("domain", ReportDataProvider.getAttributeIDForSortingCriterion(attributeIDForSortingCriterion));
		return ReportDataProvider.transformDomainList(items);					
	}
	public List<DomainDocGenProxy> getDomainChildrenWithDefaultCategory(String attributeIDForSortingCriterion) {
		List<GenericModuleDataDocGenProxy> items = getChildObjectsWithDefaultCategory("domain", attributeIDForSortingCriterion);
		return ReportDataProvider.transformDomainList(items);					
	}

}
