/*
 * Wraps one Word table. It gives access to its borders, columns, rows and range, each wrapped with
 * this object's resource manager. Its setters send style flags, padding and style to Word through
 * setProperty.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A table of a Word document.
 */
public class Table extends OleObject {

	public Table(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public Borders get_Borders() {
		return new Borders(getProperty("Borders"), getResourceManager());
	}

	public Columns get_Columns() {
		return new Columns(getProperty("Columns"), getResourceManager());
	}

	public Range get_Range() {
		return new Range(getProperty("Range"), getResourceManager());
	}

	public Rows get_Rows() {
		return new Rows(getProperty("Rows"), getResourceManager());
	}

	/**
	 * These two flags choose whether the table style's heading-row and last-row formats apply.
	 * They take effect together with set_Style.
	 */
	public void set_ApplyStyleHeadingRows(boolean value) {
		setProperty("ApplyStyleHeadingRows", value);
	}

	public void set_ApplyStyleLastRow(boolean value) {
		setProperty("ApplyStyleLastRow", value);
	}

	/**
	 * The four padding setters send floats in points, for example 2.5f for 2.5 points of cell
	 * padding.
	 */
	public void set_TopPadding(float value) {
		setProperty("TopPadding", value);
	}

	public void set_BottomPadding(float value) {
		setProperty("BottomPadding", value);
	}

	public void set_LeftPadding(float value) {
		setProperty("LeftPadding", value);
	}

	public void set_RightPadding(float value) {
		setProperty("RightPadding", value);
	}

	public void set_Style(Style value) {
		setProperty("Style", value);
	}
}
