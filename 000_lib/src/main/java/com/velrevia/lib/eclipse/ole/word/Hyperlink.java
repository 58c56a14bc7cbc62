/*
 * Wraps a hyperlink such as the one that Hyperlinks.Add returns. It adds no calls beyond those of
 * the OleObject base.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A hyperlink in a Word document.
 */
public class Hyperlink extends OleObject {

	public Hyperlink(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}
}
