/*
 * Wraps one client request as a ClientRequest XML element identified by a group string and a
 * sub-ID string, with at most one nested parameter object of any encodable type. The two
 * identifiers are written as the reqGrp and reqSubID attributes and the parameter as the sole
 * child, and parsing fills the same fields back through the overridden hooks. The assertions in
 * the constructor and setters reject null identifiers only when Java assertions are enabled.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOClientRequest extends EOEncodableObject
{
	/** XML tag name of this object. */
	public static final String	XML_NAME	= "ClientRequest";

	/**
	 * Predefined group value; this class stores and encodes it like any other group string.
	 */
	public static final String REQUEST_GROUP_SET_OF_REQUESTS = "setOfRequests";

	/** Attribute keys. */
	private static final String ATTR_TAG_REQ_GROUP = "reqGrp";
	private static final String ATTR_TAG_REQ_SUB_ID = "reqSubID";

	private String reqGroup;
	private String reqSubID;

	/**
	 * Optional payload; while it is null the element is written without children.
	 */
	private EncodableObjectBase reqParam = null;


	/**
	 * Create a client request object.
	 *
	 * @param reqGroup the request group
	 * @param reqSubID the request sub-id
	 * @param reqParam the request parameter object (optional)
	 */
	public EOClientRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam)
	{
		super(XML_NAME);
		assert(reqGroup != null) : "request group is null";
		assert(reqSubID != null) : "request sub ID is null";
		this.reqGroup = reqGroup;
		this.reqSubID = reqSubID;
		this.reqParam = reqParam;
	}


	/**
	 * Parse the XML to create a client request object.
	 *
	 * @param xmlContext the parser context
	 */
	public EOClientRequest(XMLContext xmlContext)
	{
		super(XML_NAME, xmlContext);
	}


	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException
	{
		appendAttrToXML(writeContext, ATTR_TAG_REQ_GROUP, reqGroup);
		appendAttrToXML(writeContext, ATTR_TAG_REQ_SUB_ID, reqSubID);
	}


	@Override
	protected boolean setAttributeFromXML(String name, String value)
	{
		// Starts as true and is cleared only when the name matches neither identifier attribute.
		boolean knownAttribute = true;

		if(name.equals(ATTR_TAG_REQ_GROUP))
			reqGroup = value;
		else
		if(name.equals(ATTR_TAG_REQ_SUB_ID))
			reqSubID = value;
		else
			knownAttribute = false;

		return knownAttribute;
	}


	@Override
	protected boolean hasChildren()
	{
		if(reqParam != null)
			return true;
		return false;
	}


	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException
	{
		if(reqParam != null)
			reqParam.writeXMLBody(writeContext, depth);
	}


	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild)
	{
		boolean success = true;

		// The first child parsed becomes the parameter whatever its tag; any further child is
		// refused with false, which keeps the one-parameter rule.
		if(reqParam == null)
			reqParam = newChild;
		else
			// We have already a request parameter, so this variant is invalid.
			success = false;

		return success;
	}


	public String getReqGroup()
	{
		return reqGroup;
	}


	public String getReqSubID()
	{
		return reqSubID;
	}


	public EncodableObjectBase getReqParam()
	{
		return reqParam;
	}


	public void setReqGoup(String reqGroup)
	{
		assert(reqGroup != null) : "request group is null";
		this.reqGroup = reqGroup;
	}


	public void setReqSubID(String reqSubID)
	{
		assert(reqSubID != null) : "request sub ID is null";
		this.reqSubID = reqSubID;
	}


	public void setReqParam(EncodableObjectBase reqParam)
	{
		this.reqParam = reqParam;
	}

}
