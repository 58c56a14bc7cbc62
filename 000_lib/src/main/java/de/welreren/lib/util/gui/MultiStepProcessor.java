package de.welreren.lib.util.gui;

/**
 * Runs subtasks one after another on a common progress display, each getting a share of the
 * progress that matches its weight. When a subtask fails, the subtasks done before it are reverted
 * in reverse order, then the failure is passed on.
 */
public class MultiStepProcessor {

	/**
	 * Progress units given to one weight unit.
	 */
	private static final int UNITS_PER_WEIGHT = 100;


	public interface ISubTask {

		/**
		 * The relative share of the progress this subtask gets.
		 */
		int getWeight();

		void process(IProgressDisplay progressDisplay) throws Exception;

		/**
		 * Null if the subtask needs no reverting.
		 */
		ISubTaskReverter getSubTaskReverter();
	}

	public interface ISubTaskReverter {

		void revert() throws Exception;
	}


	private MultiStepProcessor() {
	}

	public static void process(String taskName, ISubTask[] subTasks, IProgressDisplay progressDisplay) throws Exception {
		int totalWeight = 0;
		for (ISubTask subTask : subTasks) {
			totalWeight += Math.max(0, subTask.getWeight());
		}

		progressDisplay.beginQuantifiedTask(taskName, totalWeight * UNITS_PER_WEIGHT, false);
		int weightDone = 0;
		int subTasksDone = 0;
		try {
			for (ISubTask subTask : subTasks) {
				int weight = Math.max(0, subTask.getWeight());
				subTask.process(new SubProgressDisplay(progressDisplay, weightDone * UNITS_PER_WEIGHT, weight * UNITS_PER_WEIGHT));
				weightDone += weight;
				subTasksDone++;
				progressDisplay.reportQuantifiedProgress(weightDone * UNITS_PER_WEIGHT);
			}
		}
		catch (Exception e) {
			for (int i = subTasksDone - 1; i >= 0; i--) {
				ISubTaskReverter reverter = subTasks[i].getSubTaskReverter();
				if (reverter != null) {
					reverter.revert();
				}
			}
			throw e;
		}
		finally {
			progressDisplay.endTask();
		}
	}


	/**
	 * Maps the whole progress of a subtask onto its share of the parent's progress.
	 */
	private static class SubProgressDisplay implements IProgressDisplay {

		private final IProgressDisplay parent;
		private final int offset;
		private final int share;
		private int totalWork = 0;

		SubProgressDisplay(IProgressDisplay parent, int offset, int share) {
			this.parent = parent;
			this.offset = offset;
			this.share = share;
		}

		public void beginQuantifiedTask(String taskName, int totalWork, boolean cancelable) {
			this.totalWork = totalWork;
			this.parent.reportQuantifiedProgress(this.offset, taskName);
		}

		public void beginUnquantifiedTask(String taskName, boolean cancelable) {
			this.totalWork = 0;
			this.parent.reportQuantifiedProgress(this.offset, taskName);
		}

		public void reportQuantifiedProgress(int workSinceBeginning) {
			reportQuantifiedProgress(workSinceBeginning, null);
		}

		public void reportQuantifiedProgress(int workSinceBeginning, String currentActivity) {
			int done = 0;
			if (this.totalWork > 0) {
				done = (int) ((long) this.share * Math.min(Math.max(workSinceBeginning, 0), this.totalWork) / this.totalWork);
			}
			this.parent.reportQuantifiedProgress(this.offset + done, currentActivity);
		}

		public void endTask() {
			this.parent.reportQuantifiedProgress(this.offset + this.share);
		}
	}
}
