package de.welreren.lib.xml.encoding;

/**
 * An encodable object with mixed content: runs of text and child elements in their order.
 * Subclasses write both in {@link #writeContentAndChildrenToXML} and receive the text runs in
 * {@link #addContentFromXML}, between the children from addChildFromXML.
 */
public abstract class EOEncodableObject_Interlacing extends EOEncodableObject {

	public EOEncodableObject_Interlacing(String tag) {
		super(tag);
	}

	public EOEncodableObject_Interlacing(String tag, XMLContext xmlContext) {
		super(tag, xmlContext);
	}

	protected abstract void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException;

	protected boolean addContentFromXML(String value) {
		return false;
	}

	protected final void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		writeContentAndChildrenToXML(writeContext, depth);
	}

	final boolean isInterlacing() {
		return true;
	}

	final boolean addContentRunFromXML(String value) {
		return addContentFromXML(value);
	}
}
