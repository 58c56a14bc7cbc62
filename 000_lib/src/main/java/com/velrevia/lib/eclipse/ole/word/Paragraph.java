/*
 * Wraps one Word paragraph. It gives access to its Range and lets callers set its style.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A paragraph of a Word document.
 */
public class Paragraph extends OleObject {

	public Paragraph(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Range get_Range() {
		return new Range(getProperty("Range"), getResourceManager());
	}

	/**
	 * One overload passes a Style wrapper object, and the other passes an int style value. Both go
	 * through setProperty under "Style".
	 */
	public void set_Style(Style value) {
		setProperty("Style", value);
	}

	public void set_Style(int value) {
		setProperty("Style", value);
	}
}
