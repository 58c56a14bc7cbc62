/*
 * Models an "orgname" element as an ordered mix of text strings and nested objects. Text and links
 * arrive through the add overloads, or through addContentFromXML and addChildFromXML during
 * parsing. Writing walks the list in order: each string goes on its own indented line with a
 * newline, and nested objects write themselves at the same depth. getContentAsString gives a
 * plain-text view that keeps only the strings.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOOrgName extends EOCommonObject {

	public static String  XML_NAME = "orgname";

	/**
	 * Holds Strings and EOCommonObjects in document order; the writer and getContentAsString skip
	 * anything else, including null.
	 */
	private final ArrayList<Object> content = new ArrayList<Object>();


	public EOOrgName() {
		super(XML_NAME);
	}

	public EOOrgName(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success = true;

		success = super.setAttributeFromXML(name, value);		
		
		return success;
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
				String text;

				text = (String) obj;
				// The indent comes before every text entry, so each string starts on its own line
				// at the current depth.
				appendIndentToXML(writeContext, depth);
				appendContentToXML(writeContext, text + '\n');
			} else if (obj instanceof EOCommonObject) {
				final EOCommonObject eo;

				eo = (EOCommonObject) obj;
				eo.writeXMLBody(writeContext, depth);
			}
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean success = true;

		// Parsing accepts any EOCommonObject child, a wider set than the link-only public add.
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
			// If nothing is left after removeTabAndNewlineChars, the text is not stored and false
			// is returned.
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
	
	public void add(final EOLink link) {
		content.add(link);
	}
	
	/**
	 * @return the content of this EOOrgName object as plain string, that is all string content from this object concatenated
	 */
	public String getContentAsString() {
		final StringBuffer stringBuffer = new StringBuffer();
		
		final Iterator<?> iterator = content.iterator();
		while (iterator.hasNext()) {
			final Object contentElement = iterator.next();
			
			if (contentElement instanceof String) {
				// Strings are joined with one space and non-string entries such as links are left
				// out, so ["North", link, "Works"] gives "North Works"; an empty first string
				// leaves the buffer empty, so no space follows it.
				if (stringBuffer.length() > 0) {
					// add spaces between the parts
					stringBuffer.append(" ");
				}
				stringBuffer.append((String)contentElement);	
			}
		}
		return stringBuffer.toString();	
	}
}
