/*
 * Wraps one encodable object under a role so it can travel as a frame.datatype.eocontainer
 * element. Writing emits the content as the only child, and decoding stores the decoded child back
 * as content.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOContainer extends EOEncodableObjectWithRole {

	public static final String XML_NAME = "frame.datatype.eocontainer";

	private EOEncodableObject content;

	public EOContainer(final String role, final EOEncodableObject content) {
		super(XML_NAME);
		this.content = content;
		this.setRole(role);
	}

	public EOContainer(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOEncodableObject getContent() {
		return this.content;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int tabCount) throws EXEncoderException {
		// With null content the element is written with no children.
		if (this.content != null) {
			this.content.writeXMLBody(writeContext, tabCount);
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		final boolean mapped;
		// Each encodable child replaces the previous content, so when several arrive only the last
		// is kept. Child kinds other than EOEncodableObject return false.
		if (newChild instanceof EOEncodableObject) {
			this.content = (EOEncodableObject) newChild;
			mapped = true;
		} else {
			mapped = false;
		}
		return mapped;
	}
}
