/*
 * Presents one requirement item to document generation. Each plain getter reads a named attribute
 * of the wrapped item, either as a single line or as a list of paragraphs. Each relation getter
 * fetches related items through inherited lookups and hands them to ReportDataProvider, which
 * returns typed proxies. Three relations are offered: the parent, which counts only when its
 * object type is exactly "requirementSet"; child notes of type "requirementNote"; and requirements
 * joined by "requirementLink", read once as referred and once as referring. Each list getter comes
 * in plain, category-ID and default-category forms, and each form can also be ordered by an int
 * sorting criterion or a String sorting property.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirement;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy.RequirementDocGenProxy_Legacy;

import java.util.List;

/**
 * Templates see the API through IRequirement. The attribute, parent, child and link lookups used
 * below are inherited from RequirementDocGenProxy_Legacy.
 */
public class RequirementDocGenProxy extends RequirementDocGenProxy_Legacy implements IRequirement {

	/**
	 * Wraps an existing data item by passing it straight to the inherited constructor; nothing
	 * else is set up here.
	 */
	public RequirementDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getID() {
		return getAttribute_asSingleLine("id");
	}
	
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	public List<String> getDescription() {
		// Unlike the single-line getters, the description comes back as a list of paragraphs, so
		// text with several paragraphs keeps its breaks for the template.
		return getAttribute_asParagraphList("description");
	}
	
	public String getStatus() {
		return getAttribute_asSingleLine("status");
	}
	
	public String getPriority() {
		return getAttribute_asSingleLine("priority");
	}

	public String getIDandName() {
		// Reads one combined attribute keyed "id-name" instead of joining getID() and getName().
		// The same key is the ordering used by the no-argument link getters below.
		return getAttribute_asSingleLine("id-name");
	}


	// Section: requirementSet
	
	public boolean hasRequirementSetParent() {
		// Both checks must pass, so a missing parent and a parent of any other object type both
		// give false. The type match is exact and case-sensitive, as String.equals is.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("requirementSet")) {
				return true;
			}
		}
		return false;
	}

	public RequirementSetDocGenProxy getParentRequirementSet() {
		// Applies the same test as hasRequirementSetParent but returns the parent as a set proxy,
		// or null, so a caller can skip the has-check and test for null instead. Each call builds
		// a new wrapper, so two calls never return the same instance.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if ((parent != null) && (parent.getObjectType().equals("requirementSet"))) {
			return new RequirementSetDocGenProxy(parent);
		} else {
			return null;
		}
	}
	

	// Section: requirementNote

	public boolean hasRequirementNoteChildren() {
		// True when at least one child of type "requirementNote" exists; the whole child list is
		// fetched just to test it for emptiness.
		return !getChildObjects("requirementNote").isEmpty();
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildren() {
		// No sort key is passed here, so the order is whatever the one-argument getChildObjects
		// yields; use an overload below to fix the order.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirementNote");
		return ReportDataProvider.transformRequirementNoteList(children);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildren(int sortingCriterion) {
		// The int criterion is first mapped to an attribute ID by
		// ReportDataProvider.getAttributeIDForSortingCriterion. It is then used like the
		// sortingProperty of the String overload, so both overloads end in the same lookup.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirementNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementNoteList(children);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirementNote", sortingProperty);
		return ReportDataProvider.transformRequirementNoteList(children);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildrenWithCategory(String categoryID) {
		// Keeps only the note children in the given category; categoryID is passed on unchanged,
		// with no check here for null or blank.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirementNote", categoryID);
		return ReportDataProvider.transformRequirementNoteList(childrenWithCategory);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirementNote", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementNoteList(childrenWithCategory);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirementNote", categoryID, sortingProperty);
		return ReportDataProvider.transformRequirementNoteList(childrenWithCategory);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildrenWithDefaultCategory() {
		// Works like the category filter but takes no explicit ID: the inherited
		// getChildObjectsWithDefaultCategory decides which category is the default.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirementNote");
		return ReportDataProvider.transformRequirementNoteList(childrenWithDefaultCategory);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirementNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementNoteList(childrenWithDefaultCategory);
	}
	
	public List<RequirementNoteDocGenProxy> getRequirementNoteChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirementNote", sortingProperty);
		return ReportDataProvider.transformRequirementNoteList(childrenWithDefaultCategory);
	}

	// Section: requirement

	public List<RequirementDocGenProxy> getReferredRequirements() {
		// This is the referred side of "requirementLink", read through getRelatedLOObjects.
		// "id-name" fills the slot where the String overload puts sortingProperty, so this call
		// equals getReferredRequirements("id-name"). Unlike the unsorted note getter, this
		// unsorted form still passes a key.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("requirementLink", "id-name");
		return ReportDataProvider.transformRequirementList(linkedItems);		
	}

	public List<RequirementDocGenProxy> getReferredRequirements(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("requirementLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(linkedItems);		
	}

	public List<RequirementDocGenProxy> getReferredRequirements(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("requirementLink", sortingProperty);
		return ReportDataProvider.transformRequirementList(linkedItems);		
	}

	
	public List<RequirementDocGenProxy> getReferredRequirementsWithCategory(String categoryID) {
		// Adds a category filter to the same LO link lookup; when no ordering is given, "id-name"
		// is again the key.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("requirementLink", categoryID, "id-name");
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferredRequirementsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("requirementLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferredRequirementsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("requirementLink", categoryID, sortingProperty);
		return ReportDataProvider.transformRequirementList(linkedItems);
	}

	
	public List<RequirementDocGenProxy> getReferredRequirementsWithDefaultCategory() {
		// The inherited lookup chooses the default category itself. As in the other unsorted link
		// getters, "id-name" is the ordering key.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("requirementLink", "id-name");
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferredRequirementsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("requirementLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferredRequirementsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("requirementLink", sortingProperty);
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	

	public List<RequirementDocGenProxy> getReferringRequirements() {
		// Reads the same "requirementLink" relation as the referred getters but through
		// getRelatedMDObjects instead of getRelatedLOObjects, which is the only difference between
		// the two families. When no key is given, "id-name" is used here as well.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("requirementLink", "id-name");
		return ReportDataProvider.transformRequirementList(linkedItems);		
	}

	public List<RequirementDocGenProxy> getReferringRequirements(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("requirementLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(linkedItems);		
	}

	public List<RequirementDocGenProxy> getReferringRequirements(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjects("requirementLink", sortingProperty);
		return ReportDataProvider.transformRequirementList(linkedItems);		
	}
	
	
	public List<RequirementDocGenProxy> getReferringRequirementsWithCategory(String categoryID) {
		// Combines the MD link lookup with an explicit category ID; its three overloads differ
		// only in the ordering argument.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("requirementLink", categoryID, "id-name");
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferringRequirementsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("requirementLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferringRequirementsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithCategory("requirementLink", categoryID, sortingProperty);
		return ReportDataProvider.transformRequirementList(linkedItems);
	}

	
	public List<RequirementDocGenProxy> getReferringRequirementsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("requirementLink", "id-name");
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferringRequirementsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("requirementLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(linkedItems);
	}
	
	public List<RequirementDocGenProxy> getReferringRequirementsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedMDObjectsWithDefaultCategory("requirementLink", sortingProperty);
		// Last of the referring family: the caller's property name goes to the lookup unchanged,
		// without the mapping that the int overloads apply.
		return ReportDataProvider.transformRequirementList(linkedItems);
	}

}
