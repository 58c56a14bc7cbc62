/*
 * Keeps actions in a list and hands them out in the order added, using a cursor.
 */
package com.velrevia.planagent.planmodel.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * Actions all known before the first is done.
 */
public class PredeterminedActionIterator extends ActionIterator {

	private final List<Action> actions;
	private int next = 0;

	public PredeterminedActionIterator(int capacity) {
		this.actions = new ArrayList<Action>(capacity);
	}

	public void addAction(Action action) {
		this.actions.add(action);
	}

	public boolean isEmpty() {
		return this.actions.isEmpty();
	}

	public boolean hasNext() {
		// The check is against the current size, so actions added during iteration are still
		// reached.
		return this.next < this.actions.size();
	}

	public Action next() {
		// Past the end, the list throws IndexOutOfBoundsException, so call hasNext first.
		return this.actions.get(this.next++);
	}

	public String toString() {
		return this.actions.toString();
	}
}
