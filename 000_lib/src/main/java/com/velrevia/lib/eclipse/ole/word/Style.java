/*
 * Wraps one Word style and reads its localised name as a String and its Type as an int.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A style of a Word document.
 */
public class Style extends OleObject {

	public Style(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public String get_NameLocal() {
		return getString("NameLocal");
	}

	public int get_Type() {
		return getInt("Type");
	}
}
