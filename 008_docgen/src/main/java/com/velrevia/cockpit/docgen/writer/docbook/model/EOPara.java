/*
 * Models a "para" element whose content list mixes raw text with nested objects such as anchors,
 * links, lists, tables, emphasis, phrases and media objects. Every add overload and both parsing
 * hooks append to the same list, and writeContentAndChildrenToXML writes it in that order. Unlike
 * the other elements with text content here, text is written without an indent, and parsed text is
 * stored unchanged. getContent passes the list and a report job to the inherited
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

public class EOPara extends EOCommonObject {
	public static String  XML_NAME = "para";

	/**
	 * Entries that are neither String nor EOCommonObject, null included, are skipped by the
	 * writer.
	 */
	private final ArrayList<Object> content = new ArrayList<Object>();


	public EOPara() {
		super(XML_NAME);
	}

	public EOPara(XMLContext xmlContext) {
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
				final String text;

				text = (String) obj;
				// No indent is written before text; only a newline is appended after each string.
				appendContentToXML(writeContext, text + '\n');
			} else if (obj instanceof EOCommonObject) {
				final EOCommonObject eo;

				eo = (EOCommonObject) obj;
				// Nested objects are written at the paragraph's own depth, not one level deeper.
				eo.writeXMLBody(writeContext, depth);
			}
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean success = true;

		// During parsing any EOCommonObject is accepted, not just the types the add overloads
		// name.
		if (newChild instanceof EOCommonObject) {
			content.add(newChild);
		} else {
			success = false;
		}
		return success;
	}

	protected boolean addContentFromXML(final String value) {
		boolean success = false;
		
		if (value != null) {
			// The value is kept as received, tabs and newlines included, so only null or "" is
			// rejected.
			final String contentString = value;
			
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

	public void add(final EOSimpleList list) {
		content.add(list);
	}


	public void add(final EOTable table) {
	    	content.add(table);
	}
	
	public void add(final EOEmphasis emphasis) {
		content.add(emphasis);
	}
	
	public void add(final EOPhrase phrase) {
		content.add(phrase);
	}

	public void add(final EOMediaObject mediaObject) {
		// Only this overload asserts a non-null argument, and only when assertions are enabled;
		// the other overloads store null, which the writer then passes over.
		assert (mediaObject != null) : "EOMediaObject object is null";

		content.add(mediaObject);
	}


	public List<?> getContent(ReportJob reportJob) {
		return mergeContentIfNoMarkupsAllowed(content, reportJob);
	}	
}
