package com.velrevia.lib.java;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one instance per key, created on first request by the given factory.
 */
public class InstanceCache<K, V> {

	public interface IInstanceFactory<V> {
		V createObject();
	}

	private final Map<K, V> instances = new HashMap<K, V>();

	public synchronized V getInstance(K key, IInstanceFactory<? extends V> factory) {
		V instance = instances.get(key);
		if (instance == null) {
			instance = factory.createObject();
			instances.put(key, instance);
		}
		return instance;
	}

	public synchronized void clear() {
		instances.clear();
	}
}
