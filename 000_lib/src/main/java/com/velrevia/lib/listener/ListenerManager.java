package com.velrevia.lib.listener;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the listeners of one object, each under its key, and calls them in the order they were
 * added. Listeners may be added and removed while they are being called; a call reaches those
 * registered when it began. A listener that throws is logged and the others are still called.
 */
public class ListenerManager<L> {

	private static final ILogger logger = Logger.getLogger(ListenerManager.class);

	private final Map<ListenerKey, L> listeners = new LinkedHashMap<ListenerKey, L>();

	/**
	 * Registers the listener under the key, replacing the one registered under it before.
	 */
	public synchronized void addListener(ListenerKey key, L listener) {
		if (key == null || listener == null) {
			throw new IllegalArgumentException();
		}
		listeners.put(key, listener);
	}

	/**
	 * @return the listener that was registered under the key, or null
	 */
	public synchronized L removeListener(ListenerKey key) {
		return listeners.remove(key);
	}

	public synchronized L getListener(ListenerKey key) {
		return listeners.get(key);
	}

	public void callListeners(IListenerCaller<L> caller) {
		final List<L> listenersToCall;
		synchronized (this) {
			listenersToCall = new ArrayList<L>(listeners.values());
		}
		for (final L listener : listenersToCall) {
			try {
				caller.callListener(listener);
			} catch (RuntimeException e) {
				logger.error("Listener " + listener + " failed", e); //$NON-NLS-1$ //$NON-NLS-2$
			}
		}
	}

	/**
	 * Removes all listeners.
	 */
	public synchronized void dispose() {
		listeners.clear();
	}
}
