/*
 * Wraps the headers or footers of a Word section. Item wraps one entry by index, elements
 * enumerates them through the inherited helper with Item as the lookup, and get_Count reads Count.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The headers or footers of a Word section.
 */
public class HeadersFooters extends OleObject {

	public HeadersFooters(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public HeaderFooter Item(int index) {
		return new HeaderFooter(invoke("Item", index), getResourceManager());
	}

	public Enumeration<HeaderFooter> elements() {
		return elements(this::Item);
	}

	public int get_Count() {
		return getInt("Count");
	}
}
