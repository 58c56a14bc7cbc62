/*
 * Fills a paragraph supplied by the caller with a subtitle's content in order: strings become
 * text, while anchors, links and ulinks go to their own writers with the same paragraph as parent.
 * Content of any other type is skipped.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSubtitle;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOUlink;
import com.velrevia.cockpit.docgen.writer.odt.dom.ParagraphWrapper;

import java.util.List;

public class SubTitleWriter{
	
	private static SubTitleWriter writer = null;
	
	
	public static SubTitleWriter getInstance(){
		if (writer == null){
			writer = new SubTitleWriter();
		}
		
		return writer;
	}
	
	private SubTitleWriter(){
		
	}

	/**
	 * The caller creates and styles the paragraph; this method only appends to it and never resets
	 * the run, since it writes no emphasis.
	 */
	public void write(EOSubtitle subtitle, ParagraphWrapper paragraphWrapper, DocBook2ODTGenerationContext context) {
					
	
		List<?> subTitleContentList = subtitle.getContent(context.getReportJob());
		for(Object objectContent: subTitleContentList){
			if(objectContent instanceof String){
				paragraphWrapper.addText((String) objectContent);
			}else if(objectContent instanceof EOAnchor){
				EOAnchor eoAnchor = (EOAnchor) objectContent;
				AnchorWriter.getInstance().write(eoAnchor, paragraphWrapper, context);
			}
			else if(objectContent instanceof EOLink){
				EOLink eoLink = (EOLink) objectContent;
				LinkWriter.getInstance().write(eoLink, paragraphWrapper, context);
			}
			else if(objectContent instanceof EOUlink){
				EOUlink eoUlink = (EOUlink) objectContent;
				UlinkWriter.getInstance().write(eoUlink, paragraphWrapper, context);
			}
		}

		
		
	}
}
