/*
 * Models a table footer element: an optional valign attribute, a list of EOColSpec column
 * specifications and a list of EORow rows. Writing emits every colspec before any row, whatever
 * order they were added or parsed in. hasChildren is true when either list has at least one entry.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOTFoot extends EOCommonObject {
	public static String XML_NAME = "tfoot";
	
	private static final String ATTR_TAG_VALIGN = "valign";
	
	private String attrValign = null;
	/**
	 * Only EOColSpec objects are ever stored here, through add(EOColSpec) or addChildFromXML, and
	 * the unchecked cast in writeContentAndChildrenToXML depends on that.
	 */
	private final List colspecList = new ArrayList(); // The elements in the list can be EOColSpec
	private final ArrayList rows = new ArrayList(); // The elements in the list can be EORow 


	public EOTFoot() {
		super(XML_NAME);
	}
	
	public EOTFoot(XMLContext xmlContext) {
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
		if (colspecList.size() < 1 && rows.size()<1)
			return false;
		return true;
	}

	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		// Colspecs are written first, so a colspec parsed after a row still appears before all
		// rows in the output.
		Iterator colspecIter = colspecList.iterator();
		while (colspecIter.hasNext()) {
			EOColSpec colspec = (EOColSpec)colspecIter.next();
			colspec.writeXMLBody(writeContext, depth);
		}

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

	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = true;
		
		// Sorts parsed children into the two lists by type. Any other child is not stored, and
		// false is returned.
		if (newChild instanceof EOColSpec) {
			colspecList.add(newChild);
		}
		else if (newChild instanceof EORow) {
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

	public void add(EOColSpec colspec) {
		colspecList.add(colspec);
	}

	/**
	 * Returns a copy of the rows only; the colspec list has no getter.
	 */
	public List getRows() {
		return new ArrayList(rows);
	}
}
