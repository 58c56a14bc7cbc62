/*
 * Carries the outcome of a modification: human-readable cause and consequence texts plus an
 * integer severity, graded by the constants ERROR, WARNING and INFO.
 */
package com.velrevia.cockpit.docgen.provider.todo_release;

public interface IModificationResult{
	public static final int ERROR = 2;
	public static final int WARNING = 3;
	public static final int INFO = 4;
	
	public String getHumanReadableDescriptionOfCause();
	public String getHumanReadableDescriptionOfConsequence();
	public int getSeverity();
}
