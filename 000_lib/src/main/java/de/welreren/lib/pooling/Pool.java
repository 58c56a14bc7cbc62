package de.welreren.lib.pooling;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Objects that are costly to create, handed out one at a time and given back for reuse. A new
 * object is created whenever none is free.
 */
public class Pool<T> {

	private final IPoolableObjectFactory<T> factory;
	private final Deque<T> freeElements = new ArrayDeque<T>();
	private int size;

	public Pool(IPoolableObjectFactory<T> factory) {
		this.factory = factory;
	}

	public synchronized T acquireObject() {
		T element = freeElements.poll();
		if (element == null) {
			element = factory.createPoolElement();
			size++;
		}
		return element;
	}

	public synchronized void releaseObject(T element) {
		freeElements.push(element);
	}

	/**
	 * @return the number of objects the pool has created and not destroyed
	 */
	public synchronized int poolsize() {
		return size;
	}

	/**
	 * Destroys the free objects; objects still handed out are not given back.
	 */
	public synchronized void destroy() {
		for (T element : freeElements) {
			factory.destroyPoolElement(element);
		}
		size -= freeElements.size();
		freeElements.clear();
	}
}
