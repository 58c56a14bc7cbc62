/*
 * Requests a file by pairing an EOFileID child with a projectUID attribute in a
 * frame.fileRequestParameter element. The XML-context constructor leaves both fields null until
 * setAttributeFromXML and addChildFromXML fill them.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOFileRequestParameter extends EOEncodableObject {

	public static final String XML_NAME = "frame.fileRequestParameter";
	
	private static final String ATTRID_PROJECT_UID = "projectUID";
	
	private EOFileID fileID;
	private String projectUID;
	
	public EOFileRequestParameter(EOFileID fileID, String projectUID) {
		super(XML_NAME);
		this.fileID = fileID;
		this.projectUID = projectUID;
	}
	
	public EOFileRequestParameter(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOFileID getFileID() {
		return this.fileID;
	}
	
	public String getProjectUID() {
		return this.projectUID;
	}

	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
		// The project UID travels as an attribute, and the file ID travels as a nested element
		// written by writeChildrenToXML.
		appendAttrToXML(outp, ATTRID_PROJECT_UID, this.projectUID);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if( name.equals( ATTRID_PROJECT_UID ) ) {
			projectUID = value;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent)
			throws EXEncoderException {
		this.fileID.writeXMLBody(outp, indent);
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// Any EOFileID child is accepted, and a later one replaces an earlier one. Other children
		// return false.
		if (newChild instanceof EOFileID ) {
			this.fileID = (EOFileID) newChild;
			return true;
		}
		return false;
	}
}
