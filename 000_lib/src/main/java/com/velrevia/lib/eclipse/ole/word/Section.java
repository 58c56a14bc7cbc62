/*
 * Wraps one Word section. It leads to the section's Headers and Footers properties, each returned
 * as a HeadersFooters wrapper.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A section of a Word document.
 */
public class Section extends OleObject {

	public Section(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public HeadersFooters get_Headers() {
		return new HeadersFooters(getProperty("Headers"), getResourceManager());
	}

	public HeadersFooters get_Footers() {
		return new HeadersFooters(getProperty("Footers"), getResourceManager());
	}
}
