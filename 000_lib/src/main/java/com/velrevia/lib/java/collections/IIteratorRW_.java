package com.velrevia.lib.java.collections;

/**
 * An iterator that can remove the element it returned last.
 */
public interface IIteratorRW_<T> extends IIterator_<T> {

	void remove();
}
