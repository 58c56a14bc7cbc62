/*
 * Lists the properties of an Office document property collection through OLE automation, one Item
 * call per index.
 */
package com.velrevia.lib.eclipse.ole.office.impl;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;
import com.velrevia.lib.eclipse.ole.office.DocumentProperties;

import java.util.Enumeration;

import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;

/**
 * The document properties of an Office document through OLE automation.
 */
public class DocumentPropertiesImpl extends OleObject implements DocumentProperties {

	public DocumentPropertiesImpl(OleAutomation oleAutomation, ResourceManager resourceManager) {
		super(oleAutomation, resourceManager);
	}

	@Override
	public Enumeration<Variant> elements() {
		// Each index from 1 to Count is fetched as Item(index); the caller owns and must dispose
		// each variant.
		return elements(index -> getProperty("Item", Integer.valueOf(index))); //$NON-NLS-1$
	}
}
