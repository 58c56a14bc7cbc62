/*
 * Wraps the column collection of a Word table. Item builds a Column wrapper that shares this
 * object's resource manager, and get_Count reads Word's Count property as an int.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The columns of a Word table.
 */
public class Columns extends OleObject {

	public Columns(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Column Item(int index) {
		return new Column(invoke("Item", index), getResourceManager());
	}

	public int get_Count() {
		return getInt("Count");
	}
}
