/*
 * Wraps a generic module data item as an issue for report generation. Scalar getters read named
 * attributes through inherited helpers, and navigation methods walk up to the parent issue set or
 * down to child issue notes. Child-note lookups come in three filters (all, one category, default
 * category) crossed with three orderings: unsorted, an int criterion mapped to an attribute id by
 * the package's ReportDataProvider, or a sorting property passed through as given. Every resulting
 * list is converted to IssueNoteDocGenProxy by ReportDataProvider.transformIssueNoteList.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy.IssueDocGenProxy_Legacy;

import java.util.List;

public class IssueDocGenProxy extends IssueDocGenProxy_Legacy implements IIssue {

	public IssueDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	
	@Override
	public String getID() {
		return getAttribute_asSingleLine("id"); 
	}
	
	@Override
	public String getTitle() {
		return getAttribute_asSingleLine("title"); 
	}
	
	@Override
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description");
	}
	
	@Override
	public String getStatus() {
		return getAttribute_asSingleLine("status");
	}
	
	@Override
	public String getPriority() {
		return getAttribute_asSingleLine("priority");
	}
	
	@Override
	public String getDueDate() {
		// Text form of the due date. getDueDate_MilliSecondsSince_01_01_1970 reads the same
		// duedate attribute as a Long epoch timestamp.
		return getAttribute_asSingleLine("duedate");
	}
	@Override
	public Long getDueDate_MilliSecondsSince_01_01_1970() {
		return getAttribute_asTimestamp_MilliSecondsSince_01_01_1970("duedate");
	}
	
	@Override
	public String getResponsible() {
		return getAttribute_asSingleLine("responsible");
	
	}
	@Override
	public String getIDandTitle() {
		// Reads a combined id-title attribute rather than joining getID and getTitle here.
		return getAttribute_asSingleLine("id-title"); 
	}
	
	
	@Override
	public boolean hasIssueSetParent() {
		// An issue counts as inside an issue set only when its parent's object type is exactly
		// issueSet. A null parent or any other type gives false.
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		if (parent != null && parent.getObjectType().equals("issueSet")) {
			return true;
		} 
		
		return false;
	}
	
	@Override
	public IssueSetDocGenProxy getParentIssueSet() {
		// Applies the same test as hasIssueSetParent. It wraps the parent in a new
		// IssueSetDocGenProxy on each call and returns null when the test fails, so callers must
		// null-check the result or call hasIssueSetParent first.
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		return parent != null && parent.getObjectType().equals("issueSet")
							? new IssueSetDocGenProxy(parent)
							: null;
	}
	
	@Override
	public boolean hasIssueNoteChildren() {
		// Fetches the full issueNote child list only to test whether it is empty.
		return !getChildObjects("issueNote").isEmpty();
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issueNote");
		return ReportDataProvider.transformIssueNoteList(children);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildren(int sortingCriterion) {
		// The int criterion is turned into an attribute id before the child lookup. The String
		// overload below skips that mapping and sorts by the given property directly.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issueNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueNoteList(children);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issueNote", sortingProperty);
		return ReportDataProvider.transformIssueNoteList(children);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildrenWithCategory(String categoryID){
		// Only issueNote children in categoryID, unsorted.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issueNote", categoryID);
		return ReportDataProvider.transformIssueNoteList(childrenWithCategory);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issueNote", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueNoteList(childrenWithCategory);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issueNote", categoryID, sortingProperty);
		return ReportDataProvider.transformIssueNoteList(childrenWithCategory);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildrenWithDefaultCategory(){
		// Default-category variant; the inherited helper decides which category that is.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issueNote");
		return ReportDataProvider.transformIssueNoteList(childrenWithDefaultCategory);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issueNote", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueNoteList(childrenWithDefaultCategory);
	}
	
	@Override
	public List<IssueNoteDocGenProxy> getIssueNoteChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issueNote", sortingProperty);
		return ReportDataProvider.transformIssueNoteList(childrenWithDefaultCategory);
	}
	
}
