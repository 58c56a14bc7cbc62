/*
 * Turns a fixed number of tasks, 10000 monitor units each, into IProgressMonitor work. Tasks and
 * nested steps track positions as doubles, and only whole-unit gains are passed to the monitor, so
 * reported work never moves backwards. The constructor begins the monitor task, the start methods
 * complete earlier shares, and finishProcess fills the rest and calls done.
 */
package de.welreren.lib.util.gui;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Reports a process made of a known number of tasks to a progress monitor. Each task gets an equal
 * share of the progress, which the task may split further through the returned sub-activity
 * managers.
 */
public class UsableProcessProgressManager {

	private static final int UNITS_PER_TASK = 10000;

	private final IProgressMonitor monitor;
	private final int numberOfTasks;
	private int currentTask = -1;
	private int reportedUnits = 0;


	public UsableProcessProgressManager(IProgressMonitor monitor, String processName, int numberOfTasks) {
		this.monitor = monitor;
		// At least one task, so the total work and the clamps below stay positive.
		this.numberOfTasks = Math.max(1, numberOfTasks);
		this.monitor.beginTask(processName, this.numberOfTasks * UNITS_PER_TASK);
	}

	/**
	 * Completes the current task and starts the next one.
	 */
	public ISubActivityProgressManager startNextTask(String taskName) {
		if (this.currentTask >= 0) {
			// Completing task n moves to (n+1)*10000, clamped so calls past numberOfTasks do not
			// exceed the total.
			advanceTo((double) Math.min(this.currentTask + 1, this.numberOfTasks) * UNITS_PER_TASK);
		}
		this.currentTask++;
		if (taskName != null) {
			this.monitor.subTask(taskName);
		}
		// With 3 tasks, a fourth call reuses the last range, 20000 to 30000.
		int start = Math.min(this.currentTask, this.numberOfTasks - 1) * UNITS_PER_TASK;
		return new SubActivity(start, UNITS_PER_TASK);
	}

	public void finishProcess() {
		advanceTo((double) this.numberOfTasks * UNITS_PER_TASK);
		this.monitor.done();
	}

	private void advanceTo(double position) {
		int target = (int) position;
		// The cast drops fractions, and reporting only the growth keeps the monitor's sum equal to
		// reportedUnits.
		if (target > this.reportedUnits) {
			this.monitor.worked(target - this.reportedUnits);
			this.reportedUnits = target;
		}
	}


	private class SubActivity implements ISubActivityProgressManager {

		private final double start;
		private final double size;
		private double stepSize;
		private int currentStep = -1;

		SubActivity(double start, double size) {
			this.start = start;
			this.size = size;
			this.stepSize = size;
		}

		public void setNumberOfSteps(int numberOfSteps) {
			// E.g. size 10000 and 3 steps give steps of 3333.33, and completing the second step
			// advances to start+6666.67, reported as 6666.
			this.stepSize = this.size / Math.max(1, numberOfSteps);
			this.currentStep = -1;
		}

		public ISubActivityProgressManager startNextStep() {
			if (this.currentStep >= 0) {
				advanceTo(Math.min(this.start + (this.currentStep + 1) * this.stepSize, this.start + this.size));
			}
			this.currentStep++;
			double stepStart = Math.min(this.start + this.currentStep * this.stepSize, this.start + this.size);
			return new SubActivity(stepStart, Math.min(this.stepSize, this.start + this.size - stepStart));
		}
	}
}
