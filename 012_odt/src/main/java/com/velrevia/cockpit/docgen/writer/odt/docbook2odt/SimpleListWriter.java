/*
 * Writes a simple list into a list wrapper added to the parent. Only the inline type produces
 * content: its members are written one after another with a comma and a space between them, and
 * each member's text, anchors and links go into the same wrapper.
 */
package com.velrevia.cockpit.docgen.writer.odt.docbook2odt;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMember;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.odt.dom.ISimpleListParent;
import com.velrevia.cockpit.docgen.writer.odt.dom.SimpleListWrapper;

import java.util.Iterator;
import java.util.List;

public class SimpleListWriter {

	private static SimpleListWriter writer = null;
	
	
	public static SimpleListWriter getInstance(){
		if (writer == null){
			writer = new SimpleListWriter();
		}
		
		return writer;
	}
	
	
	private SimpleListWriter(){
		
	}
	
	
	public void write(EOSimpleList eoSimpleList, ISimpleListParent simpleListParent, DocBook2ODTGenerationContext context) {

		// get content
		String listType = eoSimpleList.getType();
		List <?> listMembers = eoSimpleList.getItems();
		
		
		// The wrapper is added before the type is checked, so horiz, vert and unknown types still
		// leave an empty list wrapper.
		SimpleListWrapper simpleListWrapper = simpleListParent.addSimpleList();
			
		if(listType.equals("inline")){ // comma separated
			
			for (Iterator<?> iterator = listMembers.iterator(); iterator.hasNext();) {
				// Every item must be an EOMember; an item of any other type fails the cast.
				EOMember eoMember = (EOMember) iterator.next();
				
				write(eoMember, simpleListWrapper, context);
				
				// The separator goes only between members: members A, B and C give "A", ", ", "B",
				// ", ", "C", with nothing after the last.
				if(iterator.hasNext()){
					simpleListWrapper.addText(", ");
				}
			}
		}
		else if (listType.equals("horiz")){ // not written
			
		}
		else if (listType.equals("vert")){ // not written
			
		}
	}

	
	/**
	 * Member content other than strings, anchors and links is ignored.
	 */
	private void write(EOMember eoMember, SimpleListWrapper simpleListWrapper, DocBook2ODTGenerationContext context) {
		
		// Handle content of member
		List<?> paraContentObjects = eoMember.getContent(context.getReportJob());
		for(Object objectContent: paraContentObjects){
				
			if(objectContent instanceof String){
				simpleListWrapper.addText((String) objectContent);
			}
			else if(objectContent instanceof EOAnchor){
				EOAnchor eoAnchor = (EOAnchor) objectContent;
				AnchorWriter.getInstance().write(eoAnchor, simpleListWrapper, context);
			}
			else if(objectContent instanceof EOLink){
				EOLink eoLink = (EOLink) objectContent;
				LinkWriter.getInstance().write(eoLink, simpleListWrapper, context);
			}
		}
		
	}
}
