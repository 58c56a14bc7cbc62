package com.velrevia.lib.java.collections;

/**
 * A read-only set.
 */
public interface ISet_<T> extends ICollection_<T> {
}
