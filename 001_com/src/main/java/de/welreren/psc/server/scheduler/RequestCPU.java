/*
 * Distributes request tasks over a fixed pool of request processors built at construction.
 * processRequestTask charges an idle processor directly, or appends the task to a FIFO queue when
 * all processors are busy. finalizeTaskProcessing, called by a processor after each task, gives
 * that processor the oldest queued task or puts it back on the idle list. All state is guarded by
 * this object's monitor.
 */
package de.welreren.psc.server.scheduler;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.RequestContextManager;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A Thread pool-based mechanism for processing incoming server requests.<br>
 * Using multiple concurrent threads, PSC can handle concurrent/simultaneous requests
 * from different users.<br>
 */
public class RequestCPU {
	
	private static final ILogger LOGGER = Logger.getLogger(RequestCPU.class);

	private boolean isDisposed = false;
	
	private final ArrayList<RequestProcessor> allProcessors;
	private final LinkedList<RequestProcessor> idleProcessors = new LinkedList<RequestProcessor>();
	private final LinkedList<RequestTask> requestQueue = new LinkedList<RequestTask>();
	
	public RequestCPU(RequestContextManager requestContextManager, 
			RequestBroker requestbroker, 
			int poolsize) {
		
		this.allProcessors = new ArrayList<RequestProcessor>(poolsize);
		for (int i=0;i<poolsize;i++) {
			this.allProcessors.add(new RequestProcessor("RequestProcessor-"+i, this, requestContextManager, requestbroker));
		}
		this.idleProcessors.addAll(this.allProcessors);
	}
	
	public synchronized void processRequestTask(RequestTask task) {
		if(this.isDisposed) {
			LOGGER.warn("Attempt to schedule new RequestTask's after RequestCPU has been destroyed.");
			assert false : "Attempt to schedule new RequestTask's after RequestCPU has been destroyed.";
		} else	if(this.idleProcessors.isEmpty()) {
			this.requestQueue.add(task);
		} else {
			// A queued task implies no idle processor, since a freed processor always takes the
			// queue head before going idle.
			assert this.requestQueue.isEmpty();
			this.idleProcessors.removeFirst().chargeTask(task);
		}
	}
	
	public synchronized void finalizeTaskProcessing(RequestProcessor requestProcessor, RequestTask task) {
		if(this.requestQueue.isEmpty()) {
			this.idleProcessors.add(requestProcessor);
		} else {
			requestProcessor.chargeTask(this.requestQueue.removeFirst());
		}
	}
	
	/**
	 * Drops queued tasks, stops every processor and marks the CPU disposed; a second call returns
	 * early and fails an assertion when assertions are enabled.
	 */
	public synchronized void destroy() {
		if(this.isDisposed) {
			assert false : "Multiple attempts to destroy RequestCPU.";
			return;
		}
		
		this.requestQueue.clear();
		
		for(RequestProcessor processor : this.allProcessors) {
			processor.stopProcessor();
		}
		this.idleProcessors.clear();
		this.allProcessors.clear();
			
		this.isDisposed = true;
	}
}
