/*
 * Models an "objectinfo" element whose only child is a single EOTitle. setTitle HTML-encodes plain
 * text before wrapping it in a new EOTitle. getTitle decodes the title's string content again, so
 * callers pass and receive unencoded text while the stored title holds the encoded form.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.util.HTMLEncoder;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOObjectInfo extends EOCommonObject {

	public static String  XML_NAME = "objectinfo";


	private EOTitle title = null;


	public EOObjectInfo() {
		super(XML_NAME);
	}

	public EOObjectInfo(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected boolean hasChildren() {
		// Children exist only once a title has been set or parsed.
		if (title != null) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (title != null) {
			title.writeXMLBody(writeContext, depth);
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean result = true;

		if (newChild instanceof EOTitle) {
			// A later parsed title replaces the earlier one instead of being added next to it.
			title = (EOTitle) newChild;
		} else {
			result = false;
		}

		return result;
	}


	public void setTitle(final String titleString) {
		assert (titleString != null) : "titleString object is null";

		final String encodedString = HTMLEncoder.encode(titleString);
		// Each call builds a fresh EOTitle and discards any title that was set before or parsed
		// from XML.
		title = new EOTitle();
		title.add(encodedString);
	}
	
	public String getTitle() {
		String titleString;
		
		if (title != null) {
			titleString = HTMLEncoder.decode(title.getContentAsString());
		} else {
			// Without a title the result is null, not an empty string.
			titleString = null;
		}
		return titleString;
	}

}
