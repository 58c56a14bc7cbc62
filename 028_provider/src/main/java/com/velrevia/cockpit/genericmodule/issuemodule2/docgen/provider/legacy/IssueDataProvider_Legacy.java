/*
 * Adapts the issue module's data to the report provider interfaces. setup finds the "issuemodule2"
 * module through the report context's project agent and keeps its data facade. Most public methods
 * forward to getAll... methods of matching arity. The status, stakeholder and model-element
 * queries fetch a full issue list, drop non-matching entries in place, and then reorder that same
 * list by status, priority and due date. That ordering runs three single-key sorts through the
 * stored facade, so setup has to run before any of those queries.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy;

import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.interfaces.IModelElement;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.DataFacade;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssue;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueDataProvider;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class IssueDataProvider_Legacy implements IProjectRelatedReportProvider,
		IIssueDataProvider {

	/**
	 * Null until setup runs; only the sorting helper reads it.
	 */
	private DataFacade dataFacade;


	public void setup(final IProjectRelatedReportContext reportContext) {
		final IFMCAModule module = reportContext.getProjectAgent().getModule(
				ModuleIdentification.getFullModuleID("issuemodule2"));
		// The cast through Object throws ClassCastException if the module's facade is not a
		// DataFacade.
		this.dataFacade = (DataFacade) (Object) module.getModuleDataFacade();
	}
	
	@Override
	public String getSORT_ISSUESET_BY_DESCRIPTION() {
		return "description";
	}


	@Override
	public List<? extends IIssueSet> getRootIssueSets() {
		return getAllRootIssueSets();
	}


	@Override
	public List<? extends IIssueSet> getRootIssueSets(
			final int sortingCriterion) {
		return getAllRootIssueSets(sortingCriterion);
	}


	@Override
	public List<? extends IIssueSet> getRootIssueSets(
			final String sortingProperty) {
		return getAllRootIssueSets(sortingProperty);
	}


	@Override
	public List<? extends IIssue> getRootIssues() {
		return getAllRootIssues();
	}


	@Override
	public List<? extends IIssue> getRootIssues(final int sortingCriterion) {
		return getAllRootIssues(sortingCriterion);
	}


	@Override
	public List<? extends IIssue> getRootIssues(final String sortingProperty) {
		return getAllRootIssues(sortingProperty);
	}


	@Override
	public boolean hasIssuesForUniqueElement(final String uniqueElementUID) {
		return hasIssuesForModelElement(uniqueElementUID);
	}


	@Override
	public List<? extends IIssue> getIssuesForUniqueElement(
			final String uniqueElementUID) {
		return getAllIssuesForModelElement(uniqueElementUID);
	}


	@Override
	public List<? extends IIssue> getIssuesForUniqueElement(
			final String uniqueElementUID, final int sortingCriterion) {
		return getAllIssuesForModelElement(uniqueElementUID, sortingCriterion);
	}


	@Override
	public List<? extends IIssue> getIssuesForUniqueElement(
			final String uniqueElementUID, final String sortingProperty) {
		return getAllIssuesForModelElement(uniqueElementUID, sortingProperty);
	}


	@Override
	public List<? extends IIssue> getIssuesForUniqueElementSortBy_StatusAsc_PriorityDesc_DueDateAsc(
			final String uniqueElementUID) {

		final List<? extends IIssue> issues = getAllIssuesForModelElement(uniqueElementUID);
		sortIssueListBy_StatusAscending_PriorityDescending_DueDateAscending((List<GenericModuleDataDocGenProxy>) (List<?>) issues);

		return issues;
	}
	
	@Override
	public List<? extends IModelElement> getUniqueElementsForIssue(String issueUID) {
		for (IIssue issue : getAllIssues()) {
			if (issue.getUniqueIdentifier().equals(issueUID)) {
				return issue.getLinkedUniqueElements();
			}
		}
		return Collections.emptyList();
	}

	@Override
	public List<? extends IIssue> getAllIssuesSortBy_StatusAsc_PriorityDesc_DueDateAsc() {

		final List<? extends IIssue> issues = getAllIssues();
		sortIssueListBy_StatusAscending_PriorityDescending_DueDateAscending((List<GenericModuleDataDocGenProxy>) (List<?>) issues);

		return issues;
	}


	@Override
	public List<? extends IIssue> getAllIssuesSortBy_Title() {
		return getAllIssues(getSORT_ISSUE_BY_TITLE());
	}


	@Override
	public List<? extends IIssue> getAllIssuesOfStatus(final String statusString) {

		final List<? extends IIssue> issues = getAllIssues();
		for (final Iterator<? extends IIssue> issueIterator = issues.iterator(); issueIterator
				.hasNext();) {
			final GenericModuleDataDocGenProxy issue = (GenericModuleDataDocGenProxy) issueIterator
					.next();
			if (statusString != null
					&& !statusString
							.equals(issue
									.getAttribute_asSingleLine("status"))) {
				issueIterator.remove();
			}
		}

		sortIssueListBy_StatusAscending_PriorityDescending_DueDateAscending((List<GenericModuleDataDocGenProxy>) (List<?>) issues);

		return issues;
	}


	@Override
	public List<? extends IIssue> getIssuesForStakeholder(
			final String stakeholderName) {

		final List<? extends IIssue> issues = getAllIssues();
		for (final Iterator<? extends IIssue> issueIterator = issues.iterator(); issueIterator
				.hasNext();) {
			final GenericModuleDataDocGenProxy issue = (GenericModuleDataDocGenProxy) issueIterator
					.next();
			if (stakeholderName != null
					&& !stakeholderName
							.equals(issue
									.getAttribute_asSingleLine("responsible"))) {
				issueIterator.remove();
			}
		}

		sortIssueListBy_StatusAscending_PriorityDescending_DueDateAscending((List<GenericModuleDataDocGenProxy>) (List<?>) issues);

		return issues;
	}


	// Sort keys are applied from least to most significant.
	private void sortIssueListBy_StatusAscending_PriorityDescending_DueDateAscending(
			final List<GenericModuleDataDocGenProxy> issues) {
		// Status ends up as the primary key only if sortItemList keeps equal items in their prior
		// order. Example: two issues with equal status and priority keep the due-date order set by
		// the first pass.
		sortIssueList(issues, "issue", "duedate", 1);
		sortIssueList(issues, "issue", "priority", -1);
		sortIssueList(issues, "issue", "status", 1);
	}


	/**
	 * Maps each proxy to its wrapped ImExGenericModuleData, has the facade sort those, then
	 * refills the proxy list in the new order.
	 */
	private void sortIssueList(final List<GenericModuleDataDocGenProxy> issues,
			final String objectTypeID, final String attributeID,
			final int sortingDirection) {
		// The map is keyed by the wrapped item, so if two proxies wrap the same item, the later
		// one wins and fills both positions after the refill.
		final Map<ImExGenericModuleData, GenericModuleDataDocGenProxy> map_imex_proxy = new HashMap<>();
		final List<ImExGenericModuleData> imExIssues = new ArrayList<>(
				issues.size());
		for (final GenericModuleDataDocGenProxy issue : issues) {
			final ImExGenericModuleData imExIssue = (ImExGenericModuleData) (Object) issue
					.getWrappedExportableItem();
			imExIssues.add(imExIssue);
			map_imex_proxy.put(imExIssue, issue);
		}
		this.dataFacade.sortItemList(imExIssues, objectTypeID, attributeID,
				sortingDirection);
		// Refilling the passed list rather than building a new one is how the sorted order reaches
		// the public methods, which return that same list.
		issues.clear();
		for (final ImExGenericModuleData imExIssue : imExIssues) {
			issues.add(map_imex_proxy.get(imExIssue));
		}
	}
}
