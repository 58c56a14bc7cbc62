/*
 * Adapts a generic module report provider to the change documentation module by offering one typed
 * query family for each kind of object. setup builds the delegate, gives it the module identifier
 * and passes it the report context. Every other instance method forwards to that delegate, so
 * setup has to run first. Each query sends a fixed object-type string and a sort attribute to the
 * delegate, then hands the returned generic proxies to a static transform helper that wraps each
 * one in the matching typed proxy. Integer sort criteria become attribute ids through one switch,
 * which throws on unknown values; string overloads pass the property through unchanged.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.docgen.provider.ReportDataProviderException;
import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;
import com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces.IChangeDocumentationDataProvider;
import com.velrevia.cockpit.genericmodule.docgen.provider.GenericModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * One object serves all three provider interfaces. Storage access, category filtering and sorting
 * happen in the wrapped generic provider, which has the same simple name as this class and
 * therefore has to be written with its full package name.
 */
public class ReportDataProvider implements IChangeDocumentationDataProvider,
		IProjectRelatedReportProvider, IModuleReportDataProvider {

	/**
	 * Null until setup runs, and every query dereferences it, so calling a query before setup
	 * throws a NullPointerException. A second setup call replaces it with a new delegate, and the
	 * old one is dropped.
	 */
	private com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider genericReportDataProvider;

	@SuppressWarnings("unused")
	private Collection<AbstractFilter> filters;

	public void setup(IProjectRelatedReportContext reportContext) {
		// A fresh delegate is created on each call, so nothing configured on an earlier delegate
		// carries over to the new context.
		genericReportDataProvider = new com.velrevia.cockpit.genericmodule.docgen.provider.ReportDataProvider();
		// The module identifier is set on the delegate before the delegate's own setup receives
		// the report context.
		genericReportDataProvider.setInitializationData("changedocumentationmodule");
		genericReportDataProvider.setup(reportContext);
	}
	
	/**
	 * Asks the delegate for a proxy, then compares its object-type string against the seventeen
	 * kinds handled below, in order, and returns on the first match. For example, an item whose
	 * type is "domainVersion" fails the first fifteen tests and comes back as a
	 * DomainVersionDocGenProxy that wraps the same generic proxy.
	 */
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem) {
		// The cast expects a GenericModuleDataDocGenProxy, and any other implementation throws
		// ClassCastException here. A null result passes the cast but throws NullPointerException
		// at the first getObjectType call below, and so does a null object type.
		GenericModuleDataDocGenProxy genericDocGenProxy = (GenericModuleDataDocGenProxy) genericReportDataProvider.getDocGenProxy(exportableItem);
		
		// String equals is exact and case-sensitive, so "ChangeSet" would match none of these
		// tests. getObjectType is called again for every comparison rather than read once.
		if (genericDocGenProxy.getObjectType().equals("changeSet")){
			return new ChangeSetDocGenProxy(genericDocGenProxy);
		}
		// Because equals compares whole strings, "change" cannot match a "changeSet" item, so the
		// order of these two tests does not change which wrapper is chosen.
		if (genericDocGenProxy.getObjectType().equals("change")){
			return new ChangeDocGenProxy(genericDocGenProxy);
		}
		// Notes attached to changes get their own wrapper type, separate from coordination notes
		// and approval notes further down.
		if (genericDocGenProxy.getObjectType().equals("changeNote")){
			return new ChangeNoteDocGenProxy(genericDocGenProxy);
		}
		// The type string the delegate reports is "publicationFolder", while the wrapper is
		// PublicationsFolderDocGenProxy; the strings here must match the delegate's spelling
		// exactly, not the class names.
		if (genericDocGenProxy.getObjectType().equals("publicationFolder")){
			return new PublicationsFolderDocGenProxy(genericDocGenProxy);
		}
		// Tested after "publicationFolder"; the whole-string comparison keeps the two apart
		// whatever their order.
		if (genericDocGenProxy.getObjectType().equals("publication")){
			return new PublicationDocGenProxy(genericDocGenProxy);
		}
		if (genericDocGenProxy.getObjectType().equals("personGroup")){
			// The group kind is reported as "personGroup" and wrapped as GroupofPersonDocGenProxy.
			return new GroupofPersonDocGenProxy(genericDocGenProxy);
		}
		// Single persons are a distinct kind from groups; no find-by-path method exists for
		// either.
		if (genericDocGenProxy.getObjectType().equals("person")){
			return new PersonDocGenProxy(genericDocGenProxy);
		}
		// Plain versions, unlike domain versions further down, which use a separate type string
		// and wrapper.
		if (genericDocGenProxy.getObjectType().equals("version")){
			return new VersionDocGenProxy(genericDocGenProxy);
		}
		// Coordinations and their notes are two separate kinds with separate wrappers and separate
		// query sections.
		if (genericDocGenProxy.getObjectType().equals("coordination")){
			return new CoordinationDocGenProxy(genericDocGenProxy);
		}
		if (genericDocGenProxy.getObjectType().equals("coordinationNote")){
			return new CoordinationNoteDocGenProxy(genericDocGenProxy);
		}
		// Approvals follow the same pattern as coordinations: one kind for the item and one for
		// its notes.
		if (genericDocGenProxy.getObjectType().equals("approval")){
			return new ApprovalDocGenProxy(genericDocGenProxy);
		}
		if (genericDocGenProxy.getObjectType().equals("approvalNote")){
			return new ApprovalNoteDocGenProxy(genericDocGenProxy);
		}
		// Imported and exported domain sets are separate kinds ("domainSetImport" and
		// "domainSetExport") with separate wrappers, although both sort by "name" by default.
		if (genericDocGenProxy.getObjectType().equals("domainSetImport")){
			return new SetforimportedDomainsDocGenProxy(genericDocGenProxy);
		}
		if (genericDocGenProxy.getObjectType().equals("domainSetExport")){
			return new SetforexportedDomainsDocGenProxy(genericDocGenProxy);
		}
		// "domain" cannot match a "domainVersion" item because equals compares the whole string.
		if (genericDocGenProxy.getObjectType().equals("domain")){
			return new DomainDocGenProxy(genericDocGenProxy);
		}
		if (genericDocGenProxy.getObjectType().equals("domainVersion")){
			return new DomainVersionDocGenProxy(genericDocGenProxy);
		}
		// The last known kind; a type string reported by the delegate that is not listed in this
		// chain falls through to the assertion below.
		if (genericDocGenProxy.getObjectType().equals("publicationType")){
			return new TypeofPublicationDocGenProxy(genericDocGenProxy);
		}
		// With assertions enabled (java -ea) an unknown type raises AssertionError. With them
		// disabled, which is the JVM default, the untyped generic proxy is returned unwrapped.
		assert false : "Unknown object type";
		return genericDocGenProxy;
	}

	/**
	 * The answer comes entirely from the delegate, which received this module's identifier in
	 * setup; this class adds no check of its own.
	 */
	public boolean isResponsibleFor(AbstractImExModuleData exportableItem) {
		return genericReportDataProvider.isResponsibleFor(exportableItem);
	}


	// SORTING CRITERIA
	public static final int SORT_CHANGESET_BY_NAME = 1;
	/**
	 * Criteria run from 1 to 32 without gaps, grouped by object kind in the same order as the
	 * query sections below. getAttributeIDForSortingCriterion is the only place that gives them
	 * meaning, so a new constant needs a matching case there or it throws. All are compile-time
	 * constants, which that method's switch requires.
	 */
	public static final int SORT_CHANGE_BY_ID = 2;
	public static final int SORT_CHANGE_BY_NAME = 3;
	/**
	 * Maps to the attribute "editor", which is used by no other criterion.
	 */
	public static final int SORT_CHANGE_BY_EDITOR = 4;
	/**
	 * Resolves to "id-name", the same attribute the change queries without a sort argument use, so
	 * getAllChanges(5) and getAllChanges() ask for the same order.
	 */
	public static final int SORT_CHANGE_BY_IDANDNAME = 5;
	/**
	 * Resolves to "note-type-name", which criteria 16 and 19 share for coordination notes and
	 * approval notes.
	 */
	public static final int SORT_CHANGENOTE_BY_OBJECTTYPENAME = 6;
	/**
	 * Resolves to "title", the default order of the folder queries without a sort argument.
	 */
	public static final int SORT_PUBLICATIONSFOLDER_BY_TITLE = 7;
	public static final int SORT_PUBLICATION_BY_ID = 8;
	public static final int SORT_PUBLICATION_BY_TITLE = 9;
	/**
	 * Resolves to "id-title", the default order of the publication queries without a sort
	 * argument.
	 */
	public static final int SORT_PUBLICATION_BY_IDANDTITLE = 10;
	public static final int SORT_GROUPOFPERSON_BY_NAME = 11;
	/**
	 * Resolves to "person"; person queries have no parameterless form, so this or a property
	 * string must be passed.
	 */
	public static final int SORT_PERSON_BY_PERSON = 12;
	public static final int SORT_VERSION_BY_NAME = 13;
	/**
	 * Resolves to "coordinationPartner". Coordination listings have no default sort, so callers
	 * choose this, criterion 15 or a property string.
	 */
	public static final int SORT_COORDINATION_BY_COORDINATIONPARTNER = 14;
	public static final int SORT_COORDINATION_BY_OBJECTTYPENAME = 15;
	public static final int SORT_COORDINATIONNOTE_BY_OBJECTTYPENAME = 16;
	/**
	 * Resolves to "personResponsible"; criterion 18 gives "approval-type-name" instead.
	 */
	public static final int SORT_APPROVAL_BY_PERSONRESPONSIBLE = 17;
	public static final int SORT_APPROVAL_BY_OBJECTTYPENAME = 18;
	public static final int SORT_APPROVALNOTE_BY_OBJECTTYPENAME = 19;
	public static final int SORT_SETFORIMPORTEDDOMAINS_BY_NAME = 20;
	/**
	 * Resolves to "updatebehaviour", the same attribute whose known values
	 * getKnownValuesForSetforimportedDomainsUpdateBehaviour returns.
	 */
	public static final int SORT_SETFORIMPORTEDDOMAINS_BY_UPDATEBEHAVIOUR = 21;
	public static final int SORT_SETFOREXPORTEDDOMAINS_BY_NAME = 22;
	public static final int SORT_DOMAIN_BY_ID = 23;
	public static final int SORT_DOMAIN_BY_NAME = 24;
	public static final int SORT_DOMAIN_BY_IDANDNAME = 25;
	/**
	 * Criteria 26 to 28 resolve to "major", "minor" and "micro" in turn, letting domain versions
	 * be ordered by a single counter.
	 */
	public static final int SORT_DOMAINVERSION_BY_COMPATIBILITYCOUNTERMAJOR = 26;
	public static final int SORT_DOMAINVERSION_BY_FEATURECOUNTERMINOR = 27;
	public static final int SORT_DOMAINVERSION_BY_BUGFIXCOUNTERMICRO = 28;
	/**
	 * Resolves to "version", the default order of the domain version queries without a sort
	 * argument.
	 */
	public static final int SORT_DOMAINVERSION_BY_VERSION = 29;
	public static final int SORT_TYPEOFPUBLICATION_BY_ID = 30;
	public static final int SORT_TYPEOFPUBLICATION_BY_NAME = 31;
	/**
	 * The highest valid criterion; 33 or anything larger reaches the default branch of the switch
	 * and throws.
	 */
	public static final int SORT_TYPEOFPUBLICATION_BY_IDANDNAME = 32;

	/**
	 * These getters return exactly the constant values, so code that holds a provider instance
	 * rather than the class can still obtain a criterion; for example getSORT_DOMAIN_BY_ID()
	 * returns 23 and getSORT_CHANGESET_BY_NAME() returns 1.
	 */
	public int getSORT_CHANGESET_BY_NAME(){ return SORT_CHANGESET_BY_NAME; }
	public int getSORT_CHANGE_BY_ID(){ return SORT_CHANGE_BY_ID; }
	public int getSORT_CHANGE_BY_NAME(){ return SORT_CHANGE_BY_NAME; }
	public int getSORT_CHANGE_BY_EDITOR(){ return SORT_CHANGE_BY_EDITOR; }
	public int getSORT_CHANGE_BY_IDANDNAME(){ return SORT_CHANGE_BY_IDANDNAME; }
	public int getSORT_CHANGENOTE_BY_OBJECTTYPENAME(){ return SORT_CHANGENOTE_BY_OBJECTTYPENAME; }
	public int getSORT_PUBLICATIONSFOLDER_BY_TITLE(){ return SORT_PUBLICATIONSFOLDER_BY_TITLE; }
	public int getSORT_PUBLICATION_BY_ID(){ return SORT_PUBLICATION_BY_ID; }
	public int getSORT_PUBLICATION_BY_TITLE(){ return SORT_PUBLICATION_BY_TITLE; }
	public int getSORT_PUBLICATION_BY_IDANDTITLE(){ return SORT_PUBLICATION_BY_IDANDTITLE; }
	public int getSORT_GROUPOFPERSON_BY_NAME(){ return SORT_GROUPOFPERSON_BY_NAME; }
	public int getSORT_PERSON_BY_PERSON(){ return SORT_PERSON_BY_PERSON; }
	public int getSORT_VERSION_BY_NAME(){ return SORT_VERSION_BY_NAME; }
	public int getSORT_COORDINATION_BY_COORDINATIONPARTNER(){ return SORT_COORDINATION_BY_COORDINATIONPARTNER; }
	public int getSORT_COORDINATION_BY_OBJECTTYPENAME(){ return SORT_COORDINATION_BY_OBJECTTYPENAME; }
	/**
	 * Like the other note criteria, this getter's value resolves to "note-type-name".
	 */
	public int getSORT_COORDINATIONNOTE_BY_OBJECTTYPENAME(){ return SORT_COORDINATIONNOTE_BY_OBJECTTYPENAME; }
	public int getSORT_APPROVAL_BY_PERSONRESPONSIBLE(){ return SORT_APPROVAL_BY_PERSONRESPONSIBLE; }
	public int getSORT_APPROVAL_BY_OBJECTTYPENAME(){ return SORT_APPROVAL_BY_OBJECTTYPENAME; }
	public int getSORT_APPROVALNOTE_BY_OBJECTTYPENAME(){ return SORT_APPROVALNOTE_BY_OBJECTTYPENAME; }
	public int getSORT_SETFORIMPORTEDDOMAINS_BY_NAME(){ return SORT_SETFORIMPORTEDDOMAINS_BY_NAME; }
	public int getSORT_SETFORIMPORTEDDOMAINS_BY_UPDATEBEHAVIOUR(){ return SORT_SETFORIMPORTEDDOMAINS_BY_UPDATEBEHAVIOUR; }
	public int getSORT_SETFOREXPORTEDDOMAINS_BY_NAME(){ return SORT_SETFOREXPORTEDDOMAINS_BY_NAME; }
	public int getSORT_DOMAIN_BY_ID(){ return SORT_DOMAIN_BY_ID; }
	public int getSORT_DOMAIN_BY_NAME(){ return SORT_DOMAIN_BY_NAME; }
	public int getSORT_DOMAIN_BY_IDANDNAME(){ return SORT_DOMAIN_BY_IDANDNAME; }
	/**
	 * Returns 26, which the switch turns into "major".
	 */
	public int getSORT_DOMAINVERSION_BY_COMPATIBILITYCOUNTERMAJOR(){ return SORT_DOMAINVERSION_BY_COMPATIBILITYCOUNTERMAJOR; }
	public int getSORT_DOMAINVERSION_BY_FEATURECOUNTERMINOR(){ return SORT_DOMAINVERSION_BY_FEATURECOUNTERMINOR; }
	public int getSORT_DOMAINVERSION_BY_BUGFIXCOUNTERMICRO(){ return SORT_DOMAINVERSION_BY_BUGFIXCOUNTERMICRO; }
	public int getSORT_DOMAINVERSION_BY_VERSION(){ return SORT_DOMAINVERSION_BY_VERSION; }
	public int getSORT_TYPEOFPUBLICATION_BY_ID(){ return SORT_TYPEOFPUBLICATION_BY_ID; }
	public int getSORT_TYPEOFPUBLICATION_BY_NAME(){ return SORT_TYPEOFPUBLICATION_BY_NAME; }
	/**
	 * Returns 32, the last value the switch accepts.
	 */
	public int getSORT_TYPEOFPUBLICATION_BY_IDANDNAME(){ return SORT_TYPEOFPUBLICATION_BY_IDANDNAME; }

	// GET ALL CHANGESET
	public List<ChangeSetDocGenProxy> getAllChangeSets() {
		// Without an argument, change sets are ordered by "name", the attribute that
		// SORT_CHANGESET_BY_NAME resolves to, so this matches getAllChangeSets(1).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("changeSet", "name"); 
		return transformChangeSetList(genericItems);
	}

	/**
	 * The criterion is translated while the call's arguments are evaluated, before the delegate
	 * runs; an unknown number such as 0 throws ReportDataProviderException and no query is made.
	 */
	public List<ChangeSetDocGenProxy> getAllChangeSets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("changeSet", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeSetList(genericItems);
	}

	/**
	 * The property string goes to the delegate unchanged and is not checked here; it names an
	 * attribute id directly, for example "name".
	 */
	public List<ChangeSetDocGenProxy> getAllChangeSets(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("changeSet", sortingProperty); 
		return transformChangeSetList(genericItems);
	}

	/**
	 * Limits the result to the given category and sorts by "name"; the category id is forwarded as
	 * given.
	 */
	public List<ChangeSetDocGenProxy> getAllChangeSetsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("changeSet", categoryID, "name");
		return transformChangeSetList(genericItemsWithCategory);
	}

	public List<ChangeSetDocGenProxy> getAllChangeSetsWithCategory(String categoryID, int sortingCriterion) {
		// A criterion from another kind is accepted too; it simply resolves to that criterion's
		// attribute id.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("changeSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeSetList(genericItemsWithCategory);
	}

	public List<ChangeSetDocGenProxy> getAllChangeSetsWithCategory(String categoryID, String sortingProperty) {
		// Category filtering and sorting by a raw property both happen inside the delegate.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("changeSet", categoryID, sortingProperty);
		return transformChangeSetList(genericItemsWithCategory);
	}

	/**
	 * Which category counts as the default is decided by the delegate; this method sends only the
	 * type and the sort attribute "name".
	 */
	public List<ChangeSetDocGenProxy> getAllChangeSetsWithDefaultCategory() {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("changeSet", "name");
		return transformChangeSetList(genericItemsWithDefaultCategory);
	}

	/**
	 * The int overload shares the translation path of all other int overloads, so invalid numbers
	 * throw before the delegate is called.
	 */
	public List<ChangeSetDocGenProxy> getAllChangeSetsWithDefaultCategory(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("changeSet", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeSetList(genericItemsWithDefaultCategory);
	}

	public List<ChangeSetDocGenProxy> getAllChangeSetsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("changeSet", sortingProperty);
		return transformChangeSetList(genericItemsWithDefaultCategory);
	}

	/**
	 * Unlike getAllChangeSets(), no sort attribute is sent, so the order is whatever the
	 * delegate's one-argument root query returns rather than "name".
	 */
	public List<ChangeSetDocGenProxy> getAllRootChangeSets() {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("changeSet"); 
		return transformChangeSetList(genericItems);
	}

	/**
	 * Passing 1 here gives the root change sets in "name" order, the order the parameterless root
	 * call does not request.
	 */
	public List<ChangeSetDocGenProxy> getAllRootChangeSets(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("changeSet", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeSetList(genericItems);
	}

	public List<ChangeSetDocGenProxy> getAllRootChangeSets(String sortingProperty) {
		// Root change sets ordered by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("changeSet", sortingProperty); 
		return transformChangeSetList(genericItems);
	}

	/**
	 * No sort attribute is sent here either, so the order of the root change sets in this category
	 * is left to the delegate.
	 */
	public List<ChangeSetDocGenProxy> getAllRootChangeSetsWithCategory(String categoryID) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("changeSet", categoryID);
		return transformChangeSetList(genericItemsWithCateory);
	}

	/**
	 * Root change sets in the category, sorted by the translated criterion.
	 */
	public List<ChangeSetDocGenProxy> getAllRootChangeSetsWithCategory(String categoryID, int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("changeSet", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeSetList(genericItemsWithCateory);
	}

	public List<ChangeSetDocGenProxy> getAllRootChangeSetsWithCategory(String categoryID, String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("changeSet", categoryID, sortingProperty);
		return transformChangeSetList(genericItemsWithCateory);
	}

	public List<ChangeSetDocGenProxy> getAllRootChangeSetsWithDefaultCategory() {
		// The two-argument delegate call, with no sort attribute, so the order of the root items
		// comes from the delegate.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("changeSet");
		return transformChangeSetList(genericItemsWithDefaultCateory);
	}

	public List<ChangeSetDocGenProxy> getAllRootChangeSetsWithDefaultCategory(int sortingCriterion) {
		// The same root default-category query, but ordered by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("changeSet", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeSetList(genericItemsWithDefaultCateory);
	}

	public List<ChangeSetDocGenProxy> getAllRootChangeSetsWithDefaultCategory(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("changeSet", sortingProperty);
		return transformChangeSetList(genericItemsWithDefaultCateory);
	}

	/**
	 * History lookups take no sort argument; the list keeps the order the delegate returns for the
	 * given entry.
	 */
	public List<ChangeSetDocGenProxy> getAllChangeSetsForHistoryItem(IHistoryEntry historyItem) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("changeSet", historyItem);
		return transformChangeSetList(genericItems);
	}


	// GET ALL CHANGE
	public List<ChangeDocGenProxy> getAllChanges() {
		// Changes default to "id-name", matching SORT_CHANGE_BY_IDANDNAME (5).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("change", "id-name"); 
		return transformChangeList(genericItems);
	}

	/**
	 * No check ties the criterion to changes: getAllChanges(23) resolves to "id", exactly like
	 * getAllChanges(2).
	 */
	public List<ChangeDocGenProxy> getAllChanges(int sortingCriterion) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("change", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeList(genericItems);
	}

	/**
	 * A raw property such as "editor" gives the same order as criterion 4.
	 */
	public List<ChangeDocGenProxy> getAllChanges(String sortingProperty) {
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("change", sortingProperty); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesWithCategory(String categoryID) {
		// Changes in one category, ordered by "id-name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("change", categoryID, "id-name");
		return transformChangeList(genericItemsWithCategory);
	}

	public List<ChangeDocGenProxy> getAllChangesWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered changes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("change", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeList(genericItemsWithCategory);
	}

	public List<ChangeDocGenProxy> getAllChangesWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered changes sorted by the given property id.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("change", categoryID, sortingProperty);
		return transformChangeList(genericItemsWithCategory);
	}

	public List<ChangeDocGenProxy> getAllChangesWithDefaultCategory() {
		// Default-category changes in "id-name" order, the same default as the unfiltered query.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("change", "id-name");
		return transformChangeList(genericItemsWithDefaultCategory);
	}

	public List<ChangeDocGenProxy> getAllChangesWithDefaultCategory(int sortingCriterion) {
		// Default-category changes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("change", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeList(genericItemsWithDefaultCategory);
	}

	public List<ChangeDocGenProxy> getAllChangesWithDefaultCategory(String sortingProperty) {
		// Default-category changes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("change", sortingProperty);
		return transformChangeList(genericItemsWithDefaultCategory);
	}

	public List<ChangeDocGenProxy> getAllRootChanges() {
		// Root changes with no sort attribute, unlike getAllChanges(), which asks for "id-name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("change"); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllRootChanges(int sortingCriterion) {
		// Root changes ordered by the translated criterion; 5 reproduces the default of the flat
		// listing.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("change", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllRootChanges(String sortingProperty) {
		// Root changes ordered by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("change", sortingProperty); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllRootChangesWithCategory(String categoryID) {
		// Root changes of one category in the delegate's order, because no sort attribute is
		// passed.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("change", categoryID);
		return transformChangeList(genericItemsWithCateory);
	}

	public List<ChangeDocGenProxy> getAllRootChangesWithCategory(String categoryID, int sortingCriterion) {
		// Root changes of one category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("change", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeList(genericItemsWithCateory);
	}

	public List<ChangeDocGenProxy> getAllRootChangesWithCategory(String categoryID, String sortingProperty) {
		// Root changes of one category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("change", categoryID, sortingProperty);
		return transformChangeList(genericItemsWithCateory);
	}

	public List<ChangeDocGenProxy> getAllRootChangesWithDefaultCategory() {
		// Root default-category changes without any sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("change");
		return transformChangeList(genericItemsWithDefaultCateory);
	}

	public List<ChangeDocGenProxy> getAllRootChangesWithDefaultCategory(int sortingCriterion) {
		// Root default-category changes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("change", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeList(genericItemsWithDefaultCateory);
	}

	public List<ChangeDocGenProxy> getAllRootChangesWithDefaultCategory(String sortingProperty) {
		// Root default-category changes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("change", sortingProperty);
		return transformChangeList(genericItemsWithDefaultCateory);
	}

	/**
	 * Here the element UID comes first and the type second, the reverse of the type-first calls
	 * elsewhere; the boolean is the delegate's answer, passed straight back.
	 */
	public boolean hasChangesForModelElement(String modelElementUID) {
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "change");
	}

	public List<ChangeDocGenProxy> getAllChangesForModelElement(String modelElementUID) {
		// Changes linked to the given model element, in "id-name" order; only changes and
		// publications have model-element queries.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "change", "id-name"); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesForModelElement(String modelElementUID, int sortingCriterion) {
		// Element-linked changes sorted by the translated criterion; an invalid number throws
		// before any lookup.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "change", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesForModelElement(String modelElementUID, String sortingProperty) {
		// Element-linked changes sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "change", sortingProperty); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesNotLinkedToAnyModelElement() {
		// The complement of the element queries: changes the delegate reports as linked to no
		// element, in "id-name" order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("change", "id-name"); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesNotLinkedToAnyModelElement(int sortingCriterion) {
		// Unlinked changes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("change", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesNotLinkedToAnyModelElement(String sortingProperty) {
		// Unlinked changes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("change", sortingProperty); 
		return transformChangeList(genericItems);
	}

	public List<ChangeDocGenProxy> getAllChangesForHistoryItem(IHistoryEntry historyItem) {
		// Changes associated with the history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("change", historyItem);
		return transformChangeList(genericItems);
	}


	// GET ALL CHANGENOTE
	public List<ChangeNoteDocGenProxy> getAllChangeNotes(int sortingCriterion) {
		// Change notes have no parameterless or root variants, so every listing needs a criterion
		// or property, typically 6, which gives "note-type-name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("changeNote", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformChangeNoteList(genericItems);
	}

	public List<ChangeNoteDocGenProxy> getAllChangeNotes(String sortingProperty) {
		// Change notes sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("changeNote", sortingProperty); 
		return transformChangeNoteList(genericItems);
	}

	public List<ChangeNoteDocGenProxy> getAllChangeNotesWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered change notes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("changeNote", categoryID,  getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeNoteList(genericItemsWithCategory);
	}

	public List<ChangeNoteDocGenProxy> getAllChangeNotesWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered change notes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("changeNote", categoryID,  sortingProperty);
		return transformChangeNoteList(genericItemsWithCategory);
	}

	public List<ChangeNoteDocGenProxy> getAllChangeNotesWithDefaultCategory(int sortingCriterion) {
		// Default-category change notes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("changeNote", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformChangeNoteList(genericItemsWithDefaultCategory);
	}

	public List<ChangeNoteDocGenProxy> getAllChangeNotesWithDefaultCategory(String sortingProperty) {
		// Default-category change notes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("changeNote", sortingProperty);
		return transformChangeNoteList(genericItemsWithDefaultCategory);
	}

	public List<ChangeNoteDocGenProxy> getAllChangeNotesForHistoryItem(IHistoryEntry historyItem) {
		// Change notes for a history entry, unsorted by this class.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("changeNote", historyItem);
		return transformChangeNoteList(genericItems);
	}


	// GET ALL PUBLICATIONSFOLDER
	public List<PublicationsFolderDocGenProxy> getAllPublicationsFolders() {
		// Folders default to "title", matching SORT_PUBLICATIONSFOLDER_BY_TITLE (7).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publicationFolder", "title"); 
		return transformPublicationsFolderList(genericItems);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFolders(int sortingCriterion) {
		// Folders sorted by the translated criterion; 7 and 9 both give "title".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publicationFolder", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPublicationsFolderList(genericItems);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFolders(String sortingProperty) {
		// Folders sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publicationFolder", sortingProperty); 
		return transformPublicationsFolderList(genericItems);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersWithCategory(String categoryID) {
		// Folders in one category, ordered by "title".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publicationFolder", categoryID, "title");
		return transformPublicationsFolderList(genericItemsWithCategory);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered folders sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publicationFolder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationsFolderList(genericItemsWithCategory);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered folders sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publicationFolder", categoryID, sortingProperty);
		return transformPublicationsFolderList(genericItemsWithCategory);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersWithDefaultCategory() {
		// Default-category folders in "title" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publicationFolder", "title");
		return transformPublicationsFolderList(genericItemsWithDefaultCategory);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersWithDefaultCategory(int sortingCriterion) {
		// Default-category folders sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publicationFolder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationsFolderList(genericItemsWithDefaultCategory);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersWithDefaultCategory(String sortingProperty) {
		// Default-category folders sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publicationFolder", sortingProperty);
		return transformPublicationsFolderList(genericItemsWithDefaultCategory);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFolders() {
		// Root folders with no sort attribute, so their order may differ from the "title" order of
		// getAllPublicationsFolders().
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("publicationFolder"); 
		return transformPublicationsFolderList(genericItems);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFolders(int sortingCriterion) {
		// Root folders sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("publicationFolder", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPublicationsFolderList(genericItems);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFolders(String sortingProperty) {
		// Root folders sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("publicationFolder", sortingProperty); 
		return transformPublicationsFolderList(genericItems);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFoldersWithCategory(String categoryID) {
		// Root folders of a category, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("publicationFolder", categoryID);
		return transformPublicationsFolderList(genericItemsWithCateory);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFoldersWithCategory(String categoryID, int sortingCriterion) {
		// Root folders of a category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("publicationFolder", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationsFolderList(genericItemsWithCateory);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFoldersWithCategory(String categoryID, String sortingProperty) {
		// Root folders of a category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("publicationFolder", categoryID, sortingProperty);
		return transformPublicationsFolderList(genericItemsWithCateory);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFoldersWithDefaultCategory() {
		// Root default-category folders without a sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("publicationFolder");
		return transformPublicationsFolderList(genericItemsWithDefaultCateory);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFoldersWithDefaultCategory(int sortingCriterion) {
		// Root default-category folders sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("publicationFolder", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationsFolderList(genericItemsWithDefaultCateory);
	}

	public List<PublicationsFolderDocGenProxy> getAllRootPublicationsFoldersWithDefaultCategory(String sortingProperty) {
		// Root default-category folders sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("publicationFolder", sortingProperty);
		return transformPublicationsFolderList(genericItemsWithDefaultCateory);
	}

	public List<PublicationsFolderDocGenProxy> getAllPublicationsFoldersForHistoryItem(IHistoryEntry historyItem) {
		// Folders for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("publicationFolder", historyItem);
		return transformPublicationsFolderList(genericItems);
	}


	// GET ALL PUBLICATION
	public List<PublicationDocGenProxy> getAllPublications() {
		// Publications default to "id-title", matching SORT_PUBLICATION_BY_IDANDTITLE (10).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publication", "id-title"); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublications(int sortingCriterion) {
		// Publications sorted by the translated criterion; 8 gives "id" and 9 gives "title".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publication", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublications(String sortingProperty) {
		// Publications sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publication", sortingProperty); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsWithCategory(String categoryID) {
		// Publications in one category, ordered by "id-title".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publication", categoryID, "id-title");
		return transformPublicationList(genericItemsWithCategory);
	}

	public List<PublicationDocGenProxy> getAllPublicationsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered publications sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publication", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationList(genericItemsWithCategory);
	}

	public List<PublicationDocGenProxy> getAllPublicationsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered publications sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publication", categoryID, sortingProperty);
		return transformPublicationList(genericItemsWithCategory);
	}

	public List<PublicationDocGenProxy> getAllPublicationsWithDefaultCategory() {
		// Default-category publications in "id-title" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publication", "id-title");
		return transformPublicationList(genericItemsWithDefaultCategory);
	}

	public List<PublicationDocGenProxy> getAllPublicationsWithDefaultCategory(int sortingCriterion) {
		// Default-category publications sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publication", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationList(genericItemsWithDefaultCategory);
	}

	public List<PublicationDocGenProxy> getAllPublicationsWithDefaultCategory(String sortingProperty) {
		// Default-category publications sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publication", sortingProperty);
		return transformPublicationList(genericItemsWithDefaultCategory);
	}

	public List<PublicationDocGenProxy> getAllRootPublications() {
		// Root publications with no sort attribute, unlike the "id-title" default of the flat
		// listing.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("publication"); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllRootPublications(int sortingCriterion) {
		// Root publications sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("publication", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllRootPublications(String sortingProperty) {
		// Root publications sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("publication", sortingProperty); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllRootPublicationsWithCategory(String categoryID) {
		// Root publications of a category, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("publication", categoryID);
		return transformPublicationList(genericItemsWithCateory);
	}

	public List<PublicationDocGenProxy> getAllRootPublicationsWithCategory(String categoryID, int sortingCriterion) {
		// Root publications of a category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("publication", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationList(genericItemsWithCateory);
	}

	public List<PublicationDocGenProxy> getAllRootPublicationsWithCategory(String categoryID, String sortingProperty) {
		// Root publications of a category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("publication", categoryID, sortingProperty);
		return transformPublicationList(genericItemsWithCateory);
	}

	public List<PublicationDocGenProxy> getAllRootPublicationsWithDefaultCategory() {
		// Root default-category publications without a sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("publication");
		return transformPublicationList(genericItemsWithDefaultCateory);
	}

	public List<PublicationDocGenProxy> getAllRootPublicationsWithDefaultCategory(int sortingCriterion) {
		// Root default-category publications sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("publication", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPublicationList(genericItemsWithDefaultCateory);
	}

	public List<PublicationDocGenProxy> getAllRootPublicationsWithDefaultCategory(String sortingProperty) {
		// Root default-category publications sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("publication", sortingProperty);
		return transformPublicationList(genericItemsWithDefaultCateory);
	}

	public boolean hasPublicationsForModelElement(String modelElementUID) {
		// UID first, then the type "publication"; the delegate's boolean is returned unchanged.
		return genericReportDataProvider.areItemsLinkedToModelElement(modelElementUID, "publication");
	}

	public List<PublicationDocGenProxy> getAllPublicationsForModelElement(String modelElementUID) {
		// Publications linked to the element, ordered by "id-title".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "publication", "id-title"); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsForModelElement(String modelElementUID, int sortingCriterion) {
		// Element-linked publications sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "publication", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsForModelElement(String modelElementUID, String sortingProperty) {
		// Element-linked publications sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsForModelElement(modelElementUID, "publication", sortingProperty); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsNotLinkedToAnyModelElement() {
		// Publications linked to no model element, in "id-title" order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("publication", "id-title"); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsNotLinkedToAnyModelElement(int sortingCriterion) {
		// Unlinked publications sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("publication", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsNotLinkedToAnyModelElement(String sortingProperty) {
		// Unlinked publications sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getItemsNotLinkedToAnyModelElement("publication", sortingProperty); 
		return transformPublicationList(genericItems);
	}

	public List<PublicationDocGenProxy> getAllPublicationsForHistoryItem(IHistoryEntry historyItem) {
		// Publications for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("publication", historyItem);
		return transformPublicationList(genericItems);
	}


	// GET ALL GROUPOFPERSON
	public List<GroupofPersonDocGenProxy> getAllGroupofPersons() {
		// Person groups default to "name", matching SORT_GROUPOFPERSON_BY_NAME (11); there are no
		// root or find variants for groups.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("personGroup", "name"); 
		return transformGroupofPersonList(genericItems);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersons(int sortingCriterion) {
		// Person groups sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("personGroup", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformGroupofPersonList(genericItems);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersons(String sortingProperty) {
		// Person groups sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("personGroup", sortingProperty); 
		return transformGroupofPersonList(genericItems);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsWithCategory(String categoryID) {
		// Person groups in one category, ordered by "name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("personGroup", categoryID, "name");
		return transformGroupofPersonList(genericItemsWithCategory);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered groups sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("personGroup", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformGroupofPersonList(genericItemsWithCategory);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered groups sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("personGroup", categoryID, sortingProperty);
		return transformGroupofPersonList(genericItemsWithCategory);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsWithDefaultCategory() {
		// Default-category groups in "name" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("personGroup", "name");
		return transformGroupofPersonList(genericItemsWithDefaultCategory);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsWithDefaultCategory(int sortingCriterion) {
		// Default-category groups sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("personGroup", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformGroupofPersonList(genericItemsWithDefaultCategory);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsWithDefaultCategory(String sortingProperty) {
		// Default-category groups sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("personGroup", sortingProperty);
		return transformGroupofPersonList(genericItemsWithDefaultCategory);
	}

	public List<GroupofPersonDocGenProxy> getAllGroupofPersonsForHistoryItem(IHistoryEntry historyItem) {
		// Groups for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("personGroup", historyItem);
		return transformGroupofPersonList(genericItems);
	}


	// GET ALL PERSON
	public List<PersonDocGenProxy> getAllPersons(int sortingCriterion) {
		// Persons have no parameterless listing; criterion 12 resolves to "person" and is the only
		// one defined for this kind.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("person", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformPersonList(genericItems);
	}

	public List<PersonDocGenProxy> getAllPersons(String sortingProperty) {
		// Persons sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("person", sortingProperty); 
		return transformPersonList(genericItems);
	}

	public List<PersonDocGenProxy> getAllPersonsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered persons sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("person", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPersonList(genericItemsWithCategory);
	}

	public List<PersonDocGenProxy> getAllPersonsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered persons sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("person", categoryID, sortingProperty);
		return transformPersonList(genericItemsWithCategory);
	}

	public List<PersonDocGenProxy> getAllPersonsWithDefaultCategory(int sortingCriterion) {
		// Default-category persons sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("person", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformPersonList(genericItemsWithDefaultCategory);
	}

	public List<PersonDocGenProxy> getAllPersonsWithDefaultCategory(String sortingProperty) {
		// Default-category persons sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("person", sortingProperty);
		return transformPersonList(genericItemsWithDefaultCategory);
	}

	public List<PersonDocGenProxy> getAllPersonsForHistoryItem(IHistoryEntry historyItem) {
		// Persons for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("person", historyItem);
		return transformPersonList(genericItems);
	}


	// GET ALL VERSION
	public List<VersionDocGenProxy> getAllVersions() {
		// Versions default to "name", matching SORT_VERSION_BY_NAME (13).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("version", "name"); 
		return transformVersionList(genericItems);
	}

	public List<VersionDocGenProxy> getAllVersions(int sortingCriterion) {
		// Versions sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("version", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformVersionList(genericItems);
	}

	public List<VersionDocGenProxy> getAllVersions(String sortingProperty) {
		// Versions sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("version", sortingProperty); 
		return transformVersionList(genericItems);
	}

	public List<VersionDocGenProxy> getAllVersionsWithCategory(String categoryID) {
		// Versions in one category, ordered by "name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("version", categoryID, "name");
		return transformVersionList(genericItemsWithCategory);
	}

	public List<VersionDocGenProxy> getAllVersionsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered versions sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("version", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformVersionList(genericItemsWithCategory);
	}

	public List<VersionDocGenProxy> getAllVersionsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered versions sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("version", categoryID, sortingProperty);
		return transformVersionList(genericItemsWithCategory);
	}

	public List<VersionDocGenProxy> getAllVersionsWithDefaultCategory() {
		// Default-category versions in "name" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("version", "name");
		return transformVersionList(genericItemsWithDefaultCategory);
	}

	public List<VersionDocGenProxy> getAllVersionsWithDefaultCategory(int sortingCriterion) {
		// Default-category versions sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("version", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformVersionList(genericItemsWithDefaultCategory);
	}

	public List<VersionDocGenProxy> getAllVersionsWithDefaultCategory(String sortingProperty) {
		// Default-category versions sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("version", sortingProperty);
		return transformVersionList(genericItemsWithDefaultCategory);
	}

	public List<VersionDocGenProxy> getAllVersionsForHistoryItem(IHistoryEntry historyItem) {
		// Versions for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("version", historyItem);
		return transformVersionList(genericItems);
	}


	// GET ALL COORDINATION
	public List<CoordinationDocGenProxy> getAllCoordinations(int sortingCriterion) {
		// Coordinations have no parameterless flat listing, although the root listings below do;
		// criterion 14 gives "coordinationPartner" and 15 gives "coordination-type-name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("coordination", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformCoordinationList(genericItems);
	}

	public List<CoordinationDocGenProxy> getAllCoordinations(String sortingProperty) {
		// Coordinations sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("coordination", sortingProperty); 
		return transformCoordinationList(genericItems);
	}

	public List<CoordinationDocGenProxy> getAllCoordinationsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered coordinations sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("coordination", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCoordinationList(genericItemsWithCategory);
	}

	public List<CoordinationDocGenProxy> getAllCoordinationsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered coordinations sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("coordination", categoryID, sortingProperty);
		return transformCoordinationList(genericItemsWithCategory);
	}

	public List<CoordinationDocGenProxy> getAllCoordinationsWithDefaultCategory(int sortingCriterion) {
		// Default-category coordinations sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("coordination", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCoordinationList(genericItemsWithDefaultCategory);
	}

	public List<CoordinationDocGenProxy> getAllCoordinationsWithDefaultCategory(String sortingProperty) {
		// Default-category coordinations sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("coordination", sortingProperty);
		return transformCoordinationList(genericItemsWithDefaultCategory);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinations() {
		// Parameterless root query: no sort attribute is passed, so the order comes from the
		// delegate.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("coordination"); 
		return transformCoordinationList(genericItems);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinations(int sortingCriterion) {
		// Root coordinations sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("coordination", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformCoordinationList(genericItems);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinations(String sortingProperty) {
		// Root coordinations sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("coordination", sortingProperty); 
		return transformCoordinationList(genericItems);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinationsWithCategory(String categoryID) {
		// Root coordinations of a category, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("coordination", categoryID);
		return transformCoordinationList(genericItemsWithCateory);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinationsWithCategory(String categoryID, int sortingCriterion) {
		// Root coordinations of a category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("coordination", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCoordinationList(genericItemsWithCateory);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinationsWithCategory(String categoryID, String sortingProperty) {
		// Root coordinations of a category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("coordination", categoryID, sortingProperty);
		return transformCoordinationList(genericItemsWithCateory);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinationsWithDefaultCategory() {
		// Root default-category coordinations without a sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("coordination");
		return transformCoordinationList(genericItemsWithDefaultCateory);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinationsWithDefaultCategory(int sortingCriterion) {
		// Root default-category coordinations sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("coordination", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCoordinationList(genericItemsWithDefaultCateory);
	}

	public List<CoordinationDocGenProxy> getAllRootCoordinationsWithDefaultCategory(String sortingProperty) {
		// Root default-category coordinations sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("coordination", sortingProperty);
		return transformCoordinationList(genericItemsWithDefaultCateory);
	}

	public List<CoordinationDocGenProxy> getAllCoordinationsForHistoryItem(IHistoryEntry historyItem) {
		// Coordinations for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("coordination", historyItem);
		return transformCoordinationList(genericItems);
	}


	// GET ALL COORDINATIONNOTE
	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotes(int sortingCriterion) {
		// Coordination notes need an explicit criterion; 16 gives "note-type-name", the same id as
		// the change-note and approval-note criteria.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("coordinationNote", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformCoordinationNoteList(genericItems);
	}

	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotes(String sortingProperty) {
		// Coordination notes sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("coordinationNote", sortingProperty); 
		return transformCoordinationNoteList(genericItems);
	}

	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotesWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered coordination notes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("coordinationNote", categoryID,  getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCoordinationNoteList(genericItemsWithCategory);
	}

	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotesWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered coordination notes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("coordinationNote", categoryID,  sortingProperty);
		return transformCoordinationNoteList(genericItemsWithCategory);
	}

	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotesWithDefaultCategory(int sortingCriterion) {
		// Default-category coordination notes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("coordinationNote", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformCoordinationNoteList(genericItemsWithDefaultCategory);
	}

	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotesWithDefaultCategory(String sortingProperty) {
		// Default-category coordination notes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("coordinationNote", sortingProperty);
		return transformCoordinationNoteList(genericItemsWithDefaultCategory);
	}

	public List<CoordinationNoteDocGenProxy> getAllCoordinationNotesForHistoryItem(IHistoryEntry historyItem) {
		// Coordination notes for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("coordinationNote", historyItem);
		return transformCoordinationNoteList(genericItems);
	}


	// GET ALL APPROVAL
	public List<ApprovalDocGenProxy> getAllApprovals(int sortingCriterion) {
		// Approvals need an explicit criterion for flat listings; 17 gives "personResponsible" and
		// 18 gives "approval-type-name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("approval", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformApprovalList(genericItems);
	}

	public List<ApprovalDocGenProxy> getAllApprovals(String sortingProperty) {
		// Approvals sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("approval", sortingProperty); 
		return transformApprovalList(genericItems);
	}

	public List<ApprovalDocGenProxy> getAllApprovalsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered approvals sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("approval", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformApprovalList(genericItemsWithCategory);
	}

	public List<ApprovalDocGenProxy> getAllApprovalsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered approvals sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("approval", categoryID, sortingProperty);
		return transformApprovalList(genericItemsWithCategory);
	}

	public List<ApprovalDocGenProxy> getAllApprovalsWithDefaultCategory(int sortingCriterion) {
		// Default-category approvals sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("approval", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformApprovalList(genericItemsWithDefaultCategory);
	}

	public List<ApprovalDocGenProxy> getAllApprovalsWithDefaultCategory(String sortingProperty) {
		// Default-category approvals sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("approval", sortingProperty);
		return transformApprovalList(genericItemsWithDefaultCategory);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovals() {
		// Root approvals with no sort attribute, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("approval"); 
		return transformApprovalList(genericItems);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovals(int sortingCriterion) {
		// Root approvals sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("approval", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformApprovalList(genericItems);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovals(String sortingProperty) {
		// Root approvals sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("approval", sortingProperty); 
		return transformApprovalList(genericItems);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovalsWithCategory(String categoryID) {
		// Root approvals of a category, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("approval", categoryID);
		return transformApprovalList(genericItemsWithCateory);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovalsWithCategory(String categoryID, int sortingCriterion) {
		// Root approvals of a category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("approval", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformApprovalList(genericItemsWithCateory);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovalsWithCategory(String categoryID, String sortingProperty) {
		// Root approvals of a category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("approval", categoryID, sortingProperty);
		return transformApprovalList(genericItemsWithCateory);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovalsWithDefaultCategory() {
		// Root default-category approvals without a sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("approval");
		return transformApprovalList(genericItemsWithDefaultCateory);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovalsWithDefaultCategory(int sortingCriterion) {
		// Root default-category approvals sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("approval", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformApprovalList(genericItemsWithDefaultCateory);
	}

	public List<ApprovalDocGenProxy> getAllRootApprovalsWithDefaultCategory(String sortingProperty) {
		// Root default-category approvals sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("approval", sortingProperty);
		return transformApprovalList(genericItemsWithDefaultCateory);
	}

	public List<ApprovalDocGenProxy> getAllApprovalsForHistoryItem(IHistoryEntry historyItem) {
		// Approvals for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("approval", historyItem);
		return transformApprovalList(genericItems);
	}


	// GET ALL APPROVALNOTE
	public List<ApprovalNoteDocGenProxy> getAllApprovalNotes(int sortingCriterion) {
		// Approval notes need an explicit criterion; 19 resolves to "note-type-name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("approvalNote", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformApprovalNoteList(genericItems);
	}

	public List<ApprovalNoteDocGenProxy> getAllApprovalNotes(String sortingProperty) {
		// Approval notes sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("approvalNote", sortingProperty); 
		return transformApprovalNoteList(genericItems);
	}

	public List<ApprovalNoteDocGenProxy> getAllApprovalNotesWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered approval notes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("approvalNote", categoryID,  getAttributeIDForSortingCriterion(sortingCriterion));
		return transformApprovalNoteList(genericItemsWithCategory);
	}

	public List<ApprovalNoteDocGenProxy> getAllApprovalNotesWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered approval notes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("approvalNote", categoryID,  sortingProperty);
		return transformApprovalNoteList(genericItemsWithCategory);
	}

	public List<ApprovalNoteDocGenProxy> getAllApprovalNotesWithDefaultCategory(int sortingCriterion) {
		// Default-category approval notes sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("approvalNote", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformApprovalNoteList(genericItemsWithDefaultCategory);
	}

	public List<ApprovalNoteDocGenProxy> getAllApprovalNotesWithDefaultCategory(String sortingProperty) {
		// Default-category approval notes sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("approvalNote", sortingProperty);
		return transformApprovalNoteList(genericItemsWithDefaultCategory);
	}

	public List<ApprovalNoteDocGenProxy> getAllApprovalNotesForHistoryItem(IHistoryEntry historyItem) {
		// Approval notes for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("approvalNote", historyItem);
		return transformApprovalNoteList(genericItems);
	}


	// GET ALL SETFORIMPORTEDDOMAINS
	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainss() {
		// Imported domain sets default to "name", matching SORT_SETFORIMPORTEDDOMAINS_BY_NAME
		// (20).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainSetImport", "name"); 
		return transformSetforimportedDomainsList(genericItems);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainss(int sortingCriterion) {
		// Criterion 21 orders these sets by "updatebehaviour" instead of by name.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainSetImport", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformSetforimportedDomainsList(genericItems);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainss(String sortingProperty) {
		// Imported domain sets sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainSetImport", sortingProperty); 
		return transformSetforimportedDomainsList(genericItems);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssWithCategory(String categoryID) {
		// Imported domain sets in one category, ordered by "name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainSetImport", categoryID, "name");
		return transformSetforimportedDomainsList(genericItemsWithCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered imported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainSetImport", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforimportedDomainsList(genericItemsWithCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered imported sets sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainSetImport", categoryID, sortingProperty);
		return transformSetforimportedDomainsList(genericItemsWithCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssWithDefaultCategory() {
		// Default-category imported sets in "name" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainSetImport", "name");
		return transformSetforimportedDomainsList(genericItemsWithDefaultCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssWithDefaultCategory(int sortingCriterion) {
		// Default-category imported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainSetImport", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforimportedDomainsList(genericItemsWithDefaultCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssWithDefaultCategory(String sortingProperty) {
		// Default-category imported sets sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainSetImport", sortingProperty);
		return transformSetforimportedDomainsList(genericItemsWithDefaultCategory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainss() {
		// Root imported sets with no sort attribute, unlike the "name" default of the flat
		// listing.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("domainSetImport"); 
		return transformSetforimportedDomainsList(genericItems);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainss(int sortingCriterion) {
		// Root imported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("domainSetImport", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformSetforimportedDomainsList(genericItems);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainss(String sortingProperty) {
		// Root imported sets sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("domainSetImport", sortingProperty); 
		return transformSetforimportedDomainsList(genericItems);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainssWithCategory(String categoryID) {
		// Root imported sets of a category, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("domainSetImport", categoryID);
		return transformSetforimportedDomainsList(genericItemsWithCateory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainssWithCategory(String categoryID, int sortingCriterion) {
		// Root imported sets of a category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("domainSetImport", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforimportedDomainsList(genericItemsWithCateory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainssWithCategory(String categoryID, String sortingProperty) {
		// Root imported sets of a category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("domainSetImport", categoryID, sortingProperty);
		return transformSetforimportedDomainsList(genericItemsWithCateory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainssWithDefaultCategory() {
		// Root default-category imported sets without a sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("domainSetImport");
		return transformSetforimportedDomainsList(genericItemsWithDefaultCateory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainssWithDefaultCategory(int sortingCriterion) {
		// Root default-category imported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("domainSetImport", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforimportedDomainsList(genericItemsWithDefaultCateory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllRootSetforimportedDomainssWithDefaultCategory(String sortingProperty) {
		// Root default-category imported sets sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("domainSetImport", sortingProperty);
		return transformSetforimportedDomainsList(genericItemsWithDefaultCateory);
	}

	public List<SetforimportedDomainsDocGenProxy> getAllSetforimportedDomainssForHistoryItem(IHistoryEntry historyItem) {
		// Imported sets for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("domainSetImport", historyItem);
		return transformSetforimportedDomainsList(genericItems);
	}


	// GET ALL SETFOREXPORTEDDOMAINS
	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainss() {
		// Exported domain sets default to "name", matching SORT_SETFOREXPORTEDDOMAINS_BY_NAME
		// (22).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainSetExport", "name"); 
		return transformSetforexportedDomainsList(genericItems);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainss(int sortingCriterion) {
		// Exported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainSetExport", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformSetforexportedDomainsList(genericItems);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainss(String sortingProperty) {
		// Exported sets sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainSetExport", sortingProperty); 
		return transformSetforexportedDomainsList(genericItems);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssWithCategory(String categoryID) {
		// Exported sets in one category, ordered by "name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainSetExport", categoryID, "name");
		return transformSetforexportedDomainsList(genericItemsWithCategory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered exported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainSetExport", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforexportedDomainsList(genericItemsWithCategory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered exported sets sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainSetExport", categoryID, sortingProperty);
		return transformSetforexportedDomainsList(genericItemsWithCategory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssWithDefaultCategory() {
		// Default-category exported sets in "name" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainSetExport", "name");
		return transformSetforexportedDomainsList(genericItemsWithDefaultCategory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssWithDefaultCategory(int sortingCriterion) {
		// Default-category exported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainSetExport", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforexportedDomainsList(genericItemsWithDefaultCategory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssWithDefaultCategory(String sortingProperty) {
		// Default-category exported sets sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainSetExport", sortingProperty);
		return transformSetforexportedDomainsList(genericItemsWithDefaultCategory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainss() {
		// Root exported sets with no sort attribute.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("domainSetExport"); 
		return transformSetforexportedDomainsList(genericItems);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainss(int sortingCriterion) {
		// Root exported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("domainSetExport", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformSetforexportedDomainsList(genericItems);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainss(String sortingProperty) {
		// Root exported sets sorted by the given property.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllRootObjects("domainSetExport", sortingProperty); 
		return transformSetforexportedDomainsList(genericItems);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainssWithCategory(String categoryID) {
		// Root exported sets of a category, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("domainSetExport", categoryID);
		return transformSetforexportedDomainsList(genericItemsWithCateory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainssWithCategory(String categoryID, int sortingCriterion) {
		// Root exported sets of a category, sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("domainSetExport", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforexportedDomainsList(genericItemsWithCateory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainssWithCategory(String categoryID, String sortingProperty) {
		// Root exported sets of a category, sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCateory = genericReportDataProvider.getAllRootObjectsWithCategory("domainSetExport", categoryID, sortingProperty);
		return transformSetforexportedDomainsList(genericItemsWithCateory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainssWithDefaultCategory() {
		// Root default-category exported sets without a sort attribute.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("domainSetExport");
		return transformSetforexportedDomainsList(genericItemsWithDefaultCateory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainssWithDefaultCategory(int sortingCriterion) {
		// Root default-category exported sets sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("domainSetExport", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformSetforexportedDomainsList(genericItemsWithDefaultCateory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllRootSetforexportedDomainssWithDefaultCategory(String sortingProperty) {
		// Root default-category exported sets sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCateory = genericReportDataProvider.getAllRootObjectsWithDefaultCategory("domainSetExport", sortingProperty);
		return transformSetforexportedDomainsList(genericItemsWithDefaultCateory);
	}

	public List<SetforexportedDomainsDocGenProxy> getAllSetforexportedDomainssForHistoryItem(IHistoryEntry historyItem) {
		// Exported sets for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("domainSetExport", historyItem);
		return transformSetforexportedDomainsList(genericItems);
	}


	// GET ALL DOMAIN
	public List<DomainDocGenProxy> getAllDomains() {
		// Domains default to "id-name", matching SORT_DOMAIN_BY_IDANDNAME (25); there are no root
		// or find variants for domains.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domain", "id-name"); 
		return transformDomainList(genericItems);
	}

	public List<DomainDocGenProxy> getAllDomains(int sortingCriterion) {
		// Domains sorted by the translated criterion; 23 gives "id" and 24 gives "name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domain", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformDomainList(genericItems);
	}

	public List<DomainDocGenProxy> getAllDomains(String sortingProperty) {
		// Domains sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domain", sortingProperty); 
		return transformDomainList(genericItems);
	}

	public List<DomainDocGenProxy> getAllDomainsWithCategory(String categoryID) {
		// Domains in one category, ordered by "id-name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domain", categoryID, "id-name");
		return transformDomainList(genericItemsWithCategory);
	}

	public List<DomainDocGenProxy> getAllDomainsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered domains sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domain", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformDomainList(genericItemsWithCategory);
	}

	public List<DomainDocGenProxy> getAllDomainsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered domains sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domain", categoryID, sortingProperty);
		return transformDomainList(genericItemsWithCategory);
	}

	public List<DomainDocGenProxy> getAllDomainsWithDefaultCategory() {
		// Default-category domains in "id-name" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domain", "id-name");
		return transformDomainList(genericItemsWithDefaultCategory);
	}

	public List<DomainDocGenProxy> getAllDomainsWithDefaultCategory(int sortingCriterion) {
		// Default-category domains sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domain", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformDomainList(genericItemsWithDefaultCategory);
	}

	public List<DomainDocGenProxy> getAllDomainsWithDefaultCategory(String sortingProperty) {
		// Default-category domains sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domain", sortingProperty);
		return transformDomainList(genericItemsWithDefaultCategory);
	}

	public List<DomainDocGenProxy> getAllDomainsForHistoryItem(IHistoryEntry historyItem) {
		// Domains for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("domain", historyItem);
		return transformDomainList(genericItems);
	}


	// GET ALL DOMAINVERSION
	public List<DomainVersionDocGenProxy> getAllDomainVersions() {
		// Domain versions default to "version", matching SORT_DOMAINVERSION_BY_VERSION (29).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainVersion", "version"); 
		return transformDomainVersionList(genericItems);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersions(int sortingCriterion) {
		// Criteria 26, 27 and 28 order domain versions by one counter each ("major", "minor",
		// "micro").
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainVersion", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformDomainVersionList(genericItems);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersions(String sortingProperty) {
		// Domain versions sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("domainVersion", sortingProperty); 
		return transformDomainVersionList(genericItems);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsWithCategory(String categoryID) {
		// Domain versions in one category, ordered by "version".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainVersion", categoryID, "version");
		return transformDomainVersionList(genericItemsWithCategory);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered domain versions sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainVersion", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformDomainVersionList(genericItemsWithCategory);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered domain versions sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("domainVersion", categoryID, sortingProperty);
		return transformDomainVersionList(genericItemsWithCategory);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsWithDefaultCategory() {
		// Default-category domain versions in "version" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainVersion", "version");
		return transformDomainVersionList(genericItemsWithDefaultCategory);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsWithDefaultCategory(int sortingCriterion) {
		// Default-category domain versions sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainVersion", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformDomainVersionList(genericItemsWithDefaultCategory);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsWithDefaultCategory(String sortingProperty) {
		// Default-category domain versions sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("domainVersion", sortingProperty);
		return transformDomainVersionList(genericItemsWithDefaultCategory);
	}

	public List<DomainVersionDocGenProxy> getAllDomainVersionsForHistoryItem(IHistoryEntry historyItem) {
		// Domain versions for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("domainVersion", historyItem);
		return transformDomainVersionList(genericItems);
	}


	// GET ALL TYPEOFPUBLICATION
	public List<TypeofPublicationDocGenProxy> getAllTypeofPublications() {
		// Publication types default to "id-name", matching SORT_TYPEOFPUBLICATION_BY_IDANDNAME
		// (32).
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publicationType", "id-name"); 
		return transformTypeofPublicationList(genericItems);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublications(int sortingCriterion) {
		// Publication types sorted by the translated criterion; 30 gives "id" and 31 gives "name".
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publicationType", getAttributeIDForSortingCriterion(sortingCriterion)); 
		return transformTypeofPublicationList(genericItems);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublications(String sortingProperty) {
		// Publication types sorted by the given attribute id.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjects("publicationType", sortingProperty); 
		return transformTypeofPublicationList(genericItems);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsWithCategory(String categoryID) {
		// Publication types in one category, ordered by "id-name".
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publicationType", categoryID, "id-name");
		return transformTypeofPublicationList(genericItemsWithCategory);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsWithCategory(String categoryID, int sortingCriterion) {
		// Category-filtered publication types sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publicationType", categoryID, getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTypeofPublicationList(genericItemsWithCategory);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsWithCategory(String categoryID, String sortingProperty) {
		// Category-filtered publication types sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithCategory = genericReportDataProvider.getAllObjectsWithCategory("publicationType", categoryID, sortingProperty);
		return transformTypeofPublicationList(genericItemsWithCategory);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsWithDefaultCategory() {
		// Default-category publication types in "id-name" order.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publicationType", "id-name");
		return transformTypeofPublicationList(genericItemsWithDefaultCategory);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsWithDefaultCategory(int sortingCriterion) {
		// Default-category publication types sorted by the translated criterion.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publicationType", getAttributeIDForSortingCriterion(sortingCriterion));
		return transformTypeofPublicationList(genericItemsWithDefaultCategory);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsWithDefaultCategory(String sortingProperty) {
		// Default-category publication types sorted by the raw property.
		List<GenericModuleDataDocGenProxy> genericItemsWithDefaultCategory = genericReportDataProvider.getAllObjectsWithDefaultCategory("publicationType", sortingProperty);
		return transformTypeofPublicationList(genericItemsWithDefaultCategory);
	}

	public List<TypeofPublicationDocGenProxy> getAllTypeofPublicationsForHistoryItem(IHistoryEntry historyItem) {
		// Publication types for a history entry, in the delegate's order.
		List<GenericModuleDataDocGenProxy> genericItems = genericReportDataProvider.getAllObjectsForHistoryItem("publicationType", historyItem);
		return transformTypeofPublicationList(genericItems);
	}


	// FIND OBJECT IN PATH
	public ChangeSetDocGenProxy findChangeSet(String path) {
		// The path is read by the delegate, and here the path comes first and the type second.
		// Only change sets, folders and the two domain-set kinds have find methods.
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "changeSet");
		// A missing object comes back as null rather than as an exception, so callers must check
		// the result before using it.
		if (genericItem != null) {
			return new ChangeSetDocGenProxy(genericItem);
		}
		return null;
	}

	public PublicationsFolderDocGenProxy findPublicationsFolder(String path) {
		// Same lookup for publication folders; a null from the delegate is passed on as null.
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "publicationFolder");
		if (genericItem != null) {
			return new PublicationsFolderDocGenProxy(genericItem);
		}
		return null;
	}

	public SetforimportedDomainsDocGenProxy findSetforimportedDomains(String path) {
		// Looks up an imported domain set by path, returning null when the delegate finds none.
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "domainSetImport");
		if (genericItem != null) {
			return new SetforimportedDomainsDocGenProxy(genericItem);
		}
		return null;
	}

	public SetforexportedDomainsDocGenProxy findSetforexportedDomains(String path) {
		// Looks up an exported domain set by path, returning null when the delegate finds none.
		GenericModuleDataDocGenProxy genericItem = genericReportDataProvider.findObject(path, "domainSetExport");
		if (genericItem != null) {
			return new SetforexportedDomainsDocGenProxy(genericItem);
		}
		return null;
	}


	public List<String> getKnownValuesForSetforimportedDomainsUpdateBehaviour() {
		// Returns the delegate's list as it comes, without wrapping; the attribute id
		// "updatebehaviour" is the same one that criterion 21 sorts on.
		return genericReportDataProvider.getKnownValuesForAttribute("domainSetImport",
				"updatebehaviour");
	}


	/**
	 * Wraps each generic proxy in a ChangeSetDocGenProxy and keeps the input order. Unlike
	 * getDocGenProxy it never reads the object type, so the caller's choice of helper decides the
	 * wrapper. A null list throws NullPointerException at items.size(), and an empty list yields
	 * an empty result.
	 */
	static List<ChangeSetDocGenProxy> transformChangeSetList(List<GenericModuleDataDocGenProxy> items) {
		// Sized to the input length so that adding never grows the backing array. The result is a
		// new list, so changing it leaves the delegate's list unchanged.
		List<ChangeSetDocGenProxy> transformedItemsList = new ArrayList<ChangeSetDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			// One new wrapper per item, including duplicates, which become separate wrappers
			// around the same generic proxy.
			ChangeSetDocGenProxy transformedItem = new ChangeSetDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Same wrapping loop for changes; every list that the change queries return passes through
	 * here.
	 */
	static List<ChangeDocGenProxy> transformChangeList(List<GenericModuleDataDocGenProxy> items) {
		List<ChangeDocGenProxy> transformedItemsList = new ArrayList<ChangeDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ChangeDocGenProxy transformedItem = new ChangeDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps change notes in input order; an empty delegate result gives an empty list.
	 */
	static List<ChangeNoteDocGenProxy> transformChangeNoteList(List<GenericModuleDataDocGenProxy> items) {
		List<ChangeNoteDocGenProxy> transformedItemsList = new ArrayList<ChangeNoteDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ChangeNoteDocGenProxy transformedItem = new ChangeNoteDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps folders; both the find method and the folder listings produce
	 * PublicationsFolderDocGenProxy from a generic proxy.
	 */
	static List<PublicationsFolderDocGenProxy> transformPublicationsFolderList(List<GenericModuleDataDocGenProxy> items) {
		List<PublicationsFolderDocGenProxy> transformedItemsList = new ArrayList<PublicationsFolderDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PublicationsFolderDocGenProxy transformedItem = new PublicationsFolderDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps publications, including the element-linked and unlinked results.
	 */
	static List<PublicationDocGenProxy> transformPublicationList(List<GenericModuleDataDocGenProxy> items) {
		List<PublicationDocGenProxy> transformedItemsList = new ArrayList<PublicationDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PublicationDocGenProxy transformedItem = new PublicationDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps person groups without checking that each item really is of type "personGroup".
	 */
	static List<GroupofPersonDocGenProxy> transformGroupofPersonList(List<GenericModuleDataDocGenProxy> items) {
		List<GroupofPersonDocGenProxy> transformedItemsList = new ArrayList<GroupofPersonDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			GroupofPersonDocGenProxy transformedItem = new GroupofPersonDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps persons in input order.
	 */
	static List<PersonDocGenProxy> transformPersonList(List<GenericModuleDataDocGenProxy> items) {
		List<PersonDocGenProxy> transformedItemsList = new ArrayList<PersonDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			PersonDocGenProxy transformedItem = new PersonDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps plain versions; domain versions have their own helper below.
	 */
	static List<VersionDocGenProxy> transformVersionList(List<GenericModuleDataDocGenProxy> items) {
		List<VersionDocGenProxy> transformedItemsList = new ArrayList<VersionDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			VersionDocGenProxy transformedItem = new VersionDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps coordinations, including the root listings.
	 */
	static List<CoordinationDocGenProxy> transformCoordinationList(List<GenericModuleDataDocGenProxy> items) {
		List<CoordinationDocGenProxy> transformedItemsList = new ArrayList<CoordinationDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			CoordinationDocGenProxy transformedItem = new CoordinationDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps coordination notes in input order.
	 */
	static List<CoordinationNoteDocGenProxy> transformCoordinationNoteList(List<GenericModuleDataDocGenProxy> items) {
		List<CoordinationNoteDocGenProxy> transformedItemsList = new ArrayList<CoordinationNoteDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			CoordinationNoteDocGenProxy transformedItem = new CoordinationNoteDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps approvals, including the root listings.
	 */
	static List<ApprovalDocGenProxy> transformApprovalList(List<GenericModuleDataDocGenProxy> items) {
		List<ApprovalDocGenProxy> transformedItemsList = new ArrayList<ApprovalDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ApprovalDocGenProxy transformedItem = new ApprovalDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps approval notes in input order.
	 */
	static List<ApprovalNoteDocGenProxy> transformApprovalNoteList(List<GenericModuleDataDocGenProxy> items) {
		List<ApprovalNoteDocGenProxy> transformedItemsList = new ArrayList<ApprovalNoteDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			ApprovalNoteDocGenProxy transformedItem = new ApprovalNoteDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps imported domain sets; the result is a new list independent of the delegate's.
	 */
	static List<SetforimportedDomainsDocGenProxy> transformSetforimportedDomainsList(List<GenericModuleDataDocGenProxy> items) {
		List<SetforimportedDomainsDocGenProxy> transformedItemsList = new ArrayList<SetforimportedDomainsDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			SetforimportedDomainsDocGenProxy transformedItem = new SetforimportedDomainsDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps exported domain sets in input order.
	 */
	static List<SetforexportedDomainsDocGenProxy> transformSetforexportedDomainsList(List<GenericModuleDataDocGenProxy> items) {
		List<SetforexportedDomainsDocGenProxy> transformedItemsList = new ArrayList<SetforexportedDomainsDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			SetforexportedDomainsDocGenProxy transformedItem = new SetforexportedDomainsDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps domains in input order.
	 */
	static List<DomainDocGenProxy> transformDomainList(List<GenericModuleDataDocGenProxy> items) {
		List<DomainDocGenProxy> transformedItemsList = new ArrayList<DomainDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			DomainDocGenProxy transformedItem = new DomainDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps domain versions; the sort order set by the delegate is kept because the loop only
	 * appends.
	 */
	static List<DomainVersionDocGenProxy> transformDomainVersionList(List<GenericModuleDataDocGenProxy> items) {
		List<DomainVersionDocGenProxy> transformedItemsList = new ArrayList<DomainVersionDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			DomainVersionDocGenProxy transformedItem = new DomainVersionDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * Wraps publication types in input order.
	 */
	static List<TypeofPublicationDocGenProxy> transformTypeofPublicationList(List<GenericModuleDataDocGenProxy> items) {
		List<TypeofPublicationDocGenProxy> transformedItemsList = new ArrayList<TypeofPublicationDocGenProxy>(
				items.size());
		for (GenericModuleDataDocGenProxy item : items) {
			TypeofPublicationDocGenProxy transformedItem = new TypeofPublicationDocGenProxy(item);
			transformedItemsList.add(transformedItem);
		}
		return transformedItemsList;
	}

	/**
	 * A pure lookup from criterion number to the attribute id the delegate sorts on, with no check
	 * against the kind being queried. Several numbers share one id: "name" comes from 1, 3, 11,
	 * 13, 20, 22, 24 and 31, "id" from 2, 8, 23 and 30, and "id-name" from 5, 25 and 32. Being
	 * static and package-private, it can be used by other classes in this package.
	 */
	static String getAttributeIDForSortingCriterion(int sortingCriterion) {
		// A switch on int needs constant case labels, which is why the criteria are static final
		// fields with literal values.
		switch (sortingCriterion) {
			case SORT_CHANGESET_BY_NAME:
				return "name";
			case SORT_CHANGE_BY_ID:
				return "id";
			case SORT_CHANGE_BY_NAME:
				return "name";
			case SORT_CHANGE_BY_EDITOR:
				return "editor";
			case SORT_CHANGE_BY_IDANDNAME:
				return "id-name";
			// "note-type-name" is returned for 6 and again for 16 and 19, one for each of the
			// three note kinds.
			case SORT_CHANGENOTE_BY_OBJECTTYPENAME:
				return "note-type-name";
			// "title" is reached from both 7 (folders) and 9 (publications).
			case SORT_PUBLICATIONSFOLDER_BY_TITLE:
				return "title";
			case SORT_PUBLICATION_BY_ID:
				return "id";
			case SORT_PUBLICATION_BY_TITLE:
				return "title";
			case SORT_PUBLICATION_BY_IDANDTITLE:
				return "id-title";
			case SORT_GROUPOFPERSON_BY_NAME:
				return "name";
			case SORT_PERSON_BY_PERSON:
				return "person";
			case SORT_VERSION_BY_NAME:
				return "name";
			case SORT_COORDINATION_BY_COORDINATIONPARTNER:
				return "coordinationPartner";
			// Each non-note kind has its own type-name id: "coordination-type-name" here and
			// "approval-type-name" for 18.
			case SORT_COORDINATION_BY_OBJECTTYPENAME:
				return "coordination-type-name";
			case SORT_COORDINATIONNOTE_BY_OBJECTTYPENAME:
				return "note-type-name";
			case SORT_APPROVAL_BY_PERSONRESPONSIBLE:
				return "personResponsible";
			case SORT_APPROVAL_BY_OBJECTTYPENAME:
				return "approval-type-name";
			case SORT_APPROVALNOTE_BY_OBJECTTYPENAME:
				return "note-type-name";
			case SORT_SETFORIMPORTEDDOMAINS_BY_NAME:
				return "name";
			case SORT_SETFORIMPORTEDDOMAINS_BY_UPDATEBEHAVIOUR:
				return "updatebehaviour";
			case SORT_SETFOREXPORTEDDOMAINS_BY_NAME:
				return "name";
			case SORT_DOMAIN_BY_ID:
				return "id";
			case SORT_DOMAIN_BY_NAME:
				return "name";
			case SORT_DOMAIN_BY_IDANDNAME:
				return "id-name";
			// Criteria 26, 27 and 28 give "major", "minor" and "micro"; 29 gives the whole
			// "version".
			case SORT_DOMAINVERSION_BY_COMPATIBILITYCOUNTERMAJOR:
				return "major";
			case SORT_DOMAINVERSION_BY_FEATURECOUNTERMINOR:
				return "minor";
			case SORT_DOMAINVERSION_BY_BUGFIXCOUNTERMICRO:
				return "micro";
			case SORT_DOMAINVERSION_BY_VERSION:
				return "version";
			case SORT_TYPEOFPUBLICATION_BY_ID:
				return "id";
			case SORT_TYPEOFPUBLICATION_BY_NAME:
				return "name";
			case SORT_TYPEOFPUBLICATION_BY_IDANDNAME:
				return "id-name";
			// Any number outside 1 to 32, such as 0, 33 or a negative value, ends here. The
			// exception is unchecked, since the method declares no throws clause, so it passes
			// unchanged out of every int-overload query before the delegate is called.
			default:
				throw new ReportDataProviderException(Messages.getString("DocGen.InvalidSoringCriterion"));
		}
	}
}
