/*
 * Declares the read-only view a report uses for a capability: its ID, name and description, its
 * parent capability folder, and three related families: capability notes, quantified capabilities
 * and owning resources. Each family offers nine list accessors, combining all, a given category or
 * the default category with no sorting, a numeric criterion or a named property. Wildcard return
 * types let an implementation return lists of its own concrete proxy type, as
 * ResourceFolderDocGenProxy does.
 */
package com.velrevia.cockpit.genericmodule.organisationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;

import java.util.List;

public interface ICapability extends IGenericModuleData{

	public String getID();
	public String getName();
	public List<String> getDescription();

	/**
	 * ID and name in one string; the format is left to the implementation.
	 */
	public String getIDandName();

	/**
	 * Prefix for the IDs of this capability's quantified capability children, in the way a folder
	 * exposes a prefix for its members.
	 */
	public String getQuantifiedCapabilityIDPrefix();


	/**
	 * Pairs with getParentCapabilityFolder, so implementations should give true here exactly when
	 * that method finds a folder parent.
	 */
	public boolean hasCapabilityFolderParent();

	public ICapabilityFolder getParentCapabilityFolder();

	public boolean hasCapabilityNoteChildren();

	public List<? extends ICapabilityNote> getCapabilityNoteChildren();

	/**
	 * The int and String overloads are alternative ways to name the sort key; in the shown proxies
	 * the int is mapped to an attribute ID.
	 */
	public List<? extends ICapabilityNote> getCapabilityNoteChildren(int sortingCriterion);

	public List<? extends ICapabilityNote> getCapabilityNoteChildren(String sortingProperty);

	public List<? extends ICapabilityNote> getCapabilityNoteChildrenWithCategory(String categoryID);

	public List<? extends ICapabilityNote> getCapabilityNoteChildrenWithCategory(String categoryID, int sortingCriterion);

	public List<? extends ICapabilityNote> getCapabilityNoteChildrenWithCategory(String categoryID, String sortingProperty);

	public List<? extends ICapabilityNote> getCapabilityNoteChildrenWithDefaultCategory();

	public List<? extends ICapabilityNote> getCapabilityNoteChildrenWithDefaultCategory(int sortingCriterion);

	public List<? extends ICapabilityNote> getCapabilityNoteChildrenWithDefaultCategory(String sortingProperty);


	/**
	 * Lets a template skip an empty quantified capability section before asking for the list.
	 */
	public boolean hasQuantifiedCapabilityChildren();

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildren();

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildren(int sortingCriterion);

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildren(String sortingProperty);

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildrenWithCategory(String categoryID);

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildrenWithCategory(String categoryID, int sortingCriterion);

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildrenWithCategory(String categoryID, String sortingProperty);

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildrenWithDefaultCategory();

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildrenWithDefaultCategory(int sortingCriterion);

	public List<? extends IQuantifiedCapability> getQuantifiedCapabilityChildrenWithDefaultCategory(String sortingProperty);


	/**
	 * Owners are typed as resources and, unlike the families above, are not named as children, but
	 * they follow the same nine-overload pattern.
	 */
	public List<? extends IResource> getOwners();

	public List<? extends IResource> getOwners(int sortingCriterion);

	public List<? extends IResource> getOwners(String sortingProperty);

	public List<? extends IResource> getOwnersWithCategory(String categoryID);

	public List<? extends IResource> getOwnersWithCategory(String categoryID, int sortingCriterion);

	public List<? extends IResource> getOwnersWithCategory(String categoryID, String sortingProperty);

	public List<? extends IResource> getOwnersWithDefaultCategory();

	public List<? extends IResource> getOwnersWithDefaultCategory(int sortingCriterion);

	public List<? extends IResource> getOwnersWithDefaultCategory(String sortingProperty);


}
