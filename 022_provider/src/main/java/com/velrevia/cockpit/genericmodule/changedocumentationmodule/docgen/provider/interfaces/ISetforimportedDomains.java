/*
 * Mirrors the exported-domains set for imported domains: a named set that nests into a tree of its
 * own type and lists IDomain children. It adds an update behaviour reported as a plain string.
 * Both child kinds use the shared check-plus-nine-getters layout.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ISetforimportedDomains extends IGenericModuleData {

	String getName();
	
	/**
	 * The value is returned as a String rather than an enum, so the type system does not fix the
	 * allowed values here.
	 */
	String getUpdateBehaviour();
	
	boolean hasSetforimportedDomainsParent();

	ISetforimportedDomains getParentSetforimportedDomains();
	
	boolean hasSetforimportedDomainsChildren();

	List< ? extends ISetforimportedDomains > getSetforimportedDomainsChildren();
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildren(int maxCount);
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildren(String typeName);
	/**
	 * The WithCategory overloads add a String category ahead of the maxCount or typeName argument
	 * already seen in the plain forms.
	 */
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildrenWithCategory(String category);
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildrenWithCategory(String category, int maxCount);
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildrenWithCategory(String category, String typeName);
	/**
	 * The WithDefaultCategory forms take no category, so the implementation decides which category
	 * applies.
	 */
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildrenWithDefaultCategory();
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildrenWithDefaultCategory(int maxCount);
	List< ? extends ISetforimportedDomains> getSetforimportedDomainsChildrenWithDefaultCategory(String typeName);
	
	boolean hasDomainChildren();

	List< ? extends IDomain > getDomainChildren();
	List< ? extends IDomain> getDomainChildren(int maxCount);
	List< ? extends IDomain> getDomainChildren(String typeName);
	List< ? extends IDomain> getDomainChildrenWithCategory(String category);
	List< ? extends IDomain> getDomainChildrenWithCategory(String category, int maxCount);
	List< ? extends IDomain> getDomainChildrenWithCategory(String category, String typeName);
	List< ? extends IDomain> getDomainChildrenWithDefaultCategory();
	List< ? extends IDomain> getDomainChildrenWithDefaultCategory(int maxCount);
	List< ? extends IDomain> getDomainChildrenWithDefaultCategory(String typeName);

}
