/*
 * Delivers model change events to listeners registered per class and to global listeners, which
 * receive only the set of changed classes. Delivery can be deferred: each suspend increments a
 * nesting counter, and while it is positive modelRefreshed queues events. The resume that brings
 * the counter to zero replays the queue: one global refresh naming all queued classes, then each
 * event in arrival order to the class listeners. The run/do wrappers pair suspend and resume in
 * try/finally, so the counter is restored even when the work throws.
 */
package com.velrevia.cockpit.frame.client.project.propertychanges;

import com.velrevia.cockpit.client.base.interfaces.frame.ICommitAgent;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IGlobalPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListenerManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.java.Assert;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PropertyChangesManager implements IPropertyChangesListenerManager, IPropertyChangesProviderManager {

	private final static ILogger logger = Logger.getLogger(PropertyChangesManager.class);

	/**
	 * Key is the class a listener registered for; wrapper equality ignores priority, so a listener
	 * appears at most once per class.
	 */
	private final Map<Class<?>, Set<PropertyChangesListenerWithPriority>> listenerMap;
	/**
	 * These listeners get the affected classes, not the change details.
	 */
	private final Set<IGlobalPropertyChangesListener> globalListeners;

	private final String projectUID;

	private static final int propertyEventsDisabledCountInitialValue = 0;
	/**
	 * Nesting depth of active suspensions; zero means events are delivered immediately.
	 */
	private int propertyEventsDisabledCount;
	/**
	 * Queued events, replayed first-in first-out.
	 */
	private final LinkedList<PropertyChangeWrapper> collectedPropertyEvents;

	/**
	 * Null while nothing is queued; otherwise the classes whose global refresh has not yet been
	 * sent.
	 */
	private HashSet<Class<?>> unsignalledGlobalRefreshClasses;

	public PropertyChangesManager(IFrameProjectAgent projectAgent) {
		this.projectUID = projectAgent.getProjectUID();
		this.listenerMap = new HashMap<Class<?>, Set<PropertyChangesListenerWithPriority>>();
		this.globalListeners = new HashSet<IGlobalPropertyChangesListener>();

		this.propertyEventsDisabledCount = propertyEventsDisabledCountInitialValue;
		this.collectedPropertyEvents = new LinkedList<PropertyChangeWrapper>();
		this.unsignalledGlobalRefreshClasses = null;
	}

	/**
	 * Like Runnable, but allowed to throw the exceptions that opening a project can raise.
	 */
	public interface IProjectOpenRunnable{
		public void run() throws LoginCanceledException, ServerNotAvailableException, UnknownServerException, de.welreren.psc.shared.serverexceptions.EXServerException, ExProjectOpenAbortWithMessage;
	}

	public void doOpenProjectWithSuspendedPropertyEventPropagation(IProjectOpenRunnable todo) throws LoginCanceledException, ServerNotAvailableException, UnknownServerException, de.welreren.psc.shared.serverexceptions.EXServerException, ExProjectOpenAbortWithMessage {
		suspendPropertyEvents();
		try{
			todo.run();
		}finally{
			resumePropertyEvents();
		}
	}

	public synchronized void register(IPropertyChangesListener listener, Class<?> clazz) {
		// Uses priority 0, which sorts before positive and after negative priorities.
		register(listener, clazz, 0);
	}

	public synchronized void register(IPropertyChangesListener listener, Class<?> clazz, int priority) {
		Assert.checkArgumentBeeingNotNull(listener);

		if (!this.listenerMap.containsKey(clazz)) {
			this.listenerMap.put(clazz, new HashSet<PropertyChangesListenerWithPriority>());
		}

		Collection<PropertyChangesListenerWithPriority> listeners = this.listenerMap.get(clazz);

		PropertyChangesListenerWithPriority listenerWrapper = new PropertyChangesListenerWithPriority(listener, priority);

		// An existing entry is kept, so register(l, A, 5) then register(l, A, 1) leaves l at
		// priority 5.
		if (!listeners.contains(listenerWrapper)) {
			listeners.add(listenerWrapper);
		}
	}


	public synchronized void deregister(IPropertyChangesListener listener) {
		// Iterates over a copy because removing an emptied class inside the loop would break
		// iteration of the live key set.
		Set<Class<?>> clazzes = new HashSet<Class<?>>(this.listenerMap.keySet());

		for (Class<?> clazz : clazzes) {
			deregisterListenerForClass(listener, clazz);
		}
	}

	public synchronized void deregister(IPropertyChangesListener listener, Class<?> clazz) {
		deregisterListenerForClass(listener, clazz);
	}

	private void deregisterListenerForClass(IPropertyChangesListener listener, Class<?> clazz) {
		Collection<PropertyChangesListenerWithPriority> listeners = this.listenerMap.get(clazz);

		if (listeners != null) {
			// The priority given here does not matter, since equality and hash use only the
			// listener.
			PropertyChangesListenerWithPriority listenerWrapper = new PropertyChangesListenerWithPriority(listener, 0);

			listeners.remove(listenerWrapper);

			// Dropping empty sets keeps the map empty once every listener is gone, which
			// projectClosed checks.
			if (listeners.isEmpty()) {
				this.listenerMap.remove(clazz);
			}
		}
	}

	private void sendGlobalRefresh(Collection<Class<?>> clazzes) {
		for (IGlobalPropertyChangesListener listener : this.globalListeners) {
			listener.modelRefreshed(clazzes);
		}
	}

	public void runWithDeferredPropertyChangePropagation(Runnable runnable){
		doWithSuspendedPropertyEventPropagation(runnable);
	}

	/**
	 * Events raised during the commit are queued and delivered after it returns or throws.
	 */
	public void runWithDeferredPropertyChangePropagation(ICommitAgent commitAgent) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer{
		suspendPropertyEvents();
		try{
			commitAgent.performCommit();
		}finally{
			resumePropertyEvents();
		}
	}

	/**
	 * Keeps a queued change together with its class so replay can dispatch it exactly as immediate
	 * delivery would.
	 */
	private static class PropertyChangeWrapper{
		public final IPropertyChanges<?> propertyChanges;
		public final Class<?> clazz;
		public PropertyChangeWrapper(IPropertyChanges<?> changes, Class<?> _clazz) {
			this.propertyChanges = changes;
			this.clazz = _clazz;
		}
	}

	public synchronized void modelRefreshed(IPropertyChanges<?> changes, Class<?> clazz) {
		// The check runs only with assertions enabled; a mismatching element makes it throw
		// ClassCastException.
		assert checkPropertyChangeTypeConsistency(changes, clazz);
		if(propertyEventsDisabledCount == 0){
			if(collectedPropertyEvents.isEmpty()){
				assert (unsignalledGlobalRefreshClasses == null);
				// Immediate path: global listeners are told first, then class listeners get the
				// change.
				sendGlobalRefresh(Collections.singleton(clazz));
				doSignalPropertyChanges(changes, clazz);
			}else{
				assert false : "New property event arrived while collected property events were present - resume not yet completed? - What to do? Add the new event to the list of collected events and do nothing else?";
				storePropertyEvent(changes, clazz);
			}
		}else{
			// While suspended, events are queued for the outermost resume.
			storePropertyEvent(changes, clazz);
		}
	}

	/**
	 * Always returns true so it can sit inside an assert; the real check is clazz.cast throwing
	 * for any element that is not an instance of clazz, and null lists are skipped.
	 */
	private static boolean checkPropertyChangeTypeConsistency(IPropertyChanges<?> changes, Class<?> clazz) {
		if(changes.getCreatedElements() != null){
			for (Object addedItem : changes.getCreatedElements()) {
				clazz.cast(addedItem);
			}
		}
		if(changes.getModifiedElements() != null){
			for (Object modifiedItem : changes.getModifiedElements()) {
				clazz.cast(modifiedItem);
			}
		}
		if(changes.getDeletedElements() != null){
			for (Object deletedItem : changes.getDeletedElements()) {
				clazz.cast(deletedItem);
			}
		}
		return true;
	}

	public void doWithSuspendedPropertyEventPropagation(Runnable todo){
		suspendPropertyEvents();
		try{
			todo.run();
		}finally{
			resumePropertyEvents();
		}
	}

	private void storePropertyEvent(IPropertyChanges<?> changes, Class<?> clazz) {

		PropertyChangeWrapper wrapper = new PropertyChangeWrapper(changes,clazz);
		collectedPropertyEvents.add(wrapper);
		if(unsignalledGlobalRefreshClasses == null){
			unsignalledGlobalRefreshClasses = new HashSet<Class<?>>();
		}
		// The set ignores repeats, so three queued events for one class still name it once in the
		// global refresh.
		unsignalledGlobalRefreshClasses.add(clazz);

		assert(collectedPropertyEvents.size() < 5000) : "This estimated size maybe too small but we do not expect arbitrary high numbers here.";
	}

	private synchronized void suspendPropertyEvents(){
		this.propertyEventsDisabledCount ++;
		assert(propertyEventsDisabledCount > 0);
	}

	/**
	 * The counter never drops below zero; an unmatched resume only fails an assertion.
	 */
	private synchronized void resumePropertyEvents(){
		if(propertyEventsDisabledCount > 0){
			propertyEventsDisabledCount--;
		}else{
			assert(false);
		}
		// Example: suspend, suspend, event X of A, event Y of B, resume leaves the count at 1 and
		// sends nothing; the next resume sends one global refresh for {A, B}, then X, then Y.
		if(propertyEventsDisabledCount == 0){
			while(!collectedPropertyEvents.isEmpty()){
				// Checked on every pass: a listener that raises a new event during replay queues
				// it, which starts a new class set, so its global refresh goes out before the loop
				// continues.
				if(unsignalledGlobalRefreshClasses != null){
					HashSet<Class<?>> _unsignalledGlobalRefreshClasses = unsignalledGlobalRefreshClasses;
					// Cleared before sending so classes queued during the send start a fresh set
					// instead of being lost.
					unsignalledGlobalRefreshClasses = null;
					sendGlobalRefresh(_unsignalledGlobalRefreshClasses);
				}
				PropertyChangeWrapper changes = collectedPropertyEvents.removeFirst();
				doSignalPropertyChanges(changes.propertyChanges,changes.clazz);
			}
		}
	}

	/**
	 * Matching uses isAssignableFrom, so a listener registered for a supertype or interface also
	 * receives changes of its subclasses.
	 */
	private synchronized void doSignalPropertyChanges(IPropertyChanges<?> changes, Class<?> clazz) {
		HashSet<PropertyChangesListenerWithPriority> matchingListeners = new HashSet<PropertyChangesListenerWithPriority>();
		Set<Class<?>> matchingClasses = new HashSet<Class<?>>();

		for (Map.Entry<Class<?>, Set<PropertyChangesListenerWithPriority>> entry : this.listenerMap.entrySet()) {
			if (entry.getKey().isAssignableFrom(clazz)) {
				matchingClasses.add(entry.getKey());
				// Collecting into a set means a listener registered for several matching classes
				// is called only once.
				matchingListeners.addAll(entry.getValue());
			}
		}

		List<PropertyChangesListenerWithPriority> sortedMatchingListeners = new ArrayList<PropertyChangesListenerWithPriority>(matchingListeners);
		// Ascending priority: listeners with priorities 10, -2 and 0 are called in the order -2,
		// 0, 10.
		Collections.sort(sortedMatchingListeners, PROPERTY_CHANGES_LISTENER_PRIORITY_COMPARATOR);
		for (PropertyChangesListenerWithPriority listenerWrapper : sortedMatchingListeners) {
			// Checked again just before each call, because an earlier listener may have
			// deregistered this one.
			if (isListenerStillRegisteredForAnyClass(listenerWrapper, matchingClasses)) {	// A listener may deregister themself at any time
				try {
					listenerWrapper.getPropertyChangesListener().modelRefreshed(changes,clazz,this.projectUID);
				} catch (Throwable t) {
					logger.error("Error while distributing model refresh.", t);
				}
			}
		}
	}


	/**
	 * A listener that was added to the list of matching listeners may not be contained in the listenerMap anymore, because it deregisterd itself in its modelRefreshed-method
	 */
	private boolean isListenerStillRegisteredForAnyClass(PropertyChangesListenerWithPriority listenerWrapper, Set<Class<?>> possibleClasses){
		for (Class<?> possibleClass : possibleClasses) {
			Set<PropertyChangesListenerWithPriority> stillActiveListenersOfThisType = this.listenerMap.get(possibleClass);
			if (stillActiveListenersOfThisType != null && stillActiveListenersOfThisType.contains(listenerWrapper)) {
				return true;
			}
		}
		return false;
	}

	public void projectClosed() {
		// Only an assertion; nothing is cleared here.
		assert this.listenerMap.isEmpty() : "At least one listener has not been deregistered as property changes listener";
	}

	public void deregisterGlobalPropertyChangeListener(IGlobalPropertyChangesListener listener) {
		this.globalListeners.remove(listener);
	}

	public void registerGlobalPropertyChangeListener(IGlobalPropertyChangesListener listener) {
		this.globalListeners.add(listener);
	}

	/**
	 * Wraps an IPropertyChangesListener with its priority
	 */
	private static class PropertyChangesListenerWithPriority {
		private final IPropertyChangesListener propertyChangesListener;
		private final int priority;

		public PropertyChangesListenerWithPriority(IPropertyChangesListener propertyChangesListener, int priority) {
			this.propertyChangesListener = propertyChangesListener;
			this.priority = priority;
		}

		public IPropertyChangesListener getPropertyChangesListener() {
			return this.propertyChangesListener;
		}

		public int getPriority() {
			return this.priority;
		}

		@Override
		public int hashCode() {
			// Hash and equality both depend on the listener alone, so a wrapper built with any
			// priority finds the stored one.
			return this.propertyChangesListener == null ? 0 : this.propertyChangesListener.hashCode();
		}

		@Override
		public boolean equals(Object obj) {
			if (obj instanceof PropertyChangesListenerWithPriority) {
				if (this.propertyChangesListener == ((PropertyChangesListenerWithPriority) obj).getPropertyChangesListener()) {
					return true;
				}
			}

			return false;
		}
	}


	/**
	 * Compares PropertyChangesListenerWithPriority by their priority.
	 */
	private static final Comparator<PropertyChangesListenerWithPriority> PROPERTY_CHANGES_LISTENER_PRIORITY_COMPARATOR = new Comparator<PropertyChangesListenerWithPriority>() {
		public int compare(PropertyChangesListenerWithPriority o1, PropertyChangesListenerWithPriority o2) {
			// Subtracting the priorities yields ascending order, smaller numbers first.
			return o1.getPriority() - o2.getPriority();
		}
	};

}
