/*
 * Turns the borders of a Word table on or off through OLE automation.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The borders of a Word table.
 */
public class Borders extends OleObject {

	public Borders(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void set_Enable(int value) {
		// The int is boxed and sent as an int variant.
		setProperty("Enable", value);
	}
}
