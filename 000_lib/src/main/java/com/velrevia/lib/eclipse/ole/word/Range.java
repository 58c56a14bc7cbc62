/*
 * Wraps a span of a Word document and is the hub of these wrappers. From a range, callers edit
 * text, move its bounds, and reach its fields, font, tables, shapes, sections and paragraphs, each
 * wrapped with the same resource manager. Story ranges can be chained with get_NextStoryRange.
 */
package com.velrevia.lib.eclipse.ole.word;

import au.com.swz.swttocom.swt.ResourceManager;

import com.velrevia.lib.eclipse.ole.OleObject;

import org.eclipse.swt.ole.win32.Variant;

/**
 * A range of a Word document.
 */
public class Range extends OleObject {

	public Range(Variant variant, ResourceManager resourceManager) {
		super(variant, resourceManager);
	}

	/**
	 * Inserts the text at the end of the range. InsertBefore does the same at the start. Both
	 * dispose Word's unused reply.
	 */
	public void InsertAfter(String text) {
		invoke("InsertAfter", text).dispose();
	}

	public void InsertBefore(String text) {
		invoke("InsertBefore", text).dispose();
	}

	public void InsertBreak(int type) {
		invoke("InsertBreak", type).dispose();
	}

	public void InsertFile(String fileName) {
		invoke("InsertFile", fileName).dispose();
	}

	/**
	 * Wraps the range that Word's Next returns. Unlike get_NextStoryRange, it does not check for
	 * an empty result.
	 */
	public Range Next() {
		return new Range(invoke("Next"), getResourceManager());
	}

	public void Select() {
		invoke("Select").dispose();
	}

	/**
	 * Moves both bounds in one call. set_Start and set_End change them one at a time.
	 */
	public void SetRange(int start, int end) {
		invoke("SetRange", start, end).dispose();
	}

	public Bookmarks get_Bookmarks() {
		return new Bookmarks(getProperty("Bookmarks"), getResourceManager());
	}

	public Document get_Document() {
		return new Document(getProperty("Document"), getResourceManager());
	}

	/**
	 * A separate Range over the same span. Moving its bounds leaves this range untouched.
	 */
	public Range get_Duplicate() {
		return new Range(getProperty("Duplicate"), getResourceManager());
	}

	public int get_Start() {
		return getInt("Start");
	}

	public void set_Start(int value) {
		setProperty("Start", value);
	}

	public int get_End() {
		return getInt("End");
	}

	public void set_End(int value) {
		setProperty("End", value);
	}

	public Fields get_Fields() {
		return new Fields(getProperty("Fields"), getResourceManager());
	}

	public Font get_Font() {
		return new Font(getProperty("Font"), getResourceManager());
	}

	public Hyperlinks get_Hyperlinks() {
		return new Hyperlinks(getProperty("Hyperlinks"), getResourceManager());
	}

	/**
	 * Returns the raw Variant unwrapped and undisposed, so the caller reads its type-specific
	 * value and then owns its disposal.
	 */
	public Variant get_Information(int type) {
		return getProperty("Information", type);
	}

	public InlineShapes get_InlineShapes() {
		return new InlineShapes(getProperty("InlineShapes"), getResourceManager());
	}

	/**
	 * The next story range of the same type, null after the last.
	 */
	public Range get_NextStoryRange() {
		// isNothing turns an empty reply into null, so callers loop until null to visit every
		// range of one story type.
		final Variant next = getProperty("NextStoryRange");
		return isNothing(next) ? null : new Range(next, getResourceManager());
	}

	public PageSetup get_PageSetup() {
		return new PageSetup(getProperty("PageSetup"), getResourceManager());
	}

	public Paragraphs get_Paragraphs() {
		return new Paragraphs(getProperty("Paragraphs"), getResourceManager());
	}

	public Sections get_Sections() {
		return new Sections(getProperty("Sections"), getResourceManager());
	}

	/**
	 * The getter hands back the raw Variant, while the setter takes a Style wrapper.
	 */
	public Variant get_Style() {
		return getProperty("Style");
	}

	public void set_Style(Style value) {
		setProperty("Style", value);
	}

	public Tables get_Tables() {
		return new Tables(getProperty("Tables"), getResourceManager());
	}

	public void set_Bold(int value) {
		setProperty("Bold", value);
	}

	public void set_Orientation(int value) {
		setProperty("Orientation", value);
	}

	public void set_Text(String value) {
		setProperty("Text", value);
	}
}
