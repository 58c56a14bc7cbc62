/*
 * Wraps Word's application options and reads or writes three proofing flags. Each flag is a
 * boolean property of the same name, read through getBoolean and written through setProperty.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * Word's options.
 */
public class Options extends OleObject {

	public Options(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	public boolean get_CheckSpellingAsYouType() {
		return getBoolean("CheckSpellingAsYouType");
	}

	/**
	 * The value is set on Word's application-wide Options object, so it lasts beyond any one
	 * document. Reading the getter first lets a caller put the old value back.
	 */
	public void set_CheckSpellingAsYouType(boolean value) {
		setProperty("CheckSpellingAsYouType", value);
	}

	public boolean get_CheckGrammarAsYouType() {
		return getBoolean("CheckGrammarAsYouType");
	}

	public void set_CheckGrammarAsYouType(boolean value) {
		setProperty("CheckGrammarAsYouType", value);
	}

	public boolean get_CheckGrammarWithSpelling() {
		return getBoolean("CheckGrammarWithSpelling");
	}

	public void set_CheckGrammarWithSpelling(boolean value) {
		setProperty("CheckGrammarWithSpelling", value);
	}
}
