/*
 * Wraps a Word page setup. It reads the page width and side margins as floats and sets the
 * orientation as an int.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The page setup of a Word range or section.
 */
public class PageSetup extends OleObject {

	public PageSetup(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	/**
	 * Values come back in points. The text width is PageWidth - LeftMargin - RightMargin, for
	 * example 595 - 72 - 72 = 451.
	 */
	public float get_LeftMargin() {
		return getFloat("LeftMargin");
	}

	public float get_PageWidth() {
		return getFloat("PageWidth");
	}

	public float get_RightMargin() {
		return getFloat("RightMargin");
	}

	public void set_Orientation(int value) {
		setProperty("Orientation", value);
	}
}
