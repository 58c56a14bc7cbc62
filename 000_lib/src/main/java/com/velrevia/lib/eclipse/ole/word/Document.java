/*
 * Wraps one open Word document and is the way into its contents. Each getter wraps a child Word
 * object in the matching class and passes on this object's resource manager. The action methods
 * call Word and drop its reply.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A Word document.
 */
public class Document extends OleObject {

	public Document(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	/**
	 * The Variant that invoke returns is not needed, so it is disposed at once. Repaginate and
	 * SaveAs use the same pattern.
	 */
	public void Close(int saveChanges) {
		invoke("Close", saveChanges).dispose();
	}

	/**
	 * Called with no start or end arguments. The result is wrapped rather than disposed, so it
	 * passes to the caller.
	 */
	public Range Range() {
		return new Range(invoke("Range"), getResourceManager());
	}

	public void Repaginate() {
		invoke("Repaginate").dispose();
	}

	public void SaveAs(String fileName, int fileFormat) {
		invoke("SaveAs", fileName, fileFormat).dispose();
	}

	public Window get_ActiveWindow() {
		return new Window(getProperty("ActiveWindow"), getResourceManager());
	}

	public Bookmarks get_Bookmarks() {
		return new Bookmarks(getProperty("Bookmarks"), getResourceManager());
	}

	/**
	 * Both property collections come back as plain OleObject wrappers with no typed class. Callers
	 * work with them through the generic OleObject calls.
	 */
	public OleObject get_BuiltInDocumentProperties() {
		return new OleObject(getProperty("BuiltInDocumentProperties"), getResourceManager());
	}

	public OleObject get_CustomDocumentProperties() {
		return new OleObject(getProperty("CustomDocumentProperties"), getResourceManager());
	}

	public Frames get_Frames() {
		return new Frames(getProperty("Frames"), getResourceManager());
	}

	public String get_Name() {
		return getString("Name");
	}

	public Paragraphs get_Paragraphs() {
		return new Paragraphs(getProperty("Paragraphs"), getResourceManager());
	}

	public String get_Path() {
		return getString("Path");
	}

	public Sections get_Sections() {
		return new Sections(getProperty("Sections"), getResourceManager());
	}

	public StoryRanges get_StoryRanges() {
		return new StoryRanges(getProperty("StoryRanges"), getResourceManager());
	}

	public Styles get_Styles() {
		return new Styles(getProperty("Styles"), getResourceManager());
	}
}
