/*
 * Resolves a cross-link query into an iterator over matching relations. The constructor looks up
 * the snapshot object for every role-to-object-ID pair and throws EXMissingCrossLinkTarget if any
 * is absent. It then asks the link manager adapter of each concrete instantiable relation type for
 * relations with those contributions, keeping only non-empty results. Iteration walks two nested
 * java iterators, the outer over concrete types and the inner over that type's relations,
 * converting each relation through the snapshot on demand. Exhaustion in hasNext, abortIteration
 * or a failed constructor dispose the iterator by nulling its state, and finalize logs when that
 * never happened.
 */
package com.velrevia.repository.clientadapter.implementation.adapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.collections.ICollection_;
import com.velrevia.lib.java.collections.IIterator_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IEntry_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.clientadapter.interFace.ILinkManagerAdapter;
import com.velrevia.repository.clientadapter.interFace.IRelation;
import com.velrevia.repository.clientadapter.interFace.IRelationContributionWithRelatedObject;
import com.velrevia.repository.clientadapter.lib.RelationContributionWithRelatedObject;
import com.velrevia.repository.interFace.data.attributeset.IRepositoryPropertySetSample;
import com.velrevia.repository.interFace.data.relation.ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.data.relation.IRepositoryIterator_ICrossLinkRepositoryRelation;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.declaration.type.relationcontribution.IRepositoryRelationContributionRoleID;
import com.velrevia.repository.interFace.registration.type.object.IRepositoryObjectType;
import com.velrevia.repository.interFace.registration.type.relation.ICrossLinkRepositoryRelationType;
import com.velrevia.repository.interFace.transactions.exceptions.EXMissingCrossLinkTarget;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class PlatformAdapterCockpitCrossLinkIterator implements
		IRepositoryIterator_ICrossLinkRepositoryRelation {

	private final static ILogger logger = Logger.getLogger(PlatformAdapterCockpitCrossLinkIterator.class);

	/**
	 * Outer iterator over the concrete types that have results; every list it yields is non-empty,
	 * which nextIRepositoryRelation relies on when it advances.
	 */
	private Iterator<Entry<ICrossLinkRepositoryRelationType,List<IRelation>>> javaIteratorOverEntriesOfConcreteRelationType2NonEmptyListOfFoundCockpitRelations;
	/**
	 * Type of the relations the inner iterator currently yields, passed to the snapshot so it can
	 * build the matching relation; null when there were no results and after dispose.
	 */
	private ICrossLinkRepositoryRelationType currentConcreteRelationType;
	private Iterator<IRelation> javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations;

	/**
	 * Needed only to convert found links into relations; released by dispose.
	 */
	private PlatformAdapterSnapshot snapshot;
	private boolean isDisposed = false;

	PlatformAdapterCockpitCrossLinkIterator(ICrossLinkRepositoryRelationType relationType, IMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2ObjectIDs, PlatformAdapterSnapshot snapshot) throws EXMissingCrossLinkTarget {
		
		// Collects the role IDs whose object is not in the snapshot, keyed with the same role ID
		// hasher as the result maps.
		IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2missingObjectIDs = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(roleID2ObjectIDs.size(), IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);

		// One slot per role, filled in map iteration order; a slot stays null only for a missing
		// object, and then the constructor throws before the array is used, so the link managers
		// get a fully filled array.
		IRelationContributionWithRelatedObject[] knownRelationContributions = new IRelationContributionWithRelatedObject[roleID2ObjectIDs.size()];
		int index = 0;
		for (Iterator<? extends IEntry_<? extends IRepositoryRelationContributionRoleID, ? extends IRepositoryPropertySetSample>> iterator = roleID2ObjectIDs
				.iterator(); iterator.hasNext();) {
			IEntry_<? extends IRepositoryRelationContributionRoleID, ? extends IRepositoryPropertySetSample> roleID2ObjectID = iterator
					.next();
			IRepositoryRelationContributionRoleID roleID = roleID2ObjectID.getKey();
			IRepositoryPropertySetSample objectID = roleID2ObjectID.getValue();

			//Try to find Object matching to roleID
			IRepositoryObjectType abstractObjectType = relationType.getRelationContributionType(roleID).getRelatedObjectType();
			// The lookup uses the related object type declared for this role by the searched
			// relation type.
			PlatformAdapterObject repositoryObject = snapshot.findRepositoryObjectImplementation(abstractObjectType, objectID);
			if (repositoryObject == null) {
				
				roleID2missingObjectIDs.put(roleID, objectID);
			} else {
				knownRelationContributions[index] = new RelationContributionWithRelatedObject(roleID, repositoryObject);
			}
			
			index++;
		}
		
		// Example: with two roles, one object found and one missing, the existing map gets one
		// entry, the missing map one, and the exception carries both. Disposing first marks the
		// iterator as disposed, so finalize does not log an error for this failed construction.
		if(!roleID2missingObjectIDs.isEmpty()) {
			dispose();
			IMapRW_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample> roleID2existingObjectIDs = new HashMap_<IRepositoryRelationContributionRoleID, IRepositoryPropertySetSample>(roleID2ObjectIDs.size()-roleID2missingObjectIDs.size(), IRepositoryRelationContributionRoleID.IS_EQUAL_RELATION_CONTRIBUTION_ROLE_ID_HASHER);
			
			for (Iterator<? extends IEntry_<? extends IRepositoryRelationContributionRoleID, ? extends IRepositoryPropertySetSample>> roleID2ObjectIDsIterator = roleID2ObjectIDs.iterator(); roleID2ObjectIDsIterator.hasNext();) {
				IEntry_<? extends IRepositoryRelationContributionRoleID, ? extends IRepositoryPropertySetSample> roleID2ObjectID = roleID2ObjectIDsIterator.next();
				IRepositoryRelationContributionRoleID roleID = roleID2ObjectID.getKey();
				if(!roleID2missingObjectIDs.containsKey(roleID)) {
					IRepositoryPropertySetSample objectID = roleID2ObjectID.getValue();
					roleID2existingObjectIDs.put(roleID, objectID);
				}
			}
			throw new EXMissingCrossLinkTarget(relationType.getRepositoryRelationTypeID(), roleID2existingObjectIDs, roleID2missingObjectIDs);
		}

		//get all concrete CrossLinkRepositoryRelationType
		this.snapshot = snapshot;
		// The query covers each concrete instantiable type returned for the searched type, not
		// just the searched type itself.
		ICollection_<? extends ICrossLinkRepositoryRelationType> relationTypes = relationType.getAllInstanciableRelationTypesOfThisType();

		//Find all cockpitLinks, which have a non empty list of related objects representing the searched repository relation 
		Map<ICrossLinkRepositoryRelationType,List<IRelation>> concreteRelationType2ListOfFoundCockpitRelations = new HashMap<ICrossLinkRepositoryRelationType,List<IRelation>>();
		IIterator_<? extends ICrossLinkRepositoryRelationType> iteratorRelationTypes = relationTypes.iterator();
		while (iteratorRelationTypes.hasNext()) {
			ICrossLinkRepositoryRelationType concreteRelationType = iteratorRelationTypes	.next();
			ILinkManagerAdapter linkManagerAdapter = snapshot.getLinkManagerAdapter(concreteRelationType);
			// Each concrete type has its own link manager adapter, and all are queried with the
			// same known contributions.
			IRelation[] cockpitRelations = linkManagerAdapter.getRelations(knownRelationContributions);
			// Types without results are left out, which keeps every list in the map non-empty.
			if (cockpitRelations.length > 0) {
				// Arrays.asList wraps the returned array without copying it.
				List<IRelation> listOfFoundCockpitRelations = Arrays.asList(cockpitRelations);
				concreteRelationType2ListOfFoundCockpitRelations.put(concreteRelationType, listOfFoundCockpitRelations);
			}
		}

		// HashMap gives no defined order, so the order in which relation types are visited is
		// unspecified.
		javaIteratorOverEntriesOfConcreteRelationType2NonEmptyListOfFoundCockpitRelations = concreteRelationType2ListOfFoundCockpitRelations	.entrySet().iterator();
		if (javaIteratorOverEntriesOfConcreteRelationType2NonEmptyListOfFoundCockpitRelations.hasNext()) {
			nextConcreteRelationType();
		} else {
			// With no results the inner iterator is an empty-list iterator rather than null, so
			// hasNext can test it without a null check and then reports the end.
			currentConcreteRelationType = null;
			List<IRelation> emptyList = Collections.emptyList();
			javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations = emptyList.iterator();
		}
	}

	/**
	 * Precondition: the outer iterator has another entry; otherwise Iterator.next throws
	 * NoSuchElementException.
	 */
	private void nextConcreteRelationType() {
		Entry<ICrossLinkRepositoryRelationType, List<IRelation>> nextEntryOfConcreteRelationType2ListOfFoundCockpitRelations = javaIteratorOverEntriesOfConcreteRelationType2NonEmptyListOfFoundCockpitRelations.next();
		currentConcreteRelationType = nextEntryOfConcreteRelationType2ListOfFoundCockpitRelations.getKey();
		List<IRelation> nextListOfFoundCockpitRelations = nextEntryOfConcreteRelationType2ListOfFoundCockpitRelations.getValue();
		
		javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations = nextListOfFoundCockpitRelations.iterator();
	}
	
	/**
	 * Goes through dispose, whose state check rejects a call on an already disposed iterator, for
	 * example after hasNext returned false.
	 */
	public void abortIteration() {
		dispose();
	}

	@Override
	public boolean hasNext() throws EXNotReproducibleSnapshot {
		boolean hasNext;
		// After dispose both iterators are null, so the flag must be tested before touching them.
		if (isDisposed) {
			hasNext = false;
		} else {
			// True if the current list has more, or if another type remains; any remaining type
			// holds at least one relation because empty lists were left out.
			hasNext = javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations.hasNext() || javaIteratorOverEntriesOfConcreteRelationType2NonEmptyListOfFoundCockpitRelations.hasNext();
			if( !hasNext ) {
				// End reached. Cleanup not needed anymore stuff
				dispose();
			}
		}
		return hasNext;
	}

	/**
	 * Releases the iterators and the snapshot and marks the iterator finished; it may run only
	 * once.
	 */
	private void dispose() {
		Assert.checkState(!isDisposed);
		isDisposed = true;
		javaIteratorOverEntriesOfConcreteRelationType2NonEmptyListOfFoundCockpitRelations = null;
		currentConcreteRelationType = null;
		javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations = null;
		snapshot = null;
	}

	@Override
	public ICrossLinkRepositoryRelation nextIRepositoryRelation() {
		// Callers must check hasNext first; once it returned false the iterator is disposed and
		// this check fails.
		Assert.checkState(!isDisposed);
		// Moving to the next type is enough to get an element, because every list in the map is
		// non-empty.
		if (!javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations.hasNext()) {
			nextConcreteRelationType();
		}
		IRelation nextCockpitRelation = javaIteratorOverCurrentNonEmptyListOfFoundCockpitRelations.next();
		// The snapshot turns the raw link into the repository relation, using the current concrete
		// type.
		return snapshot.fetchRelation(currentConcreteRelationType, nextCockpitRelation);
	}

	@Override
	protected void finalize() throws Throwable {
		if (!isDisposed) {
			logger.error("Iterator was finalized, but not disposed.");
		}
		super.finalize();
	}
}
