/*
 * Merges a Word table cell, gets its range and sets its vertical alignment through OLE automation.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A cell of a Word table.
 */
public class Cell extends OleObject {

	public Cell(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void Merge(Cell mergeTo) {
		// mergeTo is sent as a dispatch variant of its automation; the result variant is disposed.
		invoke("Merge", mergeTo).dispose();
	}

	public Range get_Range() {
		return new Range(getProperty("Range"), getResourceManager());
	}

	public void set_VerticalAlignment(int value) {
		setProperty("VerticalAlignment", value);
	}
}
