/*
 * Wraps the string UID of an object type category so it can be written and read as its own XML
 * element. The UID travels only in the uid attribute: appendAttributesToXML writes it and
 * setAttributeFromXML reads it back. No child content is written, and every offered child is
 * rejected.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOObjectTypeCategoryID extends EOEncodableObject {

	/******************************************************************************************************************************
	 *  class variables
	 */
	
	public static final String XML_NAME = "frame.objectTypeCategoryID";
	
	
	/******************************************************************************************************************************
	 *  XML roles and attributes
	 */
	private static final String XML_ATTR_TAG_UID = "uid";
	
	/******************************************************************************************************************************
	 *  instance variables
	 */
	
	private String objectTypeCategoryID;
	
	
	/******************************************************************************************************************************
	 *  constructors
	 */

	public EOObjectTypeCategoryID(String uID) {
		// The given string is stored unchanged, with no null or empty check.
		super(XML_NAME);
		this.objectTypeCategoryID = uID;
	}
	
	public EOObjectTypeCategoryID(XMLContext xmlTraverser) {
		// objectTypeCategoryID stays null until setAttributeFromXML sees a uid attribute.
		super(XML_NAME, xmlTraverser);
	}
	
	/******************************************************************************************************************************
	 *  public methods
	 */
	
	public String getObjectTypeCategoryID() { return objectTypeCategoryID; }
	
	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		appendAttrToXML(writeContext, XML_ATTR_TAG_UID, this.objectTypeCategoryID);
		
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if(name.equals(XML_ATTR_TAG_UID)){
			this.objectTypeCategoryID = value;
			return true;
		}
		
		// Any attribute name other than uid is reported as not handled.
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int level) throws EXEncoderException {
		// no child values
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Rejects every child, since the identifier has no nested values.
		return false;
	}

}
