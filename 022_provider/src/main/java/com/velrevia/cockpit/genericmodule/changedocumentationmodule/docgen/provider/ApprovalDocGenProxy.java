/*
 * Typed read-only view of an approval node in the change-documentation data tree, layered on a
 * generic item whose state lives entirely in the base class. Scalar getters read named attributes
 * as single lines. The parent accessors test the generic parent's type key before wrapping it in
 * the matching proxy. The child accessors fetch "approvalNote" children, optionally filtered by
 * category and sorted, then hand the generic list to ReportDataProvider to get
 * ApprovalNoteDocGenProxy items.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IApproval;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;

import java.util.List;

public class ApprovalDocGenProxy extends GenericModuleDataDocGenProxy implements IApproval {

	
	/**
	 * Wraps an already loaded generic item; nothing here checks that its type is "approval".
	 */
	public ApprovalDocGenProxy(GenericModuleDataDocGenProxy item){
		super(item);
	}

	
	
	/**
	 * Reads the "personResponsible" attribute collapsed to one line by the base class; the key is
	 * camel-cased even though the getter name is not.
	 */
	public String getPersonresponsible() {
		return getAttribute_asSingleLine("personResponsible");
	}
	
	/**
	 * The display name comes from the "approval-type-name" attribute, not from getObjectType(),
	 * which returns the raw type key used in the parent checks below.
	 */
	public String getObjectTypeName() {
		return getAttribute_asSingleLine("approval-type-name");
	}
	
	
	// Parents
	
	public boolean hasPublicationsFolderParent() {
		// A parent counts only when it exists and its type key equals "publicationFolder" exactly,
		// so a missing parent or a "version" parent gives false; getParentPublicationsFolder
		// applies the same test.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("publicationFolder")) {
			return true;
		}
		return false;
	}
	
	public PublicationsFolderDocGenProxy getParentPublicationsFolder() {
		// Builds a new wrapper around the parent on each call, or returns null where the has-check
		// would be false, so callers must test first or check for null.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("publicationFolder"))
			return new PublicationsFolderDocGenProxy(parent);
		else 
			return null;
	}
	
	public boolean hasVersionParent() {
		// At most one of the two parent checks can be true for a given parent, since its type key
		// cannot equal both strings.
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("version")) {
			return true;
		}
		return false;
	}
	
	public VersionDocGenProxy getParentVersion() {
		// Null unless the parent's type key is "version".
		GenericModuleDataDocGenProxy parent = getParentObject();
		if (parent != null && parent.getObjectType().equals("version"))
			return new VersionDocGenProxy(parent);
		else 
			return null;
	}
	

	// Children

	public boolean hasApprovalNoteChildren(){
		// Fetches the full unsorted "approvalNote" child list only to test it for emptiness.
		return !getChildObjects("approvalNote").isEmpty();
	}

	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildren(){
		// This is the unsorted, uncategorised form; the overloads below differ only in how the
		// generic list is selected before the same conversion step.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("approvalNote");
		return ReportDataProvider.transformApprovalNoteList(children);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildren(int sortingCriterion){
		// Maps the numeric criterion to an attribute ID through ReportDataProvider, then behaves
		// like the String overload with that ID as the sort property.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("approvalNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformApprovalNoteList(children);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildren(String sortingProperty){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("approvalNote", sortingProperty);
		return ReportDataProvider.transformApprovalNoteList(children);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildrenWithCategory(String categoryID) {
		// Keeps only notes in the caller's category; the ...WithDefaultCategory variants below use
		// the base class's default category instead of a supplied ID.
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("approvalNote", categoryID);
		return ReportDataProvider.transformApprovalNoteList(group);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("approvalNote", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformApprovalNoteList(group);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithCategory("approvalNote", categoryID, sortingProperty);
		return ReportDataProvider.transformApprovalNoteList(group);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildrenWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("approvalNote");
		return ReportDataProvider.transformApprovalNoteList(group);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("approvalNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformApprovalNoteList(group);
	}
	public List<ApprovalNoteDocGenProxy> getApprovalNoteChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> group = getChildObjectsWithDefaultCategory("approvalNote", sortingProperty);
		return ReportDataProvider.transformApprovalNoteList(group);
	}
	
}
