/*
 * Couples a commit count with the commit information it belongs to. It is written as a
 * commitcountandcommitinformation element whose commitcount attribute holds the number and whose
 * only child is the commit information. The value constructor checks both arguments, while the
 * XMLContext constructor leaves both fields to be filled by setAttributeFromXML and
 * addChildFromXML.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOCommitCountAndCommitInformation_V5 extends EOEncodableObject {
	public static final String XML_TAG = "commitcountandcommitinformation"; //$NON-NLS-1$
	private static final String XML_ATTRIBUTE_COMMITCOUNT = "commitcount"; //$NON-NLS-1$

	/**
	 * The lowest count the value constructor accepts: 1 passes its check, 0 does not.
	 */
	public static final int COMMIT_COUNT_START = 1;

	private int commitCount;
	private EOCommitInformation_V5 commitInformation;

	public EOCommitCountAndCommitInformation_V5(int commitCount, EOCommitInformation_V5 commitInformation) {
		super(XML_TAG);

		// These are plain method calls rather than assert statements, so they run whether or not
		// assertions are enabled.
		Assert.checkArgument(commitCount >= COMMIT_COUNT_START);
		Assert.checkArgumentBeeingNotNull(commitInformation);

		this.commitCount = commitCount;
		this.commitInformation = commitInformation;
	}

	public EOCommitCountAndCommitInformation_V5(XMLContext xmlContext) {
		super(XML_TAG, xmlContext);
	}

	public int getCommitCount() {
		return commitCount;
	}

	/**
	 * Applies no lower bound, unlike the value constructor, so any int is stored here.
	 */
	public void setCommitCount(int commitCount) {
		this.commitCount = commitCount;
	}

	public EOCommitInformation_V5 getCommitInformation() {
		return commitInformation;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		final boolean success;
		if (name.equals(XML_ATTRIBUTE_COMMITCOUNT)) {
			commitCount = super.toInt(value);
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected final void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITCOUNT, commitCount);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// commitInformation is dereferenced here, so it must be set before writing.
		commitInformation.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		final boolean success;
		if (newChild instanceof EOCommitInformation_V5) {
			commitInformation = (EOCommitInformation_V5) newChild;
			success = true;
		} else {
			success = false;
		}
		return success;
	}
}
