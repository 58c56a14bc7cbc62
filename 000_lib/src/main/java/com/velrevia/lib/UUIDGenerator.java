package com.velrevia.lib;

import java.util.UUID;

/**
 * Makes unique IDs.
 */
public class UUIDGenerator {

	/**
	 * A new random UUID in its 36 character string form.
	 */
	public static String getUniqueID() {
		return UUID.randomUUID().toString();
	}

	public String getUUID() {
		return getUniqueID();
	}
}
