package com.velrevia.lib.listener;

/**
 * Identifies a listener registered at a ListenerManager, so that it can be found and removed
 * again. Keys are equal only to themselves.
 */
public final class ListenerKey {

	public ListenerKey() {
	}
}
