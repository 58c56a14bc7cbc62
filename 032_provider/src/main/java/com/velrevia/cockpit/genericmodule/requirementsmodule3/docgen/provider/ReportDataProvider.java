/*
 * Serves requirement sets, requirements and requirement notes to document generation by passing
 * every query to a generic module report provider set up for "requirementsmodule3". Each generic
 * proxy it gets back is wrapped in the matching typed proxy. setup must run before any other
 * instance method, because setup creates that delegate; until then the field is null and each
 * query fails with a NullPointerException. Most queries come in threes: one with a fixed default
 * sort key, one with an integer criterion translated by getAttributeIDForSortingCriterion, and one
 * that passes a sort property string through unchanged. The type strings "requirementSet",
 * "requirement" and "requirementNote" pick both which items the delegate returns and which wrapper
 * is built.
 */
package com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.interfaces.IRequirementDataProvider;
import com.velrevia.cockpit.genericmodule.requirementsmodule3.docgen.provider.legacy.RequirementDataProvider_Legacy;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Extends RequirementDataProvider_Legacy and calls its setup, but every query shown here is
 * answered through the generic delegate and converted into the typed proxies of this package.
 */
public class ReportDataProvider extends RequirementDataProvider_Legacy implements IRequirementDataProvider, IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * Delegate that does every lookup. Each setup call creates a new instance and replaces the
	 * earlier one, so all later queries use the context of the most recent setup.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;

	@SuppressWarnings("unused")
	private Collection<AbstractFilter> filters;

	@Override
	public void setup(final IProjectRelatedReportContext reportContext) {
		// The inherited setup runs first with the same context, so the legacy part is set up as
		// well as the generic delegate.
		super.setup(reportContext);
		this.genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		// The module key is handed to the delegate before the delegate's own setup runs with the
		// same report context, so the key is already in place during that setup.
		this.genericReportDataProvider.setInitializationData("requirementsmodule3");

		this.genericReportDataProvider.setup(reportContext);
	}

	public IModuleDataDocGenProxy getDocGenProxy(final AbstractImExModuleData exportableItem) {
		// The cast assumes the delegate returns a GenericModuleDataDocGenProxy; any other runtime
		// type raises a ClassCastException here. The object type string then picks the wrapper.
		// For example, type "requirement" yields a new RequirementDocGenProxy around the same
		// generic proxy.
		final GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy) this.genericReportDataProvider.getDocGenProxy(exportableItem);

		if (genericDocGenProxy.getObjectType().equals("requirementSet")) {
			return new RequirementSetDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("requirement")) {
			return new RequirementDocGenProxy(genericDocGenProxy);
		} else if (genericDocGenProxy.getObjectType().equals("requirementNote")) {
			return new RequirementNoteDocGenProxy(genericDocGenProxy);
		} else {
			// An unknown type fails the assertion only when assertions are enabled. Otherwise the
			// unwrapped generic proxy is returned, so a caller may receive a proxy that is none of
			// the three typed classes.
			assert false : "Unknown object type";
			return genericDocGenProxy;
		}
	}

	/**
	 * The delegate alone decides responsibility, so this provider claims exactly the items that
	 * the generic provider set up for this module claims.
	 */
	public boolean isResponsibleFor(final AbstractImExModuleData exportableItem) {
		return this.genericReportDataProvider.isResponsibleFor(exportableItem);
	}

	/**
	 * Criterion codes accepted by getAttributeIDForSortingCriterion. Valid values run from 1 to 7
	 * and each maps to one attribute ID there. The two name criteria, 1 and 3, both map to the
	 * same attribute, "name".
	 */
	public static final int SORT_REQUIREMENTSET_BY_NAME = 1;
	public static final int SORT_REQUIREMENT_BY_ID = 2;
	public static final int SORT_REQUIREMENT_BY_NAME = 3;
	public static final int SORT_REQUIREMENT_BY_STATUS = 4;
	public static final int SORT_REQUIREMENT_BY_PRIORITY = 5;
	public static final int SORT_REQUIREMENT_BY_IDANDNAME = 6;
	public static final int SORT_REQUIREMENTNOTE_BY_NOTETYPE = 7;

	/**
	 * The instance getters expose the same codes through the interface, so callers that hold only
	 * an interface reference can still obtain valid criterion values. Each getter returns its
	 * constant unchanged.
	 */
	@Override
	public int getSORT_REQUIREMENTSET_BY_NAME() {
		return SORT_REQUIREMENTSET_BY_NAME;
	}

	@Override
	public int getSORT_REQUIREMENT_BY_ID() {
		return SORT_REQUIREMENT_BY_ID;
	}

	@Override
	public int getSORT_REQUIREMENT_BY_NAME() {
		return SORT_REQUIREMENT_BY_NAME;
	}

	@Override
	public int getSORT_REQUIREMENT_BY_STATUS() {
		return SORT_REQUIREMENT_BY_STATUS;
	}

	@Override
	public int getSORT_REQUIREMENT_BY_PRIORITY() {
		return SORT_REQUIREMENT_BY_PRIORITY;
	}

	@Override
	public int getSORT_REQUIREMENT_BY_IDANDNAME() {
		return SORT_REQUIREMENT_BY_IDANDNAME;
	}

	@Override
	public int getSORT_REQUIREMENTNOTE_BY_NOTETYPE() {
		return SORT_REQUIREMENTNOTE_BY_NOTETYPE;
	}

	// Accessing requirement sets ..............................................................................................................

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSets() {
		// Without an explicit criterion, requirement sets sort on the "name" attribute. That is
		// the same key the int overload produces for SORT_REQUIREMENTSET_BY_NAME (1).
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirementSet",
				"name");
		return transformRequirementSetList(genericItems);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSets(final int sortingCriterion) {
		// The criterion is translated before the delegate is called. An unknown code such as 0
		// therefore throws ReportDataProviderException and the delegate is never queried.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirementSet",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementSetList(genericItems);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSets(final String sortingProperty) {
		// The property string reaches the delegate unchanged and skips the range check that the
		// int overload applies, so attribute IDs outside the seven mapped ones can be used here.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirementSet",
				sortingProperty);
		return transformRequirementSetList(genericItems);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsWithCategory(final String categoryID) {
		// Like the unfiltered form, but only sets in the given category ID are returned, still
		// sorted on "name" by default.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirementSet", categoryID, "name");
		return transformRequirementSetList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsWithCategory(final String categoryID, final int sortingCriterion) {
		// The criterion is translated first, so an invalid code fails before the category filter
		// is applied.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirementSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementSetList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirementSet", categoryID, sortingProperty);
		return transformRequirementSetList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsWithDefaultCategory() {
		// This variant takes no category ID; which category counts as the default is left to the
		// delegate.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirementSet", "name");
		return transformRequirementSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsWithDefaultCategory(final int sortingCriterion) {
		// The same criterion translation and failure on unknown codes as in the unfiltered int
		// overload.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirementSet", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirementSet", sortingProperty);
		return transformRequirementSetList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSets() {
		// Unlike the other overloads without a criterion, the root queries pass no sort property
		// at all. The order is whatever the delegate's one-argument root query returns.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("requirementSet");
		return transformRequirementSetList(genericItems);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSets(final int sortingCriterion) {
		// Root sets sorted on the translated attribute. For example, criterion 1 becomes "name".
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("requirementSet",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementSetList(genericItems);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSets(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("requirementSet",
				sortingProperty);
		return transformRequirementSetList(genericItems);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSetsWithCategory(final String categoryID) {
		// There is no default sort key here either; only the category ID narrows the root sets.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory(
				"requirementSet", categoryID);
		return transformRequirementSetList(genericItemsWithCateory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSetsWithCategory(final String categoryID, final int sortingCriterion) {
		// The category and the translated sort key are both passed, in that order, after the type
		// string.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory(
				"requirementSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementSetList(genericItemsWithCateory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSetsWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory(
				"requirementSet", categoryID, sortingProperty);
		return transformRequirementSetList(genericItemsWithCateory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSetsWithDefaultCategory() {
		// Root sets in the default category, with no sort property passed.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory(
				"requirementSet");
		return transformRequirementSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSetsWithDefaultCategory(final int sortingCriterion) {
		// An invalid criterion throws before the delegate is asked for root sets in the default
		// category.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory(
				"requirementSet", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRootRequirementSetsWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory(
				"requirementSet", sortingProperty);
		return transformRequirementSetList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<RequirementSetDocGenProxy> getAllRequirementSetsForHistoryItem(final IHistoryEntry historyItem) {
		// Sets tied to the given history entry. No sort key is passed, so the order comes from the
		// delegate.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem(
				"requirementSet", historyItem);
		return transformRequirementSetList(genericItems);
	}

	// Accessing requirements ..................................................................................................................

	@Override
	public List<RequirementDocGenProxy> getAllRequirements() {
		// Requirements default to the combined "id-name" key, the same one
		// SORT_REQUIREMENT_BY_IDANDNAME (6) yields.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirement",
				"id-name");
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirements(final int sortingCriterion) {
		// For example, criterion 4 becomes "status", so the delegate orders requirements by their
		// status attribute.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirement",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirements(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirement",
				sortingProperty);
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsWithCategory(final String categoryID) {
		// Category-filtered requirements, also with "id-name" as the default key.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirement", categoryID, "id-name");
		return transformRequirementList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirement", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirement", categoryID, sortingProperty);
		return transformRequirementList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsWithDefaultCategory() {
		// Default-category requirements, again sorted on "id-name" unless another overload
		// supplies a key.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirement", "id-name");
		return transformRequirementList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirement", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirement", sortingProperty);
		return transformRequirementList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirements() {
		// Root requirement queries pass no sort key, matching the root requirement-set queries.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("requirement");
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirements(final int sortingCriterion) {
		// Root requirements sorted on the translated attribute; an unknown code throws
		// ReportDataProviderException.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("requirement",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirements(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllRootObjects("requirement",
				sortingProperty);
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirementsWithCategory(final String categoryID) {
		// Root requirements narrowed to one category, with no sort key passed.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory(
				"requirement", categoryID);
		return transformRequirementList(genericItemsWithCateory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirementsWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory(
				"requirement", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItemsWithCateory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirementsWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCateory = this.genericReportDataProvider.getAllRootObjectsWithCategory(
				"requirement", categoryID, sortingProperty);
		return transformRequirementList(genericItemsWithCateory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirementsWithDefaultCategory() {
		// Root requirements in the default category, with no sort key passed.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory(
				"requirement");
		return transformRequirementList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirementsWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory(
				"requirement", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItemsWithDefaultCateory);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRootRequirementsWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = this.genericReportDataProvider.getAllRootObjectsWithDefaultCategory(
				"requirement", sortingProperty);
		return transformRequirementList(genericItemsWithDefaultCateory);
	}

	@Override
	public boolean hasRequirementsForModelElement(final String modelElementUID) {
		// A yes/no check that builds no proxies. The model-element queries take the element UID
		// first and the type string second, the reverse of the other delegate calls.
		return this.genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID,
				"requirement");
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsForModelElement(final String modelElementUID) {
		// Requirements linked to the given model element UID, sorted on "id-name".
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID,
				"requirement", "id-name");
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsForModelElement(final String modelElementUID, final int sortingCriterion) {
		// The translated criterion is the third argument, after the UID and the type string.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID,
				"requirement", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsForModelElement(final String modelElementUID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsForModelElement(modelElementUID,
				"requirement", sortingProperty);
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsNotLinkedToAnyModelElement() {
		// The complement of the model-element queries: requirements linked to no model element at
		// all, with "id-name" as the default key.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement(
				"requirement", "id-name");
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsNotLinkedToAnyModelElement(final int sortingCriterion) {
		// An invalid criterion throws before the delegate searches for unlinked requirements.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement(
				"requirement", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsNotLinkedToAnyModelElement(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getItemsNotLinkedToAnyModelElement(
				"requirement", sortingProperty);
		return transformRequirementList(genericItems);
	}

	@Override
	public List<RequirementDocGenProxy> getAllRequirementsForHistoryItem(final IHistoryEntry historyItem) {
		// Requirements tied to the given history entry; the order is left to the delegate.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem(
				"requirement", historyItem);
		return transformRequirementList(genericItems);
	}

	// Accessing requirement notes .............................................................................................................

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotes() {
		// Notes default to the "text" attribute. No int criterion maps to "text", so this order is
		// reachable only through this overload or the string overloads.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirementNote",
				"text");
		return transformRequirementNoteList(genericItems);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotes(final int sortingCriterion) {
		// Only code 7 gives a note-specific key ("category"). Requirement codes are accepted too,
		// because the translation does not check them against the object type.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirementNote",
				getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementNoteList(genericItems);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotes(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjects("requirementNote",
				sortingProperty);
		return transformRequirementNoteList(genericItems);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesWithCategory(final String categoryID) {
		// Category-filtered notes, sorted on "text" by default.
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirementNote", categoryID, "text");
		return transformRequirementNoteList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesWithCategory(final String categoryID, final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirementNote", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementNoteList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesWithCategory(final String categoryID, final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithCategory = this.genericReportDataProvider.getAllObjectsWithCategory(
				"requirementNote", categoryID, sortingProperty);
		return transformRequirementNoteList(genericItemsWithCategory);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesWithDefaultCategory() {
		// Default-category notes, sorted on "text" by default.
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirementNote", "text");
		return transformRequirementNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesWithDefaultCategory(final int sortingCriterion) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirementNote", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformRequirementNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesWithDefaultCategory(final String sortingProperty) {
		final List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = this.genericReportDataProvider.getAllObjectsWithDefaultCategory(
				"requirementNote", sortingProperty);
		return transformRequirementNoteList(genericItemsWithDefaultCategory);
	}

	@Override
	public List<RequirementNoteDocGenProxy> getAllRequirementNotesForHistoryItem(final IHistoryEntry historyItem) {
		// Notes tied to the given history entry, with no sort key passed.
		final List<GenericModuleDataDocGenProxy> genericItems = this.genericReportDataProvider.getAllObjectsForHistoryItem(
				"requirementNote", historyItem);
		return transformRequirementNoteList(genericItems);
	}

	@Override
	public RequirementSetDocGenProxy findRequirementSet(final String path) {
		// The delegate looks the set up by path. A null result is returned as null instead of
		// being wrapped, so callers must check for null before use.
		final GenericModuleDataDocGenProxy genericItem = this.genericReportDataProvider.findObject(path, "requirementSet");
		if (genericItem != null) {
			return new RequirementSetDocGenProxy(genericItem);
		}
		return null;
	}

	// Helper methods ..........................................................................................................................

	@Override
	public List<String> getKnownValuesForRequirementStatus() {
		// Returns the delegate's list of known values for the requirement "status" attribute, as
		// strings.
		return this.genericReportDataProvider.getKnownValuesForAttribute("requirement",
				"status");
	}

	@Override
	public List<String> getKnownValuesForRequirementPriority() {
		return this.genericReportDataProvider.getKnownValuesForAttribute("requirement",
				"priority");
	}

	@Override
	public List<String> getKnownValuesForRequirementNoteNoteType() {
		// The note type is stored in the "category" attribute, the same attribute that
		// SORT_REQUIREMENTNOTE_BY_NOTETYPE sorts on.
		return this.genericReportDataProvider.getKnownValuesForAttribute("requirementNote",
				"category");
	}

	// Internal helper functions ...............................................................................................................

	static List<RequirementSetDocGenProxy> transformRequirementSetList(final List<GenericModuleDataDocGenProxy> items) {
		// Builds a new list sized to the input and wraps each generic proxy in input order, so the
		// delegate's sort order is kept. An empty input gives an empty list, and a null input
		// fails with a NullPointerException at items.size().
		final List<RequirementSetDocGenProxy> transformedItemsList = new ArrayList<RequirementSetDocGenProxy>(items.size());

		for (final GenericModuleDataDocGenProxy item : items) {
			final RequirementSetDocGenProxy transformedItem = new RequirementSetDocGenProxy(item);

			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	static List<RequirementDocGenProxy> transformRequirementList(final List<GenericModuleDataDocGenProxy> items) {
		// The same conversion for requirements. Each element gets its own new
		// RequirementDocGenProxy around the original generic proxy.
		final List<RequirementDocGenProxy> transformedItemsList = new ArrayList<RequirementDocGenProxy>(items.size());

		for (final GenericModuleDataDocGenProxy item : items) {
			final RequirementDocGenProxy transformedItem = new RequirementDocGenProxy(item);

			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	static List<RequirementNoteDocGenProxy> transformRequirementNoteList(final List<GenericModuleDataDocGenProxy> items) {
		// The same conversion for notes. The returned list is new, so callers can change it
		// without touching the delegate's list.
		final List<RequirementNoteDocGenProxy> transformedItemsList = new ArrayList<RequirementNoteDocGenProxy>(items.size());

		for (final GenericModuleDataDocGenProxy item : items) {
			final RequirementNoteDocGenProxy transformedItem = new RequirementNoteDocGenProxy(item);

			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Translates a criterion code into the attribute ID the delegate sorts on. For example, 6
	 * gives "id-name", 7 gives "category", and both 1 and 3 give "name". Any other value, such as
	 * 0 or 8, throws ReportDataProviderException with a localised message. Codes are not checked
	 * against the object type, so passing SORT_REQUIREMENT_BY_STATUS to a requirement-set query
	 * yields "status" there.
	 */
	static String getAttributeIDForSortingCriterion(final int sortingCriterion) {
		switch (sortingCriterion) {
		case SORT_REQUIREMENTSET_BY_NAME:
			return "name";
		case SORT_REQUIREMENT_BY_ID:
			return "id";
		case SORT_REQUIREMENT_BY_NAME:
			return "name";
		case SORT_REQUIREMENT_BY_STATUS:
			return "status";
		case SORT_REQUIREMENT_BY_PRIORITY:
			return "priority";
		case SORT_REQUIREMENT_BY_IDANDNAME:
			return "id-name";
		case SORT_REQUIREMENTNOTE_BY_NOTETYPE:
			return "category";
		default:
			throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion")); //$NON-NLS-1$
		}
	}
}
