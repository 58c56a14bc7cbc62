/*
 * Wraps the row collection of a Word table and exposes only the first row. Row.get_Next then steps
 * through the remaining rows.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The rows of a Word table.
 */
public class Rows extends OleObject {

	public Rows(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Row get_First() {
		return new Row(getProperty("First"), getResourceManager());
	}
}
