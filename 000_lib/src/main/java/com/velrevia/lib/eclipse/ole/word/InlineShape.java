/*
 * Wraps one inline shape of a Word document. The shape can be deleted, resized or given
 * alternative text, or asked for its OLE data as an OLEFormat wrapper.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * An inline shape (picture or embedded object) of a Word document.
 */
public class InlineShape extends OleObject {

	public InlineShape(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public void Delete() {
		invoke("Delete").dispose();
	}

	public OLEFormat get_OLEFormat() {
		return new OLEFormat(getProperty("OLEFormat"), getResourceManager());
	}

	public void set_AlternativeText(String value) {
		setProperty("AlternativeText", value);
	}

	/**
	 * Height and Width go to Word as floats through setProperty, and Word reads them in points.
	 */
	public void set_Height(float value) {
		setProperty("Height", value);
	}

	public void set_Width(float value) {
		setProperty("Width", value);
	}
}
