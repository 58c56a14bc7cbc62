/*
 * Debounces refresh requests for an SWT display. Callers post events through the synchronized
 * methods, which append to a queue and notify the thread, and run() drains that queue under the
 * same monitor. A refresh is posted to the display's event loop with asyncExec only after
 * refreshDelayTime milliseconds pass with no newer request. Each newer request moves that deadline
 * and cancels any order already posted but not yet run. executePendingRefreshNow refreshes at once
 * on the caller's thread, and halt() ends the loop; requests are processed only after the thread
 * has been started.
 */
package com.velrevia.cockpit.cockpitlib.client.gui;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Background thread that collects refresh requests for a display and performs a deferred,
 * coalesced refresh in the display's event loop.
 */
public class DeferredRefresher extends Thread {

	private static final ILogger logger = Logger.getLogger(DeferredRefresher.class);
	
	private interface InputEvent {
		// marker
	}
	
	/**
	 * Delay in milliseconds, measured from the timestamp of the latest request, before a refresh
	 * is posted.
	 */
	private final long refreshDelayTime;
	/**
	 * Set by each request and cleared once a refresh is done or posted; read and written only
	 * under this object's monitor.
	 */
	private boolean mustRefresh = false;
	private boolean haltRequestQueued = false;
	
	private IRefreshableDisplay refreshable = null;
	
	private final LinkedList<InputEvent> eventQueue =  new LinkedList<InputEvent>();
	
	
	/**
	 * Posted at most once at a time: isQueuedInEventLoop stays true from asyncExec until run()
	 * starts, and isCanceled lets run() skip the refresh without withdrawing the posted runnable.
	 */
	private class RefreshOrder implements Runnable {
        private boolean isQueuedInEventLoop = false;
        private boolean isCanceled = false;

        public void queueRefreshOrder() {
            boolean newEnqueueNeeded = false;
            synchronized (this) {
                isCanceled = false;
                if (isQueuedInEventLoop == false && refreshable.isDisposed() == false) {
                    newEnqueueNeeded = true;
                    isQueuedInEventLoop = true;
                }
            }

            if (newEnqueueNeeded) {
                refreshable.getDisplay().asyncExec(this);
            }
        }

        public synchronized void cancelQueuedRefreshOrder() {
            isCanceled = true;
        }

        public synchronized void run() {
            // Cleared first, so any queueRefreshOrder call after this run posts the order again.
            isQueuedInEventLoop = false;
            if (isCanceled == false && refreshable.isDisposed() == false) {
                try {
                    refreshable.refresh();
                } catch (Throwable t) {
                	logger.error("Exception occured while performing GUI-refresh actions in the eventloop/main tread.", t);
                }
            }
        }
    }

    private final RefreshOrder refreshOrder = new RefreshOrder();
	
	
	private static class AsynchronousRefreshRequest implements InputEvent {
		public long timestamp = System.currentTimeMillis();
	}
	
	private static class SynchronousRefreshExecuted implements InputEvent {
		// marker
	}

	private static class Halt implements InputEvent {
		// marker
	}

	private final NoOP noOP = new NoOP();
	
	private static class NoOP implements Runnable {
        public void run() {
            // do nothing
        }
    }


    private final QueueRefreshOrder queueRefreshOrder = new QueueRefreshOrder();
    
    private class QueueRefreshOrder implements Runnable {

        public void run() {
            DeferredRefresher.this.refreshOrder.queueRefreshOrder();
        }
    }
    
    private final CancelQueuedRefreshOrder cancelQueuedRefreshOrder = new CancelQueuedRefreshOrder();
    
    private class CancelQueuedRefreshOrder implements Runnable {

        public void run() {
            DeferredRefresher.this.refreshOrder.cancelQueuedRefreshOrder();
        }
    }
	
	
	public DeferredRefresher(IRefreshableDisplay refreshable) {
		this(refreshable, 100);
	}

	public DeferredRefresher(IRefreshableDisplay refreshable, long refreshTime) {
		this(refreshable, refreshTime, "Refresher for " + refreshable.getClass().getName());
	}

	public DeferredRefresher(IRefreshableDisplay refreshable, long refreshTime, String name) {
		assert refreshable != null;
		assert refreshTime > 0;

		// As a daemon, this thread does not keep the JVM alive if halt() is never called.
		setDaemon(true); // mark as daemon
		setName(name);
		
		this.refreshable = refreshable;
        this.refreshDelayTime = refreshTime;
    }
	
	private boolean synchronousRefreshNotificationQueued() {
		Iterator i = eventQueue.iterator();
		while (i.hasNext()) {
			InputEvent inputEvent = (InputEvent) i.next();
			if(inputEvent instanceof SynchronousRefreshExecuted) {
				return true;
			}
		}
		return false;
	}


	public void run() {
		AsynchronousRefreshRequest lastReceivedAsynchronousRefreshRequest = null;
		
		while(true) {
			Runnable nextStep = null;
			
			synchronized (this) { // lock the monitor
				if(eventQueue.isEmpty()) {
					if(mustRefresh) {
						assert lastReceivedAsynchronousRefreshRequest != null;
						// With a 100 ms delay, a request stamped 1000 and a current time of 1030
						// give 70 ms left; a newer request stamped 1050 wakes the wait and moves
						// the deadline to 1150.
						long remainingWaitTime = lastReceivedAsynchronousRefreshRequest.timestamp + refreshDelayTime - System.currentTimeMillis();
						if(remainingWaitTime > 0) {
							try {
								wait(remainingWaitTime);
							} catch (InterruptedException e) {
								// ignore
							}
							// Waking by timeout or by notify only loops back to re-check the queue
							// and the deadline.
							nextStep = noOP;
						} else {
							mustRefresh = false;
							nextStep = queueRefreshOrder;
						}
					} else {
						try {
							wait();
						} catch (InterruptedException e) {
							// ignore
						}
						nextStep = noOP;
					}
				} else {
					if(haltRequestQueued) {
						// cleanup; clearing the queue does not stop refresh actions already queued in the event loop
						eventQueue.clear();
						return;
					} else if(synchronousRefreshNotificationQueued()) {
						// Each pass removes everything up to and including the first
						// SynchronousRefreshExecuted; for example, [A, S, A2] leaves [A2], which
						// the next loop treats as a fresh request.
						while(synchronousRefreshNotificationQueued()) {
							// remove all events up to and including the next SynchronousRefreshExecuted
							boolean firstSynchronousRefreshNotificationDeleted = false;
							Iterator<InputEvent> eventQueueIt = eventQueue.iterator();
							while (eventQueueIt.hasNext() && firstSynchronousRefreshNotificationDeleted == false) {
								if(eventQueueIt.next() instanceof SynchronousRefreshExecuted)
									firstSynchronousRefreshNotificationDeleted = true;
								eventQueueIt.remove();
							}
						}
						
						// Drops any order posted before the immediate refresh, since the display
						// has just been refreshed.
						nextStep = cancelQueuedRefreshOrder;
					} else {
						// The cast holds because, in this branch, Halt is not queued and no
						// SynchronousRefreshExecuted is present, so every event is an
						// AsynchronousRefreshRequest.
						lastReceivedAsynchronousRefreshRequest = (AsynchronousRefreshRequest) eventQueue.getLast(); // only the latest is interesting, no need to store all
						mustRefresh = true;
						eventQueue.clear();
						// Cancels an order posted but not yet run, so the refresh waits for the
						// new deadline.
						nextStep = cancelQueuedRefreshOrder;
					}
				}
			}
			// Runs after the monitor is released, so callers of the synchronized methods are not
			// blocked while the step runs.
			nextStep.run();
		}
	}

	
	/**
	 * mustRefresh is set even after halt, but no event is queued then, so run() does not act on
	 * it.
	 */
	public synchronized void scheduleDeferredRefresh() {  // executed synchronized to ensure synchronous use by the coming run().
		mustRefresh = true;
		if(!haltRequestQueued) {
			eventQueue.add(new AsynchronousRefreshRequest());
			notify();
		}
	}
	

	public synchronized void executePendingRefreshNow() { // executed synchronized to ensure synchronous use by the coming run().
		if(mustRefresh) {
		    // Runs on the caller's thread while holding this monitor, so run() cannot change the
		    // state in the meantime.
		    refreshable.refresh();
		    mustRefresh = false;
			if(!haltRequestQueued) {
				eventQueue.add(new SynchronousRefreshExecuted()); // tell run() to cancel any refresh & GUI related actions queued and to wait
				notify();
			}
		}
	}


	public synchronized void halt() { // executed synchronized to ensure synchronous use by the coming run().
		// Calling halt more than once queues only one Halt event.
		if(!haltRequestQueued) {
			haltRequestQueued = true;
			eventQueue.add(new Halt());
			notify();
		}
	}
}
