package com.velrevia.lib.java;

/**
 * A mutable holder for one object, e.g. to pass a result out of an anonymous class.
 */
public class ObjectWrapper<T> {

	private T wrappedObject;

	public ObjectWrapper(T wrappedObject) {
		this.wrappedObject = wrappedObject;
	}

	public T getWrappedObject() {
		return wrappedObject;
	}

	public void setWrappedObject(T wrappedObject) {
		this.wrappedObject = wrappedObject;
	}
}
