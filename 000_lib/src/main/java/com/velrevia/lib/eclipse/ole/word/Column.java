/*
 * Wraps one Word table column and exposes only its width, which goes to Word as a float through
 * setProperty.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A column of a Word table.
 */
public class Column extends OleObject {

	public Column(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void set_Width(float value) {
		setProperty("Width", value);
	}
}
