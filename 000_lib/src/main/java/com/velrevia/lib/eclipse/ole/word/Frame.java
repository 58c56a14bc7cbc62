/*
 * Wraps one Word frame. get_Range wraps the frame's Range property so that text inside the frame
 * can be reached.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A frame of a Word document.
 */
public class Frame extends OleObject {

	public Frame(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Range get_Range() {
		return new Range(getProperty("Range"), getResourceManager());
	}
}
