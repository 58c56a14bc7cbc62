/*
 * Drives the conversion of a whole DocBook book into the ODT document held by the template reader.
 * It first derives the largest image area that fits every page layout, then writes the cover sheet
 * from the leading book content and appends the template's document nucleus. After that it writes
 * every chapter through ChapterWriter, adjusts the automatic table styles, and finally normalizes
 * and writes the template document. All element writers share one DocBook2ODTGenerationContext
 * created here, and cancellation is checked between each of these steps.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesStore;
import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.DocBookPostProcessingProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.DocBookAnalyzer;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOBook;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOChapter;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPreface;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.odt.ODFManifestManager;
import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.TableStyleManager;
import com.velrevia.cockpit.docgen.writer.odt.dom.BodyNodeWrapper;
import com.velrevia.cockpit.docgen.writer.odt.dom.LengthParser;
import com.velrevia.cockpit.docgen.writer.odt.dom.OXTReader;
import com.velrevia.cockpit.docgen.writer.odt.dom.PageLayoutStyleInfo;
import com.velrevia.cockpit.docgen.writer.odt.dom.TemplateContent;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;

public class DocumentWriter {
	private final static ILogger logger = Logger.getLogger(DocumentWriter.class);

	private static DocumentWriter	writer	= null;

	public static DocumentWriter getInstance() {
		if (writer == null) {
			writer = new DocumentWriter();
		}
		return writer;
	}

	private DocumentWriter() {
	}

	public void write(EOBook docBook, File odtDirectory, OXTReader oxtFile, StyleMap styleMap, GraphicsAndFilesStore graphicsAndFilesStore,
			ODFManifestManager odfManifestManager, ReportJob reportJob, IProgressMonitor progressMonitor)
			throws ReportGenerationCanceledException, ReportGenerationException, JvmExternalResourceInteractionException {

		DocBookAnalyzer analyzer = new DocBookAnalyzer();
		// Progress is sized by the chapter-and-section count taken from the book before anything
		// is written.
		DocBookPostProcessingProgress progress = new DocBookPostProcessingProgress(progressMonitor, analyzer.countChaptersAndSections(docBook));


		BodyNodeWrapper body = new BodyNodeWrapper(oxtFile, styleMap);
		TemplateContent templateContent = body.getTemplateContent();

		// Kept in a local as well as in the context, because the same manager is used again after
		// all chapters for the final table-style adjustment.
		TableStyleManager tableStyleManager = new TableStyleManager(styleMap, oxtFile.getDocument(), templateContent.getTemplateMasterTables());

		DocBook2ODTGenerationContext context = new DocBook2ODTGenerationContext(odtDirectory, reportJob, oxtFile.getProjectLocale(), styleMap, graphicsAndFilesStore, odfManifestManager, tableStyleManager);


		// Must run before any content is written, since image scaling reads the maximum page area
		// from the context.
		determinePageSize(context);

		// A copy, because writeCoverSheet removes the items it consumes; the book's own list is
		// left untouched and the rest goes on to writeMainChapters.
		List<?> docBookContentList = new ArrayList<>(docBook.getContent());

		progress.checkCancelState();

		// first write the cover sheet content
		writeCoverSheet(docBook, docBookContentList, body, styleMap, context);

		progress.checkCancelState();

		// The template's nucleus sits between the cover sheet and the chapters, so this call must
		// stay between those two writes.
		body.appendTemplateContent(templateContent.getDocumentNucleus());

		progress.checkCancelState();

		// then write all chapters
		writeMainChapters(body, docBookContentList, styleMap, context, progress);

		progress.checkCancelState();

		// Runs once, after every chapter and its tables have been added to the body.
		tableStyleManager.adjustAutomaticDocumentTableStyles();

		progress.checkCancelState();

		// The document tree is normalized only after all content and style changes, just before
		// writing.
		oxtFile.getDocumentRootElement().normalize();
		oxtFile.write();
	}

	private static void determinePageSize(DocBook2ODTGenerationContext context) {
		// collect page dimensions for all page layouts
		HashMap<String, PageLayoutStyleInfo.PageDimensions> allPageDimensionsMap = new HashMap<>();
		// Page layouts whose lengths fail to parse are logged and left out; the rest are keyed by
		// name, so two layouts with the same name count once.
		for (PageLayoutStyleInfo pageLayout : context.getStyleMap().getPageLayoutStyles()) {
			try {
				allPageDimensionsMap.put(pageLayout.getName(), pageLayout.getPageDimensions());
			} catch (LengthParser.LengthParseException e) {
				logger.error("Page dimensions contained in the OpenDocument Text template are missing or could not be read. - will ignore this page definition: " + pageLayout.getName(), e); //$NON-NLS-1$
			}
		}

		// find maximal rect (i.e. height and width without margins) that is available for all page layout styles of the document
		double maxRectWidthInMM = 0.0;
		double maxRectHeightInMM = 0.0;

		boolean isFirstPageDimension = true;
		// Width and height minima are taken separately and may come from different layouts;
		// layouts of 170x250 mm and 160x257 mm give 160x250 mm.
		for (PageLayoutStyleInfo.PageDimensions pageDimensions : allPageDimensionsMap.values()) {
			if (isFirstPageDimension) {
				maxRectWidthInMM = pageDimensions.getPageWidthWithoutMargins();
				maxRectHeightInMM = pageDimensions.getPageHeightWithoutMargins();
			}
			else {
				maxRectWidthInMM = Math.min(maxRectWidthInMM, pageDimensions.getPageWidthWithoutMargins());
				maxRectHeightInMM = Math.min(maxRectHeightInMM, pageDimensions.getPageHeightWithoutMargins());
			}

			isFirstPageDimension = false;
		}

		// An empty map leaves both values at 0.0, as does a layout whose margins use up the whole
		// page, so either case lands on the default area.
		if ((maxRectWidthInMM < 0.1) || (maxRectHeightInMM < 0.1)) {
			//<=> reading the page and margin dimensions failed at some point
			// -> put some sane defaults (A4, portrait, total margins: 45mm left+right, 45mm top+bottom)
			maxRectWidthInMM = 165;
			maxRectHeightInMM = 252;

			logger.debug("Could not extract useable page/margin dimensions from the OpenDocument Text template - will use defaults: A4 page, portrait, with 45mm total margins for top+bottom and left+right."); //$NON-NLS-1$
		}
		else {
			StringBuffer messageBuf = new StringBuffer();
			messageBuf.append("Found the following page sizes (without margins): "); //$NON-NLS-1$

			boolean isFirstPageDimensionEntry = true;
			for (Map.Entry<String, PageLayoutStyleInfo.PageDimensions> pageDimensionsEntry : allPageDimensionsMap.entrySet()) {
				if (isFirstPageDimensionEntry) {
					isFirstPageDimensionEntry = false;
				}
				else {
					messageBuf.append("; "); //$NON-NLS-1$
				}

				messageBuf.append(pageDimensionsEntry.getKey());
				messageBuf.append(": "); //$NON-NLS-1$
				messageBuf.append("width="); //$NON-NLS-1$
				// Values are kept in millimetres; dividing by 10 gives the centimetres printed in
				// the log.
				messageBuf.append(LengthParser.WidthInCmNumberFormat.format(pageDimensionsEntry.getValue().getPageWidthWithoutMargins() / 10));
				messageBuf.append(", heigth="); //$NON-NLS-1$
				messageBuf.append(LengthParser.WidthInCmNumberFormat.format(pageDimensionsEntry.getValue().getPageHeightWithoutMargins() / 10));
			}

			messageBuf.append("\n"); //$NON-NLS-1$
			messageBuf.append("Will scale embedded images (down) to a maximum width of "); //$NON-NLS-1$
			messageBuf.append(LengthParser.WidthInCmNumberFormat.format(maxRectWidthInMM / 10));
			messageBuf.append(" and a maximum height of "); //$NON-NLS-1$
			messageBuf.append(LengthParser.WidthInCmNumberFormat.format(maxRectHeightInMM / 10));
			messageBuf.append(" to ensure that all images fit on every page."); //$NON-NLS-1$

			logger.debug(messageBuf.toString());
		}

		// Millimetres to points: divide by 25.4 for inches, then multiply by 72. The int cast
		// truncates, so the 252x165 mm default becomes 714x467 pt.
		context.setMaxRectHeightInPt((int) ((maxRectHeightInMM / 25.4) * 72.0));
		context.setMaxRectWidthInPt((int) ((maxRectWidthInMM / 25.4) * 72.0));
	}

	/**
	 * Writes the book title and subtitle, defaulting their styles to Title and Subtitle, then
	 * walks the content up to the first chapter. Paragraphs and prefaces are written; tables and
	 * all other types are dropped. Each handled item is removed from the list. The first chapter
	 * breaks the loop before its removal, so it and everything after it stay for
	 * writeMainChapters.
	 */
	private void writeCoverSheet(EOBook docBook, List<?> docBookContentList, BodyNodeWrapper body, StyleMap styleMap, DocBook2ODTGenerationContext context)
			throws ReportGenerationException, JvmExternalResourceInteractionException {
		EOTitle title = docBook.getTitle();
		if (title != null) {
			String style = title.getRole();
			if (style == null) {
				style = "Title"; //$NON-NLS-1$
			}

			TitleWriter.getInstance().write(title, body.addParagraph(style), context);
		}

		EOSubtitle subtitle = docBook.getSubtitle();

		if (subtitle != null) {
			String style = subtitle.getRole();
			if (style == null) {
				style = "Subtitle"; //$NON-NLS-1$
			}

			SubTitleWriter.getInstance().write(subtitle, body.addParagraph(style), context);
		}

		// An explicit iterator is needed because items are removed while iterating; removing
		// through the list itself would throw ConcurrentModificationException.
		Iterator<?> contentIter = docBookContentList.iterator();
		while (contentIter.hasNext()) {
			Object obj = contentIter.next();
			if (obj instanceof EOPara) {
				ParagraphWriter.getInstance().write((EOPara) obj, body, context);
			}
			else if (obj instanceof EOTable) {
				// ignore table
			}
			else if (obj instanceof EOPreface) {
				PrefaceWriter.getInstance().write((EOPreface) obj, body, context);
			}
			else if (obj instanceof EOChapter) {
				// coversheet is written, so stop writing more here
				break;
			}

			// remove from list
			contentIter.remove();
		}

	}

	/**
	 * Only chapters are written from what the cover sheet left; any non-chapter item between or
	 * after chapters produces no output.
	 */
	private void writeMainChapters(BodyNodeWrapper body, List<?> docBookContentList, StyleMap styleMap, DocBook2ODTGenerationContext context,
			DocBookPostProcessingProgress progress) throws ReportGenerationCanceledException, ReportGenerationException, JvmExternalResourceInteractionException {
		for (Object obj : docBookContentList) {
			if (obj instanceof EOChapter) {
				ChapterWriter.getInstance().write((EOChapter) obj, body, styleMap, context, progress);
			}

			progress.checkCancelState();
		}
	}
}
