package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy.IIssueSet_Legacy;

import java.util.List;

/**
 * An IIssueSet is used to store information about a set of issues.
 * <P>
 * Access is only possible within the context of an IIssueModuleDataProvider, not required for instance of this interface.
 * <P>
 * In case the status IIssueModuleDataProvider changes or the DataProvider gets invalid, given methods and their results
 * are undefined.
 */
public interface IIssueSet extends IGenericModuleData, IIssueSet_Legacy {
	
	/**
	 * Returns the name of the issue-set.
	 * 
	 * @return The name of the issue-set.
	 * 
	 * 
	 */
	public String getName();

	/**
	 * Returns the descrption of the issue-set.
	 * 
	 * @return the descrption of the issue-set.
	 * 
	 * may be null
	 * 
	 */
	public List<String> getDescription();
	
	/**
	 * Returns the ID prefix of the issue-set.
	 * 
	 * @return the ID prefix of the issue-set.
	 * 
	 * 
	 */
	public String getIssueIDPrefix();

	/**
	 * Returns whether this issue-set has a parent issue-set
	 * 
	 * @return whether this issue-set has a parent issue-set
	 * 
	 * 
	 */
	public boolean hasIssueSetParent();

	/**
	 * Returns the parent issue-set of this issue-set.
	 * 
	 * @return the parent issue-set of this issue-set.
	 * 
	 * if this issue-set do not have a parent, in doubt use {@link #hasIssueSetParent()}.
	 */
	public IIssueSet getParentIssueSet();

	/**
	 * Returns whether this issue-set has children, i.e. whether {@link #getIssueSetChildren()} contains at least one entry.
	 * 
	 * @return whether this issue-set has children.
	 * 
	 * 
	 */
	public boolean hasIssueSetChildren();

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildren();

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildren(int sortKey);

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildren(String sortKeys);

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildrenWithCategory(String category);


	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildrenWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildrenWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildrenWithDefaultCategory();

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildrenWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all children issue-sets in the issue-tree for this set.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all childrens issue-sets in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueSet> getIssueSetChildrenWithDefaultCategory(String sortKeys);

	/**
	 * Returns whether this issue-set has children, i.e. whether {@link #getIssueChildren()} contains at least one entry.
	 * 
	 * @return whether this issue-set has children.
	 * 
	 * 
	 */
	public boolean hasIssueChildren();

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildren();

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildren(int sortKey);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildren(String sortKeys);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildrenWithCategory(String category);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildrenWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildrenWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildrenWithDefaultCategory();

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildrenWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all children issues in the issue-tree for this set.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all childrens issues in the issue-tree for this set.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssue> getIssueChildrenWithDefaultCategory(String sortKeys);
}
