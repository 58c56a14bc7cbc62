/*
 * Wraps Word's top-level application object, which leads to its open documents and options. It
 * sets visibility and screen updating, reads version and save-format strings, and quits Word.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.OleAutomation;

/**
 * Word's application object.
 */
public class _Application extends OleObject {

	/**
	 * Unlike the other wrappers, it is built from an OleAutomation rather than a Variant, so it
	 * can sit at the root of the chain.
	 */
	public _Application(OleAutomation oleAutomation, ResourceManager resourceManager) {
		super(oleAutomation, resourceManager);
	}

	public Documents get_Documents() {
		return new Documents(getProperty("Documents"), getResourceManager());
	}

	public Options get_Options() {
		return new Options(getProperty("Options"), getResourceManager());
	}

	public void set_Visible(boolean value) {
		setProperty("Visible", value);
	}

	public void set_ScreenUpdating(boolean value) {
		setProperty("ScreenUpdating", value);
	}

	/**
	 * Quit's Variant reply is disposed at once. The wrappers obtained from this application are
	 * not used with Word after this call.
	 */
	public void Quit() {
		invoke("Quit").dispose();
	}

	public String get_Version() {
		return getString("Version");
	}

	public String get_DefaultSaveFormat() {
		return getString("DefaultSaveFormat");
	}
}
