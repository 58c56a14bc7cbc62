/*
 * Models a domain that has an ID, a name, a multi-line description and a prefix for its
 * publication-type IDs. It sits under either an imported-domains set or an exported-domains set
 * and owns two child collections, domain versions and publication types. Each collection has a
 * boolean check, then plain, WithCategory and WithDefaultCategory lookups, each in a no-argument,
 * int maxCount and String typeName form.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface IDomain extends IGenericModuleData {

	String getID();

	String getName();

	List<String> getDescription();

	String getIDandName();

	String getTypeofPublicationIDPrefix();

	boolean hasSetforimportedDomainsParent();

	ISetforimportedDomains getParentSetforimportedDomains();

	/**
	 * The exported-set parent is a separate relation from the imported-set parent above, and each
	 * has its own check.
	 */
	boolean hasSetforexportedDomainsParent();

	ISetforexportedDomains getParentSetforexportedDomains();

	boolean hasDomainVersionChildren();

	/**
	 * The wildcard return type lets callers read elements as IDomainVersion, but they can add
	 * nothing except null to the returned list.
	 */
	List<? extends IDomainVersion> getDomainVersionChildren();

	List<? extends IDomainVersion> getDomainVersionChildren(int maxCount);

	/**
	 * When passed a null literal, Java resolves the call to this String overload because the int
	 * overload cannot take null.
	 */
	List<? extends IDomainVersion> getDomainVersionChildren(String typeName);

	List<? extends IDomainVersion> getDomainVersionChildrenWithCategory(String category);

	List<? extends IDomainVersion> getDomainVersionChildrenWithCategory(String category, int maxCount);

	List<? extends IDomainVersion> getDomainVersionChildrenWithCategory(String category, String typeName);

	List<? extends IDomainVersion> getDomainVersionChildrenWithDefaultCategory();

	List<? extends IDomainVersion> getDomainVersionChildrenWithDefaultCategory(int maxCount);

	List<? extends IDomainVersion> getDomainVersionChildrenWithDefaultCategory(String typeName);

	boolean hasTypeofPublicationChildren();

	List<? extends ITypeofPublication> getTypeofPublicationChildren();

	List<? extends ITypeofPublication> getTypeofPublicationChildren(int maxCount);

	List<? extends ITypeofPublication> getTypeofPublicationChildren(String typeName);

	List<? extends ITypeofPublication> getTypeofPublicationChildrenWithCategory(String category);

	List<? extends ITypeofPublication> getTypeofPublicationChildrenWithCategory(String category, int maxCount);

	List<? extends ITypeofPublication> getTypeofPublicationChildrenWithCategory(String category, String typeName);

	List<? extends ITypeofPublication> getTypeofPublicationChildrenWithDefaultCategory();

	List<? extends ITypeofPublication> getTypeofPublicationChildrenWithDefaultCategory(int maxCount);

	List<? extends ITypeofPublication> getTypeofPublicationChildrenWithDefaultCategory(String typeName);

}
