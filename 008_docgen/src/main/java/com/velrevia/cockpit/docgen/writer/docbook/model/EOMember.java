/*
 * Models a "member" element as one ordered list that mixes text strings with anchor and link
 * objects. Content enters through the public add overloads, or through addChildFromXML and
 * addContentFromXML while parsing. writeContentAndChildrenToXML replays the list in insertion
 * order. Each string goes on its own indented line, and each nested object writes itself through
 * writeXMLBody. getContent hands the same list, together with a report job, to the inherited
 * mergeContentIfNoMarkupsAllowed.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOMember extends EOCommonObject {

	public static String  XML_NAME = "member";

	/**
	 * Insertion order is output order; entries that are neither String nor EOCommonObject, null
	 * included, are passed over when writing.
	 */
	private final ArrayList<Object> content = new ArrayList<Object>();


	public EOMember() {
		super(XML_NAME);
	}

	public EOMember(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		return super.setAttributeFromXML(name, value);
	}

	@Override
	protected boolean hasChildren() {
		// An element with nothing added reports no children.
		if (content.size() < 1 ) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {

		Iterator iter;

		iter = content.iterator();
		while (iter.hasNext()) {
			Object obj;

			obj = iter.next();
			if (obj instanceof String) {
				String text;

				text = (String) obj;
				// Each text entry gets its own indent at the current depth and a trailing newline,
				// so entries "a" and "b" come out as two separate lines.
				appendIndentToXML(writeContext, depth);
				appendContentToXML(writeContext, text + '\n');
			} else if (obj instanceof EOCommonObject) {
				EOCommonObject eo;

				eo = (EOCommonObject) obj;
				eo.writeXMLBody(writeContext, depth);
			} 
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean success = true;

		// While parsing, only anchors and links are kept; any other child makes this return false.
		if (newChild instanceof EOAnchor) {
			content.add(newChild);
		} else if (newChild instanceof EOLink) {
			content.add(newChild);
		} else {
			success = false;
		}

		return success;
	}

	protected boolean addContentFromXML(final String value) {
		boolean success = false;
		
		if (value != null) {
			// The length check runs on the result of removeTabAndNewlineChars, so text that
			// becomes empty there is dropped and false is returned; null is ignored as well.
			final String contentString = EOCommonObject.removeTabAndNewlineChars(value);
			
			if (contentString.length() > 0) {
				content.add(contentString);
				success = true;
			}
		}
		return success;
	}


	public void add(final String text) {
		content.add(text);
	}

	public void add(final EOAnchor anchor) {
		content.add(anchor);
	}
	
	public void add(final EOLink link) {
	    content.add(link);
	}	

	public List<?> getContent(ReportJob reportJob) {
		return mergeContentIfNoMarkupsAllowed(content, reportJob);
	}

}
