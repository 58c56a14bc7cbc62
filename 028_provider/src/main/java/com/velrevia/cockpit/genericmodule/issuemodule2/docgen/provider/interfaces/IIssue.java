package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces;

import com.velrevia.cockpit.genericmodule.docgen.provider.interfaces.IGenericModuleData;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy.IIssue_Legacy;

import java.util.List;

/**
 * An IIssue is used to store information about an issue.
 */
public interface IIssue extends IGenericModuleData, IIssue_Legacy {
	/**
	 * Returns the ID of this issue
	 * 
	 * @return the ID of this issue
	 * 
	 * may be null
	 */
	public String getID();

	/**
	 * Returns the title of this issue
	 * 
	 * @return the title of this issue
	 * 
	 * may be null
	 */
	@Override
	public String getTitle();

	/**
	 * Returns a formatted text describing this issue.
	 * 
	 * @return a formatted text describing this issue.
	 * 
	 * only null if the issue text is empty
	 * 
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.DocumentProviderFactory#createDocumentBuilder()
	 */
	public List<String> getDescription();

	/**
	 * Returns the status of this issue
	 * 
	 * @return the status of this issue
	 * 
	 * may be null
	 */
	public String getStatus();

	/**
	 * Returns the priority of this issue
	 * 
	 * @return the priority of this issue
	 * 
	 * may be null
	 */
	public String getPriority();

	/**
	 * Returns the due date of this issue, formated as a String
	 * 
	 * @return the due date of this issue
	 * 
	 * may be null
	 */
	@Override
	public String getDueDate();

	/**
	 * Returns the due date of this issue
	 * 
	 * @return the due date of this issue
	 * 
	 * only null if the due date is not set
	 */
	public Long getDueDate_MilliSecondsSince_01_01_1970();

	/**
	 * Returns the name of the responsible person of this issue
	 * 
	 * @return the name of the responsible person of this issue
	 * 
	 * may be null
	 */
	public String getResponsible();

	/**
	 * Returns a combination of the title and the ID of this issue
	 * 
	 * @return a combination of the title and the ID of this issue
	 * 
	 * may be null
	 */
	public String getIDandTitle();

	/**
	 * Returns whether this issue has a parent issue-set.
	 * 
	 * @return whether this issue has a parent issue-set.
	 * 
	 * 
	 */
	public boolean hasIssueSetParent();

	/**
	 * Returns the parent issue-set of this issue.
	 * 
	 * @return the parent issue-set of this issue.
	 * 
	 * if this issue do not have a parent, in doubt use {@link #hasIssueSetParent()}.
	 */
	public IIssueSet getParentIssueSet();

	/**
	 * Returns whether this issue has a children.
	 * 
	 * @return whether this issue has a children.
	 * 
	 * 
	 */
	public boolean hasIssueNoteChildren();

	/**
	 * Returns the children of this issue.
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueNote> getIssueNoteChildren();

	/**
	 * Returns the children of this issue.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueNote> getIssueNoteChildren(int sortKey);

	/**
	 * Returns the children of this issue.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueNote> getIssueNoteChildren(String sortKeys);

	/**
	 * Returns the children of this issue, only for issues with the given category.
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */

	public List<? extends IIssueNote> getIssueNoteChildrenWithCategory(String category);

	/**
	 * Returns the children of this issue, only for issues with the given category.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */

	public List<? extends IIssueNote> getIssueNoteChildrenWithCategory(String category, int sortKey);

	/**
	 * Returns the children of this issue, only for issues with the given category.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */

	public List<? extends IIssueNote> getIssueNoteChildrenWithCategory(String category, String sortKeys);

	/**
	 * Returns the children of this issue, only for issues with the default category.
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueNote> getIssueNoteChildrenWithDefaultCategory();

	/**
	 * Returns the children of this issue, only for issues with the default category.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueNote> getIssueNoteChildrenWithDefaultCategory(int sortKey);

	/**
	 * Returns the children of this issue, only for issues with the default category.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return the children of this issue.
	 * 
	 * or {@link Collections#emptyList()}
	 * 
	 */
	public List<? extends IIssueNote> getIssueNoteChildrenWithDefaultCategory(String sortKeys);
}
