/*
 * Keeps one process-wide map from each string to the first equal instance seen and hands that
 * instance back, so equal strings can share one object; access is synchronized, and entries are
 * never removed.
 */
package com.velrevia.lib.stringtools;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one shared instance for equal strings.
 */
public final class StringCanonicalizer {

	private static final StringCanonicalizer INSTANCE = new StringCanonicalizer();

	private final Map<String, String> canonicalStrings = new HashMap<String, String>();

	private StringCanonicalizer() {
	}

	public static StringCanonicalizer getInstance() {
		return INSTANCE;
	}

	public synchronized String getCanonicalString(String string) {
		if (string == null) {
			return null;
		}
		String canonicalString = canonicalStrings.get(string);
		if (canonicalString == null) {
			canonicalString = string;
			// The first "x" passed in is stored and returned, and every later equal "x" gets that
			// first instance.
			canonicalStrings.put(string, string);
		}
		return canonicalString;
	}
}
