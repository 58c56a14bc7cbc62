package de.welreren.lib.pooling;

/**
 * Creates the elements of a pool and disposes of them.
 */
public interface IPoolableObjectFactory<T> {

	T createPoolElement();

	void destroyPoolElement(T element);
}
