/*
 * A logged link for format version 5: an EOLink_V5 that also records the versions of its linkable
 * object and its module data. The two versions are written as extra XML attributes after the base
 * link attributes and parsed back as integers. All other attributes are handled by EOLink_V5.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOLinkLog_V5 extends EOLink_V5{//NO_UCD

	private int linkableObjectVersion;
	private int moduleDataVersion;

	public static final String XML_NAME = "frame.linkLog";
	public static final String ATTR_TAG_LINKABLE_OBJECT_VERSION = "linkableObjectVersion";
	public static final String ATTR_TAG_MODULE_DATA_VERSION = "moduleDataVersion";


	public EOLinkLog_V5(XMLContext context) {
		super(XML_NAME, context);
	}


	public EOLinkLog_V5(String tag) {
		super(tag);
	}


	public EOLinkLog_V5() {
		super(XML_NAME);
	}

	/**
	 * Goes through the base setters, so their null and length assertions apply. The UID is not set
	 * by this constructor.
	 */
	public EOLinkLog_V5(String projectUID, String linkableObjectUID, int linkableObjectVersion, String moduleDataUID, int moduleDataVersion, String moduleID,
			String linkTypeID) {
		this();
		this.setProjectUID(projectUID);
		this.setLinkableObjectUID(linkableObjectUID);
		this.setModuleDataUID(moduleDataUID);
		this.setModuleID(moduleID);
		this.setLinkTypeID(linkTypeID);
		this.linkableObjectVersion = linkableObjectVersion;
		this.moduleDataVersion = moduleDataVersion;
	}


	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}


	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException{
		assert writeContext != null : "outp must not be null";
		super.appendAttributesToXML(writeContext);

		appendAttrToXML(writeContext, ATTR_TAG_LINKABLE_OBJECT_VERSION, linkableObjectVersion);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_DATA_VERSION, moduleDataVersion);

	}



	@Override
	public boolean equals(Object obj) {
		// Equal only to another EOLinkLog_V5 whose base link fields are equal and whose two
		// versions both match.
		if (!(obj instanceof EOLinkLog_V5))
			return false;
		EOLinkLog_V5 link = (EOLinkLog_V5) obj;
		if(super.equals(obj) && link.getLinkableObjectVersion() == this.linkableObjectVersion &&  link.getModuleDataVersion() == this.moduleDataVersion){
			return true;
		} else {
			return false;
		}

	}


	@Override
	public String getTypeID() {
		return "com.velrevia.cockpit.frame.eolinklog";
	}


	@Override
	protected boolean hasChildren() {
		return super.hasChildren();
	}


	@Override
	public int hashCode() {
		// Hashes one string built by concatenating project UID, link type, both item UIDs and the
		// two version numbers; versions 2 and 7 append "27". It does not use the base class's
		// cached hash.
		return (this.getProjectUID()+this.getLinkTypeID()+this.getLinkableObjectUID()+this.getModuleDataUID()+this.linkableObjectVersion+this.moduleDataVersion).hashCode();
	}


	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		assert value != null : "value must not be null";

		if(ATTR_TAG_LINKABLE_OBJECT_VERSION.equals(name)){
			linkableObjectVersion = Integer.parseInt(value);
			return true;
		}else if(ATTR_TAG_MODULE_DATA_VERSION.equals(name)){
			moduleDataVersion = Integer.parseInt(value);
			return true;
		}else{
			return super.setAttributeFromXML(name, value);
		}
	}


	@Override
	public String toString() {
		return super.toString();
	}


	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int children) throws EXEncoderException {
	}


	public int getLinkableObjectVersion() {
		return linkableObjectVersion;
	}


	public void setLinkableObjectVersion(int linkableObjectVersion) {
		this.linkableObjectVersion = linkableObjectVersion;
	}


	public int getModuleDataVersion() {
		return moduleDataVersion;
	}


	public void setModuleDataVersion(int moduleDataVersion) {
		this.moduleDataVersion = moduleDataVersion;
	}
}
