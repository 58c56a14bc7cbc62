/*
 * Exposes the library's static unique-ID generator as an instance method.
 */
package com.velrevia.cockpit.reqifadapter;

public class UUIDGenerator {
	public String getUniqueID() {
		return com.velrevia.lib.UUIDGenerator.getUniqueID();
	}
}
