package com.velrevia.lib.listener;

/**
 * Tells one listener about an event; given to ListenerManager.callListeners.
 */
public interface IListenerCaller<L> {

	void callListener(L listener);
}
