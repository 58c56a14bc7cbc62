/*
 * Answers queries and updates about relationships between unique elements across a project's
 * plans. It keeps two per-plan stores: a server cache holding relationships as last received from
 * the server, and a modification manager holding locally computed ones. For any plan, reads use
 * the local entry if there is one and otherwise fall back to the server entry. Project-wide
 * queries go through a lazily built table of every plan's relationships, and refining-plan lookups
 * are memoized; both caches are discarded after any change to either store. `construct` must run
 * before `initializeAfterPermissionsCheck`, which creates both stores, and the generic frame-data
 * operations are rejected or do nothing.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EXCorruptProjectData;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IDataLabelProvider;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameDataManagerAdministrator;
import com.velrevia.cockpit.frame.client.project.IUniqueElementRelationshipManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeOwnerRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.IFrameDataFactory;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.shared.message.EOCockpitProjectData;
import com.velrevia.cockpit.frame.shared.message.EOFrameDataModification;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationshipModification;
import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Serves as the public relationship API, as the data provider handed to the provider manager in
 * `construct`, and as a frame data manager that owns no data type of its own.
 */
public class UniqueElementRelationshipMgr implements IUniqueElementRelationshipManager, IUniqueElementRelationshipDataProvider, IFrameDataManager {

	/**
	 * Set in `construct`; supplies the plan list, the plan editor manager and the property-change
	 * manager used below.
	 */
	private ProjectAgent projectAgent;

	/**
	 * Per-plan relationships as known from the server; rebuilt during initialization and updated
	 * by server change notifications and plan deletions.
	 */
	private UniqueElementRelationshipServerCache uniqueElementRelationshipServerCache;

	/**
	 * Per-plan relationships that differ from the server; stays null until
	 * `initializeAfterPermissionsCheck`, which `hasLocalModifications` allows for.
	 */
	private UniqueElementRelationshipModificationMgr uniqueElementRelationshipModMgr;

	/**
	 * Created in `construct` with this object as its data provider.
	 */
	private UniqueElementRelationshipProviderManager uniqueElementRelationshipProviderMgr;

	/**
	 * Leaves every field unset; `construct` and then `initializeAfterPermissionsCheck` must run
	 * before the manager is usable.
	 */
	public UniqueElementRelationshipMgr() {
	}

	/**
	 * Resolves against every type in `UniqueElementRelationshipTypes.ALL_RELATIONSHIP_TYPES`.
	 */
	public static Collection<EOUniqueElementRelationship> getUniqueElementRelationshipsForPlan(
			IUniqueElementOccurrenceMgr uniqueElementOccurenceMgr, Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements) {
		return getUniqueElementRelationshipsForPlan(uniqueElementOccurenceMgr, structuredPlanElements, UniqueElementRelationshipTypes.ALL_RELATIONSHIP_TYPES);
	}

	/**
	 * Resolves each plan element once per requested type and merges the results into a set, so a
	 * relationship produced by several elements or types appears once and the result has no
	 * defined order. Empty element or type collections give an empty set.
	 */
	public static Collection<EOUniqueElementRelationship> getUniqueElementRelationshipsForPlan(IUniqueElementOccurrenceMgr uniqueElementOccurenceMgr,
			Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements, Collection<IUniqueElementRelationshipType> ueRelationshipTypes) {
		Collection<EOUniqueElementRelationship> relationships = new HashSet<EOUniqueElementRelationship>();
		for (final IPlanAgentStructuredPlanElement pe : structuredPlanElements) {
			for (final IUniqueElementRelationshipType ueRelType : ueRelationshipTypes) {
				// The occurrence manager maps each plan element to the unique element it is an
				// occurrence of, which the provider needs to express relationships between unique
				// elements.
				relationships.addAll(UniqueElementRelationshipProvider.resolvePEStructureToUERelationships(pe, ueRelType, uniqueElementOccurenceMgr));
			}
		}
		return relationships;
	}

	/**
	 * Null means stale; the next project-wide query rebuilds it from every plan's current
	 * relationships.
	 */
	private UniqueElementRelationshipTable cachedRelationshipsOfAllPlans = null;

	/**
	 * Resolves unique element UIDs to elements and plans to their occurrences.
	 */
	private UniqueElementMgr uniqueElementMgr;
	
	/**
	 * Memo of `getRefiningPlans` per unique element; it depends on relationship data, so it is
	 * cleared together with the table.
	 */
	private final Map<IUniqueElement,HashSet<IPlan>> cacheForRefiningPlans = new HashMap<IUniqueElement,HashSet<IPlan>>();


	/**
	 * Stores the agent and its unique element manager; `initializeAfterPermissionsCheck` depends
	 * on the agent being set here.
	 */
	public void construct(ProjectAgent newProjectAgent) {
		this.projectAgent = newProjectAgent;
		this.uniqueElementMgr = newProjectAgent.getUniqueElementMgr();
		
		uniqueElementRelationshipProviderMgr = new UniqueElementRelationshipProviderManager(this);
	}


	/**
	 * Delegates to the modification manager, so this fails if called before initialization.
	 */
	@Override
	public void writeUniqueElementRelationships(String planUID) {
		uniqueElementRelationshipModMgr.writeUniqueElementRelationships(planUID);
	}


	/* methods from IFrameDataManager */

	@Override
	public void initializeBeforePermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer)
			throws EXCorruptProjectData {
	}


	/**
	 * The server cache is created before the modification manager, and caches are flushed last so
	 * nothing built earlier from the old state survives.
	 */
	@Override
	public void initializeAfterPermissionsCheck(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer)
			throws EXCorruptProjectData {
		initializeUniqueElementRelationshipServerCache(serverDataContainer);

		// A fresh modification manager replaces any earlier local state, so local changes from a
		// previous initialization are not carried over.
		uniqueElementRelationshipModMgr = new UniqueElementRelationshipModificationMgr(projectAgent);
		uniqueElementRelationshipModMgr.initialize();

		flushContainmentCaches();
	}


	@Override
	public void finishInitialization(IFrameDataManagerAdministrator administrator, ServerDataContainer serverDataContainer) {
	}


	/**
	 * Treats missing server data as no relationships, so the cache always exists after this call
	 * and later lookups need no null check on it.
	 */
	private void initializeUniqueElementRelationshipServerCache(ServerDataContainer serverDataContainer) {
		Collection<EOUniqueElementRelationship> relationships = serverDataContainer.getUniqueElementRelationships();
		if (relationships == null) {
			relationships = Collections.emptyList();
		}
		uniqueElementRelationshipServerCache = new UniqueElementRelationshipServerCache();
		uniqueElementRelationshipServerCache.initialize(relationships);

		flushContainmentCaches();
	}


	@Override
	public String getLocalizedManagerName() {
		return "Unique Element Relationship Manager";	//$NON-NLS-1$
	}


	/**
	 * Only local entries are dropped; after the flush, project-wide queries rebuild from the
	 * server cache alone.
	 */
	@Override
	public void discardLocalModifications() {
		uniqueElementRelationshipModMgr.cleanUp();
		flushContainmentCaches();
	}


	@Override
	public boolean hasLocalModifications() {
		// Before initialization there is no modification manager, which counts as no local
		// changes.
		if ((uniqueElementRelationshipModMgr == null) || !uniqueElementRelationshipModMgr.isDataStored()) {
			return false;
		}
		return true;
	}


	/**
	 * Both caches are derived from the local and server stores, so every change to either store
	 * must call this; skipping it leaves queries answering from the old relationships.
	 */
	private void flushContainmentCaches() {
		cachedRelationshipsOfAllPlans = null;
		cacheForRefiningPlans.clear();
	}


	/**
	 * Returns false for every type ID, so no cockpit data is routed here, which matches the
	 * generic data operations below throwing.
	 */
	@Override
	public boolean handlesDataType(String cockpitDataTypeID) {
		return false;
	}


	@Override
	public boolean itemExistsOnServer(String cockpitDataUID) {
		throw new UnsupportedOperationException();
	}


	@Override
	public ICockpitProjectData getCockpitProjectData(String cockpitDataUID) {
		throw new UnsupportedOperationException();
	}


	@Override
	public IDataLabelProvider getDataLabelProvider() {
		throw new UnsupportedOperationException();
	}


	@Override
	public ILocalModificationContainer[] getLocalModifications(boolean displayableOnly) {
		// Returns null, not an empty array, so callers must handle null.
		return null;
	}


	@Override
	public Map<IAttributeTypeDataType, Collection<IAttribute>> getAllAttributesOfType(Class<? extends IAttributeTypeDataType> dataTypeClazz) {
		throw new UnsupportedOperationException();
	}


	@Override
	public Collection<IAttributeType> getAllAttributeTypes(Class<? extends IAttributeTypeDataType> dataTypeClass) {
		throw new UnsupportedOperationException();
	}

	// ------ GLOBAL ------

	@Override
	public UniqueElementRelationshipProviderManager getUERelationshipProviderManager() {
		return uniqueElementRelationshipProviderMgr;
	}


	@Override
	public void reloadUniqueElementRelationships(final String planUID) {
		// Asserts are checked only when assertions are enabled; otherwise a null UID reaches the
		// modification manager.
		assert (planUID != null) : "planUID can't be null"; //$NON-NLS-1$

		uniqueElementRelationshipModMgr.loadUERelationshipsForPlan(planUID);
		// Flushing before the editor update means any relationship queries made during that update
		// rebuild from the reloaded data.
		flushContainmentCaches();

		projectAgent.getPlanEditorManager().updateInvalidPlanElements();
	}


	@Override
	public EOList<EOUniqueElementRelationship> getModifiedUniqueElementRelationshipsForPlan(String planUID) {
		// Null, rather than an empty list, signals that the plan has no local entry and matches
		// the server.
		EOList<EOUniqueElementRelationship> relationships = null;
		if (uniqueElementRelationshipModMgr.containsRelationshipForPlan(planUID)) {
			relationships = new EOList<EOUniqueElementRelationship>(uniqueElementRelationshipModMgr.getAllRelationships(planUID));
		}
		return relationships;
	}


	@Override
	public void uniqueElementOccurrencesOrPlanStructureChanged_internal(String planUID, Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements) {
		// Data is updated first and caches flushed inside `setRelationships`, so listeners
		// notified by the refresh and the editor updates read the new relationships.
		updateUniqueElementRelationshipsForPlan(planUID, structuredPlanElements);
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(new PropertyChanges(), EOUniqueElementRelationship.class);
		projectAgent.getPlanEditorManager().updateInvalidPlanElements();
		projectAgent.getPlanEditorManager().updateDecorators();
	}


	private void updateUniqueElementRelationshipsForPlan(final String planUID, Collection<? extends IPlanAgentStructuredPlanElement> structuredPlanElements) {
		// A null element collection leaves the plan's stored relationships untouched.
		if (structuredPlanElements != null) {
			// Binds the lookups to this plan, so occurrence resolution only considers elements of
			// `planUID`.
			final IUniqueElementOccurrenceMgr uniqueElementOccurenceMgr = new IUniqueElementOccurrenceMgr() {
				@Override
				public String getPlanUID() {
					return planUID;
				}


				@Override
				public String getProjectUID() {
					return uniqueElementMgr.getProjectAgent().getProjectUID();
				}


				@Override
				public String getUIDOfRelatedUniqueElement(String planElementUID) {
					String uniqueElementUID;
					// Yields null when the plan element is not an occurrence of any unique
					// element.
					IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElementOfOccurrence(planUID, planElementUID);
					if (uniqueElement != null) {
						uniqueElementUID = uniqueElement.getUID();
					} else {
						uniqueElementUID = null;
					}
					return uniqueElementUID;
				}
			};

			Collection<EOUniqueElementRelationship> relationships = getUniqueElementRelationshipsForPlan(uniqueElementOccurenceMgr, structuredPlanElements);
			setRelationships(planUID, relationships);
		}
	}


	/**
	 * Decides whether a plan's freshly computed relationships count as a local change. If the
	 * server has an entry for the plan and the computed relationships match it exactly, the local
	 * copy is dropped so reads fall back to the server cache. An empty result, or one that differs
	 * from the server entry, is stored locally. An empty result also counts as a change.
	 * With no server entry, an empty result just clears any local copy.
	 */
	private void setRelationships(String planUID, Collection<EOUniqueElementRelationship> relationships) {
		assert (planUID != null) : "planUID can't be null"; //$NON-NLS-1$
		assert (relationships != null) : "containmentList can't be null"; //$NON-NLS-1$

		// Two-way `containsAll` compares as sets: server {A, B} and computed {B, A} match, so the
		// local copy is removed and reads fall back to the server entry.
		if (uniqueElementRelationshipServerCache.containsRelationshipForPlan(planUID)) {
			Collection<EOUniqueElementRelationship> cachedList = uniqueElementRelationshipServerCache.getAllRelationships(planUID);
			if (relationships.isEmpty() || !cachedList.containsAll(relationships) || !relationships.containsAll(cachedList)) {
				uniqueElementRelationshipModMgr.setRelationshipsForPlan(planUID, relationships);
			} else {
				uniqueElementRelationshipModMgr.removeRelationshipsForPlan(planUID);
			}
		} else if (relationships.isEmpty()) {
			uniqueElementRelationshipModMgr.removeRelationshipsForPlan(planUID);
		} else {
			uniqueElementRelationshipModMgr.setRelationshipsForPlan(planUID, relationships);
		}
		flushContainmentCaches();
	}


	@Override
	public EOList<EOUniqueElementRelationship> getAllRelationshipsOfProject() {
		// Returns a new list on each call built from the cached table.
		return new EOList<EOUniqueElementRelationship>(getUniqueElementRelationshipsOfAllPlans().getAllRelationships());
	}


	private UniqueElementRelationshipTable getUniqueElementRelationshipsOfAllPlans() {
		if (cachedRelationshipsOfAllPlans == null) {
			EOList<EOUniqueElementRelationship> relationships = new EOList<EOUniqueElementRelationship>();
			// Only plans listed by the frame section manager contribute; relationships stored
			// under any other plan UID are left out of the table.
			for (final IPlan plan : projectAgent.getFrameSectionManager().getPlans()) {
				String planUID = plan.getUID();
				relationships.addAll(getAllRelationshipsOfPlan(planUID));
			}
			cachedRelationshipsOfAllPlans = new UniqueElementRelationshipTable(relationships);
		}
		return cachedRelationshipsOfAllPlans;
	}


	private Collection<EOUniqueElementRelationship> getAllRelationshipsOfPlan(String planUID) {
		// Null means no local entry. An empty local collection is a real value and hides the
		// server entry; for example, after `setRelationships` stores an empty result for a plan
		// the server knows, the plan contributes nothing.
		Collection<EOUniqueElementRelationship> relationships = uniqueElementRelationshipModMgr.getAllRelationships(planUID);
		if (relationships == null) {
			relationships = uniqueElementRelationshipServerCache.getAllRelationships(planUID);
		}
		return relationships != null ? relationships : Collections.emptyList();
	}


	@Override
	public boolean doesRelationshipExist(String predecessorElement, String successorElement, String relationshipType) {
		// All project-wide queries below answer from the same cached table, so they reflect local
		// entries where present and server entries otherwise.
		return getUniqueElementRelationshipsOfAllPlans().doesRelationshipExist(predecessorElement, successorElement, relationshipType);
	}


	@Override
	public boolean isPartOfCycle(String uniqueElementUID, String relationshipType) {
		return getUniqueElementRelationshipsOfAllPlans().isPartOfCycle(uniqueElementUID, relationshipType);
	}


	@Override
	public CyclicUERelationshipIdentifier.Cycle getCycle(String uniqueElementUID, String relationshipType) {
		return getUniqueElementRelationshipsOfAllPlans().getCycle(uniqueElementUID, relationshipType);
	}


	@Override
	public Set<CyclicUERelationshipIdentifier.Cycle> getRootCycles(String relationshipType) {
		return getUniqueElementRelationshipsOfAllPlans().getRootCycles(relationshipType);
	}


	@Override
	public CyclicUERelationshipIdentifier.Cycle getCycle(Set<String> uniqueElements, String narrowedToRelationshipType) {
		return getUniqueElementRelationshipsOfAllPlans().getCycle(uniqueElements, narrowedToRelationshipType);
	}


	@Override
	public Collection<IUniqueElement> getFirstUniqueElements_byACu(String uniqueElementRelationshipType) {
		Collection<IUniqueElement> firstUniqueElements = new ArrayList<IUniqueElement>();
		// UIDs the unique element manager no longer knows are skipped rather than returned as null
		// entries.
		for (String uid : getUniqueElementRelationshipsOfAllPlans().getFirstUniqueElementUIDs_byACu(uniqueElementRelationshipType)) {
			IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
			if (uniqueElement != null) {
				firstUniqueElements.add(uniqueElement);
			}
		}

		return firstUniqueElements;
	}


	@Override
	public Collection<IUniqueElement> getFirstUniqueElements(String uniqueElementRelationshipType) {
		// Unlike its siblings, passes the full set of unique elements to the table and returns its
		// result without UID lookup or filtering.
		return getUniqueElementRelationshipsOfAllPlans().getFirstUniqueElementUIDs(uniqueElementMgr.getUniqueElements(), uniqueElementRelationshipType);
	}


	@Override
	public Collection<IUniqueElement> getLastUniqueElements(String uniqueElementRelationshipType) {
		Collection<IUniqueElement> lastUniqueElements = new ArrayList<IUniqueElement>();
		for (String uid : getUniqueElementRelationshipsOfAllPlans().getLastUniqueElementUIDs(uniqueElementRelationshipType)) {
			IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
			if (uniqueElement != null) {
				lastUniqueElements.add(uniqueElement);
			}
		}
		return lastUniqueElements;
	}


	@Override
	public Collection<IUniqueElement> getPreviousUniqueElements(String uniqueElementUID, String relationshipType) {
		List<IUniqueElement> previousUniqueElements = new ArrayList<IUniqueElement>();
		// Direct and transitive variants differ only in the table method called; resolution and
		// filtering of UIDs are the same in each.
		for (String uid : getUniqueElementRelationshipsOfAllPlans().getPreviousUniqueElementsUIDs(uniqueElementUID, relationshipType)) {
			IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
			if (uniqueElement != null) {
				previousUniqueElements.add(uniqueElement);
			}
		}
		return previousUniqueElements;
	}


	@Override
	public Collection<IUniqueElement> getAllPreviousUniqueElements(String uniqueElementUID, String relationshipType) {
		List<IUniqueElement> allPreviousElements = new ArrayList<IUniqueElement>();
		for (String uid : getUniqueElementRelationshipsOfAllPlans().getAllPreviousUniqueElementUIDs(uniqueElementUID, relationshipType)) {
			IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
			if (uniqueElement != null) {
				allPreviousElements.add(uniqueElement);
			}
		}
		return allPreviousElements;
	}


	@Override
	public Collection<IUniqueElement> getNextUniqueElements(String parentElementUID, String relationshipType) {
		List<IUniqueElement> nextUniqueElements = new ArrayList<IUniqueElement>();
		for (String uid : getUniqueElementRelationshipsOfAllPlans().getNextUniqueElementsUIDs(parentElementUID, relationshipType)) {
			IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
			if (uniqueElement != null) {
				nextUniqueElements.add(uniqueElement);
			}
		}
		return nextUniqueElements;
	}


	@Override
	public Collection<IUniqueElement> getAllNextUniqueElements(String parentElementUID, String relationshipType) {
		List<IUniqueElement> allNextElements = new ArrayList<IUniqueElement>();
		for (String uid : getUniqueElementRelationshipsOfAllPlans().getAllNextUniqueElementUIDs(parentElementUID, relationshipType)) {
			IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
			if (uniqueElement != null) {
				allNextElements.add(uniqueElement);
			}
		}
		return allNextElements;
	}

	// ---- LOCAL ----

	@Override
	public Collection<IUniqueElement> getFirstUniqueElementsOnPlan(String planUID, String uniqueElementRelationshipType) {
		// Same local-first rule as `getAllRelationshipsOfPlan`: a null result from the
		// modification manager means the plan has no local entry, and only then is the server
		// cache asked.
		Collection<String> foundFirstUEUIDs = uniqueElementRelationshipModMgr.getFirstUniqueElementUIDsOnPlan(planUID, uniqueElementRelationshipType);
		if (foundFirstUEUIDs == null) {
			foundFirstUEUIDs = uniqueElementRelationshipServerCache.getFirstUniqueElementUIDsOnPlan(planUID, uniqueElementRelationshipType);
		}
		return getUniqueElementsForUIDs(foundFirstUEUIDs);
	}


	@Override
	public Collection<IUniqueElement> getLastUniqueElementsOnPlan(String planUID, String uniqueElementRelationshipType) {
		Collection<String> foundLastUEUIDs = uniqueElementRelationshipModMgr.getLastUniqueElementUIDsOnPlan(planUID, uniqueElementRelationshipType);
		if (foundLastUEUIDs == null) {
			foundLastUEUIDs = uniqueElementRelationshipServerCache.getLastUniqueElementUIDsOnPlan(planUID, uniqueElementRelationshipType);
		}
		return getUniqueElementsForUIDs(foundLastUEUIDs);
	}


	@Override
	public Collection<IUniqueElement> getNextUniqueElementsOnPlan(String parentElementUID, String planUID, String relationshipType) {
		// The stores take plan, type and parent in that order, unlike this method's parameters.
		Collection<String> foundNextUEUIDs = uniqueElementRelationshipModMgr.getNextUniqueElementsOnPlan(planUID, relationshipType, parentElementUID);
		if (foundNextUEUIDs == null) {
			foundNextUEUIDs = uniqueElementRelationshipServerCache.getNextUniqueElementsOnPlan(planUID, relationshipType, parentElementUID);
		}
		return getUniqueElementsForUIDs(foundNextUEUIDs);
	}


	@Override
	public Collection<IUniqueElement> getAllNextUniqueElementsOnPlan(String parentElementUID, String planUID, String relationshipType) {
		Collection<String> foundNextUEUIDs = uniqueElementRelationshipModMgr.getAllNextUniqueElementsOnPlan(planUID, relationshipType, parentElementUID);
		if (foundNextUEUIDs == null) {
			foundNextUEUIDs = uniqueElementRelationshipServerCache.getAllNextUniqueElementsOnPlan(planUID, relationshipType, parentElementUID);
		}
		return getUniqueElementsForUIDs(foundNextUEUIDs);
	}


	@Override
	public Collection<IUniqueElement> getPreviousUniqueElementsOnPlan(String uniqueElementUID, String planUID, String relationshipType) {
		Collection<String> foundPreviousUEUIDs = uniqueElementRelationshipModMgr.getPreviousUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
		if (foundPreviousUEUIDs == null) {
			foundPreviousUEUIDs = uniqueElementRelationshipServerCache.getPreviousUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
		}
		return getUniqueElementsForUIDs(foundPreviousUEUIDs);
	}


	@Override
	public Collection<IUniqueElement> getAllPreviousUniqueElementsOnPlan(String uniqueElementUID, String planUID, String relationshipType) {
		Collection<String> foundPreviousUEUIDs = uniqueElementRelationshipModMgr.getAllPreviousUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
		if (foundPreviousUEUIDs == null) {
			foundPreviousUEUIDs = uniqueElementRelationshipServerCache.getAllPreviousUniqueElementsOnPlan(planUID, relationshipType, uniqueElementUID);
		}
		return getUniqueElementsForUIDs(foundPreviousUEUIDs);
	}


	/**
	 * A null UID collection gives an empty list, and UIDs without a known unique element are
	 * dropped.
	 */
	private Collection<IUniqueElement> getUniqueElementsForUIDs(Collection<String> uids) {
		List<IUniqueElement> uniqueElements = new ArrayList<IUniqueElement>();
		if (uids != null) {
			for (String uid : uids) {
				IUniqueElement uniqueElement = uniqueElementMgr.getUniqueElement(uid);
				if (uniqueElement != null) {
					uniqueElements.add(uniqueElement);
				}
			}
		}
		return uniqueElements;
	}


	@Override
	public void applySynchronousUniqueElementRelationshipChanges(Collection<EOUniqueElementRelationshipModification> modifications) {
		// Null is accepted and ignored here, unlike the asynchronous variant.
		if (modifications == null) {
			return;
		}

		for (EOUniqueElementRelationshipModification mod : modifications) {
			String planUID = mod.getPlan().getUID();
			// The server now holds these relationships, so the local entry for the plan is dropped
			// and the plan is written before caches are flushed.
			uniqueElementRelationshipServerCache.setRelationshipsForPlan(planUID, mod.getRelationships());
			uniqueElementRelationshipModMgr.removeRelationshipsForPlan(planUID);
			uniqueElementRelationshipModMgr.writeUniqueElementRelationships(planUID);
			flushContainmentCaches();
		}
	}


	@Override
	public void applyAsynchronousUniqueElementRelationshipChanges(Collection<EOUniqueElementRelationshipModification> modifications) {
		// Only the server cache changes; local entries are kept and still take precedence for
		// their plans. Expects a non-null collection.
		for (EOUniqueElementRelationshipModification mod : modifications) {
			uniqueElementRelationshipServerCache.setRelationshipsForPlan(mod.getPlan().getUID(), mod.getRelationships());
			flushContainmentCaches();
		}

		// One refresh notification is sent after all modifications are applied, not one per plan.
		projectAgent.getPropertyChangesProviderManager().modelRefreshed(new PropertyChanges(true), IUniqueElement.class);
	}


	@Override
	public void applySynchronousModification(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
	}


	@Override
	public void applyAsynchronousModifications(EOFrameDataModification<? extends EOCockpitProjectData> frameDataModification) {
	}


	@Override
	public void planDeletedOnClient(String planUID) {
		// The local entry is removed and written; the server entry stays until a server-side
		// deletion notice removes it.
		uniqueElementRelationshipModMgr.removeRelationshipsForPlan(planUID);
		uniqueElementRelationshipModMgr.writeUniqueElementRelationships(planUID);
		flushContainmentCaches();
	}


	@Override
	public void planDeletedOnServerAsynchronously(String planUID) {
		// Only the server entry is dropped; the asynchronous and synchronous deletions handle it
		// the same way.
		uniqueElementRelationshipServerCache.removeRelationshipsForPlan(planUID);
		flushContainmentCaches();
	}


	@Override
	public void planDeletedOnServerSynchronously(String planUID) {
		uniqueElementRelationshipServerCache.removeRelationshipsForPlan(planUID);
		flushContainmentCaches();
	}


	/**
	 * A plan counts as refining an element when the containment provider reports at least one next
	 * element for it on that plan. The result is memoized per element until the next flush, and
	 * the cached set itself is returned, so callers must not modify it.
	 */
	@Override
	public Collection<? extends IPlan> getRefiningPlans(IUniqueElement uniqueElement) {

		HashSet<IPlan> refiningPlans = cacheForRefiningPlans.get(uniqueElement);
		if (refiningPlans != null) {
			return refiningPlans;
		}

		refiningPlans = new HashSet<IPlan>();
		
		// Only plans holding an occurrence of the element are checked, so an element with no
		// occurrences has no refining plans.
		Collection<IPlan> plansWithOccurence = uniqueElementMgr.getPlansOfUniqueElement(uniqueElement);
		for (IPlan plan : plansWithOccurence) {
			IUniqueElementRelationshipProvider conRelshipProvider = uniqueElementRelationshipProviderMgr.getContainmentRelationshipProvider();
			if (!conRelshipProvider.getNextUniqueElementsOnPlan(uniqueElement.getUID(), plan.getUID()).isEmpty()) {
				refiningPlans.add(plan);
			}
		}
		
		cacheForRefiningPlans.put(uniqueElement, refiningPlans);
		
		return refiningPlans;
	}


	@Override
	public boolean isRefiningPlan(IUniqueElement uniqueElement, IPlan plan) {
		// Uses the memoized set, so repeated checks for one element compute it only once between
		// flushes.
		return getRefiningPlans(uniqueElement).contains(plan);
	}

	@Override
	public Collection<? extends IAttributeOwner> getData() {
		// This and the remaining generic frame-data operations throw, consistent with
		// `handlesDataType` accepting no type.
		throw new UnsupportedOperationException();
	}


	@Override
	public void visitAllAttributeOwnerRWs(IAttributeOwnerRW.IVisitor visitor) {
		// dummy
	}


	@Override
	public IAttributeOwner getParent(IAttributeOwner child) {
		throw new UnsupportedOperationException();
	}


	@Override
	public Collection<? extends IAttributeOwner> getChildren(IAttributeOwner parent) {
		throw new UnsupportedOperationException();
	}


	@Override
	public void requestAddPermission(String name, ObjectTypeCategoryID objectTypeCategoryID, Collection<IAttribute> attributes, IAttributeOwner parent, boolean forImport, ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}


	@Override
	public Collection<? extends IAttributeOwner> addData(ILocksAndPermissionsTransactionController instance) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean managesChildrenForType(String dataTypeID) {
		throw new UnsupportedOperationException();
	}


	@Override
	public void requestMovePermission(IAttributeOwner dataToMove, IAttributeOwner newParent, ILocksAndPermissionsTransactionController ltc) {
		throw new UnsupportedOperationException();
	}


	@Override
	public void moveData(ILocksAndPermissionsTransactionController instance) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}


	@Override
	public void dataModified(IAttributeOwner data) {
		throw new UnsupportedOperationException();
	}


	@Override
	public void requestDataDeletePermission(IAttributeOwner attributeOwner, ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}


	@Override
	public void deleteData(ILocksAndPermissionsTransactionController instance) throws EXNoPermission {
		throw new UnsupportedOperationException();
	}


	@Override
	public List<IFrameDataRW> importDataFromEO(List<EOFrameData> eos) {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean isLocallyModified(String dataUID) {
		throw new UnsupportedOperationException();
	}


	@Override
	public boolean isLocallyAdded(String dataUID) {
		throw new UnsupportedOperationException();
	}


	@Override
	public IFrameDataFactory getDataFactory() {
		throw new UnsupportedOperationException();
	}


	@Override
	public IAttributeOwner getServerState(String dataUID) {
		throw new UnsupportedOperationException();
	}


	@Override
	public IAttributeTypesProvider getAttributeTypesProvider() {
		throw new UnsupportedOperationException();
	}
}
