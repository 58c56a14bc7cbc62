/*
 * Wraps one Word window. get_Selection wraps its current selection as a Selection.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A Word window.
 */
public class Window extends OleObject {

	public Window(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Selection get_Selection() {
		return new Selection(getProperty("Selection"), getResourceManager());
	}
}
