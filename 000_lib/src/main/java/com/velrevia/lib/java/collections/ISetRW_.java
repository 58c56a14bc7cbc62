package com.velrevia.lib.java.collections;

/**
 * A set that can be changed.
 */
public interface ISetRW_<T> extends ISet_<T>, ICollectionRW_<T> {
}
