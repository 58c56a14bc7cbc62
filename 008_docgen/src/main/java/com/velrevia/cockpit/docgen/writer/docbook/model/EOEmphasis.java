/*
 * Models an emphasis element holding an ordered mix of text and nested objects such as anchors and
 * links. Parsing fills the list through addContentFromXML and addChildFromXML, and writing emits
 * it in order. getContent returns a reshaped copy whose form depends on the report template's
 * allowMarkups header.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOEmphasis extends EOCommonObject {

	public static String XML_NAME = "emphasis";


	/**
	 * Raw list of Strings and EOCommonObject children in insertion order.
	 */
	private final ArrayList content = new ArrayList(); 


	public EOEmphasis() {
		super(XML_NAME);
	} 

	public EOEmphasis(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}


	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);		
	}


	protected boolean setAttributeFromXML(String name, String value) {
		return super.setAttributeFromXML(name, value);
	}

	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	protected boolean hasChildren() {
		if (content.size() < 1) {
			return false;
		}
		else {
			return true;
		}
	}

	protected void writeContentAndChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
		Iterator iter = content.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			// No indent is written before text here; each string is still followed by a newline,
			// and null or unknown entries are skipped.
			if (obj instanceof String) {  
				String text = (String) obj;
				appendContentToXML(writeContext, text + "\n");
			}
			else if (obj instanceof EOCommonObject) {
				EOCommonObject eo = (EOCommonObject) obj;
				eo.writeXMLBody(writeContext, depth);
			}
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = true;
		// Only model objects are stored; other children return false.
		if (newChild instanceof EOCommonObject) {
			content.add(newChild);
		}
		else {
			success = false;
		}
		return success;
	}


	protected boolean addContentFromXML(String value) {
		boolean success = false;
		if (value != null) {
			// Tabs and newlines are removed; null or an empty result is not stored and returns
			// false.
			String contentString = EOCommonObject.removeTabAndNewlineChars(value);
			if (contentString.length() > 0) {
				content.add(contentString);
				success = true;
			}
		}
		return success;
	}

	/**
	 * Stored as given, without the cleaning applied to parsed text.
	 */
	public void add(String text) {
		content.add(text);
	}
	
	public void add(EOAnchor anchor) {
		content.add(anchor);
	}

	public void add(EOLink link) {
		content.add(link);	
	}

	/**
	 * Returns a new list and leaves the stored content as it is. reportJob must not be null. With
	 * markups disallowed, all text collapses into one trimmed leading string.
	 */
	public List<?> getContent(final ReportJob reportJob) 
	{
		List<?> newContent = mergeContentIfNoMarkupsAllowed(content, reportJob);
		return newContent;
	}
	
	


}
