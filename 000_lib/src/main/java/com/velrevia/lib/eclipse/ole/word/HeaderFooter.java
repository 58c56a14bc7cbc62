/*
 * Wraps one header or footer of a Word section and leads on to its page numbers and its shapes.
 * Each is wrapped with the same resource manager as this object.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A header or footer of a Word section.
 */
public class HeaderFooter extends OleObject {

	public HeaderFooter(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public PageNumbers get_PageNumbers() {
		return new PageNumbers(getProperty("PageNumbers"), getResourceManager());
	}

	public Shapes get_Shapes() {
		return new Shapes(getProperty("Shapes"), getResourceManager());
	}
}
