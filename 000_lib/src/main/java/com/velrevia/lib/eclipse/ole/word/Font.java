/*
 * Wraps the font of a Word range and lets callers set only its Color, which goes to Word as a
 * plain int through setProperty.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The font of a Word range.
 */
public class Font extends OleObject {

	public Font(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void set_Color(int value) {
		setProperty("Color", value);
	}
}
