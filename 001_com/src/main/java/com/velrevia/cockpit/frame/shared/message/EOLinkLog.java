/*
 * Extends EOLink with two int versions, one per linked item, both -1 until set. The XML round trip
 * goes through two hooks. appendAttributesToXML writes the inherited attributes first and then
 * both versions. setAttributeFromXML claims the two version names and hands any other name back to
 * EOLink. equals and hashCode take both versions into account on top of the link's own fields.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * A link as it stood in a version of an item: the link and the versions of both linked items,
 * -1 where a version is not known.
 */
public class EOLinkLog extends EOLink {

	public static final String XML_NAME = "frame.linkLog";
	public static final String ATTR_TAG_LINKABLE_OBJECT_VERSION = "linkableObjectVersion";
	public static final String ATTR_TAG_MODULE_DATA_VERSION = "moduleDataVersion";

	/**
	 * Stays -1 until a setter or an XML attribute supplies a value.
	 */
	private int linkableObjectVersion = -1;
	private int moduleDataVersion = -1;

	public EOLinkLog(XMLContext context) {
		super(XML_NAME, context);
	}

	public EOLinkLog() {
		super(XML_NAME);
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		appendAttrToXML(writeContext, ATTR_TAG_LINKABLE_OBJECT_VERSION, linkableObjectVersion);
		appendAttrToXML(writeContext, ATTR_TAG_MODULE_DATA_VERSION, moduleDataVersion);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if (ATTR_TAG_LINKABLE_OBJECT_VERSION.equals(name)) {
			// Integer.parseInt throws NumberFormatException on non-numeric text, and it is not
			// caught here, so a malformed version attribute does not fall back to -1.
			linkableObjectVersion = Integer.parseInt(value);
			return true;
		} else if (ATTR_TAG_MODULE_DATA_VERSION.equals(name)) {
			moduleDataVersion = Integer.parseInt(value);
			return true;
		}
		return super.setAttributeFromXML(name, value);
	}

	@Override
	public boolean equals(Object obj) {
		// The instanceof test comes first, so the casts that follow cannot fail and a null
		// argument yields false.
		return obj instanceof EOLinkLog && super.equals(obj) && ((EOLinkLog) obj).linkableObjectVersion == linkableObjectVersion
				&& ((EOLinkLog) obj).moduleDataVersion == moduleDataVersion;
	}

	@Override
	public int hashCode() {
		// The expression is an object, so it is String concatenation, and the two int versions are
		// appended as text with no separator; for example, versions 12 and -1 add "12-1".
		return (getProjectUID() + getLinkTypeID() + getLinkableObjectUID() + getModuleDataUID() + linkableObjectVersion + moduleDataVersion).hashCode();
	}

	@Override
	public String getTypeID() {
		return "com.velrevia.cockpit.frame.eolinklog";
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
