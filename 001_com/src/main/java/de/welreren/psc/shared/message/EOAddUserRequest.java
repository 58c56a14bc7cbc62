/*
 * Carries a password and an optional user object as an XML message element named AddUserRequest.
 * The password travels as the passwd attribute, and the user is written and read back as a nested
 * child element through the overridden encoding hooks.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOAddUserRequest extends EOEncodableObject
{
	public static final String XML_NAME = "AddUserRequest";

	private static final String ATTR_TAG_PASSWORD	= "passwd";

	private String	passwd;
	private EOUser	user;

	public EOAddUserRequest()
	{
		super(XML_NAME);
	}

	public EOAddUserRequest(XMLContext xmlContext)
	{
		super(XML_NAME, xmlContext);
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException
	{
		appendAttrToXML(writeContext, ATTR_TAG_PASSWORD, passwd);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value)
	{
		// Only the passwd attribute is recognised; any other name returns false and leaves the
		// object unchanged.
		if(name.equals(ATTR_TAG_PASSWORD))
		{
			passwd = value;
			return true;
		}

		return false;
	}

	@Override
	protected boolean hasChildren()
	{
		// With no user set, the element is encoded without children.
		if(user != null)
			return true;
		else
			return false;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException
	{
		if(user != null)
			user.writeXMLBody(writeContext, depth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild)
	{
		// A child is kept only when its tag is User, and the cast assumes such a child is an
		// EOUser; a second User child replaces the first.
		if(newChild.getTag().equals("User"))
		{
			user = (EOUser)newChild;
			return true;
		}

		return false;
	}

	public String getPasswd()
	{
		return passwd;
	}

	public EOUser getUser()
	{
		return user;
	}

	public void setPasswd(String passwd)
	{
		this.passwd = passwd;
	}

	public void setUser(EOUser user)
	{
		this.user = user;
	}
}
