/*
 * Registry contract for listeners that receive change batches keyed by the model class they watch,
 * and for global listeners that learn only which classes changed. Listeners can be registered with
 * or without a priority and removed either for one class or entirely. Two deprecated methods run
 * work with change propagation deferred; the commit-agent variant passes on the communication and
 * server exceptions to its caller.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

import com.velrevia.cockpit.client.base.interfaces.frame.ICommitAgent;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

public interface IPropertyChangesListenerManager {

	/**
	 * register an instance of type IPropertyChangesListener for the given class
	 */
	public void register(IPropertyChangesListener listener, Class<?> clazz);

	public void register(IPropertyChangesListener listener, Class<?> clazz, int priority);

	/**
	 * deregister the given IPropertyChangesListener class
	 */
	public void deregister(IPropertyChangesListener listener);

	public void deregister(IPropertyChangesListener listener, Class<?> clazz);

	public void registerGlobalPropertyChangeListener(IGlobalPropertyChangesListener propertyChangesListener);

	public void deregisterGlobalPropertyChangeListener(IGlobalPropertyChangesListener propertyChangesListener);

	@Deprecated
	public void runWithDeferredPropertyChangePropagation(Runnable runnable);

	@Deprecated
	public void runWithDeferredPropertyChangePropagation(ICommitAgent runnable) throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException, ExPrematureEndOfTransfer;

	/**
	 * Priorities span -10 to 10 in steps of 5, with NORMAL at 0; by the names, a smaller value
	 * ranks as a higher priority.
	 */
	public static final int PRIORITY_VERY_HIGH = -10;
	public static final int PRIORITY_HIGH = -5;
	public static final int PRIORITY_NORMAL = 0;
	public static final int PRIORITY_LOW = 5;
	public static final int PRIORITY_VERY_LOW = 10;

}
