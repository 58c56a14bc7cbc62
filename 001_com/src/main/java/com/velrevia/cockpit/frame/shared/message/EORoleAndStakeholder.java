/*
 * Holds the UIDs of a role, a stakeholder and a project, and encodes them as three attributes of
 * one XML element with no children. The setters and setAttributeFromXML write the same fields
 * without any checks, so a value may be null or empty. Unknown attribute names are reported as not
 * handled, and every child element is rejected.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * Container for a pair of role and stakeholder. 
 * The role, the stakeholder and the project are stored by their UIDs as Strings.
 */
public class EORoleAndStakeholder extends EOEncodableObject implements IRoleAndStakeholder {
	public static final String XML_NAME = "frame.roleandstakeholder";
	
	private static final String ATTR_TAG_ROLE = "role";
	private static final String ATTR_TAG_STAKEHOLDER = "stakeholder";
	private static final String ATTR_TAG_PROJECT = "project";

	private String roleUID;
	private String stakeholderUID;
	private String projectUID;

	public EORoleAndStakeholder() {
		super(XML_NAME);
	}

	public EORoleAndStakeholder(XMLContext xmlTraverser) {
		super(XML_NAME, xmlTraverser);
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
	
	@Override
	public String getRoleUID() {
		return this.roleUID;
	}

	@Override
	public String getStakeholderUID() {
		return this.stakeholderUID;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, ATTR_TAG_ROLE, this.roleUID);
		appendAttrToXML(writeContext, ATTR_TAG_STAKEHOLDER, this.stakeholderUID);
		appendAttrToXML(writeContext, ATTR_TAG_PROJECT, this.projectUID);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		// Each recognised name sets exactly one field. For example, name "project" with value "p1"
		// sets projectUID to "p1", while any other name returns false and changes nothing.
		if( name.equals(ATTR_TAG_ROLE)) 
			this.roleUID = value;
		else if(name.equals(ATTR_TAG_STAKEHOLDER)) 
			this.stakeholderUID = value;
		else if(name.equals(ATTR_TAG_PROJECT)) 
			this.projectUID = value;
		else
			success = false;
			
		return success;
	}

	@Override
	protected boolean hasChildren() {
		// There are no nested elements, so nothing is written for children and addChildFromXML
		// refuses every offered child.
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int level) throws EXEncoderException {
		//nothing
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;
	}
}
