/*
 * Wraps the style collection of a Word document. Item wraps one Style by index, and get_Count
 * reads Count as an int.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The styles of a Word document.
 */
public class Styles extends OleObject {

	public Styles(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Style Item(int index) {
		return new Style(invoke("Item", index), getResourceManager());
	}

	public int get_Count() {
		return getInt("Count");
	}
}
