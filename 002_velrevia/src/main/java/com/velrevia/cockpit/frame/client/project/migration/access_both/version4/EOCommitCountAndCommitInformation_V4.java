/*
 * Pairs a commit count with the commit information it belongs to, in the version 4 migration
 * format. The count is written as the commitcount XML attribute and the commit information as the
 * only child element. Both are read back through the matching hooks on an object created from an
 * XMLContext.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version4;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOCommitCountAndCommitInformation_V4 extends EOEncodableObject {

	public static final String XML_TAG = "commitcountandcommitinformation";
	private static final String XML_ATTRIBUTE_COMMITCOUNT = "commitcount";
	
	/**
	 * Lowest count the full constructor accepts; counting starts at 1.
	 */
	public static final int COMMIT_COUNT_START=1;
	
	private int commitCount;
	private EOCommitInformation_V4 commitInformation;
	
	public EOCommitCountAndCommitInformation_V4(final int commitCount, final EOCommitInformation_V4 commitInformation) {
		super(XML_TAG);
		
		// Only this constructor checks the arguments; setCommitCount and values read from XML are
		// stored without the range check.
		Assert.checkArgument(commitCount>=COMMIT_COUNT_START);
		Assert.checkArgumentBeeingNotNull(commitInformation);
		
		this.commitCount = commitCount;
		this.commitInformation = commitInformation;
	}

	public EOCommitCountAndCommitInformation_V4(XMLContext xmlContext) {
		super(XML_TAG, xmlContext);
	}	
	
	public int getCommitCount() {
		return this.commitCount;
	}
	
	public void setCommitCount(final int commitCount) {
		this.commitCount = commitCount;
	}
	
	public EOCommitInformation_V4 getCommitInformation() {
		return this.commitInformation;
	}
	
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		if (name.equals(XML_ATTRIBUTE_COMMITCOUNT)) {
			this.commitCount = super.toInt(value);
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected final void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_COMMITCOUNT, this.commitCount);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}
	
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, final int indentDepth) throws EXEncoderException {
		// commitInformation must be set before writing, either by the constructor or by a
		// commitinformation child that was read.
		this.commitInformation.writeXMLBody(writeContext, indentDepth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success;
		if (newChild instanceof EOCommitInformation_V4) {
			this.commitInformation = (EOCommitInformation_V4)newChild;
			success = true;
		} else {
			success = false;
		}
		return success;
	}	
}
