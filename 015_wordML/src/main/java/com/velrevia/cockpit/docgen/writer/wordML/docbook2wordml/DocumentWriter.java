/*
 * Converts a whole DocBook book into the WordML template held by the reader and writes it out. The
 * template body is prepared first: hint tags are removed, section properties are taken into the
 * context, and the template content is lifted out. Then content before the first chapter goes to a
 * cover sheet, the template content is put back, and each chapter is written. After that the last
 * section's properties are adjusted, the title and subtitle go into the document properties, and
 * the file is saved. Cancellation is checked between stages, and one context object carries
 * counters and page data through all writers.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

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
import com.velrevia.cockpit.docgen.writer.wordML.StyleMap;
import com.velrevia.cockpit.docgen.writer.wordML.dom.BodyNodeWrapper;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ChapterWrapper;
import com.velrevia.cockpit.docgen.writer.wordML.dom.DocumentPropertiesWrapper;
import com.velrevia.cockpit.docgen.writer.wordML.dom.WordMLReader;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DocumentWriter {

	private static DocumentWriter writer;
	
	public static DocumentWriter getInstance(){
		if(writer==null){
			writer = new DocumentWriter();
		}
	return writer;
	}
	
	private DocumentWriter() {
	                
	}
	
	
	public void write(	final EOBook docBook, 
						final WordMLReader wordMLFile, 
						final StyleMap styleMap,
						final GraphicsAndFilesStore graphicsAndFilesStore, 
						final ReportJob reportJob, 
						final IProgressMonitor progressMonitor) 
		throws ReportGenerationCanceledException, ReportGenerationException{

		//count chapters and sections -> used for progress monitoring
		DocBookAnalyzer analyzer = new DocBookAnalyzer();
		// The chapter-and-section total sets the progress scale. ChapterWriter advances it once
		// per chapter.
		final DocBookPostProcessingProgress progress = 
			new DocBookPostProcessingProgress(progressMonitor, analyzer.countChaptersAndSections(docBook));
		
		//create context object (used by sub writers)
		final DocBook2WordMLGenerationContext context = new DocBook2WordMLGenerationContext(graphicsAndFilesStore, reportJob);
		
		//create body node wrapper
		BodyNodeWrapper body = new BodyNodeWrapper(wordMLFile, styleMap);
		
		//remove aux hint tags from output
		body.removeAuxHintTags();

		//extract section properties (a specific section properties section in the output may be used for a specific section 
		//in the docbook file); then the section properties of the last section are modified
		body.extractRelevantSectionPropertiesAndNormaliseSectionPropertiesOfLastSection(context);
		
		//extract template content
		Collection<Node> templateContent = body.getTemplateContent();

		//determine page size
		determinePageSize(context);
		
		//clone docbook content (iterator ...)
		List<?> docBookContentList = new ArrayList<>(docBook.getContent());
		
        // If a cancel check throws, the run stops before wordMLFile.write(), so this call writes
        // no output file.
        progress.checkCancelState();

		//write cover sheet
		writeCoverSheet(docBook, docBookContentList, body, styleMap, context);

        progress.checkCancelState();

		//re-add template content to wordML body
		body.appendTemplateContent(templateContent);
		
        progress.checkCancelState();
		
		//write chapters
		writeMainChapters(body, docBookContentList, styleMap, context, progress);
		
        progress.checkCancelState();
		
		//adjust section properties of last section
		body.adjustSectionPropertiesOfLastSection(context);
		
        progress.checkCancelState();
        
        //write document properties
        writeDocumentProperties(docBook, wordMLFile, context);
		
		//write file
		wordMLFile.getWordRootElement().normalize();
		// Normalizing merges adjacent DOM text nodes and drops empty ones before saving.
		wordMLFile.write();
	}

	/**
	 * Reads w:pgSz and w:pgMar from the main section properties and stores the usable area in
	 * points, since twips are twentieths of a point. For example, width 11906 with left and right
	 * margins of 1417 gives (11906 - 2834) / 20 = 453 after integer division. Without w:pgMar,
	 * both values are set to 0. Without w:pgSz, the context keeps 0. This must run after the
	 * section properties have been extracted into the context.
	 */
	private void determinePageSize(final DocBook2WordMLGenerationContext context) {
		
		Node pageSize = null;
		Node pageMargins = null;
		
		NodeList sectPrChildren = context.getMainSectionProperties().getChildNodes();
		// If a child name appears more than once, the last one wins.
		for(int i= 0; i<sectPrChildren.getLength(); i++){
			Node child = sectPrChildren.item(i);
			if(child.getNodeName().equals("w:pgSz")){
				pageSize = child;
			} else if(child.getNodeName().equals("w:pgMar")){
				pageMargins = child;
			}
		}
		
		if(pageSize != null){
			NamedNodeMap pageSizeAttributes = pageSize.getAttributes();

			Node pageHeightInTwips = pageSizeAttributes.getNamedItem("w:h");
			// Attributes are parsed as plain integers: w:h is the height and w:w the width, both
			// in twips.
			int absolutePageHeightInTwips = Integer.parseInt(pageHeightInTwips.getNodeValue());
			
			Node pageWidthInTwips = pageSizeAttributes.getNamedItem("w:w");
			int absolutePageWidthInTwips = Integer.parseInt(pageWidthInTwips.getNodeValue());

			int relativePageHeight = 0;
			int relativePageWidth = 0;
			
			if(pageMargins != null){
				NamedNodeMap pageMarginsAttributes = pageMargins.getAttributes();
				
				Node bottom = pageMarginsAttributes.getNamedItem("w:bottom");
				Node top = pageMarginsAttributes.getNamedItem("w:top");
				relativePageHeight = (absolutePageHeightInTwips - (Integer.parseInt(bottom.getNodeValue()) + Integer.parseInt(top.getNodeValue()))) / 20;
				
				Node left = pageMarginsAttributes.getNamedItem("w:left");
				Node right = pageMarginsAttributes.getNamedItem("w:right");
				relativePageWidth = (absolutePageWidthInTwips - (Integer.parseInt(left.getNodeValue()) + Integer.parseInt(right.getNodeValue()))) / 20;
			}
			
			context.setPageHeight(relativePageHeight);
			context.setPageWidth(relativePageWidth);
		}
		
	}

	/**
	 * Writes the book title, subtitle, and every paragraph, table and preface before the first
	 * chapter into an opening chapter. Every item it passes is removed from the list, including
	 * types it does not write, so writeMainChapters starts at the first chapter.
	 */
	private void writeCoverSheet(
			final EOBook docBook, 
			final List<?> docBookContentList,
			final BodyNodeWrapper body, final StyleMap styleMap, final DocBook2WordMLGenerationContext context) throws ReportGenerationException {
		

		//allocate new chapter
		ChapterWrapper chapterWrapper = body.addChapter();
		
		boolean hasAnyTitlePageContent = false;
		
		//set title
		EOTitle title = docBook.getTitle();
		if(title != null){
			String style = styleMap.findStyle("Title");
			TitleWriter.getInstance().write(title, chapterWrapper.addParagraph(style), context);
			hasAnyTitlePageContent = true;
		}
		
		//set subtitle
		EOSubtitle subtitle = docBook.getSubtitle();
		if(subtitle != null){
			String style = styleMap.findStyle("Subtitle");
			SubTitleWriter.getInstance().write(subtitle, chapterWrapper.addParagraph(style), context);
			hasAnyTitlePageContent = true;
		}				

		//process content
		
		Iterator<?> contentIter = docBookContentList.iterator();
		while(contentIter.hasNext()) {

			Object obj = contentIter.next();
			
			if(obj instanceof EOPara){
				ParagraphWriter.getInstance().write((EOPara)obj, chapterWrapper, context);
				hasAnyTitlePageContent = true;
				
			} else if(obj instanceof EOTable){
				TableWriter.getInstance().write((EOTable)obj, chapterWrapper, context);
				hasAnyTitlePageContent = true;
				
			} else if(obj instanceof EOPreface){
				PrefaceWriter.getInstance().write((EOPreface)obj, chapterWrapper, styleMap, context);
				hasAnyTitlePageContent = true;

			} else if(obj instanceof EOChapter){
				// Stops without removing the chapter, which leaves it and everything after it for
				// writeMainChapters.
				break;

			}
			
			contentIter.remove();
			
		}

		
		//terminate cover sheet section (only if there's something in the title page section)
		int chapterIndex = context.getNextFreeChapterIndex();
		if(hasAnyTitlePageContent){
			chapterWrapper.terminateChapter(chapterIndex, context);
		}
	}
	
	
	private void writeMainChapters(
			final BodyNodeWrapper body, 
			final List<?> docBookContentList,
			final StyleMap styleMap, 
			final DocBook2WordMLGenerationContext context,
			final DocBookPostProcessingProgress progress) throws ReportGenerationCanceledException, ReportGenerationException {
		
		// Items after the first chapter that are not chapters are not written.
		for(Object obj : docBookContentList){
			
			if(obj instanceof EOChapter){
				ChapterWriter.getInstance().write((EOChapter)obj, body, styleMap, context, progress);
			}
			
			progress.checkCancelState();

		}
	}		
	
	
	/**
	 * Copies only the plain-string parts of the title and subtitle content into the document
	 * properties: the title into the title, the subtitle into the subject. Other inline elements
	 * are dropped.
	 */
	private void writeDocumentProperties(final EOBook docBook, final WordMLReader wordMLFile, final DocBook2WordMLGenerationContext context) {
		
		DocumentPropertiesWrapper docProps = new DocumentPropertiesWrapper(wordMLFile);
		
		EOTitle docTitle = docBook.getTitle();
		if(docTitle != null){
			List<?> titleContentList = docTitle.getContent(context.getReportJob());
			for(Object obj : titleContentList){
				if(obj instanceof String){
					docProps.addTitle((String)obj);
				}
			}
		}

		EOSubtitle docSubtitle = docBook.getSubtitle();
		if(docSubtitle != null){
			List<?> subtitleContentList = docSubtitle.getContent(context.getReportJob());
			for(Object obj : subtitleContentList){
				if(obj instanceof String){
					docProps.addSubject((String)obj);
				}
			}
		}
	}

}
