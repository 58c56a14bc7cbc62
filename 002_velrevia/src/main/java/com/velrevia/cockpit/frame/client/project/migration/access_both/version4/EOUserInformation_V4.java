/*
 * Describes a user in the version 4 migration format as five string attributes of an XML element
 * that has no children: directory type, directory name or URL, distinguished name, login ID and
 * real name. The directory type and distinguished name are required and always written. The other
 * three are optional and written only when set. Two users count as equal when their distinguished
 * name, directory type and directory name or URL match.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version4;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.To;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUserInformation_V4 extends EOEncodableObject {

	public static final String XML_TAG = "userinformation";
	private static final String XML_ATTRIBUTE_DIRECTORYTYPE = "directorytype";
	private static final String XML_ATTRIBUTE_DIRECTORYNAMEORURL = "directorynameorurl"; 
	private static final String XML_ATTRIBUTE_DISTINGUISHEDNAME = "distinguishedname";
	private static final String XML_ATTRIBUTE_LOGINID = "loginid";
	private static final String XML_ATTRIBUTE_REALNAME = "realname";

	
	private String directoryType;
	private String directoryNameOrURL; 
	private String distinguishedName;
	private String loginID;
	private String realName;
	
	public EOUserInformation_V4(final String directoryType, final String directoryNameOrURL, final String distinguishedName, final String loginID, final String realName) {
		super(XML_TAG);
		
		// Only directoryType and distinguishedName are checked; directoryNameOrURL, loginID and
		// realName may be null.
		Assert.checkArgumentBeeingNotNull(directoryType);
		Assert.checkArgumentBeeingNotNull(distinguishedName);
		
		this.directoryType = directoryType;
		this.directoryNameOrURL = directoryNameOrURL; 
		this.distinguishedName = distinguishedName;
		this.loginID = loginID;
		this.realName = realName;
	}

	public EOUserInformation_V4(XMLContext xmlContext){
		super(XML_TAG, xmlContext);
	}

	public String getDirectoryType() {
		return this.directoryType;
	}
	
	public String getDirectoryNameOrURL() {
		return this.directoryNameOrURL;
	}
	
	public String getDistinguishedName() {
		return this.distinguishedName;
	}

	public String getLoginID() {
		return this.loginID;
	}
	
	public String getRealName() {
		return this.realName;
	}
	
	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean success;
		if (name.equals(XML_ATTRIBUTE_DIRECTORYTYPE)) {
			this.directoryType = value;
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_DIRECTORYNAMEORURL)) {
			this.directoryNameOrURL = value;
			success = true;			
		} else if (name.equals(XML_ATTRIBUTE_DISTINGUISHEDNAME)) {
			this.distinguishedName = value;
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_LOGINID)) {
			this.loginID = value;
			success = true;
		} else if (name.equals(XML_ATTRIBUTE_REALNAME)) {
			this.realName = value;
			success = true;
		} else {
			success = false;
		}
		return success;
	}

	@Override
	protected final void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_DIRECTORYTYPE, this.directoryType);
		// Optional values that are null are left out, so reading the element back leaves those
		// fields null rather than setting them to some text.
		if(this.directoryNameOrURL != null) {
			super.appendAttrToXML(writeContext, XML_ATTRIBUTE_DIRECTORYNAMEORURL, this.directoryNameOrURL);		
		}
		super.appendAttrToXML(writeContext, XML_ATTRIBUTE_DISTINGUISHEDNAME, this.distinguishedName);
		if(this.loginID != null) {
			super.appendAttrToXML(writeContext, XML_ATTRIBUTE_LOGINID, this.loginID);
		}
		if(this.realName != null) {
			super.appendAttrToXML(writeContext, XML_ATTRIBUTE_REALNAME, this.realName);
		}
	}

	@Override
	protected boolean hasChildren() {
		// Returns false because all data sits in attributes; writeChildrenToXML writes nothing and
		// addChildFromXML refuses every child.
		return false;
	}
	
	@Override
	protected void writeChildrenToXML(WriteContext writeContext, final int indentDepth) throws EXEncoderException {
		// no children
	}
	
	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		return false;	// This eo does not accept any children 
	}
	
	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		
		final EOUserInformation_V4 other = (EOUserInformation_V4) obj;
		
		// distinguishedName is compared directly and must be set; the two directory fields go
		// through Equals.equals since directoryNameOrURL is optional. loginID and realName are not
		// compared, so the same user with a different login ID or real name is equal.
		if (this.distinguishedName.equals(other.distinguishedName)) {
			return
				Equals.equals(this.directoryType, other.directoryType) &&
				Equals.equals(this.directoryNameOrURL, other.directoryNameOrURL);  
		}
		else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// XORs the hashes of the same three fields that equals compares, so equal objects get
		// equal hash codes; To.makeNotNull is applied to the two directory fields before hashCode
		// is called on them.
		return this.distinguishedName.hashCode() ^ To.makeNotNull(this.directoryType).hashCode() ^ To.makeNotNull(this.directoryNameOrURL).hashCode();
	}
}
