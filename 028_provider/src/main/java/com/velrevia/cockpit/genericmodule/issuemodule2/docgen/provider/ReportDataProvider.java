/*
 * Serves the issue module's typed report queries by handing each one to an inner generic module
 * report provider and wrapping what comes back. setup must run first, because it creates that
 * inner provider and tags it with "issuemodule2"; every other method except the sort-code getters
 * reads it. Each query passes the generic provider an object type ("issueSet", "issue" or
 * "issueNote") and a sort attribute. The result is then converted element by element into the
 * matching typed proxy by one of three static transform helpers. Integer sort codes become
 * attribute IDs through getAttributeIDForSortingCriterion, while String overloads send the
 * caller's attribute unchanged.
 */
package com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.interfaces.IIssueDataProvider;
import com.velrevia.cockpit.genericmodule.issuemodule2.docgen.provider.legacy.IssueDataProvider_Legacy;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Combines the inherited legacy issue provider with a generic delegate. Queries declared here go
 * to the delegate, and setup prepares both the legacy parent and the delegate from the same report
 * context.
 */
@SuppressWarnings("deprecation")
public class ReportDataProvider extends IssueDataProvider_Legacy implements IIssueDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {
	/**
	 * Stays null until setup runs. Calling any delegating method before setup therefore fails with
	 * a NullPointerException rather than returning an empty result.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;
	private Collection<AbstractFilter> filters;

	@Override
	public void setup(IProjectRelatedReportContext reportContext) {
		// The parent is set up first with the same context, so inherited legacy behaviour sees the
		// same project as the generic delegate built below.
		super.setup(reportContext);

		// A fresh delegate is built on every setup call, which discards whatever state a previous
		// delegate held.
		this.genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		// The module identifier is set before the delegate's own setup runs, so that setup already
		// knows which module's data it serves.
		this.genericReportDataProvider.setInitializationData("issuemodule2");
		this.genericReportDataProvider.setup(reportContext);
	}

	// Modules have to implement the following method:
	@Override
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		// The cast assumes the delegate always returns its own generic proxy type. Any other
		// implementation would throw ClassCastException here before type dispatch.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy)this.genericReportDataProvider.getDocGenProxy(exportableItem);

		// Dispatch compares the proxy's object type string exactly and case-sensitively against
		// the three type names used throughout this class. For example, "issue" yields an
		// IssueDocGenProxy wrapping the same generic proxy. A null object type would throw a
		// NullPointerException on the first equals call.
		if(genericDocGenProxy.getObjectType().equals("issueSet")){
			return new IssueSetDocGenProxy(genericDocGenProxy);
		}else if(genericDocGenProxy.getObjectType().equals("issue")){
			return new IssueDocGenProxy(genericDocGenProxy);
		}else if(genericDocGenProxy.getObjectType().equals("issueNote")){
			return new IssueNoteDocGenProxy(genericDocGenProxy);
		}

		// Assertions are only checked when the JVM runs with them enabled. Otherwise an
		// unrecognised type falls through and the untyped generic proxy is returned as it is.
		assert false : "Unknown object type";
		return genericDocGenProxy;
	}
	@Override
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		// Responsibility is decided entirely by the delegate, so this provider claims exactly the
		// items the generic provider configured for "issuemodule2" claims.
		return this.genericReportDataProvider.isResponsibleFor(exportableItem);
	}

	// attribute sorting identifiers:
	public static final int SORT_ISSUESET_BY_NAME = 1;
	/**
	 * The sort codes 1 to 9 are the only inputs getAttributeIDForSortingCriterion accepts. They
	 * must stay distinct compile-time constants because they are used as switch case labels there.
	 */
	public static final int SORT_ISSUE_BY_ID = 2;
	public static final int SORT_ISSUE_BY_TITLE = 3;
	public static final int SORT_ISSUE_BY_STATUS = 4;
	public static final int SORT_ISSUE_BY_PRIORITY = 5;
	public static final int SORT_ISSUE_BY_DUEDATE = 6;
	public static final int SORT_ISSUE_BY_RESPONSIBLE = 7;
	public static final int SORT_ISSUE_BY_IDANDTITLE = 8;
	public static final int SORT_ISSUENOTE_BY_NOTETYPE = 9;
	
	/**
	 * These getters expose the static sort codes through the provider interface, so callers
	 * holding only the interface can obtain a code to pass to the int overloads.
	 */
	@Override
	public int getSORT_ISSUESET_BY_NAME(){
		return SORT_ISSUESET_BY_NAME;
	}
	@Override
	public int getSORT_ISSUE_BY_ID(){
		return SORT_ISSUE_BY_ID;
	}
	@Override
	public int getSORT_ISSUE_BY_TITLE(){
		return SORT_ISSUE_BY_TITLE;
	}
	@Override
	public int getSORT_ISSUE_BY_STATUS(){
		return SORT_ISSUE_BY_STATUS;
	}
	@Override
	public int getSORT_ISSUE_BY_PRIORITY(){
		return SORT_ISSUE_BY_PRIORITY;
	}
	@Override
	public int getSORT_ISSUE_BY_DUEDATE(){
		return SORT_ISSUE_BY_DUEDATE;
	}
	@Override
	public int getSORT_ISSUE_BY_RESPONSIBLE(){
		return SORT_ISSUE_BY_RESPONSIBLE;
	}
	@Override
	public int getSORT_ISSUE_BY_IDANDTITLE(){
		return SORT_ISSUE_BY_IDANDTITLE;
	}
	@Override
	public int getSORT_ISSUENOTE_BY_NOTETYPE(){
		return SORT_ISSUENOTE_BY_NOTETYPE;
	}
	

	// IIssueDataProvider: === issueSets ======================================================
	@Override
	public List<IssueSetDocGenProxy> getAllIssueSets(){
		// The default issue-set order uses the "name" attribute, the same ID that
		// SORT_ISSUESET_BY_NAME (1) maps to.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issueSet" ,"name");
		return transformIssueSetList(genericItems);
	}
	@Override
	public List<IssueSetDocGenProxy> getAllIssueSets(int sortingCriterion){
		// An unknown code throws ReportDataProviderException while the argument is being computed,
		// so the delegate is never queried. The mapping does not check the object type: passing
		// SORT_ISSUE_BY_STATUS (4) here sends "status" as the sort attribute for issue sets.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issueSet" , getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueSetList(genericItems);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSets(String sortingProperty){
		// The String overload skips the code mapping and hands the attribute name straight to the
		// delegate, so any attribute the delegate understands can be used.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issueSet" , sortingProperty);
		return transformIssueSetList(genericItems);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsWithCategory(String categoryID){
		// Filters to one category and sorts by "name", matching the unfiltered default above.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issueSet" ,categoryID, "name");
		return transformIssueSetList(genericItemsWithCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issueSet" ,categoryID,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueSetList(genericItemsWithCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issueSet" ,categoryID,sortingProperty);
		return transformIssueSetList(genericItemsWithCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsWithDefaultCategory(){
		// Same as the category variant, but the delegate picks the default category itself instead
		// of the caller naming one.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issueSet" ,"name");
		return transformIssueSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issueSet" ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issueSet" ,sortingProperty);
		return transformIssueSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSets(){
		// The no-argument root query passes no sort attribute at all, so ordering is left to the
		// delegate's root-object overload rather than defaulting to "name".
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("issueSet");
		return transformIssueSetList(genericItems);
	}
	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSets(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("issueSet" , getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueSetList(genericItems);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSets(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("issueSet" , sortingProperty);
		return transformIssueSetList(genericItems);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSetsWithCategory(String categoryID){
		// Like getAllRootIssueSets(), this passes no sort attribute, so the order comes from the
		// delegate's unsorted overload.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("issueSet" ,categoryID);
		return transformIssueSetList(genericItemsWithCateory);
	}
	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSetsWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("issueSet" ,categoryID ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueSetList(genericItemsWithCateory);
	}
	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSetsWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("issueSet" ,categoryID ,sortingProperty);
		return transformIssueSetList(genericItemsWithCateory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSetsWithDefaultCategory(){
		// No sort attribute is passed, in line with the other no-argument root queries.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("issueSet");
		return transformIssueSetList(genericItemsWithDefaultCateory);
	}
	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSetsWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("issueSet" ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllRootIssueSetsWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("issueSet" ,sortingProperty);
		return transformIssueSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<IssueSetDocGenProxy> getAllIssueSetsForHistoryItem(IHistoryEntry historyItem){
		// Returns the issue sets the delegate associates with the given history entry, in whatever
		// order the delegate produces.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("issueSet", historyItem);
		return transformIssueSetList(genericItems);
	}

	// IIssueDataProvider: === issues ======================================================
	@Override
	public List<IssueDocGenProxy> getAllIssues(){
		// Issues default to the combined "id-title" attribute, the same ID that
		// SORT_ISSUE_BY_IDANDTITLE (8) maps to.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issue" ,"id-title");
		return transformIssueList(genericItems);
	}
	@Override
	public List<IssueDocGenProxy> getAllIssues(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issue" , getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssues(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issue" , sortingProperty);
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesWithCategory(String categoryID){
		// Filters issues to one category and keeps the "id-title" default order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issue" ,categoryID, "id-title");
		return transformIssueList(genericItemsWithCategory);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issue" ,categoryID,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItemsWithCategory);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issue" ,categoryID,sortingProperty);
		return transformIssueList(genericItemsWithCategory);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesWithDefaultCategory(){
		// The default category is resolved by the delegate, and ordering again defaults to
		// "id-title".
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issue" ,"id-title");
		return transformIssueList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issue" ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issue" ,sortingProperty);
		return transformIssueList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueDocGenProxy> getAllRootIssues(){
		// As with root issue sets, the no-argument version omits the sort attribute entirely.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("issue");
		return transformIssueList(genericItems);
	}
	@Override
	public List<IssueDocGenProxy> getAllRootIssues(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("issue" , getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllRootIssues(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("issue" , sortingProperty);
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllRootIssuesWithCategory(String categoryID){
		// Root issues in one category, with no sort attribute, so ordering comes from the
		// delegate.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("issue" ,categoryID);
		return transformIssueList(genericItemsWithCateory);
	}
	@Override
	public List<IssueDocGenProxy> getAllRootIssuesWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("issue" ,categoryID ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItemsWithCateory);
	}
	@Override
	public List<IssueDocGenProxy> getAllRootIssuesWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory("issue" ,categoryID ,sortingProperty);
		return transformIssueList(genericItemsWithCateory);
	}

	@Override
	public List<IssueDocGenProxy> getAllRootIssuesWithDefaultCategory(){
		// Root issues in the delegate's default category, ordered by the delegate.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("issue");
		return transformIssueList(genericItemsWithDefaultCateory);
	}
	@Override
	public List<IssueDocGenProxy> getAllRootIssuesWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("issue" ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<IssueDocGenProxy> getAllRootIssuesWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory("issue" ,sortingProperty);
		return transformIssueList(genericItemsWithDefaultCateory);
	}

	@Override
	public boolean hasIssuesForModelElement(String modelElementUID){
		// Only answers whether any issue is linked to the model element, without building proxies.
		// Note that the UID comes before the type here, the reverse of the other delegate calls.
		return this.genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID,"issue");
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesForModelElement(String modelElementUID){
		// Lists the issues linked to the given model element UID, defaulting to "id-title" order
		// like the other issue queries.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID,"issue","id-title");
		return transformIssueList(genericItems);
	}
	@Override
	public List<IssueDocGenProxy> getAllIssuesForModelElement(String modelElementUID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID,"issue" ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesForModelElement(String modelElementUID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID,"issue" , sortingProperty);
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesNotLinkedToAnyModelElement(){
		// This is the complement of the model-element queries: issues with no model-element link
		// at all, sorted by "id-title".
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("issue", "id-title");
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesNotLinkedToAnyModelElement(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("issue", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesNotLinkedToAnyModelElement(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement("issue", sortingProperty);
		return transformIssueList(genericItems);
	}

	@Override
	public List<IssueDocGenProxy> getAllIssuesForHistoryItem(IHistoryEntry historyItem){
		// Issues tied to a history entry pass through the same transform as every other issue
		// list.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("issue", historyItem);
		return transformIssueList(genericItems);
	}

	// IIssueDataProvider: === issueNotes ======================================================
	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotes(){
		// Notes default to the "category" attribute, which is also what SORT_ISSUENOTE_BY_NOTETYPE
		// (9) maps to, so note type and category share one attribute ID.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issueNote" ,"category");
		return transformIssueNoteList(genericItems);
	}
	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotes(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issueNote" , getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueNoteList(genericItems);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotes(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("issueNote" , sortingProperty);
		return transformIssueNoteList(genericItems);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesWithCategory(String categoryID){
		// Category filtering and the "category" default sort use separate arguments, so the
		// category ID does not affect the sort.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issueNote" ,categoryID, "category");
		return transformIssueNoteList(genericItemsWithCategory);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesWithCategory(String categoryID, int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issueNote" ,categoryID,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueNoteList(genericItemsWithCategory);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesWithCategory(String categoryID, String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory("issueNote" ,categoryID,sortingProperty);
		return transformIssueNoteList(genericItemsWithCategory);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesWithDefaultCategory(){
		// Notes in the delegate's default category, sorted by "category".
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issueNote" ,"category");
		return transformIssueNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesWithDefaultCategory(int sortingCriterion){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issueNote" ,getAttributeIDForSortingCriterion(sortingCriterion));
		return transformIssueNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesWithDefaultCategory(String sortingProperty){
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory("issueNote" ,sortingProperty);
		return transformIssueNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<IssueNoteDocGenProxy> getAllIssueNotesForHistoryItem(IHistoryEntry historyItem){
		// Notes for a history entry come back in the delegate's order, with no sort argument.
		List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem("issueNote", historyItem);
		return transformIssueNoteList(genericItems);
	}

	// IIssueDataProvider: === find by path ======================================================
	@Override
	@SuppressWarnings("deprecation")
	public IssueSetDocGenProxy findIssueSet(String path){
		// The delegate resolves the path to at most one issue set.
		GenericModuleDataDocGenProxy genericItem = this.genericReportDataProvider.findObject(path, "issueSet");
		// A missing match is passed on as null instead of being wrapped, so callers must check for
		// null. The list queries never return null themselves.
		if(genericItem != null){
			return new IssueSetDocGenProxy(genericItem);
		}
		return null;
	}

	// IIssueDataProvider: === attribute value options =============================================
	@Override
	public List<String> getKnownValuesForIssueStatus(){
		// Uses the same "status" attribute ID that sort code 4 maps to, so the values listed here
		// are the ones that ordering compares.
		return this.genericReportDataProvider.getKnownValuesForAttribute("issue", "status");
	}
	@Override
	public List<String> getKnownValuesForIssuePriority(){
		// Uses the "priority" attribute ID, which is also what sort code 5 maps to.
		return this.genericReportDataProvider.getKnownValuesForAttribute("issue", "priority");
	}

	// ======= helpers for internal use ==========================================================================
	static List<IssueSetDocGenProxy> transformIssueSetList(List<GenericModuleDataDocGenProxy> items){
		// The list is presized to the input and filled in input order, so the delegate's sorting
		// survives the conversion. An empty input gives an empty list, and a null input throws a
		// NullPointerException at size().
		List<IssueSetDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for(GenericModuleDataDocGenProxy item : items){
			IssueSetDocGenProxy transformedItem = new IssueSetDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same element-by-element wrapping as the issue-set helper, but producing IssueDocGenProxy. It
	 * preserves order and size, so three generic items give three issue proxies in the same
	 * positions.
	 */
	static List<IssueDocGenProxy> transformIssueList(List<GenericModuleDataDocGenProxy> items){
		List<IssueDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for(GenericModuleDataDocGenProxy item : items){
			IssueDocGenProxy transformedItem = new IssueDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps each generic note proxy in an IssueNoteDocGenProxy in input order. Like the other two
	 * helpers, it is package-visible for reuse by classes in this package.
	 */
	static List<IssueNoteDocGenProxy> transformIssueNoteList(List<GenericModuleDataDocGenProxy> items){
		List<IssueNoteDocGenProxy> transformedItemsList = new ArrayList<>(items.size());
		for(GenericModuleDataDocGenProxy item : items){
			IssueNoteDocGenProxy transformedItem = new IssueNoteDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Maps a sort code to the attribute ID the delegate sorts on. For example, 7 returns
	 * "responsible" and 8 returns "id-title". Codes outside 1 to 9, such as 0 or 10, match no case
	 * and fall through to the exception below.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion){
		switch(sortingCriterion){
			case SORT_ISSUESET_BY_NAME:
				return "name";
			case SORT_ISSUE_BY_ID:
				return "id";
			case SORT_ISSUE_BY_TITLE:
				return "title";
			case SORT_ISSUE_BY_STATUS:
				return "status";
			case SORT_ISSUE_BY_PRIORITY:
				return "priority";
			case SORT_ISSUE_BY_DUEDATE:
				return "duedate";
			case SORT_ISSUE_BY_RESPONSIBLE:
				return "responsible";
			case SORT_ISSUE_BY_IDANDTITLE:
				return "id-title";
			case SORT_ISSUENOTE_BY_NOTETYPE:
				return "category";
		}
		// The unchecked exception's text is looked up through the localized message key, so what
		// callers see depends on the loaded message bundle.
		throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion"));
	}
}
