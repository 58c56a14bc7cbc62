/*
 * Works the other way round: an IProgressMonitor whose calls go to a progress display. It sums the
 * increments it gets into the total since the task began, which is what the display expects.
 * Cancellation is only kept in a flag that setCanceled sets and isCanceled reads.
 */
package de.welreren.lib.eclipse;

import de.welreren.lib.util.gui.IProgressDisplay;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * A JFace progress monitor that shows the work reported to it on a progress display.
 */
public class ProgressDisplayToJFaceProgressMonitorAdapter implements IProgressMonitor {

	private final IProgressDisplay progressDisplay;
	/**
	 * A double, so fractional increments add up before being cut to whole units: 0.4 given three
	 * times reports 0, 0 and then 1.
	 */
	private double workDone = 0;
	private boolean canceled = false;


	public ProgressDisplayToJFaceProgressMonitorAdapter(IProgressDisplay progressDisplay) {
		this.progressDisplay = progressDisplay;
	}

	public void beginTask(String name, int totalWork) {
		this.workDone = 0;
		// UNKNOWN or any negative total starts a task without a known amount of work.
		if (totalWork == IProgressMonitor.UNKNOWN || totalWork < 0) {
			this.progressDisplay.beginUnquantifiedTask(name, false);
		}
		else {
			this.progressDisplay.beginQuantifiedTask(name, totalWork, false);
		}
	}

	public void done() {
		this.progressDisplay.endTask();
	}

	public void internalWorked(double work) {
		this.workDone += work;
		this.progressDisplay.reportQuantifiedProgress((int) this.workDone);
	}

	public boolean isCanceled() {
		return this.canceled;
	}

	public void setCanceled(boolean value) {
		this.canceled = value;
	}

	public void setTaskName(String name) {
		this.progressDisplay.reportQuantifiedProgress((int) this.workDone, name);
	}

	public void subTask(String name) {
		this.progressDisplay.reportQuantifiedProgress((int) this.workDone, name);
	}

	public void worked(int work) {
		internalWorked(work);
	}
}
