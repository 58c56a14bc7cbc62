/*
 * Holds one plan's occurrences keyed by plan element UID, so a second occurrence for the same plan
 * element replaces the first. OccurrenceList owns these holders and uses getAllOccurrences as the
 * live values view of the map; its iterator removes occurrences through that view.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class PlanWithOccurrences {
	
	private final Map<String, EOUniqueElementOccurrence> occurrences;
	private final String planUID;

	protected PlanWithOccurrences(final String planUID) {
		assert(planUID != null);
		this.planUID = planUID;
		this.occurrences = new HashMap<String, EOUniqueElementOccurrence>();
	}
	
	protected PlanWithOccurrences(final PlanWithOccurrences pwo) {
		this.planUID = pwo.planUID;
		// The new map gives the copy its own entries while the occurrence objects stay shared.
		this.occurrences = new HashMap<String, EOUniqueElementOccurrence>(pwo.occurrences);
	}

	protected void addOccurrence(final EOUniqueElementOccurrence occurrence) {
		// Callers must file an occurrence under its own plan; this is checked only when assertions
		// are enabled.
		assert(this.planUID.equals(occurrence.getPlanUID()));
		this.occurrences.put(occurrence.getPlanElementUID(),occurrence);
	}

	protected EOUniqueElementOccurrence removeOccurrence(final String planElementUID) {
		return this.occurrences.remove(planElementUID);
	}

	protected boolean isEmpty() {
		return this.occurrences.isEmpty();
	}

	protected int size() {
		return this.occurrences.size();
	}

	protected boolean contains(final String planElementUID) {
		return this.occurrences.containsKey(planElementUID);
	}

	protected Collection<EOUniqueElementOccurrence> getAllOccurrences() {
		return this.occurrences.values();
	}
	
	protected EOUniqueElementOccurrence getOccurrence(final String planElementUID) {
		return this.occurrences.get(planElementUID);
	}
}
