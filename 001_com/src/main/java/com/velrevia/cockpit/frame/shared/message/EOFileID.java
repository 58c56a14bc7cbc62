/*
 * Wraps a single file identifier as an EOString child with role fileID inside a frame.fileID
 * element, which has no attributes. The no-argument and XML-context constructors leave the
 * identifier null until addChildFromXML supplies one.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOFileID extends EOEncodableObject {
	
	public static final String XML_NAME = "frame.fileID";
	
	private static final String ROLE_FILE_ID = "fileID";

	private EOString fileID;
	
	public EOFileID() {
		super(XML_NAME);
	}

	public EOFileID(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	public EOFileID( final String fileID ) {
		super(XML_NAME);
		this.fileID = new EOString(fileID, ROLE_FILE_ID);
	}
	
	public String getFileID() {
		// Null when no identifier was set or parsed.
		return this.fileID == null ? null : this.fileID.getString();
	}
	
	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {

	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent)
			throws EXEncoderException {
		// With no identifier, the element is written empty.
		if (this.fileID != null) {
			this.fileID.writeXMLBody(outp, indent);
		}
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		if (newChild instanceof EOString) {
			final EOString string = (EOString) newChild;
			// An EOString with any other role is refused, so only a child tagged fileID fills the
			// field. A second matching child replaces the first.
			if (ROLE_FILE_ID.equals(string.getRole())) {
				this.fileID = string;
				return true;
			}
		}
		return false;
	}

}
