/*
 * Writes a preface straight into the document body: first the title, then the subtitle, each as
 * its own paragraph, then the preface paragraphs in order. Only paragraphs from the preface
 * content are written; tables and any other elements are skipped.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPreface;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTitle;
import com.velrevia.cockpit.docgen.writer.odt.dom.BodyNodeWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.List;

public class PrefaceWriter {
	
	private static PrefaceWriter writer = null;
	
	
	public static PrefaceWriter getInstance(){
		if (writer == null){
			writer = new PrefaceWriter();
		}
		
		return writer;
	}
	
	
	private PrefaceWriter(){
		
	}

	public void write(EOPreface dataObject, BodyNodeWrapper bodyNodeWrapper, DocBook2ODTGenerationContext context) throws ReportGenerationException, JvmExternalResourceInteractionException {
				
		EOTitle title = dataObject.getTitle();
		if(title != null) {
			// A missing role falls back to the style name "Title" here, and to "Subtitle" for the
			// subtitle below; the section writer instead passes null roles on unchanged.
			String role = title.getRole();			
			if (role == null) 
				role = "Title";
			TitleWriter.getInstance().write(title, bodyNodeWrapper.addParagraph(role), context);
		}
			
		EOSubtitle subTitle  = dataObject.getSubtitle();
		if(subTitle != null) {
			String role = subTitle.getRole();			
			if (role == null) 
				role = "Subtitle";
			SubTitleWriter.getInstance().write(subTitle, bodyNodeWrapper.addParagraph(role), context);
		}
		
		List <?> prefaceElements = dataObject.getContent();
		
		for(Object objectContent: prefaceElements){
			if(objectContent instanceof EOPara){
				// The body wrapper serves as the paragraph parent, so each paragraph is added
				// directly to the body.
				ParagraphWriter.getInstance().write((EOPara) objectContent, bodyNodeWrapper, context);
			}
			else if (objectContent instanceof EOTable ){
				// tables in prefaces are not written
			}
		}
		
	}

}
