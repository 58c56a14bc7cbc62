/*
 * Static helpers that place the Word cursor and create paragraphs through the OLE automation
 * wrappers, branching on the ProcessingContext's WritingMode. In INSERT_AT_CURSOR mode, paragraphs
 * are added through the active window's selection, and the mode-checking cursor helpers move the
 * cursor. In APPEND_AT_END mode, paragraphs are added through the document's own paragraph
 * collection, and those helpers do nothing. Each helper disposes the wrappers it fetches itself,
 * but not the ones it returns or receives.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import com.velrevia.lib.eclipse.ole.word.Bookmark;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Paragraphs;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.Selection;
import com.velrevia.lib.eclipse.ole.word.Window;

public class WriterUtil {

	/**
	 * Makes a range over the whole document, collapses its start onto its end and selects it,
	 * which leaves an empty selection after the last character.
	 */
	public static void jumpAtEndOfDocument(final Document document) {
		final Range range = document.Range();
		range.set_Start(range.get_End());
		range.Select();
		range.dispose();
	}

	public static void jumpAtBookmark(final Bookmark bookmark) {
		bookmark.Select();
	}

	/**
	 * Any mode other than the two handled, including null, throws IllegalArgumentException,
	 * because the checks compare by identity.
	 */
	public static Paragraph createNewParagraph(final Document document, final ProcessingContext processingContext) {
		final Paragraph para;

		final WritingMode writingMode = processingContext.getWritingMode();

		if (writingMode == WritingMode.INSERT_AT_CURSOR) {
			para = createNewParagraphAtCurrentPosition(document);
		} else if (writingMode == WritingMode.APPEND_AT_END) {
			para = createNewParagraphAtEndOfDocument(document);
		} else {
			throw new IllegalArgumentException();
		}

		return para;
	}

	/**
	 * Adds through the selection's paragraphs so the new paragraph lands at the cursor; the three
	 * fetched wrappers are disposed afterwards, and the returned paragraph is left to the caller.
	 */
	private static Paragraph createNewParagraphAtCurrentPosition(final Document document) {
		final Window activeWindow = document.get_ActiveWindow();
		final Selection selection = activeWindow.get_Selection();
		final Paragraphs paragraphs = selection.get_Paragraphs();

		final Paragraph para = addParagraph(paragraphs);

		paragraphs.dispose();
		selection.dispose();
		activeWindow.dispose();
		return para;
	}

	private static Paragraph createNewParagraphAtEndOfDocument(final Document document) {
		final Paragraphs paragraphs = document.get_Paragraphs();

		final Paragraph para = addParagraph(paragraphs);

		paragraphs.dispose();

		return para;
	}

	/**
	 * Adds a paragraph, and if its range spans more than one character, adds a second one and
	 * returns that instead. Example: a first range of 10..12 gives 2 > 1, so Add runs again;
	 * 10..11 gives 1, so the first paragraph is kept.
	 */
	private static Paragraph addParagraph(final Paragraphs paragraphs) {
		Paragraph para = paragraphs.Add();
		final Range paraRange = para.get_Range();

		if (paraRange.get_End() - paraRange.get_Start() > 1) {
			final Paragraph nextParagraph = paragraphs.Add();
			para.dispose();
			para = nextParagraph;
		}

		// paraRange belongs to the first paragraph, so it is disposed here even when that
		// paragraph was replaced.
		paraRange.dispose();
		return para;
	}

	/**
	 * Only INSERT_AT_CURSOR needs the move, because APPEND_AT_END adds paragraphs through the
	 * document and not the selection.
	 */
	public static void continueAtEndOfDocument(final Document document, final ProcessingContext processingContext) {
		final WritingMode writingMode = processingContext.getWritingMode();

		if (writingMode == WritingMode.INSERT_AT_CURSOR) {
			jumpAtEndOfDocument(document);
		}
	}

	public static void sanitizeCursor(final Document document, final ProcessingContext processingContext) {
		final WritingMode writingMode = processingContext.getWritingMode();

		if (writingMode == WritingMode.INSERT_AT_CURSOR) {
			setCursorToEndOfSelection(document);
		}
	}

	/**
	 * Selects the given range, then puts the cursor one character past its end; the caller keeps
	 * ownership of the range.
	 */
	public static void sanitizeCursorBehindRange(final Range range, final Document document, final ProcessingContext processingContext) {
		final WritingMode writingMode = processingContext.getWritingMode();

		if (writingMode == WritingMode.INSERT_AT_CURSOR) {
			range.Select();
			setCursorBehindSelection(document);
		}
	}

	/**
	 * Collapses the selection onto its end, so 5..9 becomes 9..9.
	 */
	public static void setCursorToEndOfSelection(final Document document) {
		final Window activeWindow = document.get_ActiveWindow();
		final Selection selection = activeWindow.get_Selection();
		selection.set_Start(selection.get_End());

		selection.dispose();
		activeWindow.dispose();
	}

	/**
	 * Pushes the selection end forward one character, then collapses the start onto it, so 5..9
	 * becomes 5..10 and then 10..10.
	 */
	public static void setCursorBehindSelection(final Document document) {
		final Window activeWindow = document.get_ActiveWindow();
		final Selection selection = activeWindow.get_Selection();

		selection.set_End(selection.get_End() + 1);
		selection.set_Start(selection.get_End());

		selection.dispose();
		activeWindow.dispose();
	}

}
