/*
 * Batches file changes as three parallel lists: file metadata, reference counts and nullable
 * transfer IDs. Position i in each list belongs to the same file. addFileModification appends to
 * all three together to keep them aligned, and the indexed getters read that same position back.
 * On the wire each list is a child EOList told apart by its role, and parsing replaces whole lists
 * by role.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOValueNullable;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;

public class EOFileModification extends EOEncodableObject {
	
	public final static String XML_NAME="frame.fileModification";
	
	private final static String TAG_METAINFORMATION = "filemetainformation";
	private final static String TAG_REFERENCE_COUNT = "referenceCount";
	private final static String TAG_TRANSFER_IDS = "transferIDs";
	
	/**
	 * The three lists start empty and are independent; only addFileModification keeps their
	 * lengths equal.
	 */
	private EOList<EOFileMetaInformation> fileMetaInformation = new EOList<EOFileMetaInformation>(TAG_METAINFORMATION);
	private EOList<EOInteger> referenceCounts = new EOList<EOInteger>(TAG_REFERENCE_COUNT);
	private EOList<EOValueNullable> transferIDs = new EOList<EOValueNullable>(TAG_TRANSFER_IDS);

	public EOFileModification() {
		super(XML_NAME);
	}

	public EOFileModification(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	public void addFileModification(EOFileMetaInformation metaInformation, int referenceCount, String transferID){
		this.fileMetaInformation.add(metaInformation);
		this.referenceCounts.add(new EOInteger(Integer.valueOf(referenceCount)));
		// The transfer ID may be null, and EOValueNullable holds it so the list can still carry an
		// entry.
		this.transferIDs.add(new EOValueNullable(transferID));
	}
	
	/**
	 * Counts entries by the metadata list alone and relies on the three lists having equal length.
	 */
	public int getNumberOfEntries(){
		return this.fileMetaInformation.size();
	}
	
	public EOFileMetaInformation getFileMetaInformation(int index){
		// Only the upper bound is asserted, and only when assertions are enabled.
		assert index < getNumberOfEntries();
		return this.fileMetaInformation.get(index);
	}
	
	public int getReferenceCount(int index){
		assert index < getNumberOfEntries();
		return this.referenceCounts.get(index).getInteger();
	}
	
	public String getTransferID(int index){
		assert index < getNumberOfEntries();
		return this.transferIDs.get(index).getValue();
	}

	@Override
	protected void appendAttributesToXML(final WriteContext outp) throws EXEncoderException {
	}

	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		
		return false;
	}


	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent)
			throws EXEncoderException {
		this.fileMetaInformation.writeXMLBody(outp, indent);
		this.referenceCounts.writeXMLBody(outp, indent);
		this.transferIDs.writeXMLBody(outp, indent);
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		
		// A list with an unknown role, or any non-list child, makes this return false. A matching
		// list is assigned as received, so alignment across the three fields depends on the
		// written lists having equal length.
		if (newChild instanceof EOList) {
			EOList list = (EOList) newChild;
			if (list.getRole().equals(TAG_METAINFORMATION)){
				this.fileMetaInformation = list;
				return true;
			}
			else if (list.getRole().equals(TAG_REFERENCE_COUNT)){
				this.referenceCounts = list;
				return true;
			}
			else if (list.getRole().equals(TAG_TRANSFER_IDS)){
				this.transferIDs = list;
				return true;
			}
		}
		return false;
	}

}
