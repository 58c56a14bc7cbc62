/*
 * Models a table body element: an optional valign attribute and an ordered list of EORow children.
 * setAttributeFromXML claims valign and passes any other attribute to the superclass. Child
 * parsing accepts only EORow. Writing emits valign when it is set, then each row at the same depth
 * in insertion order.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOTBody extends EOCommonObject {
	public static String XML_NAME = "tbody";
	
	private static final String ATTR_TAG_VALIGN = "valign";
	
	
	private String attrValign = null;
	/**
	 * Holds only EORow objects, added through addChildFromXML or add(EORow). The list order is the
	 * output order.
	 */
	private final ArrayList rows = new ArrayList(); // The elements in the list can be EORow 
	
	public EOTBody() {
		super(XML_NAME);
	}
	
	public EOTBody(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (attrValign != null) {
			appendAttrToXML(writeContext, ATTR_TAG_VALIGN, attrValign);
		}
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		boolean result = true;

		if (name.equals(ATTR_TAG_VALIGN)) {
			attrValign = value;
		}
		else {
			result = super.setAttributeFromXML(name, value);
		}
		return result;
	}

	protected boolean hasChildren() {
		if (rows.size()<1)
			return false;
		return true;
	}

	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException { 
		if (rows.size() > 0) {			
			Iterator iter = rows.iterator();
			while (iter.hasNext()) {
				Object obj = iter.next();
				if (obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject)obj;
					eo.writeXMLBody(writeContext, depth);				
				}
			}			
		}
	}

	/**
	 * Any child other than EORow is not stored, and false is returned.
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = true;
		
		if (newChild instanceof EORow) {
			rows.add(newChild);
		}
		else {
			result = false;
		}
		return result;
	}

	public void add(EORow row) {
		rows.add(row);
	}

	/**
	 * Returns a new list, so callers can change it without altering this body's rows.
	 */
	public List getRows() {
		return new ArrayList(rows);
	}
}
