/*
 * Argument, state, concurrency and operation checks that throw IllegalArgumentException,
 * IllegalStateException, ConcurrentModificationException or UnsupportedOperationException when
 * their condition is false, and otherwise return without effect; all methods are static.
 */
package com.velrevia.lib.java;

import java.util.Collection;

/**
 * Checks of arguments, states and supported operations; a failed check throws the matching
 * runtime exception.
 */
public final class Assert {

	private Assert() {
	}

	/**
	 * Returns true, so that it can stand in an assert statement.
	 */
	public static boolean checkArgumentBeeingNotNull(Object argument) {
		if (argument == null) {
			throw new IllegalArgumentException("argument must not be null");
		}
		return true;
	}

	public static void checkArgument(boolean condition) {
		if (!condition) {
			throw new IllegalArgumentException();
		}
	}

	public static void checkArgument(boolean condition, String message) {
		if (!condition) {
			throw new IllegalArgumentException(message);
		}
	}

	public static void checkStringToBeNotEmpty(String argument) {
		if (argument == null || argument.length() == 0) {
			throw new IllegalArgumentException("string argument must not be empty");
		}
	}

	/**
	 * The collection itself must not be null. Null elements pass, and every other element must be
	 * an instance of the type; otherwise the message names the first element that fails.
	 */
	public static void checkCollectionArgumentToContainACertainType(Collection<?> collection, Class<?> type) {
		checkArgumentBeeingNotNull(collection);
		for (Object element : collection) {
			if (element != null && !type.isInstance(element)) {
				throw new IllegalArgumentException("collection element " + element + " is no " + type.getName());
			}
		}
	}

	/**
	 * Throws on every call, so nothing after a call to it runs.
	 */
	public static void illegalArgument() {
		throw new IllegalArgumentException();
	}

	public static void illegalArgument(String message) {
		throw new IllegalArgumentException(message);
	}

	public static void checkState(boolean condition) {
		if (!condition) {
			throw new IllegalStateException();
		}
	}

	public static void checkState(boolean condition, String message) {
		if (!condition) {
			throw new IllegalStateException(message);
		}
	}

	/**
	 * A false condition means the checked data changed under the caller, reported as a
	 * ConcurrentModificationException.
	 */
	public static void checkConcurrentAccess(boolean condition) {
		if (!condition) {
			throw new java.util.ConcurrentModificationException();
		}
	}

	public static void checkOperationSupport(boolean condition) {
		if (!condition) {
			throw new UnsupportedOperationException();
		}
	}
}
