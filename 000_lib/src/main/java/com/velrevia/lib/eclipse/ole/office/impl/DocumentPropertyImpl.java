/*
 * Reads and writes the name and value of one Office document property through OLE automation.
 */
package com.velrevia.lib.eclipse.ole.office.impl;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;
import com.velrevia.lib.eclipse.ole.office.DocumentProperty;

import org.eclipse.swt.ole.win32.Variant;

/**
 * One document property of an Office document through OLE automation.
 */
public class DocumentPropertyImpl extends OleObject implements DocumentProperty {

	public DocumentPropertyImpl(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	@Override
	public String get_Name() {
		return getString("Name"); //$NON-NLS-1$
	}

	@Override
	public Variant get_Value() {
		// Unlike get_Name, the variant is returned undisposed, so the caller must dispose it.
		return getProperty("Value"); //$NON-NLS-1$
	}

	@Override
	public void set_Value(String value) {
		// The string goes through toVariant as a string variant.
		setProperty("Value", value); //$NON-NLS-1$
	}
}
