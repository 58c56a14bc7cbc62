/*
 * Records a workspace's identifier, the last client location and the last user's
 * EOUserInformation. It encodes them as an XML element with a workspaceuid attribute, an optional
 * lastclientlocation attribute and the user as its only child. Objects come from the checked
 * constructor or from an XMLContext, where the attribute and child callbacks fill the fields.
 * Equality and hashing depend on the workspace identifier alone.
 */
package com.velrevia.repository.cockpitadapter;

import com.velrevia.lib.java.Assert;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOWorkspaceInformation extends EOEncodableObject {

	public static final String XML_TAG = "workspaceinformation";

	private static final String XML_ATTRIBUTE_WORKSPACEUID = "workspaceuid";
	private static final String XML_ATTRIBUTE_LASTCLIENTLOCATION = "lastclientlocation";

	private String workspaceUID;
	private String lastClientLocation;
	private EOUserInformation lastUserInformation;

	public EOWorkspaceInformation(final String workspaceUID, final String lastClientLocation, final EOUserInformation userInformation) {
		super(EOWorkspaceInformation.XML_TAG);

		Assert.checkArgumentBeeingNotNull(workspaceUID);
		Assert.checkArgumentBeeingNotNull(userInformation);

		this.workspaceUID = workspaceUID;
		// lastClientLocation is not checked and may be null, in which case appendAttributesToXML
		// omits its attribute.
		this.lastClientLocation = lastClientLocation ;
		this.lastUserInformation = userInformation;
	}

	public EOWorkspaceInformation(XMLContext xmlContext) {
		super(EOWorkspaceInformation.XML_TAG, xmlContext);
	}

	public String getWorkspaceUID() {
		return this.workspaceUID;
	}

	/**
	 * Returns lastClientLocation, the lastclientlocation attribute value.
	 */
	public String getLastClientInformation() {
		return this.lastClientLocation;
	}

	public EOUserInformation getLastUserInformation() {
		return this.lastUserInformation;
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		boolean success;

		if (name.equals(EOWorkspaceInformation.XML_ATTRIBUTE_WORKSPACEUID)) {
			this.workspaceUID = value;
			success = true;
		} else if (name.equals(EOWorkspaceInformation.XML_ATTRIBUTE_LASTCLIENTLOCATION)) {
			this.lastClientLocation = value;
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	final protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, EOWorkspaceInformation.XML_ATTRIBUTE_WORKSPACEUID, this.workspaceUID);
		if (this.lastClientLocation != null) {
			appendAttrToXML(writeContext, EOWorkspaceInformation.XML_ATTRIBUTE_LASTCLIENTLOCATION, this.lastClientLocation);
		}
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// Needs lastUserInformation to be set, which the checked constructor ensures; an XML-built
		// object gets it from an EOUserInformation child.
		this.lastUserInformation.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {

		boolean success;

		// A later EOUserInformation child replaces an earlier one; other child types are refused
		// with false.
		if (newChild instanceof EOUserInformation) {
			this.lastUserInformation = (EOUserInformation) newChild;
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EOWorkspaceInformation other = (EOWorkspaceInformation) obj;
		// Two workspaces with the same workspaceUID are equal even if their last user or client
		// location differ.
		return this.workspaceUID.equals(other.workspaceUID);
	}

	@Override
	public int hashCode() {
		return this.workspaceUID.hashCode();
	}

}
