/*
 * Wraps the field collection of a Word range. Update asks Word to refresh the fields and disposes
 * the Variant it returns, which is not used.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The fields of a Word range.
 */
public class Fields extends OleObject {

	public Fields(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void Update() {
		invoke("Update").dispose();
	}
}
