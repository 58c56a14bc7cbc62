/*
 * Declares the query contract that document generation uses to read change-documentation records.
 * For each record kind it returns lists. A list can be narrowed to a category UUID, the default
 * category, a model element UUID or an IHistoryEntry, and can optionally be ordered. An order is
 * requested either by an int code fetched from one of the getSORT_ getters or by a String key.
 * Four finders look up single records by String id. One method lists the known update-behaviour
 * values for imported domain sets. The interface declares no state and no setters, so every result
 * depends on the implementing class.
 */
package com.velrevia.cockpit.genericmodule.changedocumentationmodule.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.interfaces.IHistoryEntry;

import java.util.List;

/**
 * Results come back as List<? extends X>. A caller may read the elements as X but cannot add any
 * element other than null to a returned list, and an implementation may return lists of its own
 * concrete subtypes. Record kinds share one pattern: a no-argument overload, an int-sort overload
 * and a String-key overload, repeated for the plain, category, default-category and root families.
 * Several kinds leave some of these out, so check the section before assuming an overload exists.
 */
public interface IChangeDocumentationDataProvider {
	
	
	/* ======================================================================
	 * Getting Sort options
	 * ====================================================================== */
	
	public int getSORT_CHANGESET_BY_NAME();
	
	/**
	 * Changes and domain versions each offer four orders, the most of any kind. These values are
	 * returned by methods rather than declared as constants, so the implementing class decides the
	 * numbers and callers should fetch them here instead of hard-coding ints.
	 */
	public int getSORT_CHANGE_BY_ID();
	public int getSORT_CHANGE_BY_NAME();
	public int getSORT_CHANGE_BY_EDITOR();
	/**
	 * IDANDNAME is its own getter, separate from BY_ID and BY_NAME. Every int overload takes a
	 * single sort argument, so a combined order is always requested with this one code, never by
	 * passing two codes.
	 */
	public int getSORT_CHANGE_BY_IDANDNAME();
	
	/**
	 * Change notes have only this one order. None of the ChangeNote list queries has a no-argument
	 * overload, so a caller must pass this code or a String key.
	 */
	public int getSORT_CHANGENOTE_BY_OBJECTTYPENAME();
	
	/**
	 * Publications folders can be ordered only by title, but every folder query family also has a
	 * no-argument overload.
	 */
	public int getSORT_PUBLICATIONSFOLDER_BY_TITLE();
	
	public int getSORT_PUBLICATION_BY_ID();
	public int getSORT_PUBLICATION_BY_TITLE();
	/**
	 * Publications, domains and types of publication each declare the same triple of getters: by
	 * id, by name or title, and combined. This matches the Change getters apart from the Change
	 * editor order.
	 */
	public int getSORT_PUBLICATION_BY_IDANDTITLE();
	
	/**
	 * Groups of persons have a single name order, and their queries also come with no-argument
	 * overloads.
	 */
	public int getSORT_GROUPOFPERSON_BY_NAME();
	
	/**
	 * Persons have a single order. As with change notes, every Person list query takes an int or
	 * String sort argument.
	 */
	public int getSORT_PERSON_BY_PERSON();
	
	/**
	 * Versions can be ordered only by name. Their queries have no Root family.
	 */
	public int getSORT_VERSION_BY_NAME();
	
	/**
	 * Coordinations and approvals both declare two orders: one on a related party (partner or
	 * person responsible) and one on object type name. The ints come from these getters like every
	 * other kind's.
	 */
	public int getSORT_COORDINATION_BY_COORDINATIONPARTNER();
	public int getSORT_COORDINATION_BY_OBJECTTYPENAME();
	
	/**
	 * Coordination notes, change notes and approval notes each sort only by object type name,
	 * which matches the getObjectTypeName accessor that IChangeNote declares.
	 */
	public int getSORT_COORDINATIONNOTE_BY_OBJECTTYPENAME();
	
	public int getSORT_APPROVAL_BY_PERSONRESPONSIBLE();
	public int getSORT_APPROVAL_BY_OBJECTTYPENAME();
	
	/**
	 * Approval notes follow the same single-order shape as coordination notes.
	 */
	public int getSORT_APPROVALNOTE_BY_OBJECTTYPENAME();
	
	/**
	 * Imported domain sets can be ordered by name or by update behaviour. The String values of
	 * that behaviour are listed by getKnownValuesForSetforimportedDomainsUpdateBehaviour at the
	 * end of this interface.
	 */
	public int getSORT_SETFORIMPORTEDDOMAINS_BY_NAME();
	public int getSORT_SETFORIMPORTEDDOMAINS_BY_UPDATEBEHAVIOUR();
	
	/**
	 * Exported domain sets declare only a name order, unlike imported sets, which also sort on
	 * update behaviour.
	 */
	public int getSORT_SETFOREXPORTEDDOMAINS_BY_NAME();
	
	/**
	 * Domains use the same id, name and combined triple as publications and types of publication.
	 */
	public int getSORT_DOMAIN_BY_ID();
	public int getSORT_DOMAIN_BY_NAME();
	public int getSORT_DOMAIN_BY_IDANDNAME();
	
	/**
	 * Domain versions can be ordered on each counter alone or on the version as a whole. The
	 * interface fixes no secondary key. For example, with the MAJOR code, 2.1.0 and 2.0.5 share
	 * major 2, and their relative order is left to the implementation.
	 */
	public int getSORT_DOMAINVERSION_BY_COMPATIBILITYCOUNTERMAJOR();
	public int getSORT_DOMAINVERSION_BY_FEATURECOUNTERMINOR();
	public int getSORT_DOMAINVERSION_BY_BUGFIXCOUNTERMICRO();
	/**
	 * BY_VERSION is a separate code from the three counter codes. The interface does not say how
	 * it relates to them.
	 */
	public int getSORT_DOMAINVERSION_BY_VERSION();	
	
	/**
	 * Types of publication close the sort list with the same triple as domains and publications.
	 */
	public int getSORT_TYPEOFPUBLICATION_BY_ID();
	public int getSORT_TYPEOFPUBLICATION_BY_NAME();
	public int getSORT_TYPEOFPUBLICATION_BY_IDANDNAME();


	/* --------------------------------------------------------------------------------------------------
	 * ChangeSet
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IChangeSet> getAllChangeSets();
	/**
	 * This int overload takes the code from getSORT_CHANGESET_BY_NAME, the only ChangeSet order
	 * declared. The no-argument overload above fixes no order, so its sequence is up to the
	 * implementation.
	 */
	public List<? extends IChangeSet> getAllChangeSets(int sortOption);
	/**
	 * The String overload names an order by key instead of by code. The interface declares no
	 * mapping between keys and the getSORT_ codes. The implementation decides which strings are
	 * accepted and what happens for an unknown key.
	 */
	public List<? extends IChangeSet> getAllChangeSets(String sortOptionKey);

	/**
	 * Category filters take the category's UUID as a String rather than as a category object. The
	 * same three-overload shape repeats for every kind that has a WithCategory family.
	 */
	public List<? extends IChangeSet> getAllChangeSetsWithCategory(String categoryUuid);
	public List<? extends IChangeSet> getAllChangeSetsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IChangeSet> getAllChangeSetsWithCategory(String categoryUuid, String sortOptionKey);
	
	/**
	 * The default-category family takes no UUID. The implementation decides which category counts
	 * as the default, so a caller cannot reach these results through a WithCategory call without
	 * knowing that UUID.
	 */
	public List<? extends IChangeSet> getAllChangeSetsWithDefaultCategory();
	public List<? extends IChangeSet> getAllChangeSetsWithDefaultCategory(int sortOption);
	public List<? extends IChangeSet> getAllChangeSetsWithDefaultCategory(String sortOptionKey);
	
	/**
	 * The Root family repeats the overloads and category variants of the unfiltered family. Only
	 * change sets, changes, publications folders, publications, coordinations, approvals and the
	 * two domain-set kinds declare Root queries.
	 */
	public List<? extends IChangeSet> getAllRootChangeSets();
	public List<? extends IChangeSet> getAllRootChangeSets(int sortOption);
	public List<? extends IChangeSet> getAllRootChangeSets(String sortOptionKey);

	public List<? extends IChangeSet> getAllRootChangeSetsWithCategory(String categoryUuid);
	public List<? extends IChangeSet> getAllRootChangeSetsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IChangeSet> getAllRootChangeSetsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IChangeSet> getAllRootChangeSetsWithDefaultCategory();
	public List<? extends IChangeSet> getAllRootChangeSetsWithDefaultCategory(int sortOption);
	public List<? extends IChangeSet> getAllRootChangeSetsWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends IChangeSet> getAllChangeSetsForHistoryItem(IHistoryEntry historyItem);
	
	
	/* --------------------------------------------------------------------------------------------------
	 * Change
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IChange> getAllChanges();
	/**
	 * Change queries take codes from the four Change getters: by id, by name, by editor, or by id
	 * and name.
	 */
	public List<? extends IChange> getAllChanges(int sortOption);
	public List<? extends IChange> getAllChanges(String sortOptionKey);

	public List<? extends IChange> getAllChangesWithCategory(String categoryUuid);
	public List<? extends IChange> getAllChangesWithCategory(String categoryUuid, int sortOption);
	public List<? extends IChange> getAllChangesWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IChange> getAllChangesWithDefaultCategory();
	public List<? extends IChange> getAllChangesWithDefaultCategory(int sortOption);
	public List<? extends IChange> getAllChangesWithDefaultCategory(String sortOptionKey);

	/**
	 * Root change queries have the same three overloads as getAllChanges. Their category and
	 * default-category variants follow below.
	 */
	public List<? extends IChange> getAllRootChanges();
	public List<? extends IChange> getAllRootChanges(int sortOption);
	public List<? extends IChange> getAllRootChanges(String sortOptionKey);

	public List<? extends IChange> getAllRootChangesWithCategory(String categoryUuid);
	public List<? extends IChange> getAllRootChangesWithCategory(String categoryUuid, int sortOption);
	public List<? extends IChange> getAllRootChangesWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IChange> getAllRootChangesWithDefaultCategory();
	public List<? extends IChange> getAllRootChangesWithDefaultCategory(int sortOption);
	public List<? extends IChange> getAllRootChangesWithDefaultCategory(String sortOptionKey);

	// --------------------------------------------------------------------------------------------------
	// Changes for Model Elements
	
	public boolean hasChangesForModelElement(String model_element_uuid);
	/**
	 * hasChangesForModelElement, declared just above, lets a caller test a model element UUID with
	 * a single boolean before asking for this list. The interface itself does not tie the boolean
	 * to the list's contents.
	 */
	public List<? extends IChange> getAllChangesForModelElement(String model_element_uuid);
	public List<? extends IChange> getAllChangesForModelElement(String model_element_uuid, int sortOption);
	public List<? extends IChange> getAllChangesForModelElement(String model_element_uuid, String sortOptionKey);

	// --------------------------------------------------------------------------------------------------
	// Changes non for Model Elements
	
	public List<? extends IChange> getAllChangesNotLinkedToAnyModelElement();
	/**
	 * This query takes no UUID. Together with the per-element queries above, it lets a caller
	 * treat changes linked to a model element and unlinked changes separately.
	 */
	public List<? extends IChange> getAllChangesNotLinkedToAnyModelElement(int sortOption);
	public List<? extends IChange> getAllChangesNotLinkedToAnyModelElement(String sortOptionKey);

	// --------------------------------------------------------------------------------------------------
	// History
	
	public List<? extends IChange> getAllChangesForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * ChangeNotes
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IChangeNote> getAllChangeNotes(int sortOption);
	/**
	 * Change notes have no no-argument overload and no Root family. Every note query here needs a
	 * sort code or key.
	 */
	public List<? extends IChangeNote> getAllChangeNotes(String sortOptionKey);
	
	/**
	 * The category variant keeps the required sort argument. There is no overload that takes only
	 * the UUID.
	 */
	public List<? extends IChangeNote> getAllChangeNotesWithCategory(String categoryUuid, int sortOption);
	public List<? extends IChangeNote> getAllChangeNotesWithCategory(String categoryUuid, String sortOptionKey);

	/**
	 * The default-category variant also requires a sort argument, matching the two families above.
	 */
	public List<? extends IChangeNote> getAllChangeNotesWithDefaultCategory(int sortOption);
	public List<? extends IChangeNote> getAllChangeNotesWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends IChangeNote> getAllChangeNotesForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * PublicationsFolder
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IPublicationsFolder> getAllPublicationsFolders();
	/**
	 * Publications folder int overloads take the code from getSORT_PUBLICATIONSFOLDER_BY_TITLE.
	 */
	public List<? extends IPublicationsFolder> getAllPublicationsFolders(int sortOption);
	public List<? extends IPublicationsFolder> getAllPublicationsFolders(String sortOptionKey);

	public List<? extends IPublicationsFolder> getAllPublicationsFoldersWithCategory(String categoryUuid);
	public List<? extends IPublicationsFolder> getAllPublicationsFoldersWithCategory(String categoryUuid, int sortOption);
	public List<? extends IPublicationsFolder> getAllPublicationsFoldersWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IPublicationsFolder> getAllPublicationsFoldersWithDefaultCategory();
	public List<? extends IPublicationsFolder> getAllPublicationsFoldersWithDefaultCategory(int sortOption);
	public List<? extends IPublicationsFolder> getAllPublicationsFoldersWithDefaultCategory(String sortOptionKey);

	/**
	 * Folders have a full Root family: no-argument, int and String overloads, each with category
	 * and default-category variants.
	 */
	public List<? extends IPublicationsFolder> getAllRootPublicationsFolders();
	public List<? extends IPublicationsFolder> getAllRootPublicationsFolders(int sortOption);
	public List<? extends IPublicationsFolder> getAllRootPublicationsFolders(String sortOptionKey);

	public List<? extends IPublicationsFolder> getAllRootPublicationsFoldersWithCategory(String categoryUuid);
	public List<? extends IPublicationsFolder> getAllRootPublicationsFoldersWithCategory(String categoryUuid, int sortOption);
	public List<? extends IPublicationsFolder> getAllRootPublicationsFoldersWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IPublicationsFolder> getAllRootPublicationsFoldersWithDefaultCategory();
	public List<? extends IPublicationsFolder> getAllRootPublicationsFoldersWithDefaultCategory(int sortOption);
	public List<? extends IPublicationsFolder> getAllRootPublicationsFoldersWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends IPublicationsFolder> getAllPublicationsFoldersForHistoryItem(IHistoryEntry historyItem);
	
	
	/* --------------------------------------------------------------------------------------------------
	 * Publication
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IPublication> getAllPublications();
	/**
	 * Publication int overloads take one of the three Publication codes: id, title, or id and
	 * title.
	 */
	public List<? extends IPublication> getAllPublications(int sortOption);
	public List<? extends IPublication> getAllPublications(String sortOptionKey);

	public List<? extends IPublication> getAllPublicationsWithCategory(String categoryUuid);
	public List<? extends IPublication> getAllPublicationsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IPublication> getAllPublicationsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IPublication> getAllPublicationsWithDefaultCategory();
	public List<? extends IPublication> getAllPublicationsWithDefaultCategory(int sortOption);
	public List<? extends IPublication> getAllPublicationsWithDefaultCategory(String sortOptionKey);

	public List<? extends IPublication> getAllRootPublications();
	public List<? extends IPublication> getAllRootPublications(int sortOption);
	public List<? extends IPublication> getAllRootPublications(String sortOptionKey);

	public List<? extends IPublication> getAllRootPublicationsWithCategory(String categoryUuid);
	public List<? extends IPublication> getAllRootPublicationsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IPublication> getAllRootPublicationsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IPublication> getAllRootPublicationsWithDefaultCategory();
	public List<? extends IPublication> getAllRootPublicationsWithDefaultCategory(int sortOption);
	public List<? extends IPublication> getAllRootPublicationsWithDefaultCategory(String sortOptionKey);

	// --------------------------------------------------------------------------------------------------
	// Publications for Model Elements
	
	public boolean hasPublicationsForModelElement(String model_element_uuid);
	/**
	 * hasPublicationsForModelElement pairs with this list the same way hasChangesForModelElement
	 * pairs with the change list. Changes and publications are the only kinds with model-element
	 * queries.
	 */
	public List<? extends IPublication> getAllPublicationsForModelElement(String model_element_uuid);
	public List<? extends IPublication> getAllPublicationsForModelElement(String model_element_uuid, int sortOption);
	public List<? extends IPublication> getAllPublicationsForModelElement(String model_element_uuid, String sortOptionKey);

	// --------------------------------------------------------------------------------------------------
	// Publications non for Model Elements
	
	public List<? extends IPublication> getAllPublicationsNotLinkedToAnyModelElement();
	/**
	 * Unlinked publications mirror the unlinked-changes queries: no UUID, and the same three
	 * overloads.
	 */
	public List<? extends IPublication> getAllPublicationsNotLinkedToAnyModelElement(int sortOption);
	public List<? extends IPublication> getAllPublicationsNotLinkedToAnyModelElement(String sortOptionKey);

	// --------------------------------------------------------------------------------------------------
	// History
	
	public List<? extends IPublication> getAllPublicationsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * GroupofPersons
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IGroupofPerson> getAllGroupofPersons();
	/**
	 * Groups of persons have plain, category and default-category families, each with a
	 * no-argument overload, but no Root family.
	 */
	public List<? extends IGroupofPerson> getAllGroupofPersons(int sortOption);
	public List<? extends IGroupofPerson> getAllGroupofPersons(String sortOptionKey);

	public List<? extends IGroupofPerson> getAllGroupofPersonsWithCategory(String categoryUuid);
	public List<? extends IGroupofPerson> getAllGroupofPersonsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IGroupofPerson> getAllGroupofPersonsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IGroupofPerson> getAllGroupofPersonsWithDefaultCategory();
	public List<? extends IGroupofPerson> getAllGroupofPersonsWithDefaultCategory(int sortOption);
	public List<? extends IGroupofPerson> getAllGroupofPersonsWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends IGroupofPerson> getAllGroupofPersonsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * Person
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IPerson> getAllPersons(int sortOption);
	/**
	 * Person queries all require a sort argument and have no Root family, which matches the
	 * ChangeNote section.
	 */
	public List<? extends IPerson> getAllPersons(String sortOptionKey);

	public List<? extends IPerson> getAllPersonsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IPerson> getAllPersonsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IPerson> getAllPersonsWithDefaultCategory(int sortOption);
	public List<? extends IPerson> getAllPersonsWithDefaultCategory(String sortOptionKey);

	// history
	public List<? extends IPerson> getAllPersonsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * Version
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IVersion> getAllVersions();
	/**
	 * Versions have plain, category and default-category families with no-argument overloads, but
	 * no Root family.
	 */
	public List<? extends IVersion> getAllVersions(int sortOption);
	public List<? extends IVersion> getAllVersions(String sortOptionKey);

	public List<? extends IVersion> getAllVersionsWithCategory(String categoryUuid);
	public List<? extends IVersion> getAllVersionsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IVersion> getAllVersionsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IVersion> getAllVersionsWithDefaultCategory();
	public List<? extends IVersion> getAllVersionsWithDefaultCategory(int sortOption);
	public List<? extends IVersion> getAllVersionsWithDefaultCategory(String sortOptionKey);

	/**
	 * History lookups, this one included, take a single IHistoryEntry and have no sort overload,
	 * so the implementation sets the order of the returned list. Every record kind in this
	 * interface has exactly one such method.
	 */
	public List<? extends IVersion> getAllVersionsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * Coordination
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends ICoordination> getAllCoordinations(int sortOptionKey);
	/**
	 * The plain coordination queries have no no-argument overload, yet the Root family below does.
	 * A caller wanting all coordinations without choosing an order has no such call and must pass
	 * a code or key.
	 */
	public List<? extends ICoordination> getAllCoordinations(String sortOptionKey);
	
	public List<? extends ICoordination> getAllCoordinationsWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends ICoordination> getAllCoordinationsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ICoordination> getAllCoordinationsWithDefaultCategory(int sortOptionKey);
	public List<? extends ICoordination> getAllCoordinationsWithDefaultCategory(String sortOptionKey);
	
	/**
	 * getAllRootCoordinations is the first coordination query callable without a sort argument.
	 * Its category and default-category variants also have one.
	 */
	public List<? extends ICoordination> getAllRootCoordinations();
	public List<? extends ICoordination> getAllRootCoordinations(int sortOptionKey);
	public List<? extends ICoordination> getAllRootCoordinations(String sortOptionKey);
	
	public List<? extends ICoordination> getAllRootCoordinationsWithCategory(String categoryUuid);
	public List<? extends ICoordination> getAllRootCoordinationsWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends ICoordination> getAllRootCoordinationsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ICoordination> getAllRootCoordinationsWithDefaultCategory();
	public List<? extends ICoordination> getAllRootCoordinationsWithDefaultCategory(int sortOptionKey);
	public List<? extends ICoordination> getAllRootCoordinationsWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends ICoordination> getAllCoordinationsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * Coordination Notes
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends ICoordinationNote> getAllCoordinationNotes(int sortOptionKey);
	/**
	 * Coordination note queries all require a sort argument, the code from
	 * getSORT_COORDINATIONNOTE_BY_OBJECTTYPENAME or a String key.
	 */
	public List<? extends ICoordinationNote> getAllCoordinationNotes(String sortOptionKey);
	
	public List<? extends ICoordinationNote> getAllCoordinationNotesWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends ICoordinationNote> getAllCoordinationNotesWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ICoordinationNote> getAllCoordinationNotesWithDefaultCategory(int sortOptionKey);
	public List<? extends ICoordinationNote> getAllCoordinationNotesWithDefaultCategory(String sortOptionKey);

	// history
	public List<? extends ICoordinationNote> getAllCoordinationNotesForHistoryItem(IHistoryEntry historyItem);
	
	
	/* --------------------------------------------------------------------------------------------------
	 * Approval
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IApproval> getAllApprovals(int sortOptionKey);
	/**
	 * Approvals share the coordination shape. The plain queries require a sort argument, and the
	 * Root queries also offer no-argument overloads.
	 */
	public List<? extends IApproval> getAllApprovals(String sortOptionKey);
	
	public List<? extends IApproval> getAllApprovalsWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends IApproval> getAllApprovalsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IApproval> getAllApprovalsWithDefaultCategory(int sortOptionKey);
	public List<? extends IApproval> getAllApprovalsWithDefaultCategory(String sortOptionKey);
	
	/**
	 * Root approval queries accept either approval code, person responsible or object type name.
	 */
	public List<? extends IApproval> getAllRootApprovals();
	public List<? extends IApproval> getAllRootApprovals(int sortOptionKey);
	public List<? extends IApproval> getAllRootApprovals(String sortOptionKey);
	
	public List<? extends IApproval> getAllRootApprovalsWithCategory(String categoryUuid);
	public List<? extends IApproval> getAllRootApprovalsWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends IApproval> getAllRootApprovalsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IApproval> getAllRootApprovalsWithDefaultCategory();
	public List<? extends IApproval> getAllRootApprovalsWithDefaultCategory(int sortOptionKey);
	public List<? extends IApproval> getAllRootApprovalsWithDefaultCategory(String sortOptionKey);

	// history
	public List<? extends IApproval> getAllApprovalsForHistoryItem(IHistoryEntry historyItem);
	
	
	/* --------------------------------------------------------------------------------------------------
	 * Approval Notes
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IApprovalNote> getAllApprovalNotes(int sortOptionKey);
	/**
	 * Approval note queries, like the other note kinds, always take a sort argument and have no
	 * Root family.
	 */
	public List<? extends IApprovalNote> getAllApprovalNotes(String sortOptionKey);
	
	public List<? extends IApprovalNote> getAllApprovalNotesWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends IApprovalNote> getAllApprovalNotesWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IApprovalNote> getAllApprovalNotesWithDefaultCategory(int sortOptionKey);
	public List<? extends IApprovalNote> getAllApprovalNotesWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends IApprovalNote> getAllApprovalNotesForHistoryItem(IHistoryEntry historyItem);
	
	
	/* --------------------------------------------------------------------------------------------------
	 * Setforimported Domainss
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainss();
	/**
	 * Imported domain sets have the complete pattern: plain, category, default-category and Root
	 * families, each with no-argument, int and String overloads.
	 */
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainss(int sortOptionKey);
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainss(String sortOptionKey);
	
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssWithCategory(String categoryUuid);
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssWithDefaultCategory();
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssWithDefaultCategory(int sortOptionKey);
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssWithDefaultCategory(String sortOptionKey);

	/**
	 * The Root imported-set queries accept either the name code or the update-behaviour code.
	 */
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainss();
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainss(int sortOptionKey);
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainss(String sortOptionKey);
	
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainssWithCategory(String categoryUuid);
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainssWithCategory(String categoryUuid, int sortOptionKey);
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainssWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainssWithDefaultCategory();
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainssWithDefaultCategory(int sortOptionKey);
	public List<? extends ISetforimportedDomains> getAllRootSetforimportedDomainssWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends ISetforimportedDomains> getAllSetforimportedDomainssForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * Setforexported Domainss
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainss();
	/**
	 * Exported domain sets repeat the complete pattern. Only the name code is declared for them.
	 */
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainss(int sortOption);
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainss(String sortOptionKey);

	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssWithCategory(String categoryUuid);
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssWithCategory(String categoryUuid, int sortOption);
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssWithDefaultCategory();
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssWithDefaultCategory(int sortOption);
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssWithDefaultCategory(String sortOptionKey);

	/**
	 * Root exported-set queries mirror the imported ones.
	 */
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainss();
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainss(int sortOption);
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainss(String sortOptionKey);

	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainssWithCategory(String categoryUuid);
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainssWithCategory(String categoryUuid, int sortOption);
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainssWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainssWithDefaultCategory();
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainssWithDefaultCategory(int sortOption);
	public List<? extends ISetforexportedDomains> getAllRootSetforexportedDomainssWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends ISetforexportedDomains> getAllSetforexportedDomainssForHistoryItem(IHistoryEntry historyItem);	
	
	
	/* --------------------------------------------------------------------------------------------------
	 * Domain
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IDomain> getAllDomains();
	/**
	 * Domains have plain, category and default-category families, but no Root family.
	 */
	public List<? extends IDomain> getAllDomains(int sortOption);
	public List<? extends IDomain> getAllDomains(String sortOptionKey);

	public List<? extends IDomain> getAllDomainsWithCategory(String categoryUuid);
	public List<? extends IDomain> getAllDomainsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IDomain> getAllDomainsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IDomain> getAllDomainsWithDefaultCategory();
	public List<? extends IDomain> getAllDomainsWithDefaultCategory(int sortOption);
	public List<? extends IDomain> getAllDomainsWithDefaultCategory(String sortOptionKey);
	
	// history
	public List<? extends IDomain> getAllDomainsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * DomainVersionn
	 * -------------------------------------------------------------------------------------------------- */
	
	public List<? extends IDomainVersion> getAllDomainVersions();
	/**
	 * Domain versions take any of the four version codes in their int overloads, and have no Root
	 * family.
	 */
	public List<? extends IDomainVersion> getAllDomainVersions(int sortOption);
	public List<? extends IDomainVersion> getAllDomainVersions(String sortOptionKey);

	public List<? extends IDomainVersion> getAllDomainVersionsWithCategory(String categoryUuid);
	public List<? extends IDomainVersion> getAllDomainVersionsWithCategory(String categoryUuid, int sortOption);
	public List<? extends IDomainVersion> getAllDomainVersionsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends IDomainVersion> getAllDomainVersionsWithDefaultCategory();
	public List<? extends IDomainVersion> getAllDomainVersionsWithDefaultCategory(int sortOption);
	public List<? extends IDomainVersion> getAllDomainVersionsWithDefaultCategory(String sortOptionKey);

	// history
	public List<? extends IDomainVersion> getAllDomainVersionsForHistoryItem(IHistoryEntry historyItem);

	
	/* --------------------------------------------------------------------------------------------------
	 * Type of PublicationN
	 * -------------------------------------------------------------------------------------------------- */

	public List<? extends ITypeofPublication> getAllTypeofPublications();
	/**
	 * Types of publication have the same family layout as domains.
	 */
	public List<? extends ITypeofPublication> getAllTypeofPublications(int sortOption);
	public List<? extends ITypeofPublication> getAllTypeofPublications(String sortOptionKey);

	public List<? extends ITypeofPublication> getAllTypeofPublicationsWithCategory(String categoryUuid);
	public List<? extends ITypeofPublication> getAllTypeofPublicationsWithCategory(String categoryUuid, int sortOption);
	public List<? extends ITypeofPublication> getAllTypeofPublicationsWithCategory(String categoryUuid, String sortOptionKey);
	
	public List<? extends ITypeofPublication> getAllTypeofPublicationsWithDefaultCategory();
	public List<? extends ITypeofPublication> getAllTypeofPublicationsWithDefaultCategory(int sortOption);
	public List<? extends ITypeofPublication> getAllTypeofPublicationsWithDefaultCategory(String sortOptionKey);

	// history
	public List<? extends ITypeofPublication> getAllTypeofPublicationsForHistoryItem(IHistoryEntry historyItem);

	// finder
	
	public IChangeSet findChangeSet(String id);
	/**
	 * Finders return a single record rather than a list and exist only for change sets,
	 * publications folders and the two domain-set kinds. The id is a String, and this interface
	 * does not fix what comes back for an unknown id.
	 */
	public IPublicationsFolder findPublicationsFolder(String id);
	public ISetforimportedDomains findSetforimportedDomains(String id);
	/**
	 * The known-values method that follows returns plain Strings rather than a dedicated type.
	 * These are the values of the update-behaviour field that imported domain sets can also be
	 * sorted on.
	 */
	public ISetforexportedDomains findSetforexportedDomains(String id);
	
	
	// known values
	
	public List<String> getKnownValuesForSetforimportedDomainsUpdateBehaviour();
	
}
