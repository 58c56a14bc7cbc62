/*
 * Typed view of a single change: scalar getters read attributes, the parent accessors recognise a
 * "changeSet" parent, the child accessors return "changeNote" children, and the Usedins accessors
 * follow "changeLink" relations to objects returned as VersionDocGenProxy. Every list accessor has
 * the same shape: no sort, an int criterion mapped to an attribute ID by ReportDataProvider, or a
 * String attribute used directly. Each shape is optionally narrowed to a given or the default
 * category. The generic list from the base class is then passed to ReportDataProvider for
 * conversion to the typed proxy.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IChange;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ChangeDocGenProxy extends GenericModuleDataDocGenProxy implements IChange {

	/**
	 * Wraps an existing generic item; the type key is not checked here.
	 */
	public ChangeDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	public String getID() {
		return getAttribute_asSingleLine("id");
	}
	
	public String getName() {
		return getAttribute_asSingleLine("name");
	}
	
	/**
	 * The description is the "text" attribute split into paragraphs, the same key the note proxies
	 * use for their text.
	 */
	public List<String> getDescription() {
		return getAttribute_asParagraphList("text");
	}
		
	public String getEditor() {
		return getAttribute_asSingleLine("editor");
	}
	
	/**
	 * Reads a single "id-name" attribute rather than joining getID() and getName() here, so its
	 * format is set wherever that attribute is produced.
	 */
	public String getIDandName() {
		return getAttribute_asSingleLine("id-name");
	}

	
	// Parents

	public boolean hasChangeSetParent() {
		// True only for an existing parent whose type key is exactly "changeSet";
		// getParentChangeSet uses the same test.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("changeSet")) {
			return true;
		}
		return false;
	}
	
	public ChangeSetDocGenProxy getParentChangeSet() {
		// Returns null for a missing parent or one of another type, otherwise a new wrapper on
		// each call.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("changeSet"))
			return new ChangeSetDocGenProxy(parent);
		else 
			return null;
	}

	// Children

	public boolean hasChangeNoteChildren(){
		// Builds the unsorted "changeNote" list only to check whether it is empty.
		return !getChildObjects("changeNote").isEmpty();
	}

	public List<ChangeNoteDocGenProxy> getChangeNoteChildren(){
		// Child notes without a sort property; the order is whatever the base class returns.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("changeNote");
		return ReportDataProvider.transformChangeNoteList(children);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildren(int sortingCriterion){
		// The int is first turned into an attribute ID by ReportDataProvider, so this equals the
		// String overload called with that ID.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("changeNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeNoteList(children);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildren(String sortingProperty){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("changeNote", sortingProperty);
		return ReportDataProvider.transformChangeNoteList(children);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildrenWithCategory(String categoryID) {
		// Restricts the notes to the given category before conversion.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("changeNote", categoryID);
		return ReportDataProvider.transformChangeNoteList(group);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("changeNote", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeNoteList(group);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("changeNote", categoryID, sortingProperty);
		return ReportDataProvider.transformChangeNoteList(group);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildrenWithDefaultCategory() {
		// Uses the base class's default category instead of a caller-supplied ID.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("changeNote");
		return ReportDataProvider.transformChangeNoteList(group);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("changeNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformChangeNoteList(group);
	}
	public List<ChangeNoteDocGenProxy> getChangeNoteChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("changeNote", sortingProperty);
		return ReportDataProvider.transformChangeNoteList(group);
	}	



	public List<VersionDocGenProxy> getUsedins() {
		// Unlike the child lists, the no-argument form still sorts: it passes "name" as the sort
		// attribute when reading objects related through "changeLink".
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("changeLink", "name");
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedins(int sortingCriterion) {
		// A numeric criterion replaces the "name" default with the attribute ID that
		// ReportDataProvider maps it to.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("changeLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedins(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjects("changeLink", sortingProperty);
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedinsWithCategory(String categoryID) {
		// The category filter keeps the same fixed "name" sort when no criterion is given.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("changeLink", categoryID, "name");
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedinsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("changeLink", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedinsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithCategory("changeLink", categoryID, sortingProperty);
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedinsWithDefaultCategory() {
		// Default category, again sorted by "name" unless an overload below supplies another sort.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("changeLink", "name");
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedinsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("changeLink", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformVersionList(linkedItems);
	}
	public List<VersionDocGenProxy> getUsedinsWithDefaultCategory(String sortingProperty) {
		// The caller's attribute name is passed through unchanged as the sort property.
		List<GenericModuleDataDocGenProxy> linkedItems = getRelatedLOObjectsWithDefaultCategory("changeLink", sortingProperty);
		return ReportDataProvider.transformVersionList(linkedItems);
	}

}
