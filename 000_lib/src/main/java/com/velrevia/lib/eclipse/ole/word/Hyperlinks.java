/*
 * Wraps the hyperlink collection of a Word range. Add passes the anchor Range and three strings
 * straight to Word's Add and wraps the new hyperlink.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The hyperlinks of a Word range.
 */
public class Hyperlinks extends OleObject {

	public Hyperlinks(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Hyperlink Add(Range anchor, String address, String subAddress, String screenTip) {
		return new Hyperlink(invoke("Add", anchor, address, subAddress, screenTip), getResourceManager());
	}
}
