/*
 * Converts a paragraph into one output paragraph, using the paragraph's role as its style, and
 * walks its inline content in order, passing each kind of element to the matching writer with the
 * new paragraph as parent. A flag records whether the last styled output was an emphasis, so that
 * plain text, lists and phrases that follow start a fresh run instead of continuing the emphasized
 * one. Tables are rejected.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMediaObject;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPara;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOPhrase;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOTable;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.odt.Messages;
import com.velrevia.cockpit.docgen.writer.odt.dom.IParagraphParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.ParagraphWrapper;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.util.List;

public class ParagraphWriter{
	
	private static ParagraphWriter writer = null;
	
	
	public static ParagraphWriter getInstance(){
		if (writer == null){
			writer = new ParagraphWriter();
		}
		
		return writer;
	}
	
	
	private ParagraphWriter(){
		
	}
	
	public void write(EOPara eoPara, IParagraphParent paragraphParent, DocBook2ODTGenerationContext context) throws ReportGenerationException, JvmExternalResourceInteractionException {
				
		// The role is passed on as is, including null; the paragraph is attached before any
		// content is read, so it stays in the parent even if a table later aborts the write.
		ParagraphWrapper paragraphWrapper = paragraphParent.addParagraph(eoPara.getRole());
		
		boolean isCurrentObjectEmphasis = false; // Checks if the last object was an emphasis 
		
		// Handle content of paragraph
		List<?> paraContentObjects = eoPara.getContent(context.getReportJob());
		// Example: the content "a", emphasis, "b" adds "a", writes the emphasis and sets the flag,
		// then resets the run and clears the flag before adding "b".
		for(Object objectContent: paraContentObjects){
				
			if(objectContent instanceof String){
				if(isCurrentObjectEmphasis){
					paragraphWrapper.resetRun();
					isCurrentObjectEmphasis = false;
				}
				paragraphWrapper.addText((String) objectContent);
			}
			else if(objectContent instanceof EOAnchor){
				EOAnchor eoAnchor = (EOAnchor) objectContent; 
				AnchorWriter.getInstance().write(eoAnchor, paragraphWrapper, context);				
			}
			else if(objectContent instanceof EOLink){
				EOLink eoLink = (EOLink) objectContent;
				LinkWriter.getInstance().write(eoLink, paragraphWrapper, context);
			}
			else if(objectContent instanceof EOUlink){
				UlinkWriter.getInstance().write((EOUlink) objectContent, paragraphWrapper, context);				
			}
			else if(objectContent instanceof EOMediaObject){
				MediaObjectWriter.getInstance().write((EOMediaObject) objectContent, paragraphWrapper, context);				
			}
			else if (objectContent instanceof EOSimpleList){
				if(isCurrentObjectEmphasis){
					paragraphWrapper.resetRun();
					isCurrentObjectEmphasis = false;
				}
				SimpleListWriter.getInstance().write((EOSimpleList) objectContent, paragraphWrapper, context);
			}
			else if(objectContent instanceof EOTable ){
				// Throws with a localized title and message; content already added to this
				// paragraph is kept. Elements of types not listed in this chain are ignored.
				throw new ReportGenerationException(Messages.getString("NoTablesInParagraphs.Title"), Messages.getString("NoTablesInParagraphs.Message"), null);
			}
			else if (objectContent instanceof EOEmphasis){
				EmphasisWriter.getInstance().write((EOEmphasis) objectContent, paragraphWrapper, context);
				isCurrentObjectEmphasis = true;
			}
			else if(objectContent instanceof EOPhrase ){
				if(isCurrentObjectEmphasis){
					paragraphWrapper.resetRun();
					isCurrentObjectEmphasis = false;
				}
				PhraseWriter.getInstance().write((EOPhrase) objectContent, paragraphWrapper, context);
			}
			
		}
				
		
	}	

}
