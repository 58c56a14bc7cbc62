/*
 * Records one commit in the version 4 migration format. Its UID, date and comment are XML
 * attributes, and the committing user's EOUserInformation_V4 is the single child element. The date
 * is written as a Timestamp and, when read, is accepted either in that form or as a plain date.
 * Equality and hash code depend on the commit UID alone.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version4;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.util.Date;

public class EOCommitInformation_V4 extends EOEncodableObject {

	public static final String XML_TAG = "commitinformation";
	private static final String XML_ATTRIBUTE_COMMITUID = "commituid";
	private static final String XML_ATTRIBUTE_COMMITDATE = "commitdate";
	private static final String XML_ATTRIBUTE_COMMITCOMMENT = "commitcomment";
	
	
	private String commitUID;
	private Date commitDate;
	private EOUserInformation_V4 userInformation;
	/**
	 * Starts as "" so an object read from XML without a commitcomment attribute still has a
	 * non-null comment.
	 */
	private String commitComment = "";
	
	public EOCommitInformation_V4(final String commitUID, final Date commitDate, final EOUserInformation_V4 userInformation, final String commitComment) {
		super(XML_TAG);
		
		Assert.checkArgumentBeeingNotNull(commitUID);
		Assert.checkArgumentBeeingNotNull(commitDate);
		Assert.checkArgumentBeeingNotNull(userInformation);
		Assert.checkArgumentBeeingNotNull(commitComment);
		this.commitUID = commitUID;
		this.commitDate = commitDate;
		this.userInformation = userInformation;
		this.commitComment = commitComment;
	}

	public EOCommitInformation_V4(XMLContext xmlContext){
		super(XML_TAG, xmlContext);
	}

	public String getCommitUID() {
		return this.commitUID;
	}

	public Date getCommitDate() {
		return this.commitDate;
	}

	public EOUserInformation_V4 getCommitingUserInformation() {
		return this.userInformation;
	}
	
	public String getCommitComment() {
		return this.commitComment;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		if (name.equals(XML_ATTRIBUTE_COMMITUID)) {
			this.commitUID = value;
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_COMMITDATE)) {
			long date;
			try {
				// Tries the timestamp format first because appendAttributesToXML writes that form;
				// a value the timestamp parser rejects with IllegalArgumentException is then
				// parsed as a date.
				final Timestamp timestamp = super.toTimestamp(value);
				date = timestamp.getTime();
			} catch (IllegalArgumentException e) {
				// Not a timestamp, parse it as a date instead
				date = super.toDate(value).getTime();
			}
			// Either branch ends as a millisecond value wrapped in a new Date, so the stored field
			// does not depend on which format matched.
			this.commitDate = new Date(date);
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_COMMITCOMMENT)) {
			this.commitComment = value;
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected final void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITUID, this.commitUID);
		// commitDate is wrapped in a Timestamp so the written attribute uses the format that
		// reading tries first.
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITDATE, new Timestamp(this.commitDate.getTime()));
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITCOMMENT, this.commitComment);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}
	
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, final int indentDepth) throws EXEncoderException {
		this.userInformation.writeXMLBody(writeContext, indentDepth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success;
		if (newChild instanceof EOUserInformation_V4) {
			this.userInformation = (EOUserInformation_V4)newChild;
			success = true;
		} else {
			success = false;
		}
		return success;
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final EOCommitInformation_V4 other = (EOCommitInformation_V4) obj;
		// Two commits with the same UID are equal even if their date, user or comment differ;
		// hashCode uses the same UID, which keeps the two consistent. Both need commitUID to be
		// set.
		return this.commitUID.equals(other.commitUID);
	}

	@Override
	public int hashCode() {
		return this.commitUID.hashCode();
	}
}
