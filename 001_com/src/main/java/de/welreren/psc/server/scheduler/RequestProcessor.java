/*
 * Runs one daemon worker thread that serves request tasks for RequestCPU, starting the thread in
 * the constructor. chargeTask queues a step under this object's monitor and wakes the thread,
 * whose loop executes steps in order and waits when none remain. A request step decodes the
 * ZIP-compressed client request and passes it with the user context to
 * RequestTransactionSequencer. It then writes the response as a zipped XML entry into the task's
 * response buffer, updates the task status, and reports back to RequestCPU for the next task.
 * stopProcessor discards pending steps and queues a stop step.
 */
package de.welreren.psc.server.scheduler;

import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.RequestTransactionSequencer;
import de.welreren.psc.server.context.RequestContextManager;
import de.welreren.psc.shared.message.CompressionType;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.message.RequestStatus;
import de.welreren.psc.shared.message.StreamDataBuffer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.LinkedList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class RequestProcessor implements Runnable {
	private static final ILogger LOGGER = Logger.getLogger(RequestProcessor.class);
	
	private final String threadname;
	
	private final RequestCPU requestCPU;
	private final RequestContextManager requestContextManager;
	private final RequestBroker requestbroker;
	
	private final LinkedList<IRequestProcessorStep> processorStepQueue; //shared, lock-protected 
	private boolean mainLoopStopInitiated; //shared, lock-protected
	
	/**
	 * Only read and written on the worker thread, so it needs no lock; stepStopProcessor sets it.
	 */
	private boolean mainLoopStopped; //private to the mainLoop

	public RequestProcessor(String threadname, 
			RequestCPU requestCPU,
			RequestContextManager requestContextManager,
			RequestBroker requestbroker) {
		
		this.threadname = threadname;
		
		this.requestCPU = requestCPU;
		this.requestContextManager = requestContextManager;
		this.requestbroker = requestbroker;
		
		this.processorStepQueue = new LinkedList<IRequestProcessorStep>();
		
		this.mainLoopStopInitiated = false;
		this.mainLoopStopped = false;

		Thread t = new Thread(this,threadname);
		t.setDaemon(true); //Do not prevent VM exit by alive Threads
		t.start();
	}
	
	private class TaskRequestJob implements IRequestProcessorStep {
		final RequestTask task;
		
		public TaskRequestJob(RequestTask task) {
			this.task = task;
		}
		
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
			// Status moves to InProgress, then to ResponseDataAvailable on success, or to
			// FailedDueToInternalServerError when one of the caught exceptions is raised.
			task.updateTaskStatus(RequestStatus.InProgress);
			
			Exception abortCause = null;
			try {
				EOClientRequest clientRequest;
				try {
					clientRequest = (EOClientRequest)requestContextManager.decodeRequestInputStream(task.getRequest().getContentAsStream(),CompressionType.ZIP_COMPRESSION);
					EOServerResponse eoServerResponse = RequestTransactionSequencer.processRequest(clientRequest, task.getUserContext(), requestbroker, requestContextManager);
								
					StreamDataBuffer responseBuffer = task.getResponse();
	
					OutputStream outputStream = responseBuffer.initialiseGetOutputStreamForStreamContentInitialisation();		
					ZipOutputStream zipOutputStream = new ZipOutputStream(outputStream);
					try {
						// The response body is a single ZIP entry named content.xml that holds the
						// XML-encoded server response.
						ZipEntry e = new ZipEntry("content.xml");
						zipOutputStream.putNextEntry(e);		
						eoServerResponse.writeToXMLStream(zipOutputStream,false);
					} finally {
						// The nested finally blocks close the buffer's stream even if closing the
						// ZIP stream throws.
						try {
							zipOutputStream.close();
						} finally {
							outputStream.close();
						}
					}
									
					task.updateTaskStatus(RequestStatus.ResponseDataAvailable);
				} catch(FileNotFoundException e) {
					abortCause = e;
				} catch (EXDecoderException e) {
					abortCause = e;
				} catch (IOException e) {
					abortCause = e;
				} catch (EXEncoderException e) {
					abortCause = e;
				} finally {
					// abortCause is set only by the four catch clauses; other throwables skip the
					// failure status here but still reach finalizeTaskProcessing and are logged by
					// the run loop.
					if(abortCause != null) {
						LOGGER.error("Normal Request processing impossible:",abortCause);
						task.updateTaskStatus(RequestStatus.FailedDueToInternalServerError);
					}
					//TODO: close input + output streams !!!
				}	
			} finally {
				// Handing the processor back in a finally keeps it schedulable whether the request
				// succeeded, failed or threw.
				requestCPU.finalizeTaskProcessing(RequestProcessor.this, task);
			}
		}
	}
	
	public void run() {
		IRequestProcessorStep nextStep;
		
		while(!this.mainLoopStopped) {
			nextStep = null;
			synchronized (this) {
				if(!this.processorStepQueue.isEmpty()) {
					nextStep = this.processorStepQueue.removeFirst();
				} else {
					try {
						// Returns on notifyAll from queueNewProcessorStep or stopProcessor, or on
						// interrupt; the NOP step then sends the loop back to recheck the queue
						// and the stop flag.
						this.wait();
					} catch (InterruptedException e) { /* Well ...ok - anyway, we are still alive ... */}
					nextStep = this.stepNOP;
				}
			}
			
			try {
				// Runs outside the lock so new steps can be queued while a request is being
				// served; throwables are logged so one failing step does not end the thread.
				nextStep.executeStep();
			} catch(Throwable throwable) {
				LOGGER.error(this.threadname + ": An Exception was encountered within the RequestProcessor main-loop.", throwable);
			}
		}
	}
	
	/**
	 * Idempotent: clears pending steps so the stop step runs next. A step already executing
	 * finishes first, and later chargeTask calls are logged and dropped.
	 */
	public synchronized void stopProcessor() {
		if(!this.mainLoopStopInitiated) {
			this.mainLoopStopInitiated = true;			
			
			this.processorStepQueue.clear();
			this.processorStepQueue.add(this.stepStopProcessor);
			
			notifyAll();
		}
	}
	
	private synchronized void queueNewProcessorStep(IRequestProcessorStep newStep) {
		if(this.mainLoopStopInitiated) {
			LOGGER.warn("Attempt to enque new RequestProcessor Steps after the processor has been taken out of service.", new Exception());
		} else {
			this.processorStepQueue.add(newStep);
			notifyAll();
		}
	}
	
	public void chargeTask(RequestTask task) {
		this.queueNewProcessorStep(new TaskRequestJob(task));
	}
	
	private final IRequestProcessorStep stepNOP = new IRequestProcessorStep() {
		public void executeStep() {
		} 
		//empty step - do nothing
	};
	
	private final IRequestProcessorStep stepStopProcessor = new IRequestProcessorStep() {
		public void executeStep() {
			mainLoopStopped = true;
		} 
	};
}
