/*
 * Pairs a commit count with one commit's information and encodes them as one XML element: the
 * count goes in the commitcount attribute and the commit information is the element's only child.
 * An object is built either directly, with checked arguments, or from an XMLContext, in which case
 * setAttributeFromXML and addChildFromXML fill the fields. Writing needs commitInformation to be
 * set.
 */
package com.velrevia.repository.cockpitadapter;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOCommitCountAndCommitInformation extends EOEncodableObject {

	public static final String XML_TAG = "commitcountandcommitinformation";

	private static final String XML_ATTRIBUTE_COMMITCOUNT = "commitcount";

	/**
	 * This is the lowest count the direct constructor accepts, so 0 or any negative count fails
	 * the check, whereas the XML path stores whatever integer toInt returns.
	 */
	public static final int COMMIT_COUNT_START = +1;

	private int commitCount;
	private EOCommitInformation commitInformation;

	public EOCommitCountAndCommitInformation(int commitCount, EOCommitInformation commitInformation) {
		super(EOCommitCountAndCommitInformation.XML_TAG);
		Assert.checkArgument(commitCount >= EOCommitCountAndCommitInformation.COMMIT_COUNT_START);
		Assert.checkArgumentBeeingNotNull(commitInformation);

		this.commitCount = commitCount;
		this.commitInformation = commitInformation;
	}

	public EOCommitCountAndCommitInformation(XMLContext xmlContext) {
		super(EOCommitCountAndCommitInformation.XML_TAG, xmlContext);
	}

	public int getCommitCount() {
		return this.commitCount;
	}

	public EOCommitInformation getCommitInformation() {
		return this.commitInformation;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		boolean success;

		if (name.equals(EOCommitCountAndCommitInformation.XML_ATTRIBUTE_COMMITCOUNT)) {
			// Overwrites any earlier value; names other than commitcount return false and change
			// nothing.
			this.commitCount = toInt(value);

			success = true;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	final protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, EOCommitCountAndCommitInformation.XML_ATTRIBUTE_COMMITCOUNT, this.commitCount);

	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		this.commitInformation.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {

		boolean success;

		// Only an EOCommitInformation child is taken, and if several arrive the last one replaces
		// the earlier ones; any other child type is refused with false.
		if (newChild instanceof EOCommitInformation) {
			this.commitInformation = (EOCommitInformation) newChild;
			success = true;
		} else {
			success = false;
		}

		return success;
	}

}
