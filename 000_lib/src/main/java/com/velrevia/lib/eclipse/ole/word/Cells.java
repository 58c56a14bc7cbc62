/*
 * Wraps the cells of a Word table row so that callers can fetch one cell at a time by index as a
 * Cell wrapper.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The cells of a Word table row.
 */
public class Cells extends OleObject {

	public Cells(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Cell Item(int index) {
		return new Cell(invoke("Item", index), getResourceManager());
	}
}
