/*
 * Wraps the text frame of a Word shape and reads whether it has text and which range holds that
 * text.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The text frame of a Word shape.
 */
public class TextFrame extends OleObject {

	public TextFrame(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	/**
	 * Read as an int, not a boolean, so callers compare it with Word's own constant.
	 */
	public int get_HasText() {
		return getInt("HasText");
	}

	public Range get_TextRange() {
		return new Range(getProperty("TextRange"), getResourceManager());
	}
}
