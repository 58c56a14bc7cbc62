/*
 * Holds a user's directory identity (directory type, directory name or URL, distinguished name,
 * login ID and real name) as the XML attributes of a "userinformation" element with no children.
 * An instance is either built from values directly or built empty from an XML context and then
 * filled by setAttributeFromXML. Equality and hashing use only the distinguished name, directory
 * type and directory name or URL, so login ID and real name never affect them.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version5;

import com.velrevia.lib.java.Assert;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.java.To;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUserInformation_V5 extends EOEncodableObject {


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

	    public EOUserInformation_V5(String directoryType, String directoryNameOrURL, String distinguishedName,
	            String loginID, String realName) {
	    	super(XML_TAG);
	    	
	    	// Only directoryType and distinguishedName are checked to be non-null; the other three
	    	// may be null and are then left out when writing.
	    	Assert.checkArgumentBeeingNotNull(directoryType);
	        Assert.checkArgumentBeeingNotNull(distinguishedName);

	        this.directoryType = directoryType;
	        this.directoryNameOrURL = directoryNameOrURL;
	        this.distinguishedName = distinguishedName;

	        this.loginID = loginID;
	        this.realName = realName;
	    }

	    /**
	     * All fields start null and are set one by one as the decoder passes attributes to
	     * setAttributeFromXML; equals and hashCode expect distinguishedName to be set by then.
	     */
	    public EOUserInformation_V5(XMLContext xmlContext) {
	    	super(XML_TAG,xmlContext);
	    }

	    public String getDirectoryType() {
	        return directoryType;
	    }

	    public String getDirectoryNameOrURL() {
	        return directoryNameOrURL;
	    }

	    public String getDistinguishedName() {
	        return distinguishedName;
	    }

	    public String getLoginID() {
	        return loginID;
	    }

	    public String getRealName() {
	        return realName;
	    }

	    @Override
        protected boolean setAttributeFromXML(final String name, final String value) {
	        // Returns false for an unknown attribute name so the caller can deal with it; a
	        // repeated name overwrites the earlier value.
	        boolean success;

	        if (name.equals(XML_ATTRIBUTE_DIRECTORYTYPE)) {
	            directoryType = value;
	            success = true;
	        } else if (name.equals(XML_ATTRIBUTE_DIRECTORYNAMEORURL)) {
	            directoryNameOrURL = value;
	            success = true;
	        } else if (name.equals(XML_ATTRIBUTE_DISTINGUISHEDNAME)) {
	            distinguishedName = value;
	            success = true;
	        } else if (name.equals(XML_ATTRIBUTE_LOGINID)) {
	            loginID = value;
	            success = true;
	        } else if (name.equals(XML_ATTRIBUTE_REALNAME)) {
	            realName = value;
	            success = true;
	        } else {
	            success = false;
	        }

	        return success;
	    }

	    @Override
        protected final void appendAttributesToXML(final WriteContext writeContext)
	            throws EXEncoderException {
	        // directoryType and distinguishedName are always written; the optional fields are
	        // written only when non-null, so a null field is absent in the XML and stays null
	        // after decoding.
	        super.appendAttrToXML(writeContext, XML_ATTRIBUTE_DIRECTORYTYPE, directoryType);
	        if (directoryNameOrURL != null) {
	            super.appendAttrToXML(writeContext, XML_ATTRIBUTE_DIRECTORYNAMEORURL, directoryNameOrURL);
	        }
	        super.appendAttrToXML(writeContext, XML_ATTRIBUTE_DISTINGUISHEDNAME, distinguishedName);
	        if (loginID != null) {
	            super.appendAttrToXML(writeContext, XML_ATTRIBUTE_LOGINID, loginID);
	        }
	        if (realName != null) {
	            super.appendAttrToXML(writeContext, XML_ATTRIBUTE_REALNAME, realName);
	        }
	    }

	    @Override
        protected boolean hasChildren() {
	        // Matches writeChildrenToXML, which writes nothing, and addChildFromXML, which rejects
	        // every child.
	        return false;
	    }

	    @Override
        protected void writeChildrenToXML(final WriteContext writeContext, final int depth)
	            throws EXEncoderException {
	        // no children
	    }

	    @Override
        protected boolean addChildFromXML(final EncodableObjectBase newChild) {
	        // no children
	        return false;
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
	        EOUserInformation_V5 other = (EOUserInformation_V5) obj;
	        // distinguishedName is compared with its own equals, while the two optional directory
	        // fields use the null-tolerant Equals.equals; two objects that differ only in loginID
	        // or realName are equal.
	        if (!distinguishedName.equals(other.distinguishedName)) {
	            return false;
	        }
	        if (!Equals.equals(directoryType, other.directoryType)) {
	            return false;
	        }
	        if (!Equals.equals(directoryNameOrURL, other.directoryNameOrURL)) {
	            return false;
	        }
	        return true;
	    }

	    @Override
	public int hashCode() {
	    	// XORs the hashes of the same three fields that equals compares, so equal objects get
	    	// equal hashes; the two fields compared with Equals.equals go through To.makeNotNull
	    	// before hashing.
	    	return distinguishedName.hashCode() ^ To.makeNotNull(directoryType).hashCode()
	    			^ To.makeNotNull(directoryNameOrURL).hashCode();
	}
}
