package com.velrevia.lib.ui;

/**
 * A reason why a modification cannot be made, or can only be made with consequences. The lower
 * the severity, the more serious the problem: 2 prevents the modification, 3 warns about it, 4
 * only informs.
 */
public interface IModificationProblem {

	int getSeverity();

	String getHumanReadableDescriptionOfCause();

	String getHumanReadableDescriptionOfConsequence();
}
