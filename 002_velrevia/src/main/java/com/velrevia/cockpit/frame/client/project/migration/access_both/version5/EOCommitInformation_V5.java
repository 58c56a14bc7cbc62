/*
 * Records one commit: its uid, date and comment, plus the committing user's information. The uid,
 * date and comment travel as XML attributes, and the user information as the only child element.
 * Dates are written as java.sql.Timestamp values and read back by trying timestamp parsing and
 * then date parsing. Equality and the hash code depend only on commitUID, so two instances with
 * the same uid are equal even if their other fields differ.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.sql.Timestamp;
import java.util.Date;

public class EOCommitInformation_V5 extends EOEncodableObject {

	public static final String XML_TAG = "commitinformation"; //$NON-NLS-1$
	private static final String XML_ATTRIBUTE_COMMITUID = "commituid"; //$NON-NLS-1$
	private static final String XML_ATTRIBUTE_COMMITDATE = "commitdate"; //$NON-NLS-1$
	private static final String XML_ATTRIBUTE_COMMITCOMMENT = "commitcomment"; //$NON-NLS-1$

	private String commitUID;
	private Date commitDate;

	private EOUserInformation_V5 userInformation;
	/**
	 * Defaults to empty so that an element read without a commitcomment attribute still yields a
	 * non-null comment.
	 */
	private String commitComment = ""; //$NON-NLS-1$

	public EOCommitInformation_V5(String commitUID, Date commitDate, EOUserInformation_V5 userInformation, String commitComment) {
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

	public EOCommitInformation_V5(XMLContext xmlContext) {
		super(XML_TAG, xmlContext);
	}

	public String getCommitUID() {
		return commitUID;
	}

	public Date getCommitDate() {
		return commitDate;
	}

	public EOUserInformation_V5 getCommitingUserInformation() {
		return userInformation;
	}

	public String getCommitComment() {
		return commitComment;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		final boolean success;
		if (name.equals(XML_ATTRIBUTE_COMMITUID)) {
			commitUID = value;
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_COMMITDATE)) {
			long date;
			// Timestamp parsing is tried first because appendAttributesToXML writes a Timestamp;
			// an IllegalArgumentException falls back to toDate. Either way the millisecond value
			// is stored as a plain Date.
			try {
				final Timestamp timestamp = super.toTimestamp(value);
				date = timestamp.getTime();
			} catch (IllegalArgumentException e) {
				date = super.toDate(value).getTime();
			}
			this.commitDate = new Date(date);
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_COMMITCOMMENT)) {
			commitComment = value;
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected final void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITUID, commitUID);
		// Converted to a Timestamp so the written form matches the first parser that
		// setAttributeFromXML tries; commitDate must be set, since it is dereferenced.
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITDATE, new Timestamp(commitDate.getTime()));
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITCOMMENT, commitComment);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		userInformation.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		final boolean success;
		if (newChild instanceof EOUserInformation_V5) {
			userInformation = (EOUserInformation_V5) newChild;
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares exact classes, so a subclass instance never equals an EOCommitInformation_V5,
		// even when the uid matches.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final EOCommitInformation_V5 other = (EOCommitInformation_V5) obj;

		return commitUID.equals(other.commitUID);
	}
	
	@Override
	public int hashCode() {
		// Uses commitUID alone, like equals, so the two stay consistent; commitUID must be set
		// before an instance goes into a hash-based collection.
		return commitUID.hashCode();
	}

}
