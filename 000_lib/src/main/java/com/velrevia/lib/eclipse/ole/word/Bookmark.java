/*
 * Selects a Word bookmark and reads its name through OLE automation.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A bookmark of a Word document.
 */
public class Bookmark extends OleObject {

	public Bookmark(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void Select() {
		// The result variant of Select is not needed, so it is disposed at once.
		invoke("Select").dispose();
	}

	public String get_Name() {
		return getString("Name");
	}
}
