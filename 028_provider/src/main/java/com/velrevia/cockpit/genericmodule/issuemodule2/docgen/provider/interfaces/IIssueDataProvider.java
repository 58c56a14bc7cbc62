package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy.IIssueDataProvider_Legacy;

import java.util.List;

/**
 * The access to the issue-module data is done with the help of an IIssueModuleDataProvider, that offers two types of operations.
 * First query of sets/issues and second obtaining contained information via elements described by the interfaces. The getter operations for IIssueSets, IIssues
 * and IIssueNotes, can be configured to provide sorted lists.
 * <p>
 * An instance of this interface is not created by ObjectServer directly, but by a factory, the IIssueModuleDataProviderFactory. This factory is registered by
 * the issue-module during startup. The factory method IIssueModuleDataProviderFactory.createMapper(...) creates the IIssueModuleDataProvider.
 * <p>
 * <b> IAbstractDocument.addTemplateInfo2(...) </b>
 * </p>
 * <p>
 * If this document mapper is registered in the document mapper registration a template information of type IIssueModuleTemplateInfo will cause
 * IAbstractDocument.addTemplateInfo2(...) to add an access to this data provider, before the template is delivered to the mapper as
 * IMapper.processTemplate(...:List&lt;ITemplateInfo2&lt;IAbstractRegion&gt;&gt;, ...).
 * <p>
 * <b>Example:</b><br>
 * 
 * <pre>
 * IMapper.processTemplate(...:List&lt;ITemplateInfo2&lt;IAbstractRegion&gt;&gt;...):
 * for (ITemplateInfo2&lt;? extends IAbstractRegion&gt; templateInfo : templateInfos) {
 * 	switch (templateInfo.getType()) {
 * 		case IIssueModuleTemplateInfo.TEMPLATE_TYPE:
 * 			IIssueModuleDataProvider provider = ((IIssueModuleTemplateInfo)templateInfo).getIssueModuleDataProvider();
 * 			. . .
 * 			break;
 * 		case . . .
 * 	}
 * }
 * </pre>
 * 
 * </p>
 */
public interface IIssueDataProvider extends IIssueDataProvider_Legacy {
	/**
	 * The constant used for sorting by name.
	 * 
	 * @return the constant used for sorting by name.
	 * 
	 * 
	 */
	public int getSORT_ISSUESET_BY_NAME();

	/**
	 * The constant used for sorting by ID.
	 * 
	 * @return The constant used for sorting by ID.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_ID();

	/**
	 * The constant used for sorting by title.
	 * 
	 * @return The constant used for sorting by title.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_TITLE();

	/**
	 * The constant used for sorting by status.
	 * 
	 * @return The constant used for sorting by status.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_STATUS();

	/**
	 * The constant used for sorting by priority.
	 * 
	 * @return The constant used for sorting by priority.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_PRIORITY();

	/**
	 * The constant used for sorting by duedate.
	 * 
	 * @return The constant used for sorting by duedate.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_DUEDATE();

	/**
	 * The constant used for sorting by responsible.
	 * 
	 * @return The constant used for sorting by responsible.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_RESPONSIBLE();

	/**
	 * The constant used for sorting by ID and title.
	 * 
	 * @return The constant used for sorting by ID and title.
	 * 
	 * 
	 */
	public int getSORT_ISSUE_BY_IDANDTITLE();

	/**
	 * The constant used for sorting by type.
	 * 
	 * @return The constant used for sorting by type.
	 * 
	 * 
	 */
	public int getSORT_ISSUENOTE_BY_NOTETYPE();

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * If empty = no sets.
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSets();

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSets(int sortKey);

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSets(String sortKeys);

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsWithCategory(String category);

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsWithDefaultCategory();

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsWithDefaultCategory(String sortKeys);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * If empty = no sets.
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSets();

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSets(int sortKey);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSets(String sortKeys);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSetsWithCategory(String category);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSetsWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSetsWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSetsWithDefaultCategory();

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUESET_BY_NAME}
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSetsWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all issue-sets which are at top of an issue-tree.
	 * Leaf(s)-set(s) are not returned.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all issue-sets which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllRootIssueSetsWithDefaultCategory(String sortKeys);

	/**
	 * Returns a list of all issue-sets modified at {@link com.velrevia.cockpit.docgen.provider.interfaces.IHistoryItem#getTimestamp()} in history-item
	 * All other sets are not returned.
	 * 
	 * @param historyEntry
	 *            - a valid history entry
	 * 
	 * @return a list of all issue-sets valid in the history-item.
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getAllIssueSetsForHistoryItem(IHistoryEntry historyEntry);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssues();

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssues(int sortKey);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssues(String sortKeys);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesWithCategory(String category);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * 
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesWithDefaultCategory();

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesWithDefaultCategory(String sortKeys);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssues();

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssues(int sortKey);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssues(String sortKeys);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssuesWithCategory(String category);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssuesWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssuesWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssuesWithDefaultCategory();

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssuesWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllRootIssuesWithDefaultCategory(String sortKeys);

	/**
	 * Returns whether there is at least one issue linked to this element.
	 * 
	 * @param ModelElementId
	 *            - identifier of an element
	 * 
	 * @return whether at least one issue is linked to the given element.
	 * 
	 * 
	 */
	public boolean hasIssuesForModelElement(String ModelElementId);

	/**
	 * Returns a list of all issues linked to this element.
	 * 
	 * @param ModelElementId
	 *            - identifier of an element
	 * 
	 * @return a list of all issues linked to this element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesForModelElement(String ModelElementId);

	/**
	 * Returns a list of all issues linked to this element.
	 * 
	 * @param ModelElementId
	 *            - identifier of an element
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues linked to this element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesForModelElement(String ModelElementId, int sortKey);

	/**
	 * Returns a list of all issues linked to this element.
	 * 
	 * @param uniqueElementId
	 *            - identifier of an element
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues linked to this element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesForModelElement(String uniqueElementId, String sortKeys);

	/**
	 * Returns a list of all issues that are not linked to any element.
	 * 
	 * 
	 * @return a list of all issues that are not linked to any element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesNotLinkedToAnyModelElement();

	/**
	 * Returns a list of all issues that are not linked to any element.
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be one of {@link IIssueDataProvider#getSORT_ISSUE_BY_ID},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_TITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_PRIORITY},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_IDANDTITLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_DUEDATE},
	 *            {@link IIssueDataProvider#getSORT_ISSUE_BY_RESPONSIBLE}, {@link IIssueDataProvider#getSORT_ISSUE_BY_STATUS}
	 * 
	 * @return a list of all issues that are not linked to any element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesNotLinkedToAnyModelElement(int sortKey);

	/**
	 * Returns a list of all issues that are not linked to any element.
	 * 
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TITLE, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues that are not linked to any element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesNotLinkedToAnyModelElement(String sortKeys);

	/**
	 * Returns a list of all issues in the tree with modification date related to {@link com.velrevia.cockpit.docgen.provider.interfaces.IHistoryItem}
	 * 
	 * 
	 * @param historyEntry
	 *            - identifier of an history-entry
	 * 
	 * @return a list of all issues for given issue-set valid at the time of the history-item.
	 * 
	 * 
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry
	 */
	public List<? extends IIssue> getAllIssuesForHistoryItem(IHistoryEntry historyEntry);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * @return a list of all issue-notes.
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotes();

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be SORT_ISSUENOTE_BY_NOTETYPE
	 * 
	 * @return a list of all issue-notes
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotes(int sortKey);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TYPE"
	 * 
	 * @return a list of all issue-notes.
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotes(String sortKeys);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * @param category
	 *            may be null
	 * 
	 * @return a list of all issue-notes
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotesWithCategory(String category);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKey
	 *            determines the sorting of the returned list; may be SORT_ISSUENOTE_BY_NOTETYPE
	 * 
	 * @return a list of all issue-notes
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotesWithCategory(String category, int sortKey);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * 
	 * @param category
	 *            may be null
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TYPE"
	 * 
	 * @return a list of all issue-notes.
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotesWithCategory(String category, String sortKeys);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * 
	 * @return a list of all issue-notes
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotesWithDefaultCategory();

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be SORT_ISSUENOTE_BY_NOTETYPE
	 * 
	 * @return a list of all issue-notes
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotesWithDefaultCategory(int sortKey);

	/**
	 * Returns a list of all issue-notes
	 * 
	 * 
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "TYPE"
	 * 
	 * @return a list of all issue-notes.
	 * 
	 * 
	 */
	public List<? extends IIssueNote> getAllIssueNotesWithDefaultCategory(String sortKeys);

	/**
	 * Returns a list of all issue-notes in the tree with modification date related to {@link com.velrevia.cockpit.docgen.provider.interfaces.IHistoryItem}
	 * 
	 * 
	 * @param historyEntry
	 *            - identifier of an history-entry
	 * 
	 * @return a list of all issue-notes for given issue-set valid at the time of the history-item.
	 * 
	 * 
	 * @see com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry
	 */
	public List<? extends IIssueNote> getAllIssueNotesForHistoryItem(IHistoryEntry historyEntry);

	/**
	 * Returns an issue-set that matches the given name, as used in {@link IIssueSet#getName()}.
	 * 
	 * @param name
	 *            of the issue-set
	 * @return an issue-set that matches the given name or null if no issue-set matches.
	 * 
	 * 
	 */
	public IIssueSet findIssueSet(String name);

	/**
	 * get a list of all know values for the issue status defined in the project
	 * 
	 * @return all know values for the issue status defined in the project
	 * 
	 */
	public List<String> getKnownValuesForIssueStatus();

	/**
	 * get a list of all know values for the issue priority defined in the project
	 * 
	 * @return all know values for the issue priority defined in the project
	 * 
	 */
	public List<String> getKnownValuesForIssuePriority();
}
