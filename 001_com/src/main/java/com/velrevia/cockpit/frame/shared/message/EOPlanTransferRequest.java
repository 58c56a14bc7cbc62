/*
 * Encodes a request to transfer plans of one project, either by download or by upload, as an XML
 * element. The project UID and transfer type go out as attributes, and each plan UID is a child
 * element with tag Value held in planUIDs. When reading from XML, addChildFromXML appends every
 * Value child to that list. writeChildrenToXML and getPlanUID later cast each entry to EOValue, so
 * the list must hold only EOValue objects. getPlanUIDCount and getPlanUID read the same list by
 * index.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

public final class EOPlanTransferRequest extends EOEncodableObject {
	public static String XML_NAME = "frame.plantransfer"; 
	
	private List planUIDs = new ArrayList();
	private String projectUID;
	private int transfertype;

	// attributes
	private static final String ATTR_TAG_PROJECT_UID = "projectuid";
	private static final String ATTR_TAG_TRANSFERTYPE = "transfertype";

	public static final int TRANSFER_TYPE_DOWNLOAD = 1;
	public static final int TRANSFER_TYPE_UPLOAD = 2;
	
	public EOPlanTransferRequest() {
		super(EOPlanTransferRequest.XML_NAME);
	}

	public EOPlanTransferRequest(XMLContext xmlTraverser) {
		super(EOPlanTransferRequest.XML_NAME, xmlTraverser);
	}

	public EOPlanTransferRequest(String projectUID, int transferType, List planUIDs) {
		super(EOPlanTransferRequest.XML_NAME);

		this.projectUID = projectUID;

		// Any other transfer type leaves the field at its default of 0.
		if (transferType == TRANSFER_TYPE_DOWNLOAD || transferType == TRANSFER_TYPE_UPLOAD)
			this.transfertype = transferType;

		// Keeps the caller's list itself rather than a copy. Its elements must be EOValue objects
		// for writing and for getPlanUID to work.
		this.planUIDs  = planUIDs;
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild.getTag().equals("Value")) {
			this.planUIDs.add(newChild);
			return true;
		} else
			return false;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(writeContext, ATTR_TAG_TRANSFERTYPE, this.transfertype);
	}

	@Override
	protected boolean hasChildren() {
		// An empty list means no child elements are written.
		if (this.planUIDs.size() > 0)
			return true;
		else
			return false;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		if (name.equals(ATTR_TAG_PROJECT_UID))
			this.projectUID = value;
		else if(name.equals(ATTR_TAG_TRANSFERTYPE))
			this.transfertype = toInt(value);
		else
			success = false;

		return success;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int level) throws EXEncoderException {
		for (int i = 0; i < this.planUIDs.size(); i++) {
			((EOValue) this.planUIDs.get(i)).writeXMLBody(writeContext, level);
		}
	}

	public String getProjectUid() {
		assert this.projectUID != null : "projectUID is null";
		assert !this.projectUID.equals("") : "projectUID is invalid";
		return this.projectUID;
	}

	public int getPlanUIDCount() {
		assert this.planUIDs != null : "planUIDs is null";
		return this.planUIDs.size();
	}

	/**
	 * index must lie between 0 and getPlanUIDCount() - 1; otherwise the list throws
	 * IndexOutOfBoundsException.
	 */
	public String getPlanUID(int index) {
		assert this.planUIDs != null : "planUIDs is null";
		return ((EOValue) this.planUIDs.get(index)).getValue();
	}

	public int getTransferType() {
		// Only 1 or 2 pass this assertion. A value read from XML is not checked until it is
		// fetched here.
		assert this.transfertype == TRANSFER_TYPE_DOWNLOAD || this.transfertype == TRANSFER_TYPE_UPLOAD : "transfertype is invalid";
		return this.transfertype;
	}

	public void setProjectUid(String newProjectUID) {
		assert newProjectUID != null : "newProjectUID is null";
		assert !newProjectUID.equals("") : "newProjectUID is invalid";
		this.projectUID = newProjectUID;
	}


}
