package com.velrevia.planagent.planmodel.actions;

/**
 * A sequence of actions to be done one after the other.
 */
public abstract class ActionIterator {

	public abstract boolean hasNext();

	public abstract Action next();
}
