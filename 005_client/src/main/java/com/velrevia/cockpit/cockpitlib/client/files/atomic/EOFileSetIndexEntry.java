/*
 * Encodes one index entry as an XML element with no children and two string attributes: a file key
 * ID and a file version name. The first constructor sets both values directly. The XMLContext
 * constructor leaves them null until the decoder passes each attribute to setAttributeFromXML.
 */
package com.velrevia.cockpit.cockpitlib.client.files.atomic;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOFileSetIndexEntry extends EOEncodableObject {

	public static final String XML_NAME = "FileSetIndexEntry";

	private static final String ATTR_TAG_FILE_KEY_ID = "filekeyid";
	private static final String ATTR_TAG_FILEVERSION_NAME = "fileversionname";

	private String fileKeyID;

	private String fileversionName;

	public EOFileSetIndexEntry(String fileKeyID, String fileversionName) {
		super(EOFileSetIndexEntry.XML_NAME);
		this.fileKeyID = fileKeyID;
		this.fileversionName = fileversionName;
	}

	public EOFileSetIndexEntry(XMLContext xmlContext) {
		super(EOFileSetIndexEntry.XML_NAME, xmlContext);
	}

	/**
	 * Writes both attributes in a fixed order, key ID first.
	 */
	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, EOFileSetIndexEntry.ATTR_TAG_FILE_KEY_ID, this.fileKeyID);
		appendAttrToXML(writeContext, EOFileSetIndexEntry.ATTR_TAG_FILEVERSION_NAME, this.fileversionName);
	}

	/**
	 * Returns false for any attribute name other than the two known tags and leaves both fields
	 * unchanged; a repeated tag overwrites the earlier value.
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		if (name.equals(EOFileSetIndexEntry.ATTR_TAG_FILE_KEY_ID)) {
			this.fileKeyID = value;
		} else if (name.equals(EOFileSetIndexEntry.ATTR_TAG_FILEVERSION_NAME)) {
			this.fileversionName = value;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext syncSourceModificationWritingContext, int childLevel) throws EXEncoderException {
		// nothing to do
	}

	/**
	 * Refuses every child by returning false, matching hasChildren and the empty
	 * writeChildrenToXML.
	 */
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// nothing to do
		return false;
	}

	public String getFileKeyID() {
		return this.fileKeyID;
	}

	public String getFileversionName() {
		return this.fileversionName;
	}

}
