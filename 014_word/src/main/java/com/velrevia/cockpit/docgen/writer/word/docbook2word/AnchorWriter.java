/*
 * Turns a DocBook anchor into a Word bookmark on a range, optionally changing page orientation and
 * inserting a section break first. The anchor id may carry command prefixes, and write strips them
 * in a fixed order: orientation, then break, and the rest becomes the bookmark name after "ID".
 * When the processing context asks to jump to existing anchors, an existing bookmark of that name
 * is jumped to and no new bookmark is added. The Paragraph overload only narrows the paragraph's
 * range and delegates to the Range overload.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.lib.eclipse.ole.word.Bookmark;
import com.velrevia.lib.eclipse.ole.word.Bookmarks;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.PageSetup;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Enumeration;

public class AnchorWriter {
	
	private static final String COMMAND_ORIENTATION_LANDSCAPE = "orientation_landscape_";
	private static final String COMMAND_ORIENTATION_PORTRAIT = "orientation_portrait_";
	private static final String COMMAND_PAGEBREAK_CONTINOUS = "pagebreak_continous_";
	private static final String COMMAND_PAGEBREAK_NEXTPAGE = "pagebreak_nextpage_";
	private static final String COMMAND_PAGEBREAK_EVENPAGE = "pagebreak_evenpage_";
	private static final String COMMAND_PAGEBREAK_ODDPAGE = "pagebreak_oddpage_";
		
	private static final ILogger logger = Logger.getLogger(AnchorWriter.class);

	/**
	 * Lazily created on the first getInstance call and shared by every caller afterwards; the
	 * writer keeps no per-document state.
	 */
	private static AnchorWriter writer = null;
	public static AnchorWriter getInstance()		
	{
		if (writer == null)
			writer = new AnchorWriter();
		
		return writer;	
	}

	private AnchorWriter() {
	}
	
	public void construct() 
	{
	}
	
	public void write(EOAnchor t_anchor, Paragraph t_para, ProcessingContext processingContext) 
	{
		Range t_range = t_para.get_Range();
		// Drops the last character of the paragraph range, the paragraph mark Word includes at its
		// end, so the bookmark covers only the paragraph's content.
		t_range.set_End(t_range.get_End() - 1);
		
		if (logger.isDebugEnabled(150))
			logger.debug(150, "[write anchor] got  range object ");

		write(t_anchor, t_range, processingContext);

		// This overload created the range itself, so it disposes it; the Range overload never
		// disposes the range it is given.
		t_range.dispose();
	}
	
	public void write(EOAnchor t_anchor, Range t_range, ProcessingContext processingContext)
	{
		String anchorId = t_anchor.getId();
		
		// -1: keep orientation, 1: landscape, 0: portrait
		int orientation = -1;
		// Orientation is checked before the break prefix, so only that order is recognised. For
		// example, "orientation_landscape_pagebreak_nextpage_x" gives orientation 1,
		// sectionBreakToNextPage and bookmark "IDx". In contrast,
		// "pagebreak_nextpage_orientation_landscape_x" keeps orientation -1 and names the bookmark
		// "IDorientation_landscape_x".
		if (anchorId.startsWith(COMMAND_ORIENTATION_LANDSCAPE)) {
			orientation = 1;
			anchorId = anchorId.substring(COMMAND_ORIENTATION_LANDSCAPE.length());
		} else
		if (anchorId.startsWith(COMMAND_ORIENTATION_PORTRAIT)) {
			orientation = 0;
			anchorId = anchorId.substring(COMMAND_ORIENTATION_PORTRAIT.length());
		}
		
		BreakType breakType = null;
		// At most one break prefix is consumed; an id without one leaves breakType null, and no
		// break is added.
		if (anchorId.startsWith(COMMAND_PAGEBREAK_CONTINOUS)) {
			breakType = BreakType.sectionBreakContinuous;
			anchorId = anchorId.substring(COMMAND_PAGEBREAK_CONTINOUS.length());
		}
		else
		if (anchorId.startsWith(COMMAND_PAGEBREAK_NEXTPAGE)) {
			breakType = BreakType.sectionBreakToNextPage;
			anchorId = anchorId.substring(COMMAND_PAGEBREAK_NEXTPAGE.length());
		}
		else
		if (anchorId.startsWith(COMMAND_PAGEBREAK_EVENPAGE)) {
			breakType = BreakType.sectionBreakToEvenPage;
			anchorId = anchorId.substring(COMMAND_PAGEBREAK_EVENPAGE.length());
		}
		else
		if (anchorId.startsWith(COMMAND_PAGEBREAK_ODDPAGE)) {
			breakType = BreakType.sectionBreakToOddPage;
			anchorId = anchorId.substring(COMMAND_PAGEBREAK_ODDPAGE.length());
		}
		
		String bookmarkName = "ID" + anchorId;

		boolean bookmarkExists = false;
		boolean jumpToExistingAnchors = DocumentWriter.isJumpToExistingAnchors(processingContext);
	
		if (jumpToExistingAnchors) {
			
			Document document = t_range.get_Document();
			Bookmarks existingBookmarks = document.get_Bookmarks();
			Enumeration<Bookmark> existingBookmarkElements = existingBookmarks.elements();
			// The loop has no early exit, so every bookmark is visited and disposed even after a
			// match. If several match, jumpAtBookmark runs for each.
			while (existingBookmarkElements.hasMoreElements()) {
				Bookmark existingBookmarkElement = existingBookmarkElements.nextElement();
		    	String existingBookmarkName = existingBookmarkElement.get_Name();
		    	if (bookmarkName.equals(existingBookmarkName)) {
		    		WriterUtil.jumpAtBookmark(existingBookmarkElement);
		    		bookmarkExists = true;
		    	}
		    	existingBookmarkElement.dispose();	    	
			}
			existingBookmarks.dispose();
			document.dispose();
		}
		
		// The break and orientation are applied on every call, even when an existing bookmark was
		// found and no new one is added.
		if (breakType != null) {
			ParagraphWriter.addPageBreak(t_range, breakType);
		}
		
		if (orientation != -1) {
			PageSetup pageSetup = t_range.get_PageSetup();
			pageSetup.set_Orientation(orientation);
			pageSetup.dispose();
		}
		
		if (!bookmarkExists) {
			boolean bookmarkNameValid = false;
			// There is no catch: if Add throws, the finally block logs the rejected name and the
			// exception still reaches the caller.
			try {
				Bookmarks t_bookmarks = t_range.get_Bookmarks();
				t_bookmarks.Add(bookmarkName);
	
				bookmarkNameValid = true;
				
				t_bookmarks.dispose();
			} finally {
				if (!bookmarkNameValid) {
					logger.error("Invalid bookmark name: \"" + bookmarkName + "\" ");
				}			
			}			
		}
		
		if (logger.isDebugEnabled(150))
			logger.debug(150, "[write anchor] added bookmark ");
	}	
}
