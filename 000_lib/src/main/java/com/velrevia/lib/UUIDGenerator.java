package com.velrevia.lib;

import java.util.UUID;

/**
 * Makes unique IDs.
 */
public class UUIDGenerator {

	/**
	 * A new random UUID as 32 hexadecimal digits, the most a UID of the project's data may have.
	 */
	public static String getUniqueID() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	public String getUUID() {
		return getUniqueID();
	}
}
