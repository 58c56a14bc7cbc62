/*
 * Schedules multi-purpose tasks onto a single static pool of three processor threads. processTask
 * either hands a task straight to an idle processor or queues it. When a processor finishes,
 * finalizeTaskProcessing charges it with the next queued task or returns it to the idle list.
 * Standard tasks are picked before garbage tasks, and at most one garbage task runs at a time,
 * tracked by activeGarbageTask. All queue and idle-list state is guarded by this object's monitor,
 * and destroy ends scheduling for good.
 */
package de.welreren.psc.server.scheduler;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.LinkedList;

public class MultiPurposeCPU {
	
	public static enum TaskType {
		StandardTask,
		GarbageTask,
	}
	
	private static final ILogger LOGGER = Logger.getLogger(RequestCPU.class);
	
	private boolean isDisposed = false;
	
	private final ArrayList<MultiPurposeProcessor> allProcessors;
	private final LinkedList<MultiPurposeProcessor> idleProcessors = new LinkedList<MultiPurposeProcessor>();
	private final LinkedList<AbstractMultiPurposeTask> taskQueue;
	private final LinkedList<AbstractMultiPurposeTask> garbageQueue;
	/**
	 * The garbage task currently charged to a processor, or null; finalizeTaskProcessing clears it
	 * by identity comparison.
	 */
	private AbstractMultiPurposeTask activeGarbageTask;

	private static final MultiPurposeCPU instance = new MultiPurposeCPU(3);
	
	public static void processTask(TaskType taskType, AbstractMultiPurposeTask task) {
		instance.processMultiPurposeTask(taskType, task);
	}
	
	public static void destroy() {
		instance.destroyMultiPurposeCPU();
	}
	
	private MultiPurposeCPU(int poolsize) {
		this.allProcessors = new ArrayList<MultiPurposeProcessor>(poolsize);
		for (int i=0;i<poolsize;i++) {
			this.allProcessors.add(new MultiPurposeProcessor("MultiPurposeProcessor-"+i,this));
		}
		this.idleProcessors.addAll(this.allProcessors);
		this.taskQueue = new LinkedList<AbstractMultiPurposeTask>();
		this.garbageQueue = new LinkedList<AbstractMultiPurposeTask>();
		this.activeGarbageTask = null;
	}
	
	/**
	 * Called with the monitor held. Example: taskQueue holds T1, garbageQueue holds G1 and no
	 * garbage task is active, so T1 is returned; on the next call G1 is removed and marked active.
	 * While G1 runs, a queued G2 yields null, which leaves the processor idle.
	 */
	private AbstractMultiPurposeTask selectTask() {
		if(!this.taskQueue.isEmpty()) {
			return this.taskQueue.remove();
		} else if(!this.garbageQueue.isEmpty() && this.activeGarbageTask == null) {
			this.activeGarbageTask = this.garbageQueue.remove();
			return this.activeGarbageTask;
		} else {
			return null;
		} 
	}
	
	private synchronized void processMultiPurposeTask(TaskType taskType, AbstractMultiPurposeTask task) {
		if(this.isDisposed) {
			LOGGER.warn("Attempt to schedule new tasks after MultiPurposeCPU has been destroyed.");
			assert false : "Attempt to schedule new tasks after MultiPurposeCPU has been destroyed.";
		} else	if(this.idleProcessors.isEmpty() || 
					(taskType == TaskType.GarbageTask && this.activeGarbageTask != null)) {
			if(taskType == TaskType.GarbageTask) {
				this.garbageQueue.add(task);
			} else {
				this.taskQueue.add(task);
			}
		} else {
			// Reaching here means a processor was idle, so no standard task should be waiting, and
			// a garbage task may only be waiting while another garbage task is active.
			assert this.taskQueue.isEmpty() 
				&& (this.activeGarbageTask != null || this.garbageQueue.isEmpty());
			if(taskType == TaskType.GarbageTask) {
				// only one garbage task may run at a time
				this.activeGarbageTask = task;
			}
			this.idleProcessors.removeFirst().chargeTask(task);
		}
	}
	
	public synchronized void finalizeTaskProcessing(MultiPurposeProcessor requestProcessor, AbstractMultiPurposeTask task) {
		if(task == this.activeGarbageTask) {
			this.activeGarbageTask = null;
		}
		
		AbstractMultiPurposeTask selectedTask = selectTask();
		if(selectedTask == null) {
			this.idleProcessors.add(requestProcessor);
		} else {
			requestProcessor.chargeTask(selectedTask);
		}
	}
	
	private synchronized void destroyMultiPurposeCPU() {
		if(this.isDisposed) {
			assert false : "Multiple attempts to destroy MultiPurposeCPU.";
			return;
		}
		
		this.taskQueue.clear();
		this.garbageQueue.clear();
		
		for(MultiPurposeProcessor processor : this.allProcessors) {
			processor.stopProcessor();
		}
		this.idleProcessors.clear();
		this.allProcessors.clear();
			
		this.isDisposed = true;
	}
}
