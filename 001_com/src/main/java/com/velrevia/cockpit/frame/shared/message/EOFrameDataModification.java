/*
 * Reports the created, modified and deleted records of one data type, with the type ID stored as
 * this element's role. Each group is an EOList with a fixed role (created, modified or deleted),
 * so parsing can route each list back to the right field. The role-carrying base class writes its
 * own children after the three lists and receives any child this class does not take.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObjectWithRole;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOFrameDataModification<T extends EOGenericCockpitDatabaseData> extends EOEncodableObjectWithRole {

	private EOList<T> createdData;
	private EOList<T> modifiedData;
	private EOList<T> deletedData;

	public final static String XML_NAME = "frame.framedata.modification";

	private final static String ROLE_CREATED = "created";
	private final static String ROLE_MODIFIED = "modified";
	private final static String ROLE_DELETED = "deleted";

	/**
	 * All four arguments are asserted non-null. Each list is placed into a new EOList of type T
	 * and given its group role, so whatever role the caller set on a passed list does not carry
	 * over.
	 */
	public EOFrameDataModification(String dataTypeID, EOList<? extends T> createdData, EOList<? extends T> modifiedData, EOList<? extends T> deletedData) {
		super(XML_NAME);

		assert dataTypeID != null;
		assert createdData != null;
		assert modifiedData != null;
		assert deletedData != null;

		setRole(dataTypeID);
		this.createdData = new EOList<T>(createdData);
		this.createdData.setRole(ROLE_CREATED);
		this.modifiedData = new EOList<T>(modifiedData);
		this.modifiedData.setRole(ROLE_MODIFIED);
		this.deletedData = new EOList<T>(deletedData);
		this.deletedData.setRole(ROLE_DELETED);
	}

	public EOFrameDataModification(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOList<T> getCreatedData() {
		return this.createdData;
	}

	public EOList<T> getModifiedData() {
		return this.modifiedData;
	}

	public EOList<T> getDeletedData() {
		return this.deletedData;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext outp, final int indent) throws EXEncoderException {
		this.createdData.writeXMLBody(outp, indent);
		this.modifiedData.writeXMLBody(outp, indent);
		this.deletedData.writeXMLBody(outp, indent);
		// The base class writes its part after the three lists.
		super.writeChildrenToXML(outp, indent);
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		boolean accepted = false;

		// Example: a list with role modified replaces modifiedData. A list with any other role, or
		// a non-list child, goes to super.addChildFromXML, and false is returned only if that also
		// refuses it.
		if (newChild instanceof EOList) {
			accepted = true;
			// The cast is unchecked, so the element type of the received list is not verified.
			final EOList<T> list = (EOList<T>) newChild;
			if (list.getRole().equals(ROLE_CREATED)) {
				this.createdData = list;
			} else if (list.getRole().equals(ROLE_MODIFIED)) {
				this.modifiedData = list;
			} else if (list.getRole().equals(ROLE_DELETED)) {
				this.deletedData = list;
			} else {
				accepted = false;
			}
		}

		if (!accepted && !super.addChildFromXML(newChild)) {
			return false;
		}
		return true;
	}
}
