/*
 * Wraps the shapes of a Word header or footer. Item wraps one shape by index, and elements
 * enumerates them through the inherited helper with Item as the lookup.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The shapes of a Word header or footer.
 */
public class Shapes extends OleObject {

	public Shapes(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Shape Item(int index) {
		return new Shape(invoke("Item", index), getResourceManager());
	}

	public Enumeration<Shape> elements() {
		return elements(this::Item);
	}
}
