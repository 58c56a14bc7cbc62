package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;

import java.util.List;

/**
 * Legacy view of an issue-set. IIssueSet extends it, so every implementation provides these
 * methods next to their newer counterparts (getIssueChildren, getIssueSetChildren,
 * getParentIssueSet). Each has method must agree with its list: containsIssues is true only when
 * getIssues is non-empty, and hasSubSets only when getSubSets is non-empty. getParentSet is typed
 * as IIssueSet_Legacy, not IIssueSet, so callers needing the newer accessors should use
 * getParentIssueSet. Check hasParent before relying on the result of getParentSet.
 */
public interface IIssueSet_Legacy {

	/**
	 * Returns whether this issue-set has children, i.e. whether {@link #getIssues()} contains at least one entry.
	 * 
	 * @return whether this issue-set has children.
	 * 
	 * 
	 */
	public boolean containsIssues();
	
	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 */
	public List<? extends IIssue> getIssues();

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssues(int sortKey);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "DESCRIPTION, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssues(String sortKeys);

	/**
	 * Returns whether this issue-set has children, i.e. whether {@link #getSubSets()} contains at least one entry.
	 * 
	 * @return whether this issue-set has children.
	 * 
	 * 
	 */
	public boolean hasSubSets();

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @return a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getSubSets();

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider_Legacy#getSORT_ISSUESET_BY_DESCRIPTION}
	 * 
	 * @return a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getSubSets(int sortKey);

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getSubSets(String sortKeys);

	/**
	 * Returns whether this issue-set has a parent issue-set
	 * 
	 * @return whether this issue-set has a parent issue-set
	 * 
	 * 
	 */
	public boolean hasParent();

	/**
	 * Returns the parent issue-set of this issue-set.
	 * 
	 * @return the parent issue-set of this issue-set.
	 * 
	 * if this issue-set do not have a parent, in doubt use {@link #hasParent()}.
	 */
	public IIssueSet_Legacy getParentSet();
}
