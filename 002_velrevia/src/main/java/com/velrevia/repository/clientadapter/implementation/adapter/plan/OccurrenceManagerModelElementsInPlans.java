/*
 * Maps the occurrences of model elements in plan files onto the repository occurrence interface by
 * delegating to the project's unique element manager. Reads go through that manager in three ways:
 * from a plan and an occurrence UID to the occurring element, from an element to all its
 * occurrences, and from a plan to all occurrences in it. Each collection result is converted into
 * a fresh list of Occurrence objects. Both change operations refuse with an exception, so
 * occurrences cannot be changed through this adapter.
 */
package com.velrevia.repository.clientadapter.implementation.adapter.plan;

import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.UniqueElementMgr;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.repository.clientadapter.implementation.adapter.Messages;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;
import com.velrevia.repository.clientadapter.interFace.ILock;
import com.velrevia.repository.clientadapter.interFace.IOccurrence;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceChangeRequest;
import com.velrevia.repository.clientadapter.interFace.IOccurrenceManager;
import com.velrevia.repository.clientadapter.interFace.Occurrence;
import com.velrevia.repository.cockpit.interFace.declaration.frame.modelelement.COTIDsModelElement;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;

import java.util.ArrayList;
import java.util.Collection;

/**
 * The occurrences of model elements in the plan files of plans: each occurrence is a plan
 * element of the plan, assigned to the model element. They are changed in the plan editor only.
 */
public class OccurrenceManagerModelElementsInPlans implements IOccurrenceManager {

	/**
	 * The only state; the unique element manager is fetched from it on every call rather than
	 * cached.
	 */
	private final IFrameProjectAgent projectAgent;

	public OccurrenceManagerModelElementsInPlans(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	private UniqueElementMgr getUniqueElementMgr() {
		// The cast requires the agent's frame unique element manager to be a UniqueElementMgr; any
		// other implementation makes this throw ClassCastException.
		return (UniqueElementMgr) this.projectAgent.getFrameUniqueElementMgr();
	}

	@Override
	public IRepositoryObjectTypeID getObjectTypeIDOfOccurringObjects() {
		// Every occurrence this manager reports is of a model element.
		return COTIDsModelElement.OBJECT_TYPE_ID;
	}

	@Override
	public String getCockpitDataUIDOfOccurringData(final String cockpitDataUIDOfOccurrenceContainingData, final String occurrenceUID) {
		final IUniqueElement uniqueElement = getUniqueElementMgr().getUniqueElementOfOccurrence(cockpitDataUIDOfOccurrenceContainingData, occurrenceUID);
		// Returns null when the manager finds no unique element for that plan and occurrence UID;
		// otherwise it returns the element's UID.
		return uniqueElement == null ? null : uniqueElement.getUID();
	}

	@Override
	public Collection<IOccurrence> getOccurrencesOfOccurringData(final String cockpitDataUIDOfOccurringData) {
		return toOccurrences(getUniqueElementMgr().getUniqueElementOccurrences(cockpitDataUIDOfOccurringData));
	}

	@Override
	public Collection<IOccurrence> getOccurrencesOfOccurrenceContainingData(final String cockpitDataUIDOfOccurrenceContainingData) {
		return toOccurrences(getUniqueElementMgr().getUniqueElementOccurrencesForPlan(cockpitDataUIDOfOccurrenceContainingData));
	}

	/**
	 * A null collection yields an empty list, so callers always get a non-null, newly created list
	 * they may modify. Each EOUniqueElementOccurrence becomes one Occurrence, in iteration order.
	 */
	private static Collection<IOccurrence> toOccurrences(final Collection<EOUniqueElementOccurrence> uniqueElementOccurrences) {
		final Collection<IOccurrence> occurrences = new ArrayList<IOccurrence>();
		if (uniqueElementOccurrences != null) {
			for (final EOUniqueElementOccurrence uniqueElementOccurrence : uniqueElementOccurrences) {
				occurrences.add(new Occurrence(uniqueElementOccurrence));
			}
		}
		return occurrences;
	}

	@Override
	public void changeOccurrences(final String cockpitDataUIDOfOccurrenceContainingData, final IOccurrenceChangeRequest occurrenceChangeRequest) throws EXCockpitLockDenied,
			EXCockpitPermissionDenied {
		// Always refuses, before any lock or permission check, with the message saying that
		// occurrences are changed in the plan editor only.
		throw new EXCockpitPermissionDenied(new String[] {Messages.getString("Plan.Occurrences.ChangedInPlanEditorOnly")}); //$NON-NLS-1$
	}

	@Override
	public ILock allocateOccurrenceLocks(final String cockpitDataUIDOfOccurrenceContainingData, final IOccurrenceChangeRequest occurrenceChangeRequest) throws EXCockpitLockDenied {
		// Lock allocation fails the same way with the same message, so no lock is ever obtained
		// here.
		throw new EXCockpitLockDenied(new String[] {Messages.getString("Plan.Occurrences.ChangedInPlanEditorOnly")}); //$NON-NLS-1$
	}
}
