/*
 * Holds one commit's identifier, date, comment and committing user, and converts them to and from
 * an XML element. The identifier, date and comment are attributes of that element, and the user's
 * EOUserInformation element is its single child. Objects come either from the checked constructor
 * or from an XMLContext, in which case the attribute and child callbacks fill the fields. Identity
 * rests on the commit identifier alone.
 */
package com.velrevia.repository.cockpitadapter;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.util.Date;

public class EOCommitInformation extends EOEncodableObject {

	public static final String XML_TAG = "commitinformation";

	private static final String XML_ATTRIBUTE_COMMITUID = "commituid";
	private static final String XML_ATTRIBUTE_COMMITDATE = "commitdate";
	private static final String XML_ATTRIBUTE_COMMITCOMMENT = "commitcomment";

	private String commitUID;
	private Date commitDate;
	private EOUserInformation userInformation;
	/**
	 * Starts empty so that an object read from XML without a commitcomment attribute still has a
	 * non-null comment to write back.
	 */
	private String commitComment = "";

	public EOCommitInformation(final String commitUID, final Date commitDate, final EOUserInformation userInformation,
			final String commitComment) {
		super(EOCommitInformation.XML_TAG);
		Assert.checkArgumentBeeingNotNull(commitUID);
		Assert.checkArgumentBeeingNotNull(commitDate);
		Assert.checkArgumentBeeingNotNull(userInformation);
		Assert.checkArgumentBeeingNotNull(commitComment);

		this.commitUID = commitUID;
		this.commitDate = commitDate;
		this.userInformation = userInformation;
		this.commitComment = commitComment;
	}

	/**
	 * Assigns no field itself; commitUID, commitDate and userInformation stay null until the XML
	 * callbacks set them.
	 */
	public EOCommitInformation(XMLContext xmlContext) {
		super(EOCommitInformation.XML_TAG, xmlContext);
	}

	public String getCommitUID() {
		return this.commitUID;
	}

	public Date getCommitDate() {
		return this.commitDate;
	}

	public EOUserInformation getCommitingUserInformation() {
		return this.userInformation;
	}

	public String getCommitComment() {
		return this.commitComment;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		boolean success;

		if (name.equals(EOCommitInformation.XML_ATTRIBUTE_COMMITUID)) {
			this.commitUID = value;
			success = true;
		} else if (name.equals(EOCommitInformation.XML_ATTRIBUTE_COMMITDATE)) {
			long date;

			// appendAttributesToXML always writes the date as a Timestamp, which this branch reads
			// back; values that toTimestamp rejects with IllegalArgumentException go to toDate
			// instead. In both cases only the millisecond value is kept, and it is stored as a
			// plain Date.
			try {
				Timestamp timestamp = toTimestamp(value);
				date = timestamp.getTime();
			} catch (IllegalArgumentException e) {
				// not a timestamp, parse as plain date
				date = toDate(value).getTime();
			}

			this.commitDate = new Date(date);
			success = true;
		} else if (name.equals(EOCommitInformation.XML_ATTRIBUTE_COMMITCOMMENT)) {
			this.commitComment = value;
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	final protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, EOCommitInformation.XML_ATTRIBUTE_COMMITUID, this.commitUID);
		appendAttrToXML(writeContext, EOCommitInformation.XML_ATTRIBUTE_COMMITDATE, new Timestamp(this.commitDate.getTime()));
		appendAttrToXML(writeContext, EOCommitInformation.XML_ATTRIBUTE_COMMITCOMMENT, this.commitComment);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// Needs userInformation to be set, as the checked constructor ensures.
		this.userInformation.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {

		boolean success;

		if (newChild instanceof EOUserInformation) {
			this.userInformation = (EOUserInformation) newChild;
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		final EOCommitInformation other = (EOCommitInformation) obj;
		// Date, user and comment are ignored, so two objects with the same commitUID are equal
		// even if their comments differ, which matches hashCode below. commitUID must be non-null
		// here.
		return this.commitUID.equals(other.commitUID);
	}

	@Override
	public int hashCode() {
		return this.commitUID.hashCode();
	}

}
