/*
 * Wraps a file identifier as a frame.fileID element with no attributes, storing the id as an
 * EOString child with role fileID.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOString;

public class EOFileID_V5 extends EOEncodableObject {
	public static final String XML_NAME = "frame.fileID";
	private static final String ROLE_FILE_ID  = "fileID";
	private EOString fileID;

	/**
	 * Leaves fileID unset, and getFileID and writeChildrenToXML both dereference it, so a value
	 * must arrive through addChildFromXML before either is used.
	 */
	public EOFileID_V5() {
		super(XML_NAME);
	}

	public EOFileID_V5(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOFileID_V5(String fileID) {
		super(XML_NAME);
		this.fileID = new EOString(fileID, ROLE_FILE_ID);
	}

	public String getFileID() {
		return fileID.getString();
	}

	@Override
	protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
		fileID.writeXMLBody(outp, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOString) {
			final EOString string = (EOString) newChild;
			// Only the fileID role is accepted. Because the constant is on the left, an EOString
			// with a null role returns false instead of throwing.
			if (ROLE_FILE_ID.equals(string.getRole())) {
				fileID = string;
				return true;
			}
		}
		return false;
	}
}
