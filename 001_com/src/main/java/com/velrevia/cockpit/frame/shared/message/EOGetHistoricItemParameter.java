/*
 * Request parameter that names one historic item by project UID, data UID, type ID and version,
 * encoded as four XML attributes on the frame.getHistoricItemParam element with no child elements.
 * Callers fill it through the setters before encoding, and the decoder fills it through
 * setAttributeFromXML.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOGetHistoricItemParameter extends EOEncodableObject {
	final public static String XML_NAME = "frame.getHistoricItemParam"; //$NON-NLS-1$

	/**
	 * These lowercase attribute names are what the XML carries; they differ from the mixed-case
	 * names the record classes use for the same values.
	 */
	private static final String ATTR_TAG_PROJECT_UID = "projectuid"; //$NON-NLS-1$
	private static final String ATTR_TAG_DATA_TYPE_UID = "datatypeuid"; //$NON-NLS-1$
	private static final String ATTR_TAG_DATA_UID = "datauid"; //$NON-NLS-1$
	private static final String ATTR_TAG_VERSION = "version"; //$NON-NLS-1$

	private String projectUID;
	private String dataUID;
	private String typeID;
	/**
	 * Stays 0 when no version is set or read.
	 */
	private int version = 0;

	public EOGetHistoricItemParameter() {
		super(XML_NAME);
	}

	public EOGetHistoricItemParameter(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(final WriteContext w) throws EXEncoderException {
		appendAttrToXML(w, EOGetHistoricItemParameter.ATTR_TAG_PROJECT_UID, this.projectUID);
		appendAttrToXML(w, EOGetHistoricItemParameter.ATTR_TAG_DATA_UID, this.dataUID);
		appendAttrToXML(w, EOGetHistoricItemParameter.ATTR_TAG_DATA_TYPE_UID, this.typeID);
		appendAttrToXML(w, EOGetHistoricItemParameter.ATTR_TAG_VERSION, this.version);
	}

	/**
	 * Each known name sets its field, with version parsed through the inherited toInt; unknown
	 * names return false and leave the object unchanged.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		if (name.equals(EOGetHistoricItemParameter.ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
			return true;
		} else if (name.equals(EOGetHistoricItemParameter.ATTR_TAG_DATA_UID)) {
			this.dataUID = value;
			return true;
		} else if (name.equals(EOGetHistoricItemParameter.ATTR_TAG_DATA_TYPE_UID)) {
			this.typeID = value;
			return true;
		} else if (name.equals(EOGetHistoricItemParameter.ATTR_TAG_VERSION)) {
			this.version = toInt(value);
			return true;
		} else
			return false;
	}

	/**
	 * Always false, matching the empty writeChildrenToXML and the refusal of every child in
	 * addChildFromXML.
	 */
	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(final WriteContext w, final int indentation) throws EXEncoderException {
		/* no children */
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		return false;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	public void setProjectUID(final String projectUID) {
		assert Assert.checkArgumentBeeingNotNull(projectUID);
		this.projectUID = projectUID;
	}

	public String getDataUID() {
		return this.dataUID;
	}

	/**
	 * Setters assert non-null only when assertions are enabled; getters return null for fields
	 * never set or read.
	 */
	public void setDataUID(final String dataUID) {
		assert Assert.checkArgumentBeeingNotNull(dataUID);
		this.dataUID = dataUID;
	}

	public String getTypeID() {
		return this.typeID;
	}

	public void setTypeID(final String typeID) {
		assert Assert.checkArgumentBeeingNotNull(typeID);
		this.typeID = typeID;
	}

	public int getVersion() {
		return this.version;
	}

	public void setVersion(final int version) {
		this.version = version;
	}

}
