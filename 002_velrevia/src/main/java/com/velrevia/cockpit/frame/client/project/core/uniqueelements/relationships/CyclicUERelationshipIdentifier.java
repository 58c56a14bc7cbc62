package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Finds the cycles among the relationships of one type: every group of elements that reach each
 * other (a strongly connected component with more than one element, or an element related to
 * itself) is one cycle. The cycles are computed once, from the table data given at construction.
 */
public class CyclicUERelationshipIdentifier {

	private final UniqueElementRelationshipTableData tableData;

	private final Map<String, Cycle> elementToCycle = new HashMap<String, Cycle>();
	private final Set<Cycle> cycles = new LinkedHashSet<Cycle>();

	public CyclicUERelationshipIdentifier(final UniqueElementRelationshipTableData tableData) {
		this.tableData = tableData;
		findCycles();
	}

	public boolean isInCycle(final String elementUID) {
		return this.elementToCycle.containsKey(elementUID);
	}

	/**
	 * The cycle the element belongs to, or null.
	 */
	public Cycle getCycle(final String elementUID) {
		return this.elementToCycle.get(elementUID);
	}

	/**
	 * The cycles that no element outside them leads into.
	 */
	public Set<Cycle> getRootCycles() {
		final Set<Cycle> rootCycles = new LinkedHashSet<Cycle>();
		for (final Cycle cycle : this.cycles) {
			if (cycle.isRootCycle()) {
				rootCycles.add(cycle);
			}
		}
		return rootCycles;
	}

	/**
	 * The cycle made of exactly the given elements, or null.
	 */
	public Cycle getCycle(final Set<String> elements) {
		if (elements.isEmpty()) {
			return null;
		}
		final Cycle cycle = getCycle(elements.iterator().next());
		return cycle != null && cycle.getAllElements().equals(elements) ? cycle : null;
	}

	/**
	 * Tarjan's algorithm, run without recursion so long chains cannot overflow the stack.
	 */
	private void findCycles() {
		final Map<String, Integer> index = new HashMap<String, Integer>();
		final Map<String, Integer> lowLink = new HashMap<String, Integer>();
		final Deque<String> stack = new ArrayDeque<String>();
		final Set<String> onStack = new HashSet<String>();
		int nextIndex = 0;

		for (final String start : this.tableData.getAllPreviousElementUIDs()) {
			if (index.containsKey(start)) {
				continue;
			}
			final Deque<Object[]> work = new ArrayDeque<Object[]>();
			index.put(start, nextIndex);
			lowLink.put(start, nextIndex++);
			stack.push(start);
			onStack.add(start);
			work.push(new Object[] { start, this.tableData.getDirectNextElementUIDs(start).iterator() });

			while (!work.isEmpty()) {
				final Object[] frame = work.peek();
				final String element = (String) frame[0];
				@SuppressWarnings("unchecked")
				final Iterator<String> successors = (Iterator<String>) frame[1];
				if (successors.hasNext()) {
					final String next = successors.next();
					if (!index.containsKey(next)) {
						index.put(next, nextIndex);
						lowLink.put(next, nextIndex++);
						stack.push(next);
						onStack.add(next);
						work.push(new Object[] { next, this.tableData.getDirectNextElementUIDs(next).iterator() });
					} else if (onStack.contains(next)) {
						lowLink.put(element, Math.min(lowLink.get(element), index.get(next)));
					}
				} else {
					work.pop();
					if (!work.isEmpty()) {
						final String parent = (String) work.peek()[0];
						lowLink.put(parent, Math.min(lowLink.get(parent), lowLink.get(element)));
					}
					if (lowLink.get(element).equals(index.get(element))) {
						final Set<String> component = new HashSet<String>();
						String member;
						do {
							member = stack.pop();
							onStack.remove(member);
							component.add(member);
						} while (!member.equals(element));
						if (component.size() > 1 || this.tableData.getDirectNextElementUIDs(element).contains(element)) {
							addCycle(component);
						}
					}
				}
			}
		}
	}

	private void addCycle(final Set<String> elements) {
		final SetMap<String, String> possibleParents = new SetMap<String, String>();
		for (final String element : elements) {
			for (final String previous : this.tableData.getDirectPreviousElementUIDs(element)) {
				if (!elements.contains(previous)) {
					possibleParents.add(element, previous);
				}
			}
		}
		final Cycle cycle = new Cycle(elements, possibleParents);
		this.cycles.add(cycle);
		for (final String element : elements) {
			this.elementToCycle.put(element, cycle);
		}
	}

	/**
	 * A group of elements that reach each other.
	 */
	public static class Cycle {

		private final Set<String> elements;
		private final SetMap<String, String> possibleParents;

		Cycle(final Set<String> elements, final SetMap<String, String> possibleParents) {
			this.elements = Collections.unmodifiableSet(elements);
			this.possibleParents = possibleParents;
		}

		public Set<String> getAllElements() {
			return this.elements;
		}

		/**
		 * The elements of the cycle that elements outside it lead into, each with those outside
		 * elements.
		 */
		public SetMap<String, String> getPossibleParents() {
			return this.possibleParents;
		}

		/**
		 * True when no element outside the cycle leads into it.
		 */
		public boolean isRootCycle() {
			return this.possibleParents.isEmpty();
		}
	}
}
