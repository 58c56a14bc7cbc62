/*
 * An exception that carries the problems of a failed change. Its message is the description of the
 * first problem, or null when the collection is empty.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

/**
 * A change could not be done; the problems tell why.
 */
public class EXModificationProblem extends Exception {

	private final Collection<IModificationProblem> modificationProblems;

	public EXModificationProblem(final Collection<? extends IModificationProblem> modificationProblems) {
		// Which problem counts as "first" depends on the iteration order of the collection that
		// was passed in.
		super(modificationProblems.isEmpty() ? null : modificationProblems.iterator().next().getHumanReadableDescriptionOfCause());
		// Copying before wrapping means later changes to the caller's collection do not show up
		// here, and callers cannot change the stored problems.
		this.modificationProblems = Collections.unmodifiableCollection(new ArrayList<IModificationProblem>(modificationProblems));
	}

	public Collection<IModificationProblem> getModificationProblems() {
		return this.modificationProblems;
	}
}
