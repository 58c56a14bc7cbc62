/*
 * Writes a section and, recursively, its subsections into a parent: each call adds a section, a
 * heading at the given nesting level for its title, a paragraph for its subtitle, and then its
 * content elements in order. Anchors, media objects, paragraphs, tables and simple lists go to
 * their own writers; nested sections recurse with the level raised by one. Progress is counted
 * once per section, and cancellation is checked after every content element.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.ReportGenerationCanceledException;
import com.velrevia.cockpit.docgen.writer.docbook.DocBookPostProcessingProgress;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSection;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.odt.StyleMap;
import com.velrevia.cockpit.docgen.writer.odt.dom.ISectionParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.SectionWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.List;

public class SectionWriter{
	
	private static SectionWriter writer = null;
	
	
	public static SectionWriter getInstance(){
		if (writer == null){
			writer = new SectionWriter();
		}
		
		return writer;
	}
	
	
	private SectionWriter(){
		
	}
	
	
	public void write(EOSection eoSection, ISectionParent sectionParent, int nestingLevel, StyleMap style, DocBook2ODTGenerationContext context, DocBookPostProcessingProgress progress) throws ReportGenerationException, JvmExternalResourceInteractionException, ReportGenerationCanceledException {
				
		// Counted before anything is written, so every nested section adds one step, including a
		// section whose content is empty.
		progress.incrementSectionProgress();
		
		SectionWrapper sectionWrapper = sectionParent.addSection();
				
		EOTitle title = eoSection.getTitle();
		if(title != null){
			String role = title.getRole();
			// The role may be null and is passed on unchanged; unlike the preface writer, this
			// code applies no default style name.
			TitleWriter.getInstance().write(title, sectionWrapper.addHeading(nestingLevel, role), context);			
		}
	            
		EOSubtitle subTitle  = eoSection.getSubtitle();
		if(subTitle != null){
			String role = subTitle.getRole();
			SubTitleWriter.getInstance().write(subTitle, sectionWrapper.addParagraph(role), context);
		}
		
		
		// Handle content of section
		List <?> sectionElements = eoSection.getContent();
		for(Object objectContent: sectionElements){
			if(objectContent instanceof EOAnchor){
				EOAnchor eoAnchor = (EOAnchor) objectContent;
				AnchorWriter.getInstance().write(eoAnchor, sectionWrapper, context);
			}
			else if(objectContent instanceof EOMediaObject){
				EOMediaObject eoMediaObject = (EOMediaObject) objectContent;
				MediaObjectWriter.getInstance().write(eoMediaObject, sectionWrapper, context);
			}
			else if(objectContent instanceof EOPara){
				EOPara eoPara = (EOPara) objectContent;			
				ParagraphWriter.getInstance().write(eoPara, sectionWrapper, context);
			}
			else if(objectContent instanceof EOSection){
				// The child section is added inside this section's wrapper; a call at level 1 puts
				// child headings at level 2 and grandchildren at level 3. The style map is only
				// passed down to these recursive calls.
				write((EOSection) objectContent, sectionWrapper, nestingLevel+1, style, context, progress);
			}
			else if(objectContent instanceof EOTable){
				TableWriter.getInstance().write((EOTable) objectContent, sectionWrapper, context);
			}
			else if(objectContent instanceof EOSimpleList){
				SimpleListWriter.getInstance().write((EOSimpleList) objectContent, sectionWrapper, context);
			}
			
			// Runs after every element, including ignored ones and after a nested section returns,
			// so a cancel is noticed at the next element boundary at any nesting depth.
			progress.checkCancelState();
		}

	
	}
	
}
