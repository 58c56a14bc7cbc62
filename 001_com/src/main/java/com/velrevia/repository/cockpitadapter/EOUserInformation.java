/*
 * Describes a user by directory type, directory name or URL, distinguished name, login ID and real
 * name, and maps these one-to-one onto attributes of a childless XML element. The directory type
 * and distinguished name are always written, while the other three attributes are written only
 * when non-null, so a null value round-trips as a missing attribute. Equality and hashing use only
 * the distinguished name, directory type and directory name or URL; login ID and real name are
 * ignored.
 */
package com.velrevia.repository.cockpitadapter;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.To;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUserInformation extends EOEncodableObject {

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

	public EOUserInformation(final String directoryType, final String directoryNameOrURL, final String distinguishedName,
			final String loginID, final String realName) {
		super(EOUserInformation.XML_TAG);
		// Only directoryType and distinguishedName are required; directoryNameOrURL, loginID and
		// realName may be null.
		Assert.checkArgumentBeeingNotNull(directoryType);
		Assert.checkArgumentBeeingNotNull(distinguishedName);

		this.directoryType = directoryType;
		this.directoryNameOrURL = directoryNameOrURL;
		this.distinguishedName = distinguishedName;
		this.loginID = loginID;
		this.realName = realName;
	}

	/**
	 * Sets no field itself; all five stay null until setAttributeFromXML assigns them.
	 */
	public EOUserInformation(XMLContext xmlContext) {
		super(EOUserInformation.XML_TAG, xmlContext);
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

		if (name.equals(EOUserInformation.XML_ATTRIBUTE_DIRECTORYTYPE)) {
			this.directoryType = value;
			success = true;
		} else if (name.equals(EOUserInformation.XML_ATTRIBUTE_DIRECTORYNAMEORURL)) {
			this.directoryNameOrURL = value;
			success = true;
		} else if (name.equals(EOUserInformation.XML_ATTRIBUTE_DISTINGUISHEDNAME)) {
			this.distinguishedName = value;
			success = true;
		} else if (name.equals(EOUserInformation.XML_ATTRIBUTE_LOGINID)) {
			this.loginID = value;
			success = true;
		} else if (name.equals(EOUserInformation.XML_ATTRIBUTE_REALNAME)) {
			this.realName = value;
			success = true;
		} else {
			success = false;
		}

		return success;
	}

	@Override
	final protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, EOUserInformation.XML_ATTRIBUTE_DIRECTORYTYPE, this.directoryType);
		// Skipped when null, so reading the element back leaves the field null again, since no
		// attribute sets it.
		if (this.directoryNameOrURL != null) {
			appendAttrToXML(writeContext, EOUserInformation.XML_ATTRIBUTE_DIRECTORYNAMEORURL, this.directoryNameOrURL);
		}
		appendAttrToXML(writeContext, EOUserInformation.XML_ATTRIBUTE_DISTINGUISHEDNAME, this.distinguishedName);
		if (this.loginID != null) {
			appendAttrToXML(writeContext, EOUserInformation.XML_ATTRIBUTE_LOGINID, this.loginID);
		}
		if (this.realName != null) {
			appendAttrToXML(writeContext, EOUserInformation.XML_ATTRIBUTE_REALNAME, this.realName);
		}
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// no children to write
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// The element has no children, so any child offered while reading is refused.
		return false;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		EOUserInformation other = (EOUserInformation) obj;

		// Compared without a null guard, so distinguishedName must be set: the checked constructor
		// asserts it, while an XML-built object gets it only from the distinguishedname attribute.
		if (!this.distinguishedName.equals(other.distinguishedName)) {
			return false;
		}

		if (!Equals.equals(this.directoryType, other.directoryType)) {
			return false;
		}

		if (!Equals.equals(this.directoryNameOrURL, other.directoryNameOrURL)) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// XORs the hashes of the same three fields that equals compares, so equal objects hash
		// alike. Because loginID and realName do not contribute, users that differ only in those
		// fields share a hash as well as being equal.
		return this.distinguishedName.hashCode() ^ To.makeNotNull(this.directoryType).hashCode()
				^ To.makeNotNull(this.directoryNameOrURL).hashCode();
	}
}
