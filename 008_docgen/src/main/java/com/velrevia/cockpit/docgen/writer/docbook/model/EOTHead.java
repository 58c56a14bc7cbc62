/*
 * Models a DocBook thead element: an optional valign attribute plus any number of colspec children
 * followed by rows. Children come in through add or addChildFromXML. writeContentAndChildrenToXML
 * writes all colspecs before all rows, and each group keeps its insertion order.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOTHead extends EOCommonObject {

	public static String XML_NAME					= "thead";

	private static final String ATTR_TAG_VALIGN			= "valign";

	private String							attrValign							= null;

	/*
	 * <contents>
	 * 
	 * colspec*, row+
	 * 
	 * </contents>
	 */

	private final List colspecList							= new ArrayList();
	/**
	 * Rows keep insertion order, which is also the order in which they are written.
	 */
	private final ArrayList<EORow> rows                = new ArrayList<EORow>();

	/******************************************************************************* 
	 * Constructors
	 *******************************************************************************/

	public EOTHead() {
		super(XML_NAME);
	}

	public EOTHead(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/******************************************************************************* 
	 * Method implementations
	 *******************************************************************************/

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
		if (attrValign != null) {
			appendAttrToXML(writeContext, ATTR_TAG_VALIGN, attrValign);
		}
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		boolean result = true;

		if (name.equals(ATTR_TAG_VALIGN)) {
			attrValign = value;
		} else {
			result = super.setAttributeFromXML(name, value);
		}

		return result;
	}

	@Override
	protected boolean hasChildren() {
		// The head reports no children only when both the colspec list and the row list are empty.
		if (colspecList.size() < 1 && rows.size() < 1) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {

		Iterator colspecIter = colspecList.iterator();
		while (colspecIter.hasNext()) {
			EOColSpec colspec = (EOColSpec) colspecIter.next();
			colspec.writeXMLBody(writeContext, depth);
		}

		// A row that fails the EOCommonObject check is skipped silently; the others are written at
		// the given depth.
		if (rows.size() > 0) {
			Iterator iter = rows.iterator();

			while (iter.hasNext()) {
				Object obj = iter.next();

				if (obj instanceof EOCommonObject) {
					EOCommonObject eo = (EOCommonObject) obj;
					eo.writeXMLBody(writeContext, depth);
				} 
			}
		}
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = true;

		// Colspecs and rows are appended to their lists; any other child is refused with false.
		if (newChild instanceof EOColSpec) {
			colspecList.add(newChild);
		} else if (newChild instanceof EORow) {
			rows.add((EORow)newChild);
		} else {
			result = false;
		}
		
		return result;
	}

	/******************************************************************************* 
	 * Methods
	 *******************************************************************************/

	public void add(EORow row) {
		this.rows.add(row);
	}

	public void add(EOColSpec colspec) {
		this.colspecList.add(colspec);
	}

	/**
	 * Returns a copy, so callers cannot add or remove rows in this head through the result.
	 */
	public List getRows() {
		return new ArrayList<EORow>(rows);
	}

}
