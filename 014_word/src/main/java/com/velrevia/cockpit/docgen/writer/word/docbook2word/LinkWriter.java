package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.cockpit.docgen.Messages;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.word.preferences.WordReportsPreferences;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Hyperlink;
import com.velrevia.lib.eclipse.ole.word.Hyperlinks;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.util.WordXPCompatibility;

/**
 * Writes a DocBook link as a hyperlink to the bookmark "ID" + linkend. It can be followed by
 * "(<PageRef> n)", whose page number is filled in during post-processing.
 */
public class LinkWriter {

	private static LinkWriter writer = null;

	/**
	 * Constructor.
	 */
	private LinkWriter() {
		// do nothing
	}

	/**
	 * Returns the global instance.
	 * 
	 * @return LinkWriter instance.
	 */
	public static LinkWriter getInstance() {
		if (LinkWriter.writer == null) {
			LinkWriter.writer = new LinkWriter();
		}
		return LinkWriter.writer;
	}

	public void construct() {
		// do nothing
	}

	public void write(EOLink link, Range range, Document document, ProcessingContext processingContext) {

		String linkText = link.getContentAsString();
		boolean withPageNumber = WordReportsPreferences.getShowPageNumbersForReferences();

		// insert link text
		int startIndexOfText = range.get_End();
		range.InsertAfter(linkText);
		int endIndexOfText = range.get_End();

		// add space after
		range.InsertAfter(" ");

		// insert link target
		final String bookmarkName = "ID" + link.getLinkend(); //$NON-NLS-1$
		Range hyperlinkRange = range.get_Duplicate();
		hyperlinkRange.SetRange(startIndexOfText, endIndexOfText);
		Hyperlinks hyperlinks = hyperlinkRange.get_Hyperlinks();
		// An empty address with a sub-address makes an internal link to the bookmark.
		Hyperlink hyperlink = hyperlinks.Add(hyperlinkRange, "", bookmarkName, ""); //$NON-NLS-1$ //$NON-NLS-2$
		hyperlink.dispose();
		hyperlinks.dispose();
		hyperlinkRange.dispose();

		// show page number:
		if (withPageNumber) {

			range.InsertAfter("("); //$NON-NLS-1$
			range.InsertAfter(Messages.getString("PageRef", processingContext.getProjectLocale()) + " "); //$NON-NLS-1$ //$NON-NLS-2$

			int startIndexOfPageNum = range.get_End();
			// Start equals end: an empty position between "PageRef " and ")" where the page number
			// goes.
			int endIndexOfPageNum = range.get_End();
			range.InsertAfter(")"); //$NON-NLS-1$

			final Range pageNumRange = range.get_Duplicate();
			pageNumRange.SetRange(startIndexOfPageNum, endIndexOfPageNum);

			// The cross reference is deferred to post-processing, so the target bookmark may be
			// written later in the document. pageNumRange stays alive until the task disposes it.
			// Any failure writes a red marker text instead.
			processingContext.addPostProcessingTask(new IWordDocumentationWriterTask() {

				@Override
				public void run() {
					try {
						WordXPCompatibility.Range_InsertCrossReference(pageNumRange, 2, 7, bookmarkName, Boolean.TRUE); 
						/*
						 *  REFERENCE TYPE = 2 => Bookmark
						 *  REFERENCE KIND = 7 => Page number
						 *  REFERENCE ITEM = ReferenceTarget => bookmarkName
						 *  INCLUDE ABOVE OR BELOW = true => says nothing when REFERENCE KIND is a page number
						 */
					} catch (Exception e) {
						// link target could not be referenced: mark it in red
						pageNumRange.set_Text("!!link target does not exist!!"); //$NON-NLS-1$
						// 0x00FF = red (Word reads the color value in BGR order)
						pageNumRange.get_Font().set_Color(0x00FF);
					} finally {
						pageNumRange.dispose();
					}
				}
			});
		}
	}

}
