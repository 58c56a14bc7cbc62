/*
 * Writes a DocBook simple list into its parent. Only inline lists produce content: their members
 * go one after another into a single list wrapper, separated by a comma and a space. The private
 * overload writes each member's text, anchors and links into that wrapper.
 */
package com.velrevia.cockpit.docgen.writer.wordML.docbook2wordml;

import com.velrevia.cockpit.docgen.writer.docbook.model.EOAnchor;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOLink;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOMember;
import com.velrevia.cockpit.docgen.writer.docbook.model.EOSimpleList;
import com.velrevia.cockpit.docgen.writer.wordML.dom.ISimpleListParent;
import com.velrevia.cockpit.docgen.writer.wordML.dom.SimpleListWrapper;

import java.util.Iterator;
import java.util.List;

public class SimpleListWriter {
	private static SimpleListWriter writer = null;
	
	public static SimpleListWriter getInstance() {
		if (writer==null) {
			writer = new SimpleListWriter ();
		}
		return writer;
	}
	private SimpleListWriter () {}
	
	public void write(EOSimpleList list, ISimpleListParent parent, DocBook2WordMLGenerationContext context ) {		
		String listType = list.getType();
		List itemList = list.getItems();
		
		// The wrapper is added for every list type, so horizontal and vertical lists leave an
		// empty list wrapper in the parent.
		SimpleListWrapper simpListWrapper = parent.addSimpleList();
		
		// A type other than the three compared names also produces only the empty wrapper.
		if (listType.equals("inline")) { //$NON-NLS-1$
			for (Iterator eoIt = itemList.iterator(); eoIt.hasNext();) {
				// Every item is cast to EOMember, so an item of another type throws
				// ClassCastException.
				EOMember member = (EOMember) eoIt.next();
				write(member, simpListWrapper, context);
				// The separator goes only between members. Three members a, b and c give "a, b, c"
				// with no trailing comma, and a single member gets none.
				if (eoIt.hasNext()) simpListWrapper.addText(", "); //$NON-NLS-1$
			}
		} else if (listType.equals("horiz")) { //$NON-NLS-1$
			// horizontal lists are not written
		} else if (listType.equals("vert")) { //$NON-NLS-1$
			// vertical lists are not written
		}
	}

	/**
	 * Content items other than text, anchors and links are skipped.
	 */
	private void write (EOMember member, SimpleListWrapper wrapper, DocBook2WordMLGenerationContext context) {
		List contentList = member.getContent(context.getReportJob());
		
		for (Iterator cIt=contentList.iterator(); cIt.hasNext();) {
			Object obj = cIt.next();
			if (obj instanceof String) {
				wrapper.addText ((String)obj);
			} else if (obj instanceof EOAnchor) {				
				AnchorWriter.getInstance().write ((EOAnchor)obj, wrapper, context);
			} else if (obj instanceof EOLink) {
				LinkWriter.getInstance().write ((EOLink)obj, wrapper, context);
			}
		}
	}

}
