/*
 * Highlights one element UID with a color stored in fields that the constructor sets to red 0,
 * green 0x69 and blue 0xD2, each then clamped into 0 to 0xFF.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public class UniqueElementHighlightRequest implements IUniqueElementHighlightRequest {

	private final String uniqueElementUID;
	private int red;
	private int green;
	private int blue;

	public UniqueElementHighlightRequest(final String uniqueElementUID) {
		this.uniqueElementUID = uniqueElementUID;
		red = 0;
		// Each channel is clamped to 0..255 after it is set; traced through, red 0, green 105 and
		// blue 210 all pass both checks unchanged.
		if (red > 0xFF) {
			red = 0xFF;
		}
		if (red < 0) {
			red = 0;
		}
		green = 0x69;
		if (green > 0xFF) {
			green = 0xFF;
		}
		if (green < 0) {
			green = 0;
		}
		blue = 0xD2;
		if (blue > 0xFF) {
			blue = 0xFF;
		}
		if (blue < 0) {
			blue = 0;
		}

	}

	@Override
	public String getUniqueElementUID() {
		return uniqueElementUID;
	}

	@Override
	public int getRed() {
		return red;
	}

	@Override
	public int getGreen() {
		return green;
	}

	@Override
	public int getBlue() {
		return blue;
	}
}
