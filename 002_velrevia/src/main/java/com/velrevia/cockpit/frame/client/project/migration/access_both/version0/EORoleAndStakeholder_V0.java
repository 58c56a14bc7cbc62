/*
 * Records that a stakeholder holds a role within a project, as a childless XML element whose three
 * attributes, role, stakeholder and project, carry the UIDs. appendAttributesToXML writes the
 * three fields and setAttributeFromXML reads them back under the same names, so the two paths must
 * use matching tags. The setters and getters only store and return the values.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EORoleAndStakeholder_V0 extends EOEncodableObject {

	public final static String XML_NAME = "frame.roleandstakeholder";

	/**
	 * The write path and the read path share these tag names; if one is renamed, elements written
	 * with the old name no longer set that field.
	 */
	private final static String ATTR_TAG_ROLE = "role";
	private final static String ATTR_TAG_STAKEHOLDER = "stakeholder";
	private final static String ATTR_TAG_PROJECT = "project";

	private String roleUID;

	private String stakeholderUID;

	private String projectUID;

	public EORoleAndStakeholder_V0() {
		super(XML_NAME);
	}

	public EORoleAndStakeholder_V0(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}


	public void setRoleUID(String uID) {
		this.roleUID = uID;
	}

	public void setStakeholderUID(String uID) {
		this.stakeholderUID = uID;
	}

	public void setProjectUID(String uID) {
		this.projectUID = uID;
	}

	public String getRoleUID() {
		return roleUID;
	}

	public String getStakeholderUID() {
		return stakeholderUID;
	}

	public String getProjectUID() {
		return projectUID;
	}


	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObject.WriteContext)
	 */
	@Override
	protected void appendAttributesToXML(WriteContext writeContext)
	throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_ROLE, roleUID);
		appendAttrToXML(writeContext, ATTR_TAG_STAKEHOLDER, stakeholderUID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT, projectUID);
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#hasChildren()
	 */
	@Override
	protected boolean hasChildren() {
		// There is no child content, so writeChildrenToXML stays empty.
		return false;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObject.WriteContext, int)
	 */
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth)
	throws EXEncoderException {
		// no children
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObject)
	 */
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Returning false refuses any nested element.
		return false;
	}

	/**
	 * @see de.welreren.lib.xml.encoding.EncodableObject#setAttributeFromXML(java.lang.String, java.lang.String)
	 */
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;

		// Matching is case-sensitive. An unknown attribute returns false and leaves all three
		// fields as they were, and a repeated attribute keeps the last value.
		if (name.equals(ATTR_TAG_ROLE)) {
			this.roleUID = value;
		} else if (name.equals(ATTR_TAG_STAKEHOLDER)) {
			this.stakeholderUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT)) {
			this.projectUID = value;
		} else {
			success = false;
		}

		return success;
	}
}
