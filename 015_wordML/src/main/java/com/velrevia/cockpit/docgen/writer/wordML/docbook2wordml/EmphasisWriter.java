/*
 * Writes a DocBook emphasis as an emphasis run on its parent, styling its text by the element's
 * role.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOEmphasis;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.wordML.dom.EmphasisWrapper;
import com.velrevia.cockpit.docgen.writer.wordML.dom.IEmphasisParent;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.List;

public class EmphasisWriter {
	
	
	private static ILogger logger = Logger.getLogger(EmphasisWriter.class);
	private static EmphasisWriter writer;
	
	public static EmphasisWriter getInstance(){
		if(writer==null){
			writer = new EmphasisWriter();
		}
	return writer;
	}
	
	
	private EmphasisWriter() {
	
	}
	
	public void write(EOEmphasis para, IEmphasisParent parent, DocBook2WordMLGenerationContext context){
		
		// The content is resolved against the report job.
		List<?> contentList = para.getContent(context.getReportJob());
		boolean setStyleExplicitly = false;
		String style = null;
		
		// A non-null role is used directly as the style name, so role "strong" passes "strong".
		// Without a role, null is passed as the style.
		if(para.getRole() != null){
			style = para.getRole();
			setStyleExplicitly = true;
		}
		EmphasisWrapper wrapper = parent.addEmphasis();
		// Text goes into the single emphasis wrapper in order. Anchors and links are written to
		// the parent instead, and other item types are ignored.
		for(Object obj : contentList){
			if(obj instanceof String){
				if(!setStyleExplicitly){
					wrapper.addEmphasizedText((String)obj, null);
				} else {
					wrapper.addEmphasizedText((String)obj, style);
				}
				if(logger.isDebugEnabled(180)) logger.debug(180, new StringBuilder("[write paragraph] inserted text ").append((String)obj).toString());
			} else if(obj instanceof EOAnchor){
				AnchorWriter.getInstance().write((EOAnchor)obj, parent, context);
			} else if(obj instanceof EOLink){
				LinkWriter.getInstance().write((EOLink)obj, parent, context); 
			}
		}
	}
}
