/*
 * Holds the request context pool's initial size as an XML parameter set with one integer attribute
 * and no child elements.
 */
package de.welreren.psc.server.context;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

public class EORequestContextPoolParameter extends EOParameterSet {

	public static final String XML_NAME = "RequestContextPool";

	private static final String ATTR_TAG_INITIAL_SIZE = "initialSize";

	private int initialSize;

	public EORequestContextPoolParameter(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EORequestContextPoolParameter() {
		super(XML_NAME);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		// Written under the "initialSize" attribute name, the same name read back in
		// setAttributeFromXML.
		appendAttrToXML(writeContext, ATTR_TAG_INITIAL_SIZE, this.initialSize);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		// Returns false for any attribute name other than "initialSize".
		boolean knownAttribute = true;
		if (name.equals(ATTR_TAG_INITIAL_SIZE)) {
			// The text is converted with toInt.
			this.initialSize = toInt(value);
		} else {
			knownAttribute = false;
		}
		return knownAttribute;
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// Refuses every child, since this set has none to hold.
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {
	}

	@Override
	public void reset() {
	}

	public int getInitialSize() {
		return this.initialSize;
	}

	public void setInitialSize(final int initialSize) {
		this.initialSize = initialSize;
	}
}
