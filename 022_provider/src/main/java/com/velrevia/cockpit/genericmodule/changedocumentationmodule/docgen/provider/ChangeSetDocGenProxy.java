/*
 * Typed view of a change set, which can sit inside another change set and hold both change sets
 * and changes as children, so report code can walk a nested tree. The parent accessors accept only
 * a "changeSet" parent. Each of the two child groups fetches "changeSet" or "change" items from
 * the base class, optionally filtered by a given or the default category. The items are sorted by
 * an int criterion mapped to an attribute ID through ReportDataProvider, or by a named attribute,
 * then converted with the matching ReportDataProvider transform.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IChangeSet;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ChangeSetDocGenProxy extends GenericModuleDataDocGenProxy implements IChangeSet {

	/**
	 * Wraps an existing generic item without checking its type key.
	 */
	public ChangeSetDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	/**
	 * Reads the "name" attribute as a single line.
	 */
	public String getName() {
		return getAttribute_asSingleLine("name");
	}

	/**
	 * Passes the child type "change" to the base class, so the prefix is derived for change
	 * children of this set, not for nested change sets.
	 */
	public String getChangeIDPrefix() {
		return getChildrenIDPrefix("change");
	}

	
	// Parents

	public boolean hasChangeSetParent() {
		// A nested set reports true; a set whose parent is missing or has another type key reports
		// false.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("changeSet")) {
			return true;
		}
		return false;
	}
	
	public ChangeSetDocGenProxy getParentChangeSet() {
		// Returns a fresh wrapper of this same class around the parent, so callers can keep
		// climbing until it returns null.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("changeSet"))
			return new ChangeSetDocGenProxy(parent);
		else 
			return null;
	}

	
	// Children 
	
	// ChangeSet
	public boolean hasChangeSetChildren(){
		// Builds the unsorted "changeSet" child list only to test for emptiness.
		return !getChildObjects("changeSet").isEmpty();
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildren(){
		// Nested sets come back as ChangeSetDocGenProxy, so the same accessors can be called on
		// each of them.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("changeSet");
		return ReportDataProvider.transformChangeSetList(children);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildren(int sortingCriterion){
		// The criterion becomes an attribute ID through ReportDataProvider before it reaches the
		// base class.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("changeSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeSetList(children);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildren(String sortingProperty){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("changeSet", sortingProperty);
		return ReportDataProvider.transformChangeSetList(children);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildrenWithCategory(String categoryID) {
		// Only nested sets in the given category are kept.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("changeSet", categoryID);
		return ReportDataProvider.transformChangeSetList(group);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("changeSet", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeSetList(group);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("changeSet", categoryID, sortingProperty);
		return ReportDataProvider.transformChangeSetList(group);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildrenWithDefaultCategory() {
		// Uses the base class's default category instead of a caller-supplied ID.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("changeSet");
		return ReportDataProvider.transformChangeSetList(group);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("changeSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeSetList(group);
	}
	public List<ChangeSetDocGenProxy> getChangeSetChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("changeSet", sortingProperty);
		return ReportDataProvider.transformChangeSetList(group);
	}	

	// Change
	public boolean hasChangeChildren(){
		// Uses the same "change" key as getChangeChildren, so a true result here matches a
		// non-empty list there.
		return !getChildObjects("change").isEmpty();
	}
	public List<ChangeDocGenProxy> getChangeChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("change");
		// Converted with transformChangeList, unlike the nested-set group above, which uses
		// transformChangeSetList.
		return ReportDataProvider.transformChangeList(children);
	}
	public List<ChangeDocGenProxy> getChangeChildren(int sortingCriterion){
		// The int criterion is mapped to an attribute ID first, then used as the sort property.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("change", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeList(children);
	}
	public List<ChangeDocGenProxy> getChangeChildren(String sortingProperty){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("change", sortingProperty);
		return ReportDataProvider.transformChangeList(children);
	}
	public List<ChangeDocGenProxy> getChangeChildrenWithCategory(String categoryID) {
		// Restricts the changes to the given category before conversion.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("change", categoryID);
		return ReportDataProvider.transformChangeList(group);
	}
	public List<ChangeDocGenProxy> getChangeChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("change", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeList(group);
	}
	public List<ChangeDocGenProxy> getChangeChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("change", categoryID, sortingProperty);
		return ReportDataProvider.transformChangeList(group);
	}
	public List<ChangeDocGenProxy> getChangeChildrenWithDefaultCategory() {
		// Uses the base class's default category for changes.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("change");
		return ReportDataProvider.transformChangeList(group);
	}
	public List<ChangeDocGenProxy> getChangeChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("change", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeList(group);
	}
	public List<ChangeDocGenProxy> getChangeChildrenWithDefaultCategory(String sortingProperty) {
		// The caller's attribute name is passed through unchanged as the sort property.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("change", sortingProperty);
		return ReportDataProvider.transformChangeList(group);
	}
}
