/*
 * Adds, gets and lists Word bookmarks through OLE automation, wrapping each result as a Bookmark.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The bookmarks of a Word document or range.
 */
public class Bookmarks extends OleObject {

	public Bookmarks(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Bookmark Add(String name) {
		// The Bookmark constructor takes the returned variant's object and disposes the variant.
		return new Bookmark(invoke("Add", name), getResourceManager());
	}

	public Bookmark Item(int index) {
		return new Bookmark(invoke("Item", index), getResourceManager());
	}

	public Enumeration<Bookmark> elements() {
		// Calls Item for each index from 1 to Count.
		return elements(this::Item);
	}
}
