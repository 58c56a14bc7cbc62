/*
 * Wraps the page numbers of a Word header or footer. Both flags are read as booleans, and only
 * RestartNumberingAtSection can be written back, through setProperty.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * The page numbers of a Word header or footer.
 */
public class PageNumbers extends OleObject {

	public PageNumbers(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public boolean get_IncludeChapterNumber() {
		return getBoolean("IncludeChapterNumber");
	}

	public boolean get_RestartNumberingAtSection() {
		return getBoolean("RestartNumberingAtSection");
	}

	public void set_RestartNumberingAtSection(boolean value) {
		setProperty("RestartNumberingAtSection", value);
	}
}
