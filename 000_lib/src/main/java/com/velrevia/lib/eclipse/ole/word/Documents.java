/*
 * Wraps Word's collection of open documents. Each Add or Item call wraps the Word document it
 * returns in a Document that shares this object's resource manager.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The open documents of Word.
 */
public class Documents extends OleObject {

	public Documents(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Document Add() {
		return new Document(invoke("Add"), getResourceManager());
	}

	/**
	 * Passes the template name straight to Word's Add. The no-argument overload leaves the choice
	 * of template to Word.
	 */
	public Document Add(String template) {
		return new Document(invoke("Add", template), getResourceManager());
	}

	public Document Item(int index) {
		return new Document(invoke("Item", index), getResourceManager());
	}

	public int get_Count() {
		return getInt("Count");
	}
}
