/*
 * Wraps the inline shapes of a Word range and inserts new embedded objects or pictures there. Each
 * new shape comes back as an InlineShape wrapper.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The inline shapes of a Word range.
 */
public class InlineShapes extends OleObject {

	public InlineShapes(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	/**
	 * Only the class type and the file name reach Word, so Word uses its own defaults for linking
	 * and icon display.
	 */
	public InlineShape AddOLEObject(String classType, String fileName) {
		return new InlineShape(invoke("AddOLEObject", classType, fileName), getResourceManager());
	}

	public InlineShape AddOLEObject(String classType, String fileName, Boolean linkToFile, Boolean displayAsIcon, String iconFileName, Integer iconIndex, String iconLabel) {
		return new InlineShape(invoke("AddOLEObject", classType, fileName, linkToFile, displayAsIcon, iconFileName, iconIndex, iconLabel), getResourceManager());
	}

	/**
	 * The two Boolean flags are boxed objects and are handed to invoke as they are, together with
	 * the file name.
	 */
	public InlineShape AddPicture(String fileName, Boolean linkToFile, Boolean saveWithDocument) {
		return new InlineShape(invoke("AddPicture", fileName, linkToFile, saveWithDocument), getResourceManager());
	}
}
