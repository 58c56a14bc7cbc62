/*
 * Models a named set of exported domains that can nest inside another set of the same kind and
 * contains both subsets and IDomain entries. Because the parent and the subsets are both
 * ISetforexportedDomains, sets form a tree, and IDomain links back through its exported-set parent
 * getter. Both child kinds follow the shared layout of a has-check plus nine list getters.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ISetforexportedDomains extends IGenericModuleData {

	String getName();

	boolean hasSetforexportedDomainsParent();

	/**
	 * Returns the same type as the receiver, so repeated calls climb toward the top-level set.
	 */
	ISetforexportedDomains getParentSetforexportedDomains();

	boolean hasSetforexportedDomainsChildren();

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildren();

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildren(int maxCount);

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildren(String typeName);

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildrenWithCategory(String category);

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildrenWithCategory(String category, int maxCount);

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildrenWithCategory(String category, String typeName);

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildrenWithDefaultCategory();

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildrenWithDefaultCategory(int maxCount);

	List<? extends ISetforexportedDomains> getSetforexportedDomainsChildrenWithDefaultCategory(String typeName);

	boolean hasDomainChildren();

	/**
	 * A domain can instead belong to an imported-domains set, which has its own parent getter on
	 * IDomain.
	 */
	List<? extends IDomain> getDomainChildren();

	List<? extends IDomain> getDomainChildren(int maxCount);

	List<? extends IDomain> getDomainChildren(String typeName);

	List<? extends IDomain> getDomainChildrenWithCategory(String category);

	List<? extends IDomain> getDomainChildrenWithCategory(String category, int maxCount);

	List<? extends IDomain> getDomainChildrenWithCategory(String category, String typeName);

	List<? extends IDomain> getDomainChildrenWithDefaultCategory();

	List<? extends IDomain> getDomainChildrenWithDefaultCategory(int maxCount);

	List<? extends IDomain> getDomainChildrenWithDefaultCategory(String typeName);

}
