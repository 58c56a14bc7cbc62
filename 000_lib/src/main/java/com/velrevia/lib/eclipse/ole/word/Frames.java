/*
 * Wraps the frame collection of a Word document. Item wraps one frame by index, and elements
 * passes Item as the lookup to the inherited elements helper to enumerate the frames.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The frames of a Word document.
 */
public class Frames extends OleObject {

	public Frames(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Frame Item(int index) {
		return new Frame(invoke("Item", index), getResourceManager());
	}

	public Enumeration<Frame> elements() {
		return elements(this::Item);
	}
}
