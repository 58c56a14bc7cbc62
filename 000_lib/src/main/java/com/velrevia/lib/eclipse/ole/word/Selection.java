/*
 * Wraps the selection of a Word window. It reads and writes its Start and End positions as ints
 * and gives its paragraphs as a Paragraphs wrapper, the same shape of API as Range.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The selection of a Word window.
 */
public class Selection extends OleObject {

	public Selection(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public int get_Start() {
		return getInt("Start");
	}

	public void set_Start(int value) {
		setProperty("Start", value);
	}

	public int get_End() {
		return getInt("End");
	}

	public void set_End(int value) {
		setProperty("End", value);
	}

	public Paragraphs get_Paragraphs() {
		return new Paragraphs(getProperty("Paragraphs"), getResourceManager());
	}
}
