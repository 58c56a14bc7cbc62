/*
 * Pairs one frame data modification with optional commit information as the element
 * frame.framedata.commitparameter, which has no attributes. The sending side passes the
 * modification to the constructor and may add information through setCommitInformation.
 * writeChildrenToXML writes the modification, then the information when present. addChildFromXML
 * refills both fields by type on the receiving side.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.lib.java.Assert;
import com.velrevia.repository.cockpitadapter.EOCommitCountAndCommitInformation;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOCommitParameter<T extends EOGenericCockpitDatabaseData> extends EOEncodableObject {

	public static final String XML_NAME = "frame.framedata.commitparameter";
	
	/**
	 * Written without a null check, so encoding a decoded parameter fails until an
	 * EOFrameDataModification child has arrived.
	 */
	private EOFrameDataModification<? extends T> commitModifications;
	private EOCommitCountAndCommitInformation commitInformation;


	public EOCommitParameter(final EOFrameDataModification<? extends T> commitModifications) {
		super(XML_NAME);
		// Only checked when JVM assertions are enabled.
		assert commitModifications != null;
		this.commitModifications = commitModifications;
	}
	
	public EOCommitParameter(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOFrameDataModification<? extends T> getCommitModifications() {
		return this.commitModifications;
	}
	
	public EOCommitCountAndCommitInformation getCommitInformation() {
		return this.commitInformation;
	}
	
	public void setCommitInformation(final EOCommitCountAndCommitInformation commitInformation) {
		assert Assert.checkArgumentBeeingNotNull(commitInformation);
		this.commitInformation = commitInformation;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int tabCount) throws EXEncoderException {
		this.commitModifications.writeXMLBody(writeContext, tabCount);
		if (this.commitInformation != null) {
			this.commitInformation.writeXMLBody(writeContext, tabCount);
		}
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		// The cast to T is unchecked because of erasure, so a modification over another data type
		// is accepted here without any error.
		@SuppressWarnings("unchecked")
		final EOFrameDataModification<? extends T> commitModifications = (newChild instanceof EOFrameDataModification) ? (EOFrameDataModification<? extends T>)newChild : null;
		// A later modification child replaces an earlier one, and the same holds for commit
		// information.
		if (commitModifications != null) {
			this.commitModifications = commitModifications;
		} else if (newChild instanceof EOCommitCountAndCommitInformation) {
			this.commitInformation = (EOCommitCountAndCommitInformation) newChild;
		}
		
		// Returns true for every child, including children that fill neither field, so those are
		// dropped here without being reported as unmapped.
		return true;
	}

	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		// no attributes
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		return false;
	}
}
