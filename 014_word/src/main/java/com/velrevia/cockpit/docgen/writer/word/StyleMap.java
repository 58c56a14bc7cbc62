/*
 * Caches a Word document's styles by localized name when constructed, then applies them by name to
 * emphasis ranges, paragraphs, tables and table entries. Each apply method returns true only if
 * the style was actually set. It remembers every name that failed for its own kind of target, so
 * each failure is logged once and then skipped silently.
 */
package com.velrevia.cockpit.docgen.writer.word;

import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.eclipse.ole.word.Style;
import com.velrevia.lib.eclipse.ole.word.Styles;
import com.velrevia.lib.eclipse.ole.word.Table;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.eclipse.swt.SWTException;

public class StyleMap {

	private static final ILogger logger = Logger.getLogger(StyleMap.class); 
	
	/**
	 * Keyed by localized style name; if two styles share a name, the later index wins.
	 */
	private Map<String, Style> map_styleName_style;
	/**
	 * Names already reported as missing by findStyle. Created in fillStyleCache, so findStyle
	 * depends on the constructor having run.
	 */
	private HashSet<String> unknownStyles = null;
	
	/**
	 * Separate sets per target kind, so a name that fails as a table style is still tried for
	 * paragraphs.
	 */
	private final HashSet<String> problemEmphasisStyles = new HashSet<String>();
	private final HashSet<String> problemParagraphStyles = new HashSet<String>();
	private final HashSet<String> problemTableStyles = new HashSet<String>();
	private final HashSet<String> problemTableEntryStyles = new HashSet<String>();
	
	public StyleMap(Document document) {
		fillStyleCache(document);
	}

	/**
	 * Returns null for a null or uncached name. A miss is debug-logged only the first time that
	 * name is seen, across all apply methods.
	 */
	private Style findStyle(final String styleName) {
		if (styleName == null)
			return null;
		final Style style = this.map_styleName_style.get(styleName);
		if (style != null)
			return style;

		if (!this.unknownStyles.contains(styleName)) {
			this.unknownStyles.add(styleName);
			logger.debug(LoggerCategories.LOGGER_CATEGORY_GROUP_WORD_DOC_GENERATOR, "[write table] could not find style " + styleName);  
		}
		return null;
	}
	
	private void fillStyleCache(final Document document) {
		this.map_styleName_style = new HashMap<String, Style>();
		this.unknownStyles = new HashSet<String>();

		final Styles styles = document.get_Styles();
		final int styleCount = styles.get_Count();
		// Word collections are indexed from 1 to Count inclusive; null items are skipped.
		for (int i = 1; i <= styleCount; ++i) {
			final Style style = styles.Item(i);
			if (style != null) {
				final String currentStyleName = style.get_NameLocal();
				this.map_styleName_style.put(currentStyleName, style);
				// The check avoids building the message string when debug logging is off.
				if (logger.isDebugEnabled(LoggerCategories.LOGGER_CATEGORY_GROUP_WORD_DOC_GENERATOR))
					logger.debug(LoggerCategories.LOGGER_CATEGORY_GROUP_WORD_DOC_GENERATOR, "[write table] found style " + currentStyleName);  
			}
		}
		// Only the Styles collection wrapper is disposed; the cached Style objects are kept.
		styles.dispose();
	}

	public boolean applyEmphasisStyle(final Range emphasisRange, final String styleName) {
		boolean success = false;
		// Null or blank names, and names that failed before, return false without logging.
		if (StyleMap.isNullOrWhitespace(styleName) || this.problemEmphasisStyles.contains(styleName)) {
			// do not log anything -> avoid repeated notifications
		} else {
			final Style style = findStyle(styleName);
			if (style != null) {
				try {
					emphasisRange.set_Style(style);
					success = true;
				} catch (final SWTException swte) {
					// add is true only for a new name, so the error is logged once and later calls
					// stop at the contains check.
					if (this.problemEmphasisStyles.add(styleName)) {
						logger.error("[write emphasis] style: \"" + styleName + "\" could not be applied.",
								swte);
					}
				}
			} else {
				if (this.problemEmphasisStyles.add(styleName)) {
					logger.warn("[write emphasis] emphasis style: \"" + styleName
							+ "\" is not defined in the document template.");
				}
			}
		}
		return success;
	}

	public boolean applyParagraphStyle(final Paragraph paragraph, final String styleName) {
		boolean success = false;
		if (StyleMap.isNullOrWhitespace(styleName) || this.problemParagraphStyles.contains(styleName)) {
			// do not log anything -> avoid repeated notifications
		} else {
			final Style style = findStyle(styleName);
			if (style != null) {
				try {
					paragraph.set_Style(style);
					success = true;
				} catch (final SWTException swte) {
					if (this.problemParagraphStyles.add(styleName)) {
						logger.error("[write paragraph] style: \"" + styleName + "\" could not be applied.",
								swte);
					}
				}
			} else {
				if (this.problemParagraphStyles.add(styleName)) {
					logger.warn("[write paragraph] paragraph style: \"" + styleName
							+ "\" is not defined in the document template.");
				}
			}
		}
		return success;
	}

	public boolean applyTableStyle(final Table table, final String styleName) {
		boolean success = false;
		if (StyleMap.isNullOrWhitespace(styleName) || this.problemTableStyles.contains(styleName)) {
			// do not log anything -> avoid repeated notifications
		} else {
			final Style style = findStyle(styleName);
			if (style != null) {
				// An exception from get_Type is handled like one from set_Style.
				try {
					// 3 is Word's table style type
					if (style.get_Type() == 3) {
						table.set_Style(style);
						success = true;
					} else {
						// A style that exists but is not a table style is recorded as a problem
						// and warned once.
						if (this.problemTableStyles.add(styleName)) {
							logger.warn("[write table] style: \"" + styleName + "\" is not a table style.");
						}
					}
				} catch (final SWTException swte) {
					if (this.problemTableStyles.add(styleName)) {
						logger.error("[write table] style: \"" + styleName + "\" could not be applied.", swte);
					}
				}
			} else {
				if (this.problemTableStyles.add(styleName)) {
					logger.warn("[write table] table style: \"" + styleName + "\" is not defined in the document template.");
				}
			}
		}
		return success;
	}

	public boolean applyTableEntryStyle(final Range tableEntryRange, final String styleName) {
		boolean success = false;
		if (StyleMap.isNullOrWhitespace(styleName) || this.problemTableEntryStyles.contains(styleName)) {
			// do not log anything -> avoid repeated notifications
		} else {
			final Style style = findStyle(styleName);
			if (style != null) {
				try {
					tableEntryRange.set_Style(style);
					success = true;
				} catch (final SWTException swte) {
					if (this.problemTableEntryStyles.add(styleName)) {
						logger.error("[write table entry] style: \"" + styleName + "\" could not be applied.",
								swte);
					}
				}
			} else {
				if (this.problemTableEntryStyles.add(styleName)) {
					logger.warn("[write table entry] style: \"" + styleName
							+ "\" is not defined in the document template.");
				}
			}
		}
		return success;
	}
	
	/**
	 * trim drops leading and trailing characters up to space, so "  " counts as blank.
	 */
	private static boolean isNullOrWhitespace(final String s) {
		return s == null || s.trim().length() == 0;
	}
}
