/*
 * Requests one version of a file. The project UID, file UID and version number are written as the
 * three attributes of a frame.fileversiondownloadrequest element, which has no children. Reading
 * restores each field from the attribute of the same name, so the names in appendAttributesToXML
 * and setAttributeFromXML have to match exactly.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOFileVersionDownloadRequest extends EOEncodableObject {

	public static String XML_NAME = "frame.fileversiondownloadrequest";

	/**
	 * This name is all lower case, unlike the projectUID attribute of the other messages here, and
	 * String.equals matches it case-sensitively.
	 */
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";
	private static final String ATTR_TAG_FILE_UID = "fileUID";
	private static final String ATTR_TAG_VERSION_NUMBER = "versionNumber";
	
	private String projectUID;
	private String fileUID;
	private int versionNumber;
	

	public EOFileVersionDownloadRequest(String projectUID, String fileUID, int versionNumber) {
		super(XML_NAME);
		
		this.projectUID = projectUID;
		this.fileUID = fileUID;
		this.versionNumber = versionNumber;

	}

	public EOFileVersionDownloadRequest(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
		appendAttrToXML(outp, ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(outp, ATTR_TAG_FILE_UID, this.fileUID);
		appendAttrToXML(outp, ATTR_TAG_VERSION_NUMBER, this.versionNumber);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {

		if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
			return true;
		} else if (name.equals(ATTR_TAG_FILE_UID)) {
			this.fileUID = value;
			return true;
		} else if (name.equals(ATTR_TAG_VERSION_NUMBER)) {
			// The version number is parsed from text with toInt, and it stays 0 when the attribute
			// is absent.
			this.versionNumber = toInt(value);
			return true;
		} else {
			return false;
		}
	}


	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent)
			throws EXEncoderException {
		// no children
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// Children are accepted and ignored, since the element carries all its data in attributes.
		return true;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	/**
	 * The setters guard only against null, and only when assertions are enabled. The constructor
	 * does not check its arguments.
	 */
	public void setProjectUID(String projectUID) {
		assert projectUID != null : "projectUID can't be null";
		this.projectUID = projectUID;
	}
	
	public String getFileUID() {
		return this.fileUID;
	}
	
	public void setFileUID(String fileUID) {
		assert fileUID != null : "fileUID can't be null";
		this.fileUID = fileUID;
	}

	public int getVersionNumber(){
		return this.versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
}
