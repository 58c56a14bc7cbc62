/*
 * Models a table row element: optional rowsep and valign attributes plus an ordered list of
 * EOEntry cells. setAttributeFromXML routes the two known attributes into their fields and passes
 * any other name to the superclass. Child parsing accepts only EOEntry. Writing emits each
 * attribute that is set and then every cell, at the same depth and in insertion order.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EORow extends EOCommonObject {
	public static String XML_NAME = "row";

	private static final String ATTR_TAG_ROWSEP = "rowsep";
	private static final String ATTR_TAG_VALIGN = "valign";
	
	
	private String attrRowsep = null;
	private String attrValign = null;
	/**
	 * Filled only with EOEntry objects, through addChildFromXML and add(EOEntry). The order of
	 * this list is the order in which the cells are written.
	 */
	private final ArrayList entryList = new ArrayList(); // The elements in the list can be EOEntry 
	
	public EORow() {
		super(XML_NAME);
	}
	
	public EORow(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}
	
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		// A null attribute is omitted, so a row with neither attribute set writes only the
		// superclass attributes.
		if (attrRowsep != null) {
			appendAttrToXML(writeContext, ATTR_TAG_ROWSEP, attrRowsep);
		}
		if (attrValign != null) {
			appendAttrToXML(writeContext, ATTR_TAG_VALIGN, attrValign);
		}
	}
	
	protected boolean setAttributeFromXML(String name, String value) {
		boolean result = true;

		if (name.equals(ATTR_TAG_ROWSEP)) {
			attrRowsep = value;
		}
		else if (name.equals(ATTR_TAG_VALIGN)) {
			attrValign = value;
		}
		else {
			result = super.setAttributeFromXML(name, value);
		}
		return result;
	}

	protected boolean hasChildren() {
		if (entryList.size()<1)
			return false;
		return true;
	}

	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException { 
		if (entryList.size() > 0) {			
			Iterator iter = entryList.iterator();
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
		
		// Any child other than EOEntry is not stored, and false is returned.
		if (newChild instanceof EOEntry) {
			entryList.add(newChild);
		}
		else {
			result = false;
		}
		return result;
	}

	public void setAttrRowsep(String string) {
		attrRowsep = string;
	}

	public void setAttrValign(String string) {
		attrValign = string;
	}

	public void add(EOEntry entry) {
		entryList.add(entry);
	}

	/**
	 * Returns a new list, so callers can add to or remove from it without changing this row. The
	 * EOEntry objects in it are the same instances the row holds.
	 */
	public List getEntryList() {
		return new ArrayList(entryList);
	}
}
