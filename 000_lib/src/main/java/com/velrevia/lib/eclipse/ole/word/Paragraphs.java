/*
 * Wraps the paragraphs of a Word document, range or selection. It adds, fetches or enumerates
 * paragraphs as Paragraph wrappers, and it sets one alignment across the whole collection.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The paragraphs of a Word document or range.
 */
public class Paragraphs extends OleObject {

	public Paragraphs(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Paragraph Add() {
		return new Paragraph(invoke("Add"), getResourceManager());
	}

	/**
	 * The given Range wrapper goes to Word as the place where the new paragraph is added. The
	 * no-argument Add leaves the position to Word.
	 */
	public Paragraph Add(Range range) {
		return new Paragraph(invoke("Add", range), getResourceManager());
	}

	public Paragraph Item(int index) {
		return new Paragraph(invoke("Item", index), getResourceManager());
	}

	public Enumeration<Paragraph> elements() {
		return elements(this::Item);
	}

	public int get_Count() {
		return getInt("Count");
	}

	public Paragraph get_First() {
		return new Paragraph(getProperty("First"), getResourceManager());
	}

	/**
	 * Applies the int alignment value to every paragraph in this collection at once.
	 */
	public void set_Alignment(int value) {
		setProperty("Alignment", value);
	}
}
