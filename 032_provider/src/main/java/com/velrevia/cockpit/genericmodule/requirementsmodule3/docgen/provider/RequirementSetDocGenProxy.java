/*
 * Presents a requirement set to document generation and lets templates walk a tree of sets. A
 * set's parent counts only when it is itself a "requirementSet", and its children are read either
 * as nested sets or as requirements. Child lists are fetched by object type through inherited
 * lookups, optionally filtered by a category ID or by the default category. They can be ordered by
 * an int criterion or a property name before ReportDataProvider wraps them into typed proxies.
 * Every int criterion is first turned into an attribute ID by
 * ReportDataProvider.getAttributeIDForSortingCriterion.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementSet;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy.RequirementSetDocGenProxy_Legacy;

import java.util.List;

/**
 * Templates see the API through IRequirementSet. The attribute, parent and child lookups are
 * inherited from RequirementSetDocGenProxy_Legacy.
 */
public class RequirementSetDocGenProxy extends RequirementSetDocGenProxy_Legacy implements IRequirementSet {

	public RequirementSetDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}
	
	public String getRequirementIDPrefix() {
		// Asks the inherited getChildrenIDPrefix for the prefix of children of type "requirement",
		// not of nested sets; the prefix is not read from an attribute of this set.
		return getChildrenIDPrefix("requirement");
	}

	// Section: requirementSet
	
	public boolean hasRequirementSetParent() {
		// Uses the same exact-type test as RequirementDocGenProxy. A set whose parent is missing
		// or of another type gives false.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null) {
			if (parent.getObjectType().equals("requirementSet")) {
				return true;
			}
		}
		return false;
	}

	public RequirementSetDocGenProxy getParentRequirementSet() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		if ((parent != null) && (parent.getObjectType().equals("requirementSet"))) {
			// Each call wraps the parent anew. Repeating the call up the chain walks to the
			// outermost set and stops when null comes back.
			return new RequirementSetDocGenProxy(parent);
		} else {
			return null;
		}
	}
	
	
	public boolean hasRequirementSetChildren() {
		// Looks only at direct children of type "requirementSet"; requirements under this set
		// don't count here (see hasRequirementChildren).
		return !getChildObjects("requirementSet").isEmpty();
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildren() {
		// This is the unsorted form: no ordering key is passed, so the order is the one the
		// inherited getChildObjects gives.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirementSet");
		return ReportDataProvider.transformRequirementSetList(children);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirementSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementSetList(children);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirementSet", sortingProperty);
		return ReportDataProvider.transformRequirementSetList(children);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildrenWithCategory(String categoryID) {
		// Filters nested sets by the given category ID before wrapping them; the ID is passed on
		// unchecked.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirementSet", categoryID);
		return ReportDataProvider.transformRequirementSetList(childrenWithCategory);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirementSet", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementSetList(childrenWithCategory);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirementSet", categoryID, sortingProperty);
		return ReportDataProvider.transformRequirementSetList(childrenWithCategory);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildrenWithDefaultCategory() {
		// The inherited lookup picks the default category itself, so no ID is needed.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirementSet");
		return ReportDataProvider.transformRequirementSetList(childrenWithDefaultCategory);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirementSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementSetList(childrenWithDefaultCategory);
	}
	
	public List<RequirementSetDocGenProxy> getRequirementSetChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirementSet", sortingProperty);
		return ReportDataProvider.transformRequirementSetList(childrenWithDefaultCategory);
	}

	// Section: requirement

	public boolean hasRequirementChildren() {
		// True when this set has at least one direct "requirement" child; nested sets are not
		// searched.
		return !getChildObjects("requirement").isEmpty();
	}
	
	public List<RequirementDocGenProxy> getRequirementChildren() {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirement");
		// The requirement getters mirror the nested-set overloads. They differ only in the child
		// type "requirement" and in being wrapped by transformRequirementList.
		return ReportDataProvider.transformRequirementList(children);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildren(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirement", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(children);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("requirement", sortingProperty);
		return ReportDataProvider.transformRequirementList(children);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildrenWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirement", categoryID);
		return ReportDataProvider.transformRequirementList(childrenWithCategory);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildrenWithCategory(String categoryID, int sortingCriterion) {
		// The criterion is turned into an attribute ID by getAttributeIDForSortingCriterion. That
		// ID then orders the requirements in the category just as a property name would.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirement", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(childrenWithCategory);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("requirement", categoryID, sortingProperty);
		return ReportDataProvider.transformRequirementList(childrenWithCategory);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirement");
		return ReportDataProvider.transformRequirementList(childrenWithDefaultCategory);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirement", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformRequirementList(childrenWithDefaultCategory);
	}
	
	public List<RequirementDocGenProxy> getRequirementChildrenWithDefaultCategory(String sortingProperty) {
		// The property name goes to the lookup unchanged, without the mapping that the int
		// overloads apply.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("requirement", sortingProperty);
		return ReportDataProvider.transformRequirementList(childrenWithDefaultCategory);
	}
	
}
