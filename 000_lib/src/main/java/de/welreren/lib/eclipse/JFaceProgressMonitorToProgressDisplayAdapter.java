/*
 * Feeds the calls of a progress display into an IProgressMonitor. Reports give the total work
 * since the task began, and they are turned into the increments the monitor takes.
 */
package de.welreren.lib.eclipse;

import de.welreren.lib.util.gui.IProgressDisplay;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Shows the progress reported to a progress display on a JFace progress monitor.
 */
public class JFaceProgressMonitorToProgressDisplayAdapter implements IProgressDisplay {

	private final IProgressMonitor monitor;
	/**
	 * Total already sent to the monitor; each begin method sets it back to zero.
	 */
	private int workReported = 0;


	public JFaceProgressMonitorToProgressDisplayAdapter(IProgressMonitor monitor) {
		this.monitor = monitor;
	}

	public void beginQuantifiedTask(String taskName, int totalWork, boolean cancelable) {
		this.workReported = 0;
		this.monitor.beginTask(taskName == null ? "" : taskName, totalWork); //$NON-NLS-1$
	}

	public void beginUnquantifiedTask(String taskName, boolean cancelable) {
		this.workReported = 0;
		this.monitor.beginTask(taskName == null ? "" : taskName, IProgressMonitor.UNKNOWN); //$NON-NLS-1$
	}

	public void reportQuantifiedProgress(int workSinceBeginning) {
		reportQuantifiedProgress(workSinceBeginning, null);
	}

	public void reportQuantifiedProgress(int workSinceBeginning, String currentActivity) {
		// Reports of 30 then 50 send worked(30) then worked(20); a total that is not above the
		// last one sends nothing.
		if (workSinceBeginning > this.workReported) {
			this.monitor.worked(workSinceBeginning - this.workReported);
			this.workReported = workSinceBeginning;
		}
		if (currentActivity != null) {
			this.monitor.subTask(currentActivity);
		}
	}

	public void endTask() {
		this.monitor.done();
	}
}
