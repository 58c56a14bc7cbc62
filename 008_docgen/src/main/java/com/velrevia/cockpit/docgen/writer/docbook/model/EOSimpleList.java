/*
 * Models a simplelist element: an ordered list of EOMember items plus a columns attribute and a
 * type attribute, for which the horiz, vert and inline constants are given. Attributes are set
 * through the setters or through setAttributeFromXML, which claims columns and type and passes any
 * other name to the superclass. Child parsing accepts only EOMember. Output writes type, then
 * columns, then each member in insertion order.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOSimpleList extends EOCommonObject {
	public static String XML_NAME = "simplelist";
	
	private static final String ATTR_TAG_COLUMNS = "columns";
	private static final String ATTR_TAG_TYPE = "type";

	public static final String ATTR_TYPE_HORIZONTAL = "horiz";
	public static final String ATTR_TYPE_VERTICAL = "vert";
	public static final String ATTR_TYPE_INLINE = "inline";

	/**
	 * Stored exactly as given, with no numeric check. When null, the attribute is not written.
	 */
	private String attrColumns = null;
	/**
	 * Defaults to the vertical constant, so a type attribute is written even when never set. Only
	 * setting it to null removes it from the output.
	 */
	private String attrType = ATTR_TYPE_VERTICAL;
	private final ArrayList memberList = new ArrayList(); // The elements in the list can be EOMember 
	
	public EOSimpleList() {
		super(XML_NAME);
	}
	
	public EOSimpleList(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (attrType != null) {
			appendAttrToXML(writeContext, ATTR_TAG_TYPE, attrType);
		}
		if (attrColumns != null) {
			appendAttrToXML(writeContext, ATTR_TAG_COLUMNS, attrColumns);
		}
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		boolean result = true;

		if (name.equals(ATTR_TAG_COLUMNS)) {
			attrColumns = value;
		}
		else if (name.equals(ATTR_TAG_TYPE)){
			attrType = value;
		}
		else {
			result = super.setAttributeFromXML(name, value);
		}
		return result;
	}

	protected boolean hasChildren() {
		if (memberList.size()<1)
			return false;
		return true;
	}

	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException { 
		if (memberList.size() > 0) {			
			Iterator iter = memberList.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject)obj;
					eo.writeXMLBody(writeContext, depth);				
				}
			}			
		}
	}

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = true;
		
		// Any child other than EOMember is not stored, and false is returned.
		if (newChild instanceof EOMember) {
			memberList.add(newChild);
		}
		else {
			result = false;
		}
		return result;
	}
	
	public void setColumns(String columns) {
		attrColumns = columns;
	}

	public String getType() {
		return attrType;
	}


	public void setType(String type) {
		attrType = type;
	}

	public void add(EOMember member) {
		memberList.add(member);
	}

	/**
	 * Returns a copy of the member list, so changes to it do not affect this list.
	 */
	public List getItems() {
		return new ArrayList(memberList);
	}
}
