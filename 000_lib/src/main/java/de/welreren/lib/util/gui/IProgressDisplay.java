package de.welreren.lib.util.gui;

/**
 * Shows the progress of a task. Progress is reported as the work done since the beginning of the
 * task, not as increments.
 */
public interface IProgressDisplay {

	/**
	 * Shows nothing.
	 */
	IProgressDisplay DUMMY = new IProgressDisplay() {

		public void beginQuantifiedTask(String taskName, int totalWork, boolean cancelable) {
		}

		public void beginUnquantifiedTask(String taskName, boolean cancelable) {
		}

		public void reportQuantifiedProgress(int workSinceBeginning) {
		}

		public void reportQuantifiedProgress(int workSinceBeginning, String currentActivity) {
		}

		public void endTask() {
		}
	};


	void beginQuantifiedTask(String taskName, int totalWork, boolean cancelable);

	void beginUnquantifiedTask(String taskName, boolean cancelable);

	void reportQuantifiedProgress(int workSinceBeginning);

	/**
	 * A null activity leaves the shown activity as it is.
	 */
	void reportQuantifiedProgress(int workSinceBeginning, String currentActivity);

	void endTask();
}
