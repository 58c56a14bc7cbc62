/*
 * Wraps one module's change payload together with a request UID and a module ID for XML transfer.
 * The two identifiers are attributes, and the payload is any encodable object, written as the
 * single child and read back from whatever child is offered. Callers read the payload through
 * getRequest or getResponse, which pick it out by its runtime type.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOServerResponse;

public class EOModuleChanges extends EOEncodableObject {

	public static String XML_NAME = "frame.eomodulecommit";

	private static final String ATTR_TAG_REQUEST_UID = "requestuid";
	private static final String ATTR_TAG_MODULE_UID = "moduleid";

	private String requestUID;
	private String moduleID;
	private EncodableObjectBase changeData;

	public EOModuleChanges() {
		super(EOModuleChanges.XML_NAME);
	}

	public EOModuleChanges(XMLContext xmlContext) {
		super(EOModuleChanges.XML_NAME, xmlContext);
	}

	public EOModuleChanges(String requestUID, String moduleID,
			EncodableObjectBase changeData) {
		super(EOModuleChanges.XML_NAME);
		this.requestUID = requestUID;
		this.moduleID = moduleID;
		this.changeData = changeData;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
	 */
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Accepts any child and keeps only the last one, so a second child replaces the first
		// without notice.
		this.changeData = newChild;
		return true;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
	 */
	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_REQUEST_UID, requestUID);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_UID, moduleID);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	@Override
	protected boolean hasChildren() {
		// Children are reported only when a payload is present; for example, right after the
		// no-argument constructor this returns false.
		if (changeData != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(ATTR_TAG_REQUEST_UID)) {
			requestUID = value;
			return true;
		} else if (name.equals(ATTR_TAG_MODULE_UID)) {
			moduleID = value;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
	 */
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// Writes the payload as the single child element, so changeData must be set by this point.
		changeData.writeXMLBody(writeContext, depth);
	}

	public EOClientRequest getRequest() {
		assert changeData != null : "changeData is null";
		// Returns null rather than throwing when the payload is not a client request; getResponse
		// applies the same test for server responses.
		if (changeData instanceof EOClientRequest) {
			return (EOClientRequest) changeData;
		} else {
			return null;
		}
	}

	public EOServerResponse getResponse() {
		assert changeData != null : "changeData is null";
		if (changeData instanceof EOServerResponse) {
			return (EOServerResponse) changeData;
		} else {
			return null;
		}
	}

	public String getRequestUID() {
		return requestUID;
	}

	public String getModuleID() {
		// A null or empty module ID is caught only when assertions are enabled; otherwise the
		// stored value is returned unchanged.
		assert moduleID != null : "moduleID is null";
		assert !moduleID.equals("") : "moduleID is invalid";
		return moduleID;
	}
}
