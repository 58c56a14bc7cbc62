package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.legacy;

import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;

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
public interface IIssueDataProvider_Legacy {

	/**
	 * The constant used for sorting by description.
	 * 
	 * @return The constant used for sorting by description.
	 * 
	 * 
	 **/
	public String getSORT_ISSUESET_BY_DESCRIPTION();

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * If empty = no sets.
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getRootIssueSets();

	/**
	 * Returns a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s),
	 * 
	 * @param sortKey
	 *            determines the sorting of the returned list; may be IIssueDataProvider.SORT_ISSUESET_BY_DESCRIPTION}
	 * 
	 * @return a list of all issue-sets in the issue-tree from the root(s)-set(s) until the leaf(s)-set(s).
	 * 
	 * 
	 */
	public List<? extends IIssueSet> getRootIssueSets(int sortKey);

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
	public List<? extends IIssueSet> getRootIssueSets(String sortKeys);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getRootIssues();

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
	public List<? extends IIssue> getRootIssues(int sortKey);

	/**
	 * Returns a list of all issues which are at top of an issue-tree.
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "DESCRIPTION, PRIORITY, DUEDATE"
	 * 
	 * @return a list of all issues which are at top of an issue-tree.
	 * 
	 * 
	 */
	public List<? extends IIssue> getRootIssues(String sortKeys);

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
	public boolean hasIssuesForUniqueElement(String ModelElementId);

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
	public List<? extends IIssue> getIssuesForUniqueElement(String ModelElementId);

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
	public List<? extends IIssue> getIssuesForUniqueElement(String ModelElementId, int sortKey);

	/**
	 * Returns a list of all issues linked to this element.
	 * 
	 * @param uniqueElementId
	 *            - identifier of an element
	 * 
	 * @param sortKeys
	 *            may be null, e.g. IModuleData.SORT_BY_CREATION_DATE or "NAME, DESCRIPTION"
	 * 
	 * @return a list of all issues linked to this element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getIssuesForUniqueElement(String uniqueElementId, String sortKeys);

	/**
	 * Returns a list of all issues linked to this element. Sorting order is defined by the issue status and priority and
	 * its due date.
	 * 
	 * @param ModelElementId
	 *            - identifier ofa an element
	 * 
	 * @return a list of all issues linked to this element.
	 * 
	 * 
	 */
	public List<? extends IIssue> getIssuesForUniqueElementSortBy_StatusAsc_PriorityDesc_DueDateAsc(String ModelElementId);

	/**
	 * Returns a list of all model elements linked to this issue.
	 * 
	 * @param issueId
	 *            - identifier of an issue
	 * 
	 * @return a list of all model elements linked to this issue.
	 * 
	 * 
	 */
	public List<? extends IModelElement> getUniqueElementsForIssue(String issueId);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * sortByStatus and PriorityAndDueDate
	 */
	public List<? extends IIssue> getAllIssuesSortBy_StatusAsc_PriorityDesc_DueDateAsc();

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @return a list of all issues in the issue-module.
	 * 
	 * sortByTitle
	 */
	public List<? extends IIssue> getAllIssuesSortBy_Title();

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @param status
	 *            - the issue status
	 * 
	 * @return a list of all issues in the issue-module with the given status.
	 * 
	 * 
	 */
	public List<? extends IIssue> getAllIssuesOfStatus(String status);

	/**
	 * Returns a list of all issues in the issue-module.
	 * 
	 * @param nameKey
	 *            - identifier of a stakeholder
	 * 
	 * @return a list of all issues in the issue-module for the given stakeholder.
	 * 
	 * 
	 */
	public List<? extends IIssue> getIssuesForStakeholder(String nameKey);
}
