/*
 * Indexes unique-element occurrences first by plan UID and then by plan element UID, and exposes
 * them as one flat Collection. Each plan's occurrences live in a PlanWithOccurrences that add
 * creates on demand. Both the keyed remove and the iterator's remove drop a holder once it becomes
 * empty, so every stored plan keeps at least one occurrence; isEmpty and the iterator's hasNext
 * depend on that rule. The manager passed in is used only to turn element UIDs into unique
 * elements in getUniqueElementsOfPlan.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElementOccurrence;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OccurrenceList implements Collection<EOUniqueElementOccurrence> {
	private static final ILogger logger = Logger.getLogger(OccurrenceList.class);

	/**
	 * Keyed by plan UID; each value maps plan element UIDs to occurrences, so a plan and plan
	 * element pair identifies at most one occurrence.
	 */
	private final Map<String, PlanWithOccurrences> plansWithOccurrences;
	private final UniqueElementMgr uniqueElementManager;

	protected OccurrenceList(final UniqueElementMgr uniqueElementManager) {
		this.uniqueElementManager = uniqueElementManager;
		this.plansWithOccurrences = new HashMap<String, PlanWithOccurrences>();
	}

	/**
	 * Copies the outer map and every per-plan map, so adds and removes on the copy leave the
	 * source unchanged, while the occurrence objects themselves are shared. The assertion requires
	 * both lists to use the same manager.
	 */
	protected OccurrenceList(final OccurrenceList list, final UniqueElementMgr uniqueElementManager) {
		assert (uniqueElementManager == list.uniqueElementManager);
		this.uniqueElementManager = uniqueElementManager;
		// A capacity of twice the source's plan count stays under the default load factor, so the
		// puts below never resize the map.
		this.plansWithOccurrences = new HashMap<String, PlanWithOccurrences>(list.plansWithOccurrences.size() * 2);

		for (final Map.Entry<String, PlanWithOccurrences> entry : list.plansWithOccurrences.entrySet()) {
			this.plansWithOccurrences.put(entry.getKey(), new PlanWithOccurrences(entry.getValue()));
		}
	}

	public boolean contains(final String planUID) {
		return this.plansWithOccurrences.containsKey(planUID);
	}

	public boolean contains(final String planUID, final String planElementUID) {
		final PlanWithOccurrences pwo = this.plansWithOccurrences.get(planUID);
		if (pwo != null) {
			return pwo.contains(planElementUID);
		}
		return false;
	}

	public EOUniqueElementOccurrence get(final String planUID, final String planElementUID) {
		final PlanWithOccurrences pwo = this.plansWithOccurrences.get(planUID);
		if (pwo != null) {
			return pwo.getOccurrence(planElementUID);
		}
		return null;
	}

	/**
	 * Returns true only when an occurrence was stored under that pair; an emptied plan entry is
	 * dropped so that no stored plan is empty.
	 */
	public boolean remove(final String planUID, final String planElementUID) {
		final PlanWithOccurrences pwo = this.plansWithOccurrences.get(planUID);
		if (pwo != null) {
			final EOUniqueElementOccurrence removedOccurence = pwo.removeOccurrence(planElementUID);
			if (pwo.isEmpty()) {
				this.plansWithOccurrences.remove(planUID);
			}

			if (removedOccurence != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Resolves each occurrence's element UID through the manager and returns each resolved element
	 * once; for example, occurrences referring to elements A, A and B give A and B. An unknown
	 * plan gives a new empty list.
	 */
	public Collection<IUniqueElement> getUniqueElementsOfPlan(final String planUID) {
		Collection<IUniqueElement> uniqueElements;
		final PlanWithOccurrences pwo = this.plansWithOccurrences.get(planUID);
		if (pwo != null) {
			final Collection<EOUniqueElementOccurrence> allOccurences = pwo.getAllOccurrences();
			final int allOccurencesSize = allOccurences.size();
			// Below 20 occurrences, a list with a linear contains check removes duplicates. From
			// 20 on, a map keyed by element UID removes them, and its values view is returned.
			if (allOccurencesSize < 20) {
				uniqueElements = new ArrayList<IUniqueElement>(allOccurencesSize);
				for (final EOUniqueElementOccurrence occurrence : allOccurences) {
					final IUniqueElement ue = this.uniqueElementManager.getUniqueElement(occurrence.getElementUID());
					// An element UID the manager cannot resolve fails the assertion when
					// assertions are enabled; otherwise it is logged and skipped.
					if (ue == null) {
						assert (false);
						logger.error("Occurence for non existing Unique element detected");
						continue;
					}
					if (!uniqueElements.contains(ue)) {
						uniqueElements.add(ue);
					}
				}
			} else {
				final HashMap<String, IUniqueElement> uniqueElementsMap = new HashMap<String, IUniqueElement>(2 * allOccurencesSize);
				uniqueElements = uniqueElementsMap.values();
				for (final EOUniqueElementOccurrence occurrence : allOccurences) {
					final String elementUID = occurrence.getElementUID();
					// Checking the map before resolving means each element UID is looked up in the
					// manager only once, however often it occurs.
					if (!uniqueElementsMap.containsKey(elementUID)) {
						final IUniqueElement ue = this.uniqueElementManager.getUniqueElement(elementUID);
						if (ue == null) {
							assert (false);
							logger.error("Occurence for non existing Unique element detected");
							continue;
						}
						uniqueElementsMap.put(elementUID, ue);
					}
				}
			}
		} else {
			uniqueElements = new ArrayList<IUniqueElement>();
		}
		return uniqueElements;
	}

	/**
	 * Returns the live key set, so it follows later adds and removes, and removing from it drops
	 * whole plans.
	 */
	public Collection<String> getPlans() {
		return this.plansWithOccurrences.keySet();
	}

	/**
	 * For a known plan this is the live values view of that plan's map; an unknown plan gives an
	 * immutable empty list.
	 */
	public Collection<EOUniqueElementOccurrence> getUniqueElementOccurrencesOnPlan(final String planUID) {
		final PlanWithOccurrences pwo = this.plansWithOccurrences.get(planUID);
		if (pwo != null) {
			return pwo.getAllOccurrences();
		}
		return Collections.emptyList();
	}

	private class OccurrenceListIterator implements java.util.Iterator<EOUniqueElementOccurrence> {
		private final Iterator<PlanWithOccurrences> plansIterator;
		private Iterator<EOUniqueElementOccurrence> occurrencesIterator;
		private PlanWithOccurrences currentPlan;

		private OccurrenceListIterator() {
			this.plansIterator = plansWithOccurrences.values().iterator();
		}

		@Override
		public boolean hasNext() {
			if (this.occurrencesIterator != null) {
				final boolean hasNextOccurrence = this.occurrencesIterator.hasNext();
				if (hasNextOccurrence) {
					return true;
				}
			}
			// Once the current plan is used up, another plan means another occurrence only because
			// no stored plan is empty.
			return this.plansIterator.hasNext();
		}

		@Override
		public EOUniqueElementOccurrence next() {
			// On the first call, or when the current plan is used up, moves on to the next plan;
			// plansIterator.next throws NoSuchElementException when no plan is left.
			if (this.occurrencesIterator == null || !this.occurrencesIterator.hasNext()) {
				this.currentPlan = this.plansIterator.next();
				this.occurrencesIterator = this.currentPlan.getAllOccurrences().iterator();
			}
			return this.occurrencesIterator.next();
		}

		@Override
		public void remove() {
			// Removing through the plan's values view deletes the entry from that plan's map; the
			// plan itself is then dropped if that was its last occurrence.
			this.occurrencesIterator.remove();

			if (this.currentPlan.isEmpty()) {
				this.plansIterator.remove();
			}
		}
	}
	
	/*
	 * methods of the Collection interface
	 */

	@Override
	public int size() {
		// Sums every plan's size, so the cost grows with the number of plans.
		int size = 0;
		for (final PlanWithOccurrences pwo : this.plansWithOccurrences.values()) {
			size += pwo.size();
		}
		return size;
	}

	@Override
	public boolean isEmpty() {
		// Checking only the plan map is enough because no stored plan is empty.
		return this.plansWithOccurrences.isEmpty();
	}

	@Override
	public boolean contains(final Object o) {
		// Membership goes by plan UID and plan element UID, not by equals, so a different object
		// with the same two UIDs counts as contained.
		if (o instanceof EOUniqueElementOccurrence) {
			final EOUniqueElementOccurrence uo = (EOUniqueElementOccurrence) o;
			final PlanWithOccurrences pwo = this.plansWithOccurrences.get(uo.getPlanUID());
			if (pwo != null) {
				return pwo.contains(uo.getPlanElementUID());
			}
		}
		return false;
	}

	@Override
	public Iterator<EOUniqueElementOccurrence> iterator() {
		return new OccurrenceListIterator();
	}

	@Override
	public Object[] toArray() {
		// An array of exactly size() elements is filled in place, so no second array is allocated.
		return toArray(new Object[size()]);
	}

	@Override
	public <T> T[] toArray(final T[] a) {
		final int size = size();
		final Object[] resultArray;
		// A too-small array is replaced by a new one with the same component type and a length of
		// size.
		if (a.length < size) {
			resultArray = (Object[]) Array.newInstance(a.getClass().getComponentType(), size);
		} else {
			resultArray = a;
		}
		int number = 0;
		for (final PlanWithOccurrences pwo : this.plansWithOccurrences.values()) {
			final Collection<EOUniqueElementOccurrence> occurrencesOfPlan = pwo.getAllOccurrences();
			for (final EOUniqueElementOccurrence eoUniqueElementOccurrence : occurrencesOfPlan) {
				resultArray[number++] = eoUniqueElementOccurrence;
			}
		}
		// A longer caller array gets null in the slot after the last element, as the Collection
		// contract asks; with length 5 and 3 occurrences, indices 0 to 2 hold occurrences and
		// index 3 is null.
		if (resultArray.length > size) {
			resultArray[size] = null;
		}
		return (T[]) resultArray;
	}

	@Override
	public boolean add(final EOUniqueElementOccurrence occurrence) {
		// An occurrence with the same plan and plan element UIDs as a stored one replaces it, and
		// true is still returned.
		final String planUID = occurrence.getPlanUID();

		PlanWithOccurrences pwo = this.plansWithOccurrences.get(planUID);
		if (pwo == null) {
			pwo = new PlanWithOccurrences(planUID);
			this.plansWithOccurrences.put(planUID, pwo);
		}
		pwo.addOccurrence(occurrence);

		return true; // the collection was modified
	}

	@Override
	public boolean remove(final Object o) {
		if (o instanceof EOUniqueElementOccurrence) {
			final EOUniqueElementOccurrence occurrence = (EOUniqueElementOccurrence) o;
			return remove(occurrence.getPlanUID(), occurrence.getPlanElementUID());
		}
		return false;
	}

	@Override
	public boolean containsAll(final Collection<?> c) {
		for (final Object o : c) {
			if (!contains(o)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean addAll(final Collection<? extends EOUniqueElementOccurrence> c) {
		for (final EOUniqueElementOccurrence occurence : c) {
			add(occurence);
		}
		// Reports a change whenever c has elements, since every add returns true.
		return !c.isEmpty();
	}

	@Override
	public boolean removeAll(final Collection<?> c) {
		boolean collectionChanged = false;
		for (final Object o : c) {
			// remove(o) comes first so that short-circuiting never skips it once an earlier
			// removal has succeeded.
			collectionChanged = remove(o) || collectionChanged;
		}
		return collectionChanged;
	}

	@Override
	public boolean retainAll(final Collection<?> c) {
		boolean changed = false;
		// Removing through the iterator drops emptied plans as well.
		final Iterator<EOUniqueElementOccurrence> i = this.iterator();
		while (i.hasNext()) {
			final EOUniqueElementOccurrence occurence = i.next();
			if (!c.contains(occurence)) {
				i.remove();
				changed = true;
			}
		}
		return changed;
	}

	@Override
	public void clear() {
		this.plansWithOccurrences.clear();
	}
}
