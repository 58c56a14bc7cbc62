/*
 * Snapshot of a modification problem's severity and its cause and consequence descriptions. All
 * three are copied once in the constructor, so later reads never go back to the problem object.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.todo_release.IModificationResult;
import com.velrevia.lib.ui.IModificationProblem;

public class ModificationResult implements IModificationResult {

	private final int severity;
	private final String humanReadableDescriptionOfCause;
	private final String humanReadableDescriptionOfConsequence;
	
	/**
	 * The problem must be non-null. Its three values are read immediately, and the stored copies
	 * do not change even if the problem's own values change later.
	 */
	public ModificationResult(IModificationProblem modificationProblem){
		this.severity = modificationProblem.getSeverity();
		this.humanReadableDescriptionOfCause = modificationProblem.getHumanReadableDescriptionOfCause();
		this.humanReadableDescriptionOfConsequence = modificationProblem.getHumanReadableDescriptionOfConsequence();
	}

	@Override
	public int getSeverity() {
		return this.severity;
	}

	@Override
	public String getHumanReadableDescriptionOfCause() {
		return this.humanReadableDescriptionOfCause;
	}

	@Override
	public String getHumanReadableDescriptionOfConsequence() {
		return this.humanReadableDescriptionOfConsequence;
	}
}
