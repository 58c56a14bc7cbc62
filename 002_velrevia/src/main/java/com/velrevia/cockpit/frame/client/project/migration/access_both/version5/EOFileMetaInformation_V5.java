/*
 * Holds the metadata of one stored file and maps it to and from a flat XML element named by
 * XML_NAME: the file's own UID, the owning project's UID, a commit count, an optional original
 * file name and a creation timestamp. appendAttributesToXML writes the element. The encoding base
 * class calls setAttributeFromXML once per attribute while reading, and the element never carries
 * children.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOFileMetaInformation_V5 extends EOEncodableObject{
	
	/**
	 * The assertions run only when assertions are enabled. The commit-count check amounts to
	 * commitCount >= 0, so -1 is rejected while 0 and 5 pass. originalFilename may be null.
	 */
	public EOFileMetaInformation_V5(String uid, String projectUID, int commitCount, String originalFilename, long creationDate) {
		super(XML_NAME);
		assert uid != null : "uid can't be null";
		assert projectUID != null : "projectUID can't be null";
		assert commitCount == 0 || commitCount >= 1 : "commit count invalid";
		
		this.fileUID = uid;
		this.projectUID = projectUID;
		this.commitCount = commitCount;
		this.originalFileName = originalFilename;
		this.creationDate = creationDate;
	}
	
	public EOFileMetaInformation_V5() {
		super(XML_NAME);
	}
	
	/**
	 * Used when decoding: fields start at their defaults and are filled by setAttributeFromXML.
	 */
	public EOFileMetaInformation_V5(XMLContext context) {
		super(XML_NAME, context);
	}
	
	///static final unique id of encodable type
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
	
	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException{
	
		this.appendAttrToXML(writeContext, ATTR_TAG_UID, fileUID);
		this.appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
		this.appendAttrToXML(writeContext, ATTR_TAG_COMMIT_COUNT, commitCount);

		// A null name is left out of the element rather than written. A decoded object without
		// originalFilename therefore keeps it null until getOriginalFileName is called.
		if (this.originalFileName != null) {
			this.appendAttrToXML(writeContext, ATTR_TAG_ORIGINAL_FILENAME, originalFileName);
		}
		this.appendAttrToXML(writeContext, ATTR_TAG_CREATION_DATE, creationDate);
	}
	
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		
		if (name.equals(ATTR_TAG_UID)){
			fileUID = value;
		}
		else if (name.equals(ATTR_TAG_PROJECT_UID)){
			this.projectUID = value;
		}
		else if (name.equals(ATTR_TAG_COMMIT_COUNT)){
			commitCount = toInt(value);
		}
		else if (name.equals(ATTR_TAG_ORIGINAL_FILENAME)){
			originalFileName = value;
		}
		else if (name.equals(ATTR_TAG_CREATION_DATE)){
			this.creationDate = toLong(value);
		}
		else {
			success = false;
		}
		
		return success;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int writeContextbit) throws EXEncoderException {
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return true;
	}

	public String getFileUID() {
		return fileUID;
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
		return commitCount;
	}

	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	/**
	 * Replaces a null name with an empty string and stores it. After this call,
	 * appendAttributesToXML writes an originalFilename attribute even if none was read.
	 */
	public String getOriginalFileName() {
		if (this.originalFileName == null) {
			this.originalFileName = "";
		}
		return originalFileName;
	}

	public void setOriginalFileName(String originalFileName) {
		this.originalFileName = originalFileName;
	}

	public long getCreationDate() {
		return this.creationDate;
	}

	public void setCreationDate(long creationDate) {
		this.creationDate = creationDate;
	}
}
