/*
 * Models a releaseinfo element whose body is an ordered mix of text strings and child elements.
 * The body is filled either by the parser callbacks addChildFromXML and addContentFromXML or by
 * the public add methods. A single content list keeps insertion order, and
 * writeContentAndChildrenToXML emits the entries in that order, so text and nested elements
 * interleave exactly as they were added. getContentAsString reads only the text entries and
 * ignores nested elements.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOReleaseInfo extends EOCommonObject {
	public static String XML_NAME = "releaseinfo";
	
	/**
	 * Holds String and EOCommonObject entries in insertion order. An entry of any other type,
	 * including a null passed to add(String), is skipped when writing and in getContentAsString.
	 */
	private final ArrayList content = new ArrayList(); 
	
	public EOReleaseInfo() {
		super(XML_NAME);
	}
	
	public EOReleaseInfo(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		
			success = super.setAttributeFromXML(name, value);
	    return success;
	}

	protected boolean hasChildren() {
		if (content.size()<1)
			return false;
		return true;
	}

	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException { 
		Iterator iter = content.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			// Each text entry is written on its own indented line at the same depth as nested
			// children and ends with a newline.
			if (obj instanceof String) {
				String text = (String)obj;
				appendIndentToXML(writeContext, depth);
				appendContentToXML(writeContext, text + "\n");
			}
			else if (obj instanceof EOCommonObject) {
				EOCommonObject eo = (EOCommonObject)obj;
				eo.writeXMLBody(writeContext, depth);
			} 
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
	    boolean success = true;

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
			String contentString = EOCommonObject.removeTabAndNewlineChars(value);
			// Text that comes back empty from removeTabAndNewlineChars is not stored, and false is
			// returned.
			if (contentString.length()>0) {
				content.add(contentString);
				success = true;
			}
		}
		return success;
	}

	public void add(String text) {
		content.add(text);
	}

	public void add(EOLink link) {
		content.add(link);
	}
	
	/**
	 * Joins only the text entries with single spaces and skips nested elements, so ["Build", link,
	 * "42"] gives "Build 42". The space is added only once the buffer is non-empty, so a leading
	 * "" adds no separator.
	 */
	public String getContentAsString() {
		StringBuffer stringBuffer = new StringBuffer();
		for (Object contentElement: this.content) {
			if (contentElement instanceof String) {
				if (stringBuffer.length() > 0) {
					stringBuffer.append(" ");
				}
				stringBuffer.append((String) contentElement);
			}
		}
		return stringBuffer.toString();
	}

}
