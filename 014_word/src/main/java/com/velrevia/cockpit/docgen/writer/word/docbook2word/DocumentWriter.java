/*
 * Fills an open Word document from a DocBook book model through OLE automation, with
 * writeWordDocument as the driver. It first copies book metadata into matching built-in and custom
 * document properties. It then reads the custom properties back into a name-to-text map, which
 * selects break types and is returned to the caller. Title, subtitle and everything ahead of the
 * first chapter are written next. Only then are chapters handed to ChapterWriter, because the
 * break before the first chapter depends on whether the document already holds anything.
 */
package com.velrevia.cockpit.docgen.writer.word.docbook2word;

import au.com.swz.swttocom.swt.types.AutomationObjectImpl;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.DocBookPostProcessingProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.DocBookAnalyzer;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBiblioID;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBiblioMisc;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBook;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBookInfo;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOChapter;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOCommonObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOCopyright;
import com.velrevia.cockpit.docgen.writer.docbook.model.EODate;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEdition;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOIssueNum;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOOrgName;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPreface;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOProductName;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOProductNumber;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOReleaseInfo;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitleAbbrev;
import com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.ReportTemplateHeaders;
import com.velrevia.cockpit.docgen.writer.word.StyleMap;
import com.velrevia.cockpit.docgen.writer.word.preferences.WordReportsPreferences;
import com.velrevia.cockpit.frame.client.project.docgenerator.IReportJobParameter;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.eclipse.ole.office.DocumentProperties;
import com.velrevia.lib.eclipse.ole.office.DocumentProperty;
import com.velrevia.lib.eclipse.ole.office.impl.DocumentPropertiesImpl;
import com.velrevia.lib.eclipse.ole.office.impl.DocumentPropertyImpl;
import com.velrevia.lib.eclipse.ole.word.Document;
import com.velrevia.lib.eclipse.ole.word.Paragraph;
import com.velrevia.lib.eclipse.ole.word.Paragraphs;
import com.velrevia.lib.eclipse.ole.word.Range;
import com.velrevia.lib.stringtools.StringUtil;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.ole.win32.Variant;

public class DocumentWriter {

	/**
	 * Name of the report template header parameter that isJumpToExistingAnchors tests through
	 * ReportTemplateHeaders.isHeaderParameterTrue.
	 */
	public static final String TEMPLATE_HEADER_JUMP_TO_EXISTING_ANCHORS = "jumpToExistingAnchors";

	/**
	 * Checks whether the given report job is configured to jump to existing
	 * anchors.
	 * 
	 * @param reportJob report job to check
	 * @return the configured isJumpToExistingAnchors value
	 */
	public static boolean isJumpToExistingAnchors(ReportJob reportJob) {
		return ReportTemplateHeaders.isHeaderParameterTrue(reportJob.getReportTemplateHeader(), TEMPLATE_HEADER_JUMP_TO_EXISTING_ANCHORS);
	}

	/**
	 * Checks whether the report job of the given processing context is
	 * configured to jump to existing anchors.
	 * 
	 * @param processingContext processing context to check
	 * @return the configured isJumpToExistingAnchors value
	 */
	public static boolean isJumpToExistingAnchors(ProcessingContext processingContext) {
		ReportJob reportJob = processingContext.getReportJob();
		return isJumpToExistingAnchors(reportJob);
	}


	/**
	 * Lazily created shared instance; DocumentWriter has no instance fields, so every call works
	 * only on its arguments.
	 */
	private static DocumentWriter writer = null;

	public static DocumentWriter getInstance() {
		if (writer == null) {
			writer = new DocumentWriter();
		}
		return writer;
	}

	/**
	 * Private so that instances come only from getInstance.
	 */
	private DocumentWriter() {
	};

	/**
	 * Returns the custom document properties as read after the book's metadata was written into
	 * them, so a value such as PageBreakBeforeFirstChapter comes from the template unless the book
	 * overwrote that property. As a side effect it sets the generator-specific parameters of
	 * reportJob. Each checkCancelState call is a point where a cancel request is checked between
	 * steps.
	 */
	public Map<String, String> writeWordDocument(final EOBook docBook, final Document wordDocument, final GraphicsAndFilesStore graphicsAndFilesStore,
			final IProgressMonitor progressMonitor, final ProcessingContext processingContext, final ReportJob reportJob)
	throws ReportGenerationException, ReportGenerationCanceledException {

		final DocBookAnalyzer analyzer = new DocBookAnalyzer();

		// Progress is sized by the chapter and section count found by the analyzer, and the same
		// progress object is passed to ChapterWriter for every chapter.
		final DocBookPostProcessingProgress progress = new DocBookPostProcessingProgress(progressMonitor, analyzer.countChaptersAndSections(docBook));

		// Built once from wordDocument before anything is written and shared by the paragraph,
		// table and chapter writers below.
		final StyleMap styleMap = new StyleMap(wordDocument);
		progress.checkCancelState();

		// Both collections wrap the OLE automation objects behind the document's built-in and
		// custom property accessors and are disposed below once reading is finished.
		final DocumentProperties buildInDocumentProperties = new DocumentPropertiesImpl(((AutomationObjectImpl) wordDocument.get_BuiltInDocumentProperties()).getOleAutomation(),
				wordDocument.getResourceManager());
		final DocumentProperties customDocumentProperties = new DocumentPropertiesImpl(((AutomationObjectImpl) wordDocument.get_CustomDocumentProperties()).getOleAutomation(),
				wordDocument.getResourceManager());

		// Writing comes before reading so that the map returned by readCustomDocumentProperties
		// already holds the book's values.
		writeDocumentProperties(docBook, buildInDocumentProperties, customDocumentProperties);

		final Map<String, String> customDocumentProperites = readCustomDocumentProperties(customDocumentProperties);

		// After this point all decisions use the string map, so the wrappers are no longer needed.
		customDocumentProperties.dispose();
		buildInDocumentProperties.dispose();

		
		List<IReportJobParameter>generatorSpecificParameters = new ArrayList<IReportJobParameter>();
		
		// The same map feeds a BreakTypeParameter, which is stored on the report job as the only
		// entry of a new generator-specific parameter list.
		BreakTypeParameter breakTypeParameter = new BreakTypeParameter(customDocumentProperites);
		generatorSpecificParameters.add(breakTypeParameter);
		
		reportJob.setGeneratorSpecificParameters(generatorSpecificParameters);
		
		
		progress.checkCancelState();

		writeTitleAndSubtitleAndParagraphsBeforeFirstChapter(docBook, wordDocument, styleMap, graphicsAndFilesStore, processingContext, reportJob, customDocumentProperites);
		progress.checkCancelState();

		// Measured after the title page was written, so it is true for template content as well as
		// for title, subtitle or pre-chapter content.
		final boolean anythingBeforeFirstChapter = doesDocumentContainAnything(wordDocument);

		boolean isFirst = true;
		// Iterates a copy of the book content. Only EOChapter entries are written here; title page
		// items were handled above and every other entry is skipped.
		for (final Object next : new ArrayList<Object>(docBook.getContent())) {
			if (next instanceof EOChapter) {
				BreakType breakBeforeChapter;

				// The first chapter gets no break when the document is still empty, so nothing is
				// inserted ahead of it in an empty document.
				if (isFirst) {
					if (anythingBeforeFirstChapter) {

						// continue writing at the end of the document
						WriterUtil.continueAtEndOfDocument(wordDocument, processingContext);

						// The custom property overrides the preference. For example,
						// PageBreakBeforeFirstChapter set to PageBreak_OddPage yields
						// sectionBreakToOddPage, while any unrecognised value falls through to
						// pageBreak.
						String configuredBreakType = customDocumentProperites.get("PageBreakBeforeFirstChapter");
						if (configuredBreakType == null) {
							configuredBreakType = WordReportsPreferences.getPageBreakBeforeFirstChapter();
						}
						if (configuredBreakType.equals("PageBreak_None")) {
							breakBeforeChapter = BreakType.noBreak;
						} else if (configuredBreakType.equals("PageBreak_NextPage")) {
							breakBeforeChapter = BreakType.sectionBreakToNextPage;
						} else if (configuredBreakType.equals("PageBreak_OddPage")) {
							breakBeforeChapter = BreakType.sectionBreakToOddPage;
						} else if (configuredBreakType.equals("PageBreak_EvenPage")) {
							breakBeforeChapter = BreakType.sectionBreakToEvenPage;
						} else {
							breakBeforeChapter = BreakType.pageBreak;
						}
					} else {
						breakBeforeChapter = BreakType.noBreak;
					}
				} else {
					// Later chapters follow the same scheme with PageBreakBeforeOtherChapters and
					// its own preference, regardless of whether the document had content.
					String configuredBreakType = customDocumentProperites.get("PageBreakBeforeOtherChapters");
					if (configuredBreakType == null) {
						configuredBreakType = WordReportsPreferences.getPageBreakBeforeOtherChapters();
					}
					if (configuredBreakType.equals("PageBreak_None")) {
						breakBeforeChapter = BreakType.noBreak;
					} else if (configuredBreakType.equals("PageBreak_OddPage")) {
						breakBeforeChapter = BreakType.sectionBreakToOddPage;
					} else if (configuredBreakType.equals("PageBreak_NextPage")) {
						breakBeforeChapter = BreakType.sectionBreakToNextPage;
					} else if (configuredBreakType.equals("PageBreak_EvenPage")) {
						breakBeforeChapter = BreakType.sectionBreakToEvenPage;
					} else {
						breakBeforeChapter = BreakType.pageBreak;
					}

				}

				ChapterWriter.getInstance().write((EOChapter) next, breakBeforeChapter, wordDocument, styleMap, graphicsAndFilesStore, progress, processingContext);
				// Cleared only after a chapter is written, so the first EOChapter encountered is
				// the one treated as first.
				isFirst = false;
			}
			progress.checkCancelState();
		}
		
		

		return customDocumentProperites;
	}

	/**
	 * Builds a name-to-string map of the custom properties that have a non-empty name, converting
	 * each value with Variant.getString; each property wrapper is disposed whether or not it was
	 * kept.
	 */
	private static Map<String, String> readCustomDocumentProperties(DocumentProperties customDocProps) {

		Map<String, String> customDocumentPropertiesAsString = new HashMap<String, String>();

		final Enumeration<Variant> customDocPropsEnumeration = customDocProps.elements();

		while (customDocPropsEnumeration.hasMoreElements()) {
			DocumentProperty property = new DocumentPropertyImpl(customDocPropsEnumeration.nextElement(), customDocProps.getResourceManager());

			final String propertyName = property.get_Name();

			if (propertyName != null && propertyName.length() > 0) {
				String value = property.get_Value().getString();
				customDocumentPropertiesAsString.put(propertyName, value);
			}
			property.dispose();
		}

		return customDocumentPropertiesAsString;
	}

	/**
	 * Copies book metadata into properties that already exist in the document; a property missing
	 * from the template is never created, because values are only set while enumerating existing
	 * properties. Title, subtitle and abbreviated title prefer the book info and fall back to the
	 * book itself. The other values come only from the book info, and status comes only from the
	 * book.
	 */
	private static void writeDocumentProperties(final EOBook docBook, final DocumentProperties builtInDocProps, final DocumentProperties customDocProps) {

		EOBookInfo bookInfo = docBook.getBookInfo();
		if (builtInDocProps != null) {

			EOTitle title = null;
			if (bookInfo != null) {
				title = bookInfo.getTitle();
			}
			if (title == null) {
				title = docBook.getTitle();
			}

			String titleAsString;
			if (title != null) {
				titleAsString = title.getContentAsString();
			} else {
				titleAsString = null;
			}

			EOSubtitle subtitle = null;
			if (bookInfo != null) {
				subtitle = bookInfo.getSubtitle();
			}
			if (subtitle == null) {
				subtitle = docBook.getSubtitle();
			}

			String subtitleAsString;
			if (subtitle != null) {
				subtitleAsString = subtitle.getContentAsString();
			} else {
				subtitleAsString = null;
			}

			// Each built-in property is compared with both names: the title goes to Title and the
			// subtitle to Subject.
			final Enumeration<Variant> docPropsEnumeration = builtInDocProps.elements();
			while (docPropsEnumeration.hasMoreElements()) {
				DocumentProperty property = new DocumentPropertyImpl(docPropsEnumeration.nextElement(), builtInDocProps.getResourceManager());

				setPropertyIfMatching(property, "Title", titleAsString);
				setPropertyIfMatching(property, "Subject", subtitleAsString);
				property.dispose();

			}
		}

		if (customDocProps != null) {

			EOTitleAbbrev titleAbbrev = null;
			if (bookInfo != null) {
				titleAbbrev = bookInfo.getTitleAbbrev();
			}
			if (titleAbbrev == null) {
				titleAbbrev = docBook.getTitleAbbrev();
			}

			String titleAbbreviationAsString;
			if (titleAbbrev != null) {
				titleAbbreviationAsString = titleAbbrev.getContentAsString();
			} else {
				titleAbbreviationAsString = null;
			}

			String documentDateAsString;
			if (bookInfo != null) {
				EODate date = bookInfo.getDate();
				if (date != null) {
					documentDateAsString = date.getContentAsString();
				} else {
					documentDateAsString = null;
				}
			} else {
				documentDateAsString = null;
			}

			String documentIssueNumAsString;
			if (bookInfo != null) {
				EOIssueNum issueNum = bookInfo.getIssueNum();
				if (issueNum != null) {
					documentIssueNumAsString = issueNum.getContentAsString();
				} else {
					documentIssueNumAsString = null;
				}
			} else {
				documentIssueNumAsString = null;
			}

			String documentBiblioIDAsString;
			if (bookInfo != null) {
				EOBiblioID biblioID = bookInfo.getBiblioID();
				if (biblioID != null) {
					documentBiblioIDAsString = biblioID.getContentAsString();
				} else {
					documentBiblioIDAsString = null;
				}
			} else {
				documentBiblioIDAsString = null;
			}

			String documentProductNameAsString;
			if (bookInfo != null) {
				EOProductName productName = bookInfo.getProductName();
				if (productName != null) {
					documentProductNameAsString = productName.getContentAsString();
				} else {
					documentProductNameAsString = null;
				}
			} else {
				documentProductNameAsString = null;
			}

			String documentProductNumberAsString;
			if (bookInfo != null) {
				EOProductNumber productNumber = bookInfo.getProductNumber();
				if (productNumber != null) {
					documentProductNumberAsString = productNumber.getContentAsString();
				} else {
					documentProductNumberAsString = null;
				}
			} else {
				documentProductNumberAsString = null;
			}

			String documentEditionAsString;
			if (bookInfo != null) {
				EOEdition edition = bookInfo.getEditon();
				if (edition != null) {
					documentEditionAsString = edition.getContentAsString();
				} else {
					documentEditionAsString = null;
				}
			} else {
				documentEditionAsString = null;
			}

			String documentBiblioMiscAsString;
			if (bookInfo != null) {
				EOBiblioMisc biblioMisc = bookInfo.getBiblioMisc();
				if (biblioMisc != null) {
					documentBiblioMiscAsString = biblioMisc.getContentAsString();
				} else {
					documentBiblioMiscAsString = null;
				}
			} else {
				documentBiblioMiscAsString = null;
			}

			String documentCopyrightAsString;
			if (bookInfo != null) {
				EOCopyright copyright = bookInfo.getCopyright();
				if (copyright != null) {
					documentCopyrightAsString = copyright.getContentAsString();
				} else {
					documentCopyrightAsString = null;
				}
			} else {
				documentCopyrightAsString = null;
			}

			String documentOrgNameAsString;
			if (bookInfo != null) {
				EOOrgName orgName = bookInfo.getOrgName();
				if (orgName != null) {
					documentOrgNameAsString = orgName.getContentAsString();
				} else {
					documentOrgNameAsString = null;
				}
			} else {
				documentOrgNameAsString = null;
			}

			final String status = docBook.getStatus();
			String documentStatusAsString;
			if (status != null) {
				documentStatusAsString = status;
			} else {
				documentStatusAsString = null;
			}

			String documentReleaseInfoAsString;
			if (bookInfo != null) {
				EOReleaseInfo releaseInfo = bookInfo.getReleaseInfo();
				if (releaseInfo != null) {
					documentReleaseInfoAsString = releaseInfo.getContentAsString();
				} else {
					documentReleaseInfoAsString = null;
				}
			} else {
				documentReleaseInfoAsString = null;
			}

			// BiblioMisc may carry extra property assignments, one "key = value;" per line; an
			// empty map means the text did not have that form.
			final Map<String, String> keyValuePairs = analyzeKeyValuePairsProperty(documentBiblioMiscAsString);

			final Enumeration<Variant> customDocPropsEnumeration = customDocProps.elements();

			while (customDocPropsEnumeration.hasMoreElements()) {
				final DocumentProperty property = new DocumentPropertyImpl(customDocPropsEnumeration.nextElement(), customDocProps.getResourceManager());

				setPropertyIfMatching(property, "TitleAbbrev", titleAbbreviationAsString);
				setPropertyIfMatching(property, "Date", documentDateAsString);
				setPropertyIfMatching(property, "IssueNum", documentIssueNumAsString);
				setPropertyIfMatching(property, "BiblioID", documentBiblioIDAsString);
				setPropertyIfMatching(property, "ProductName", documentProductNameAsString);
				setPropertyIfMatching(property, "ProductNumber", documentProductNumberAsString);
				setPropertyIfMatching(property, "Edition", documentEditionAsString);

				// Only when BiblioMisc did not parse as key-value lines is it written whole into
				// the BiblioMisc property, after EOCommonObject.removeTabAndNewlineChars has
				// processed it.
				if (keyValuePairs.isEmpty()) {
					final String cleared = documentBiblioMiscAsString == null ? null : EOCommonObject.removeTabAndNewlineChars(documentBiblioMiscAsString);
					setPropertyIfMatching(property, "BiblioMisc", cleared);
				}

				setPropertyIfMatching(property, "Copyright", documentCopyrightAsString);
				setPropertyIfMatching(property, "OrgName", documentOrgNameAsString);
				setPropertyIfMatching(property, "Status", documentStatusAsString);
				setPropertyIfMatching(property, "ReleaseInfo", documentReleaseInfoAsString);

				// Parsed pairs are applied after the standard names, so a key such as Status
				// overrides the book's status value in that property.
				for (final Map.Entry<String, String> keyValuePair : keyValuePairs.entrySet()) {
					final String key = keyValuePair.getKey();
					final String value = keyValuePair.getValue();

					setPropertyIfMatching(property, key, value);
				}
				property.dispose();
			}
		}
	}

	/**
	 * Parses lines such as "Owner = QA;" and "Note = one###NL###two;" into {Owner=QA, Note=one CR
	 * LF two}. Each line must split at '=' into exactly two parts, with a non-empty trimmed key
	 * and a value ending in ';'. One malformed line, for example "Owner = QA" without the
	 * semicolon, empties the whole result, and null or empty input also yields an empty map.
	 */
	private static Map<String, String> analyzeKeyValuePairsProperty(final String keyValuePairsAsString) {
		final Map<String, String> keyValuePairsAnalyzed = new HashMap<String, String>();
		{
			boolean valid = true;

			final List<String> keyValuePairs = StringUtil.splitTextLines(keyValuePairsAsString == null ? "" : keyValuePairsAsString);
			for (final String keyValuePairAsString : keyValuePairs) {
				final List<String> keyValuePair = StringUtil.split(keyValuePairAsString, '=', 2);
				if (keyValuePair.size() != 2) {
					valid = false;
					break;
				}

				final String key = keyValuePair.get(0).trim();
				final String valueWithSemicolon = keyValuePair.get(1).trim();

				if (key.length() == 0) {
					valid = false;
					break;
				}
				if (valueWithSemicolon.length() < 1) {
					valid = false;
					break;
				}
				if (!valueWithSemicolon.endsWith(";")) {
					valid = false;
					break;
				}

				// Only the final semicolon is dropped before trimming: "a;b ;" becomes "a;b".
				final String valueWithEscapedLineBreaks = valueWithSemicolon.substring(0, valueWithSemicolon.length() - 1).trim();
				// The pattern has no regular-expression metacharacters, so replaceAll replaces the
				// marker literally with CR LF.
				final String value = valueWithEscapedLineBreaks.replaceAll("###NL###", "\r\n");

				keyValuePairsAnalyzed.put(key, value);
			}

			// All-or-nothing: a partial map is discarded so that the caller falls back to writing
			// BiblioMisc as plain text.
			if (!valid) {
				keyValuePairsAnalyzed.clear();
			}
		}
		return keyValuePairsAnalyzed;
	}

	/**
	 * Sets the value only when the property's name equals name exactly, case included; a null
	 * value leaves the property untouched, so absent book data never clears a template value.
	 */
	private static void setPropertyIfMatching(final DocumentProperty property, final String name, final String value) {
		final String propertyName = property.get_Name();

		if (value != null && name.equals(propertyName)) {

			property.set_Value(value);
		}
	}

	/**
	 * Writes the title, the subtitle and the content ahead of the first chapter. It then inserts a
	 * configurable break between that title page and the template's own content.
	 */
	private static void writeTitleAndSubtitleAndParagraphsBeforeFirstChapter(final EOBook book, final Document document, final StyleMap styleMap,
			final GraphicsAndFilesStore graphicsAndFilesStore, final ProcessingContext processingContext, final ReportJob reportJob,
			final Map<String, String> customDocumentProperites) throws ReportGenerationException {

		// Checked before anything is added, so it reports whether the template itself had content;
		// the break after the title page depends on it.
		final boolean anyDotTemplateContents = doesDocumentContainAnything(document);
		boolean anyTitlePageContents = false;

		Range rangeForNewParagraph;
		Paragraph titlePara;
		Paragraph subtitlePara;

		final Paragraphs paragraphs = document.get_Paragraphs();

		// Paragraphs.Add inserts a new paragraph before the given range. Repeated additions before
		// this captured paragraph therefore appear in writing order above the template content.
		final Paragraph firstParagraphOfFormatTemplate = paragraphs.get_First();

		final EOTitle title = book.getTitle();
		if (title != null) {
			// Title and subtitle are always placed before the template's first paragraph, whatever
			// the writing mode.
			rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
			titlePara = paragraphs.Add(rangeForNewParagraph);
			// built-in Word style "Title"
			titlePara.set_Style(-63);

			TitleWriter.getInstance().write(title, titlePara, document, processingContext);
			anyTitlePageContents = true;

			titlePara.dispose();
			rangeForNewParagraph.dispose();
			WriterUtil.sanitizeCursor(document, processingContext);
		}

		final EOSubtitle subtitle = book.getSubtitle();
		if (subtitle != null) {
			rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
			subtitlePara = paragraphs.Add(rangeForNewParagraph);
			// built-in Word style "Subtitle"
			subtitlePara.set_Style(-75);

			SubTitleWriter.getInstance().write(subtitle, subtitlePara, document, processingContext);
			anyTitlePageContents = true;

			subtitlePara.dispose();
			rangeForNewParagraph.dispose();
			WriterUtil.sanitizeCursor(document, processingContext);
		}

		// write anchors and paragraphs before the first chapter;
		// finish loop when the first chapter is found

		for (final Iterator<?> contentIter = new ArrayList<Object>(book.getContent()).iterator(); contentIter.hasNext();) {
			final Object obj = contentIter.next();
			if (obj instanceof EOAnchor) {

				Paragraph chapterPara;
				// In INSERT_AT_CURSOR mode WriterUtil supplies the paragraph; otherwise it is
				// added before the template's first paragraph, like the title.
				if (processingContext.getWritingMode() == WritingMode.INSERT_AT_CURSOR) {
					chapterPara = WriterUtil.createNewParagraph(document, processingContext);
				} else {
					rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
					chapterPara = paragraphs.Add(rangeForNewParagraph);
					rangeForNewParagraph.dispose();
				}

				// Anchors keep the style the new paragraph already has, while paragraphs, tables
				// and lists below are set to style -1 first.
				AnchorWriter.getInstance().write((EOAnchor) obj, chapterPara, processingContext);
				anyTitlePageContents = true;

				chapterPara.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else if (obj instanceof EOMediaObject) {
				// media objects before the first chapter are skipped
			} else if (obj instanceof EOPara) {
				Paragraph chapterPara;
				if (processingContext.getWritingMode() == WritingMode.INSERT_AT_CURSOR) {
					chapterPara = WriterUtil.createNewParagraph(document, processingContext);
				} else {
					rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
					chapterPara = paragraphs.Add(rangeForNewParagraph);
					rangeForNewParagraph.dispose();
				}

				// built-in Word style "Normal"
				chapterPara.set_Style(-1);

				ParagraphWriter.getInstance().write((EOPara) obj, chapterPara, document, styleMap, graphicsAndFilesStore, processingContext);
				anyTitlePageContents = true;

				chapterPara.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else if (obj instanceof EOTable) {
				Paragraph chapterPara;
				if (processingContext.getWritingMode() == WritingMode.INSERT_AT_CURSOR) {
					chapterPara = WriterUtil.createNewParagraph(document, processingContext);
				} else {
					rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
					chapterPara = paragraphs.Add(rangeForNewParagraph);
					rangeForNewParagraph.dispose();
				}

				chapterPara.set_Style(-1);

				TableWriter.getInstance().write((EOTable) obj, chapterPara, document, styleMap, graphicsAndFilesStore, processingContext);
				anyTitlePageContents = true;

				chapterPara.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else if (obj instanceof EOSimpleList) {
				Paragraph chapterPara;
				if (processingContext.getWritingMode() == WritingMode.INSERT_AT_CURSOR) {
					chapterPara = WriterUtil.createNewParagraph(document, processingContext);
				} else {
					rangeForNewParagraph = firstParagraphOfFormatTemplate.get_Range();
					chapterPara = paragraphs.Add(rangeForNewParagraph);
					rangeForNewParagraph.dispose();
				}

				chapterPara.set_Style(-1);

				SimpleListWriter.getInstance().write((EOSimpleList) obj, chapterPara, document, processingContext);
				anyTitlePageContents = true;

				chapterPara.dispose();
				WriterUtil.sanitizeCursor(document, processingContext);
			} else if (obj instanceof EOPreface) {
				// The preface writer is given the paragraph collection and the captured first
				// paragraph instead of a single prepared paragraph.
				PrefaceWriter.getInstance().write((EOPreface) obj, document, paragraphs, firstParagraphOfFormatTemplate, styleMap, graphicsAndFilesStore, processingContext);
				anyTitlePageContents = true;

			} else if (obj instanceof EOChapter) {
				// stop at the first chapter
				break;
			}

			contentIter.remove();
		}

		// A break is added only when a title page was written and the template already had
		// content, so that it separates the two; if either is empty, nothing is inserted.
		if (anyTitlePageContents && anyDotTemplateContents) {

			// Same lookup order as for chapters: first the custom property
			// PageBreakAfterTitlePage, then the preference; PageBreak_None skips the break.
			String configuredBreakType = customDocumentProperites.get("PageBreakAfterTitlePage");
			if (configuredBreakType == null) {
				configuredBreakType = WordReportsPreferences.getPageBreakAfterTitlePage();
			}

			if (!configuredBreakType.equals("PageBreak_None")) {

				int breakType;
				if (configuredBreakType.equals("PageBreak_NextPage")) {
					breakType = 2;
				} else if (configuredBreakType.equals("PageBreak_OddPage")) {
					breakType = 5;
				} else if (configuredBreakType.equals("PageBreak_EvenPage")) {
					breakType = 4;
				} else {
					// Any value other than the three named ones, including unknown strings,
					// selects 7.
					breakType = 7;
				}

				// The break goes into a fresh paragraph added before the template's first
				// paragraph, which places it after the title and subtitle written above.
				final Range rangeAtWhichToInsertNewParagraph = firstParagraphOfFormatTemplate.get_Range();

				final Paragraph newParagraph = paragraphs.Add(rangeAtWhichToInsertNewParagraph);
				final Range newParagraphRange = newParagraph.get_Range();

				newParagraphRange.InsertBreak(breakType);

				newParagraphRange.dispose();
				newParagraph.dispose();

				rangeAtWhichToInsertNewParagraph.dispose();
			}
		}

		// The captured paragraph and the collection are disposed only here because every branch
		// above reuses them.
		firstParagraphOfFormatTemplate.dispose();
		
		paragraphs.dispose();
	}

	/**
	 * Word keeps at least one paragraph, and an empty one's range covers only its paragraph mark.
	 * An empty document (one paragraph, range 0 to 1) therefore gives false. A lone paragraph "Hi"
	 * (range 0 to 3) gives true, as does any document with a second paragraph.
	 */
	public static boolean doesDocumentContainAnything(final Document wordDocument) {
		final Paragraphs paragraphs = wordDocument.get_Paragraphs();
		final Paragraph firstParagraph = paragraphs.get_First();
		final Range firstParagraphRange = firstParagraph.get_Range();

		final boolean containsAnything = paragraphs.get_Count() > 1 || (firstParagraphRange.get_End() - firstParagraphRange.get_Start()) > 1;

		paragraphs.dispose();
		firstParagraph.dispose();
		firstParagraphRange.dispose();

		return containsAnything;
	}

}
