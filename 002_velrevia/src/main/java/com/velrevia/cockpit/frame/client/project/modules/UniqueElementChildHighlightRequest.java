/*
 * Highlights one element UID in a fixed color, red 0, green 0x69 (105) and blue 0xD2 (210), the
 * same values the parent and plain highlight requests return.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public class UniqueElementChildHighlightRequest implements IUniqueElementHighlightRequest {

	private final String uniqueElementUID;

	public UniqueElementChildHighlightRequest(final String uniqueElementUID) {
		this.uniqueElementUID = uniqueElementUID;
	}

	@Override
	public String getUniqueElementUID() {
		return uniqueElementUID;
	}

	@Override
	public int getRed() {
		return 0;
	}

	@Override
	public int getGreen() {
		return 0x69;
	}

	@Override
	public int getBlue() {
		return 0xD2;
	}
}
