/*
 * Wraps one Word shape. get_TextFrame wraps its TextFrame property, through which the shape's text
 * is reached.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A shape of a Word document.
 */
public class Shape extends OleObject {

	public Shape(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public TextFrame get_TextFrame() {
		return new TextFrame(getProperty("TextFrame"), getResourceManager());
	}
}
