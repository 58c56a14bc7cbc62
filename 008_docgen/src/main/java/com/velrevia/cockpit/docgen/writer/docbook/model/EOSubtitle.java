/*
 * Models a subtitle element with an optional pagenum attribute and a body that mixes text and
 * child elements in insertion order. Parsing routes text through addContentFromXML and elements
 * through addChildFromXML, while the add methods accept text, anchors and links directly. Writing
 * emits each text entry on its own indented line and each element at the same depth. getContent
 * passes the list and a ReportJob to the inherited mergeContentIfNoMarkupsAllowed, and
 * getContentAsString joins only the text entries.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOSubtitle extends EOCommonObject {
	public static String XML_NAME = "subtitle";

	private static final String ATTR_TAG_PAGENUM = "pagenum";
	
	private String attrPagenum = null;
	
	/**
	 * An entry that is neither a String nor an EOCommonObject, such as a null passed to
	 * add(String), is skipped when writing and in getContentAsString.
	 */
	private final ArrayList content = new ArrayList(); // can contain String and EOCommonObject
	
	public EOSubtitle() {
		super(XML_NAME);
	}
	
	public EOSubtitle(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (attrPagenum != null) {
			appendAttrToXML(writeContext, ATTR_TAG_PAGENUM, attrPagenum);
		}
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		
		if (name.equals(ATTR_TAG_PAGENUM)) {
			attrPagenum = value;
		}
		else {
			success = super.setAttributeFromXML(name, value);
		}
	    return success;
	}

	protected boolean hasChildren() {
		if (content.size() > 0) {
			return true;
		}
		return false;
	}

	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException { 
		Iterator iter = content.iterator();
		while (iter.hasNext()) {
			Object obj = iter.next();
			if (obj instanceof String) {
				String text = (String)obj;
				// Each text entry goes on its own indented line at the current depth and ends with
				// a newline.
				appendIndentToXML(writeContext, depth);
				appendContentToXML(writeContext, text + "\n");
			}
			else if (obj instanceof EOCommonObject) {
				EOCommonObject eo = (EOCommonObject)obj;
				eo.writeXMLBody(writeContext, depth);
			} 
		}
	}

	/**
	 * Parsing accepts any EOCommonObject here, not only the anchors and links that the public add
	 * methods allow.
	 */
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
			// Text that comes back empty from removeTabAndNewlineChars is not stored, and false is
			// returned.
			String contentString = EOCommonObject.removeTabAndNewlineChars(value);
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

	public void add(EOAnchor anchor) {
		content.add(anchor);
	}

	public void add(EOLink link) {
		content.add(link);
	}
	/**
	 * Passes this subtitle's own content list, not a copy, together with the given job to the
	 * inherited mergeContentIfNoMarkupsAllowed, and returns its result.
	 */
	public List<?> getContent(ReportJob reportJob) {
		return mergeContentIfNoMarkupsAllowed(content, reportJob);
	}
	
	/**
	 * Joins only the text entries with single spaces, so ["Part", anchor, "2"] gives "Part 2".
	 * Nested elements contribute nothing.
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
