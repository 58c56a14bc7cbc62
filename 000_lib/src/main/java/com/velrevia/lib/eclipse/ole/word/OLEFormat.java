package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The OLE data of an embedded object in a Word document.
 */
public class OLEFormat extends OleObject {

	public OLEFormat(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public boolean get_DisplayAsIcon() {
		return getBoolean("DisplayAsIcon");
	}

	public String get_ProgID() {
		return getString("ProgID");
	}
}
