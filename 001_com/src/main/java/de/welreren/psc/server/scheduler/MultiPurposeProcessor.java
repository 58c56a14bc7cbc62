/*
 * Runs one daemon worker thread that executes queued steps for the MultiPurposeCPU; the thread
 * starts as soon as the object is built. chargeTask wraps a task in a step, queues it under this
 * object's monitor and wakes the thread. The run loop takes steps in order, waits when none are
 * left, and logs any throwable a step throws so the loop keeps running. Each task step reports
 * back to the CPU when done, so the CPU can charge the next task. stopProcessor replaces pending
 * steps with a stop step that ends the loop.
 */
package de.welreren.psc.server.scheduler;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.LinkedList;

public class MultiPurposeProcessor implements Runnable {
	private static final ILogger LOGGER = Logger.getLogger(MultiPurposeProcessor.class);
	
	private final String threadname;
	
	private final MultiPurposeCPU multiPurposeCPU;
	
	private final LinkedList<IProcessorStep> processorStepQueue; //shared, lock-protected 
	private boolean mainLoopStopInitiated; //shared, lock-protected
	
	private boolean mainLoopStopped; //private to the mainLoop

	public MultiPurposeProcessor(String threadname, MultiPurposeCPU multiPurposeCPU) {
		this.threadname = threadname;
		
		this.multiPurposeCPU = multiPurposeCPU;
		
		this.processorStepQueue = new LinkedList<IProcessorStep>();
		
		this.mainLoopStopInitiated = false;
		this.mainLoopStopped = false;

		Thread t = new Thread(this,threadname);
		t.setDaemon(true); //Do not prevent VM exit by alive Threads
		t.start();
	}
	
	private class TaskRequestJob implements IProcessorStep {
		final AbstractMultiPurposeTask task;
		
		public TaskRequestJob(AbstractMultiPurposeTask task) {
			this.task = task;
		}
		
		/**
		 * Appends the session ID to the thread name while the task runs, so log lines show it, and
		 * restores the name afterwards even when the task throws.
		 */
		public void executeStep() {
			//Here we are within the ThreadContext of the Processor-Thread
			Thread currentThread = Thread.currentThread();
			String originalThreadName = currentThread.getName();
			if(originalThreadName != null && task.getUserContext() != null && task.getUserContext().getSessionID() != null) {
				currentThread.setName(originalThreadName+"-"+task.getUserContext().getSessionID());
			}
			
			try {
				executeStep_internal();
			} finally {
				if(originalThreadName != null) {
					currentThread.setName(originalThreadName);
				}
			}
		}
		
		private void executeStep_internal() {
			try {
				task.run();
			} finally {
				// Runs even when the task throws, so the processor is handed back to the CPU's
				// scheduling and the active garbage slot is released.
				multiPurposeCPU.finalizeTaskProcessing(MultiPurposeProcessor.this, task);
			}
		}
	}
	
	public void run() {
		IProcessorStep nextStep;
		
		while(!this.mainLoopStopped) {
			nextStep = null;
			synchronized (this) {
				if(!this.processorStepQueue.isEmpty()) {
					nextStep = this.processorStepQueue.removeFirst();
				} else {
					try {
						// Wakes on notifyAll from queueing or stopping, or on interrupt; the NOP
						// step then lets the loop recheck the queue and the stop flag.
						this.wait();
					} catch (InterruptedException e) { /* Well ...ok - anyway, we are still alive ... */}
					nextStep = this.stepNOP;
				}
			}
			
			try {
				nextStep.executeStep();
			} catch(Throwable throwable) {
				LOGGER.error(this.threadname + ": An Exception was encountered within the MultiPurposeProcessor main-loop.", throwable);
			}
		}
	}
	
	public synchronized void stopProcessor() {
		if(!this.mainLoopStopInitiated) {
			this.mainLoopStopInitiated = true;			
			
			this.processorStepQueue.clear();
			this.processorStepQueue.add(this.stepStopProcessor);
			
			notifyAll();
		}
	}
	
	private synchronized void queueNewProcessorStep(IProcessorStep newStep) {
		if(this.mainLoopStopInitiated) {
			LOGGER.warn("Attempt to enque new MultiPurposeProcessor Steps after the processor has been taken out of service.", new Exception());
		} else {
			this.processorStepQueue.add(newStep);
			notifyAll();
		}
	}
	
	public void chargeTask(AbstractMultiPurposeTask task) {
		this.queueNewProcessorStep(new TaskRequestJob(task));
	}
	
	private final IProcessorStep stepNOP = new IProcessorStep() {
		public void executeStep() {
		} 
		//empty step - do nothing
	};
	
	private final IProcessorStep stepStopProcessor = new IProcessorStep() {
		public void executeStep() {
			mainLoopStopped = true;
		} 
	};
	
	public interface IProcessorStep {
		public void executeStep();
	}
}
