/*
 * Wraps the sections of a Word document or range. Item wraps one by index, elements enumerates
 * them through the inherited helper with Item as the lookup, and get_Count reads Count.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The sections of a Word document or range.
 */
public class Sections extends OleObject {

	public Sections(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Section Item(int index) {
		return new Section(invoke("Item", index), getResourceManager());
	}

	public Enumeration<Section> elements() {
		return elements(this::Item);
	}

	public int get_Count() {
		return getInt("Count");
	}
}
