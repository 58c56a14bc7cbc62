/*
 * Describes one stored file as five XML attributes of a frame.metainformation element with no
 * children: its UID, owning project UID, commit count, original file name and creation time.
 * appendAttributesToXML and setAttributeFromXML must use the same five attribute names for a round
 * trip to restore every field. The numeric fields are written as numbers and parsed back with
 * toInt and toLong.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOFileMetaInformation extends EOEncodableObject {

	/**
	 * Not final, so code can reassign the tag name, and both writing and reading use its current
	 * value.
	 */
	public static String XML_NAME = "frame.metainformation";

	private static final String ATTR_TAG_UID = "uid";
	private static final String ATTR_TAG_PROJECT_UID = "projectUID";
	private static final String ATTR_TAG_COMMIT_COUNT = "commitCount";
	private static final String ATTR_TAG_ORIGINAL_FILENAME = "originalFilename";
	private static final String ATTR_TAG_CREATION_DATE = "creationDate";

	private String fileUID;
	private String projectUID;
	private int commitCount;
	private String originalFileName;
	private long creationDate;

	public EOFileMetaInformation(String fileUID, String projectUID, int commitCount, String originalFilename, long creationDate) {
		super(XML_NAME);

		assert fileUID != null : "uid can't be null";
		assert projectUID != null : "projectUID can't be null";
		// Together the two conditions reject only negative counts, and only when assertions are
		// enabled.
		assert (commitCount == 0) || (commitCount >= 1) : "commit count invalid";
		
		this.fileUID = fileUID;
		this.projectUID = projectUID;
		this.commitCount = commitCount;
		this.originalFileName = originalFilename;
		this.creationDate = creationDate;
	}

	public EOFileMetaInformation() {
		super(XML_NAME);
	}

	public EOFileMetaInformation(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
		appendAttrToXML(outp, ATTR_TAG_UID, this.fileUID);
		
		appendAttrToXML(outp, ATTR_TAG_PROJECT_UID, this.projectUID);

		appendAttrToXML(outp, ATTR_TAG_COMMIT_COUNT, this.commitCount);
		
		// The file name is the one optional attribute: a null name is left out. After parsing, the
		// field stays null unless the attribute was present.
		if (this.originalFileName != null) {
			appendAttrToXML(outp, ATTR_TAG_ORIGINAL_FILENAME, this.originalFileName);
		}
		
		appendAttrToXML(outp, ATTR_TAG_CREATION_DATE, this.creationDate);
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success = true;

		if (name.equals(ATTR_TAG_UID)) {
			this.fileUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
		} else if (name.equals(ATTR_TAG_COMMIT_COUNT)) {
			this.commitCount = toInt(value);
		} else if (name.equals(ATTR_TAG_ORIGINAL_FILENAME)) {
			this.originalFileName = value;
		} else if (name.equals(ATTR_TAG_CREATION_DATE)) {
			this.creationDate = toLong(value);
		} else {
			// An attribute name outside the five known ones makes this return false and leaves the
			// framework to deal with it.
			success = false;
		}

		return success;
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

	/**
	 * Any child element is accepted and discarded, since this element keeps no child state.
	 */
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		return true;
	}

	public String getFileUID() {
		return this.fileUID;
	}

	public void setFileUID(String uid) {
		assert uid != null : "uid can't be null";
		this.fileUID = uid;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	public void setProjectUID(String projectUID) {
		assert projectUID != null : "projectUID can't be null";
		this.projectUID = projectUID;
	}
	
	public int getCommitCount() {
		return this.commitCount;
	}
	
	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}
	
	public String getOriginalFileName() {
		// Replaces a missing name with an empty string in the field itself, so after this call
		// appendAttributesToXML writes the attribute with an empty value.
		if (this.originalFileName == null) {
			this.originalFileName = "";
		}
		return this.originalFileName;
	}
	
	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	/**
	 * Holds whatever long was set or parsed; this class attaches no unit to it.
	 */
	public long getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}
}
