/*
 * Tracks pending unique element occurrence modifications in memory and persists them per plan.
 * Created and deleted occurrences are grouped into two maps, each keyed by the occurrence's own
 * plan UID. A third map holds the lock results gathered for each plan. Saving or reading a plan's
 * modifications goes through the project agent's atomic modification data accessor, using a file
 * key derived from the plan UID. removeModifications releases a plan's stored locks through the
 * lock manager, while saving a plan or calling cleanUp only drops them.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.client.base.interfaces.frame.ProjectDirectoryLayout;
import com.velrevia.cockpit.cockpitlib.client.files.FileContentProviderForXMLFilesWithFixContent;
import com.velrevia.cockpit.cockpitlib.client.files.IXMLDataAccessor;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UniqueElementOccurrenceModificationMgr {

	/**
	 * Supplies both the atomic modification data accessor used for the modification files and the
	 * lock manager used in removeModifications.
	 */
	private final IFrameProjectAgent projectAgent;

	/**
	 * The remove methods drop a plan's entry once it becomes empty, so isModified can test for the
	 * key alone.
	 */
	private final Map<String, PlanWithOccurrences> plansWithCreatedOccurrences;	// mapping from plan id to PlanWithOccurrences
	private final Map<String, PlanWithOccurrences> plansWithDeletedOccurrences;	// mapping from plan id to PlanWithOccurrences

	/**
	 * Lock results per plan UID, kept in the order they were added; removeModifications releases
	 * them, while saveUniqueElementOccurrenceModifications and cleanUp only discard them.
	 */
	private final Map<String, List<LockResult>> temporaryLocksByOccurenceOperation;

	public UniqueElementOccurrenceModificationMgr(final IFrameProjectAgent projectAgent) {
		this.plansWithCreatedOccurrences = new HashMap<>();
		this.plansWithDeletedOccurrences = new HashMap<>();
		this.temporaryLocksByOccurenceOperation = new HashMap<>();

		this.projectAgent = projectAgent;
	}

	/**
	 * Writes the nested list as the plan's modification file and then forgets the plan's lock
	 * results. A null or empty list is not wrapped in a content provider; null is passed to the
	 * accessor instead.
	 */
	public void saveUniqueElementOccurrenceModifications(final EOList<EOList<EOUniqueElementOccurrence>> uniqueElementOccurrenceModifications, final String planUID) {

		final UniqueElementOccurrenceModificationFileEncodableObjectFactory modFileEOFactory = new UniqueElementOccurrenceModificationFileEncodableObjectFactory();
		// The accessor is built anew on every call from the plan's file key, with a fresh factory
		// for the stored XML objects; readUniqueElementOccurrenceModifications builds the same
		// pair.
		final IXMLDataAccessor<EOList<EOList<EOUniqueElementOccurrence>>> xmlFileAccessor = this.projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(
			ProjectDirectoryLayout.getFileKey_UniqueElementOccurrenceModifications(planUID), modFileEOFactory);

		if (uniqueElementOccurrenceModifications == null || uniqueElementOccurrenceModifications.isEmpty()) {
			xmlFileAccessor.write(null);
		} else {
			xmlFileAccessor.write(new FileContentProviderForXMLFilesWithFixContent<EOList<EOList<EOUniqueElementOccurrence>>>(uniqueElementOccurrenceModifications));
		}

		// The lock results are removed without calling the lock manager, so those locks are not
		// released here.
		this.temporaryLocksByOccurenceOperation.remove(planUID);
	}

	/**
	 * Returns the stored modifications for the plan and never returns null: a null read result
	 * becomes a new empty list.
	 */
	public EOList<EOList<EOUniqueElementOccurrence>> readUniqueElementOccurrenceModifications(final String planUID) {
		final UniqueElementOccurrenceModificationFileEncodableObjectFactory modFileEOFactory = new UniqueElementOccurrenceModificationFileEncodableObjectFactory();
		final IXMLDataAccessor<EOList<EOList<EOUniqueElementOccurrence>>> xmlFileAccessor = this.projectAgent.getAtomicModificationDataAccessor().getXMLFileAccessor(
			ProjectDirectoryLayout.getFileKey_UniqueElementOccurrenceModifications(planUID), modFileEOFactory);

		EOList<EOList<EOUniqueElementOccurrence>> mods;

		try {
			mods = xmlFileAccessor.read();
		} catch (final Exception e) {
			// Any exception from the read, checked or not, reaches the caller wrapped in a
			// RuntimeException.
			throw new RuntimeException(e);
		}

		if (mods == null) {
			mods = new EOList<>();
		}

		return mods;
	}

	/**
	 * Merges both collections into the pending maps and skips a null collection. Each occurrence
	 * is filed under its own plan UID, so one call can touch several plans. For example, a created
	 * occurrence for plan P1 and one for P2 produce two entries in the created map.
	 */
	protected void addModifications(final Collection<EOUniqueElementOccurrence> createdOccurrences, final Collection<EOUniqueElementOccurrence> deletedOccurrences) {
		{
			if (createdOccurrences != null) {
				for (final EOUniqueElementOccurrence occurrence : createdOccurrences) {
					// Looks the plan up first and creates its entry only on a miss, so later
					// occurrences of the same plan join the existing entry.
					PlanWithOccurrences pwo = this.plansWithCreatedOccurrences.get(occurrence.getPlanUID());
					if (pwo == null) {
						final String occurrencePlanUID = occurrence.getPlanUID();
						pwo = new PlanWithOccurrences(occurrencePlanUID);
						this.plansWithCreatedOccurrences.put(occurrencePlanUID, pwo);
					}
					pwo.addOccurrence(occurrence);
				}
			}
		}

		{
			if (deletedOccurrences != null) {
				for (final EOUniqueElementOccurrence occurrence : deletedOccurrences) {
					PlanWithOccurrences pwo = this.plansWithDeletedOccurrences.get(occurrence.getPlanUID());
					if (pwo == null) {
						final String occurrencePlanUID = occurrence.getPlanUID();
						pwo = new PlanWithOccurrences(occurrencePlanUID);
						this.plansWithDeletedOccurrences.put(occurrencePlanUID, pwo);
					}
					pwo.addOccurrence(occurrence);
				}
			}
		}
	}

	/**
	 * Discards all pending occurrences of the plan and releases every lock requested by its stored
	 * lock results. The lock results are then removed for the plan.
	 */
	protected void removeModifications(final String planUID) {
		// Checked only when assertions are enabled.
		assert planUID != null : "planUID can't be null";

		this.plansWithCreatedOccurrences.remove(planUID);
		this.plansWithDeletedOccurrences.remove(planUID);

		final Collection<EOLock> locksToBeReleased = new ArrayList<>();
		// Taking the list out of the map before releasing it means a second call for the same plan
		// finds nothing left to release.
		final List<LockResult> lockResults = this.temporaryLocksByOccurenceOperation.remove(planUID);
		if (lockResults != null) {
			for (final LockResult lockResult : lockResults) {
				locksToBeReleased.addAll(lockResult.getAllRequestedLocks());
			}
			// All locks requested by all of the plan's lock results are released in one call. No
			// call is made when the plan has no stored results.
			this.projectAgent.getLockManager().releaseLocks(locksToBeReleased);
		}
	}

	protected boolean isModified(final String planUID) {
		// A plan counts as modified if it has pending creations, pending deletions or both.
		if (this.plansWithCreatedOccurrences.containsKey(planUID) || this.plansWithDeletedOccurrences.containsKey(planUID)) {
			return true;
		}

		return false;
	}

	/**
	 * True as soon as either map holds any plan.
	 */
	protected boolean isModified() {
		if (this.plansWithCreatedOccurrences.isEmpty() == false || this.plansWithDeletedOccurrences.isEmpty() == false) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Consults only the created occurrences. A pending deletion for the same element still yields
	 * null.
	 */
	protected EOUniqueElementOccurrence getUniqueElementOccurrence(final String planUID, final String planElementUID) {
		if (containsCreatedUniqueElementOccurrence(planUID, planElementUID)) {
			return getCreatedUniqueElementOccurrence(planUID, planElementUID);
		} else {
			return null;
		}
	}

	/**
	 * Builds a new list on each call from every plan's occurrences. The order follows HashMap
	 * iteration and is unspecified.
	 */
	protected Collection<EOUniqueElementOccurrence> getCreatedUniqueElementOccurrences() {
		final Collection<EOUniqueElementOccurrence> createdOccurrences = new ArrayList<>();
		for (final PlanWithOccurrences pwo : this.plansWithCreatedOccurrences.values()) {
			createdOccurrences.addAll(pwo.getAllOccurrences());
		}

		return createdOccurrences;
	}

	protected Collection<EOUniqueElementOccurrence> getCreatedUniqueElementOccurrences(final String planUID) {
		assert planUID != null : "planUID can't be null";

		final PlanWithOccurrences pwo = this.plansWithCreatedOccurrences.get(planUID);

		if (pwo != null) {
			// Returns the collection supplied by PlanWithOccurrences for this plan.
			return pwo.getAllOccurrences();
		} else {
			// A plan without pending creations gets an immutable empty list, not null.
			return Collections.emptyList();
		}
	}

	/**
	 * Builds a new list on each call, like getCreatedUniqueElementOccurrences.
	 */
	protected Collection<EOUniqueElementOccurrence> getDeletedUniqueElementOccurrences() {
		final Collection<EOUniqueElementOccurrence> occurrences = new ArrayList<>();
		for (final PlanWithOccurrences pwo : this.plansWithDeletedOccurrences.values()) {
			occurrences.addAll(pwo.getAllOccurrences());
		}

		return occurrences;
	}

	protected Collection<EOUniqueElementOccurrence> getDeletedUniqueElementOccurrences(final String planUID) {
		// Unlike its siblings, this method has no assertion on planUID.
		final PlanWithOccurrences pwo = this.plansWithDeletedOccurrences.get(planUID);

		if (pwo != null) {
			return pwo.getAllOccurrences();
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * Does the same per-plan grouping as addModifications, for a single created occurrence.
	 */
	protected void addCreatedUniqueElementOccurrence(final EOUniqueElementOccurrence uniqueElementOccurrence) {
		assert uniqueElementOccurrence != null : "uniqueElementOccurrence can't be null";

		final String planUID = uniqueElementOccurrence.getPlanUID();

		PlanWithOccurrences pwo = this.plansWithCreatedOccurrences.get(planUID);

		if (pwo == null) {
			pwo = new PlanWithOccurrences(planUID);
			this.plansWithCreatedOccurrences.put(planUID, pwo);
		}

		pwo.addOccurrence(uniqueElementOccurrence);
	}

	/**
	 * Returns whatever PlanWithOccurrences.removeOccurrence yields, or null when the plan has no
	 * pending creations.
	 */
	protected EOUniqueElementOccurrence removeCreatedUniqueElementOccurrence(final String planUID, final String planElementUID) {
		assert planUID != null : "planUID can't be null";
		assert planElementUID != null : "planElementUID can't be null";

		final EOUniqueElementOccurrence removedOccurence;

		final PlanWithOccurrences pwo = this.plansWithCreatedOccurrences.get(planUID);
		if (pwo != null) {
			removedOccurence = pwo.removeOccurrence(planElementUID);

			// Clean up
			if (pwo.isEmpty()) {
				// Dropping the empty entry makes isModified(planUID) false once the last creation
				// is gone, provided no deletions are pending.
				this.plansWithCreatedOccurrences.remove(planUID);
			}
		} else {
			removedOccurence = null;
		}

		return removedOccurence;
	}

	protected EOUniqueElementOccurrence getCreatedUniqueElementOccurrence(final String planUID, final String planElementUID) {
		assert planUID != null : "planUID can't be null";
		assert planElementUID != null : "planElementUID can't be null";

		final PlanWithOccurrences pwo = this.plansWithCreatedOccurrences.get(planUID);

		if (pwo != null) {
			return pwo.getOccurrence(planElementUID);
		} else {
			return null;
		}
	}

	/**
	 * Delegates to getCreatedUniqueElementOccurrence, so a stored occurrence counts as present and
	 * null means absent.
	 */
	protected boolean containsCreatedUniqueElementOccurrence(final String planUID, final String planElementUID) {
		assert planUID != null : "planUID can't be null";
		assert planElementUID != null : "planElementUID can't be null";

		if (getCreatedUniqueElementOccurrence(planUID, planElementUID) != null) {
			return true;
		}

		return false;
	}

	/**
	 * Files the occurrence under its own plan UID in the deletions map, creating the plan's entry
	 * on first use.
	 */
	protected void addDeletedUniqueElementOccurrence(final EOUniqueElementOccurrence uniqueElementOccurrence) {
		assert uniqueElementOccurrence != null : "uniqueElementOccurrence can't be null";

		final String planUID = uniqueElementOccurrence.getPlanUID();

		PlanWithOccurrences pwo = this.plansWithDeletedOccurrences.get(planUID);

		if (pwo == null) {
			pwo = new PlanWithOccurrences(planUID);
			this.plansWithDeletedOccurrences.put(planUID, pwo);
		}

		pwo.addOccurrence(uniqueElementOccurrence);
	}

	/**
	 * Removes a `Delete the occurrence`-modification.
	 *
	 * @param planUID
	 * @param planElementUID
	 */
	protected void removeDeletedUniqueElementOccurrence(final String planUID, final String planElementUID) {
		assert planUID != null : "planUID can't be null";
		assert planElementUID != null : "planElementUID can't be null";

		final PlanWithOccurrences pwo = this.plansWithDeletedOccurrences.get(planUID);
		if (pwo != null) {
			// The removed occurrence, if any, is not returned to the caller.
			pwo.removeOccurrence(planElementUID);

			// Clean up
			if (pwo.isEmpty()) {
				// Clears the plan's key so that isModified no longer reports the plan because of
				// deletions.
				this.plansWithDeletedOccurrences.remove(planUID);
			}
		}
	}

	/**
	 * @return The DeletedUniqueElementOccurrence for this plan element, or null if no such modification exists.
	 */
	protected EOUniqueElementOccurrence getDeletedUniqueElementOccurrence(final String planUID, final String planElementUID) {
		assert planUID != null : "planUID can't be null";
		assert planElementUID != null : "planElementUID can't be null";

		final PlanWithOccurrences pwo = this.plansWithDeletedOccurrences.get(planUID);
		if (pwo != null) {
			return pwo.getOccurrence(planElementUID);
		} else {
			return null;
		}
	}

	/**
	 * @return true if a `Delete occurrence`-modification was found for this plan element.
	 */
	protected boolean containsDeletedUniqueElementOccurrence(final String planUID, final String planElementUID) {
		assert planUID != null : "planUID can't be null";
		assert planElementUID != null : "planElementUID can't be null";

		if (getDeletedUniqueElementOccurrence(planUID, planElementUID) != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Appends to the plan's list and creates the list on first use. Results pile up until the plan
	 * is saved, removed or cleaned up.
	 */
	public void addTemporaryLockResult(final String planUID, final LockResult lockResult) {
		List<LockResult> lockResultList = this.temporaryLocksByOccurenceOperation.get(planUID);
		if (lockResultList != null) {
			lockResultList.add(lockResult);
		} else {
			lockResultList = new ArrayList<>();
			lockResultList.add(lockResult);
			this.temporaryLocksByOccurenceOperation.put(planUID, lockResultList);
		}
	}

	public void cleanUp() {
		// The union of both key sets makes sure each plan is written only once, even when it has
		// both creations and deletions.
		final Set<String> knownPlanUIDs = new HashSet<>();
		knownPlanUIDs.addAll(this.plansWithCreatedOccurrences.keySet());
		knownPlanUIDs.addAll(this.plansWithDeletedOccurrences.keySet());

		for (final String planUID : knownPlanUIDs) {
			// Passing null writes the plan's file through the null branch and also removes the
			// plan's lock results.
			saveUniqueElementOccurrenceModifications(null, planUID);
		}

		this.plansWithCreatedOccurrences.clear();
		this.plansWithDeletedOccurrences.clear();
		// Clears the lock results of every plan without releasing them. This includes plans that
		// had lock results but no pending occurrences, whose files are not written.
		this.temporaryLocksByOccurenceOperation.clear();
	}

}
