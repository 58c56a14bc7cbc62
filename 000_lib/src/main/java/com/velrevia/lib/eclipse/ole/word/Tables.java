/*
 * Wraps the table collection of a Word range. Add passes the target Range and the row and column
 * counts to Word and wraps the new table.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The tables of a Word range.
 */
public class Tables extends OleObject {

	public Tables(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Table Add(Range range, int numRows, int numColumns) {
		return new Table(invoke("Add", range, numRows, numColumns), getResourceManager());
	}
}
