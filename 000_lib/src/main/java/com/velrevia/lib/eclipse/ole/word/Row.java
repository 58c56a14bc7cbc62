/*
 * Wraps one row of a Word table. It gives access to its cells and the next row, and lets callers
 * set its HeadingFormat as an int.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A row of a Word table.
 */
public class Row extends OleObject {

	public Row(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Cells get_Cells() {
		return new Cells(getProperty("Cells"), getResourceManager());
	}

	/**
	 * The row below, null after the last.
	 */
	public Row get_Next() {
		// Starting from Rows.get_First, calling get_Next until it returns null walks every row of
		// the table.
		final Variant next = getProperty("Next");
		return isNothing(next) ? null : new Row(next, getResourceManager());
	}

	public void set_HeadingFormat(int value) {
		setProperty("HeadingFormat", value);
	}
}
