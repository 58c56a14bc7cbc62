package de.welreren.lib.util.gui;

/**
 * The share of a process given to one activity. The activity splits its share into steps, each of
 * which may be split again.
 */
public interface ISubActivityProgressManager {

	/**
	 * Splits this activity's share into the given number of equal steps and starts before the
	 * first of them.
	 */
	void setNumberOfSteps(int numberOfSteps);

	/**
	 * Completes the current step and starts the next one. The returned manager covers the share of
	 * the step just started.
	 */
	ISubActivityProgressManager startNextStep();
}
