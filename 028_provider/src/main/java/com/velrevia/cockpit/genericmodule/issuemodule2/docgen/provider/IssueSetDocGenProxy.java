/*
 * Wraps a generic module data item as an issue set for reports: a node that can hold nested issue
 * sets and issues. Attribute getters read name and description, and parent navigation accepts only
 * a parent of type issueSet, so sets nest into a tree. Child lookups exist for both child types,
 * each in three filters (all, one category, default category) and three orderings: unsorted, an
 * int criterion mapped to an attribute id through the package's ReportDataProvider, or a sorting
 * property used as given. Results pass through transformIssueSetList or transformIssueList to
 * become typed proxies.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider;

import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy.IssueSetDocGenProxy_Legacy;

import java.util.List;

public class IssueSetDocGenProxy extends IssueSetDocGenProxy_Legacy implements IIssueSet {

	public IssueSetDocGenProxy(GenericModuleDataDocGenProxy item) {
		super(item);
	}
	
	@Override
	public String getName() {
		return getAttribute_asSingleLine("name"); 
	}
	
	@Override
	public List<String> getDescription() {
		return getAttribute_asParagraphList("description"); 
	}
	
	@Override
	public String getIssueIDPrefix() {
		// Asks the inherited getChildrenIDPrefix for issue children rather than reading an
		// attribute of this set.
		return getChildrenIDPrefix("issue");
	}

	@Override
	public boolean hasIssueSetParent() {
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		// True only for a non-null parent of object type issueSet, so a top-level set gives false.
		if (parent != null && parent.getObjectType().equals("issueSet")) {
			return true;
		} 
		
		return false;
	}
	
	@Override
	public IssueSetDocGenProxy getParentIssueSet() {
		// Uses the same test as hasIssueSetParent. A new proxy is built on each call, and null is
		// returned for a top-level set.
		GenericModuleDataDocGenProxy parent = getParentObject();
		
		return parent != null && parent.getObjectType().equals("issueSet")
							? new IssueSetDocGenProxy(parent)
							: null;
	}
	
	@Override
	public boolean hasIssueSetChildren() {
		// Builds the whole issueSet child list just to check that it is non-empty.
		return !getChildObjects("issueSet").isEmpty();
	}
	
	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issueSet");
		return ReportDataProvider.transformIssueSetList(children);
	}

	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildren(int sortingCriterion) {
		// The int criterion is mapped to an attribute id first. The String overload below uses its
		// argument as the sort attribute directly.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issueSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueSetList(children);
	}

	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issueSet", sortingProperty);
		return ReportDataProvider.transformIssueSetList(children);
	}
	
	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildrenWithCategory(String categoryID){
		// Only issueSet children carrying categoryID, unsorted.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issueSet", categoryID);
		return ReportDataProvider.transformIssueSetList(childrenWithCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildrenWithCategory(String categoryID, int sortingCriterion) {
		// Category filter and mapped criterion are both handed to the inherited lookup.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issueSet", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueSetList(childrenWithCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issueSet", categoryID, sortingProperty);
		return ReportDataProvider.transformIssueSetList(childrenWithCategory);
	}
	
	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildrenWithDefaultCategory(){
		// Default-category variant; the inherited helper decides which category counts as the
		// default.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issueSet");
		return ReportDataProvider.transformIssueSetList(childrenWithDefaultCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildrenWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issueSet", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueSetList(childrenWithDefaultCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getIssueSetChildrenWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issueSet", sortingProperty);
		return ReportDataProvider.transformIssueSetList(childrenWithDefaultCategory);
	}
	
	
	@Override
	public boolean hasIssueChildren() {
		// Issue children are looked up under the issue type key, separately from nested sets, so a
		// set holding only sub-sets reports false here.
		return !getChildObjects("issue").isEmpty();
	}
	
	@Override
	public List<IssueDocGenProxy> getIssueChildren(){
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issue");
		// Converts the generic children into IssueDocGenProxy objects through the package's
		// ReportDataProvider.
		return ReportDataProvider.transformIssueList(children);
	}

	@Override
	public List<IssueDocGenProxy> getIssueChildren(int sortingCriterion) {
		// Same criterion mapping as getIssueSetChildren(int), applied to issue children.
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issue", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueList(children);
	}
	
	@Override
	public List<IssueDocGenProxy> getIssueChildren(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> children = getChildObjects("issue", sortingProperty);
		return ReportDataProvider.transformIssueList(children);
	}
	
	@Override
	public List<IssueDocGenProxy> getIssueChildrenWithCategory(String categoryID){
		// Only issue children carrying categoryID, unsorted.
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issue", categoryID);
		return ReportDataProvider.transformIssueList(childrenWithCategory);
	}

	@Override
	public List<IssueDocGenProxy> getIssueChildrenWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issue", categoryID, ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueList(childrenWithCategory);
	}

	@Override
	public List<IssueDocGenProxy> getIssueChildrenWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> childrenWithCategory = getChildObjectsWithCategory("issue", categoryID, sortingProperty);
		return ReportDataProvider.transformIssueList(childrenWithCategory);
	}
	
	@Override
	public List<IssueDocGenProxy> getIssueChildrenWithDefaultCategory(){
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issue");
		return ReportDataProvider.transformIssueList(childrenWithDefaultCategory);
	}

	@Override
	public List<IssueDocGenProxy> getIssueChildrenWithDefaultCategory(int sortingCriterion) {
		// Default category combined with the mapped sort attribute.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issue", ReportDataProvider.getAttributeIDForSortingCriterion(sortingCriterion));
		return ReportDataProvider.transformIssueList(childrenWithDefaultCategory);
	}

	@Override
	public List<IssueDocGenProxy> getIssueChildrenWithDefaultCategory(String sortingProperty) {
		// Sorting property passed through unchanged, as in the other String overloads.
		List<GenericModuleDataDocGenProxy> childrenWithDefaultCategory = getChildObjectsWithDefaultCategory("issue", sortingProperty);
		return ReportDataProvider.transformIssueList(childrenWithDefaultCategory);
	}
	
}
