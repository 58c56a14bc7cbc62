/*
 * Models a DocBook tgroup element for the XML encoder, holding seven optional table-group
 * attributes and its child colspec, thead, tfoot and tbody objects. Content arrives either through
 * the public setters and add overloads or, when parsing, through setAttributeFromXML and
 * addChildFromXML. The encoder then calls appendAttributesToXML, hasChildren and
 * writeContentAndChildrenToXML to emit it. Null fields are left out of the output, and children
 * are written in the fixed order colspec, thead, tfoot, tbody, whatever order they were added in.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOTGroup extends EOCommonObject {

	public static String XML_NAME					= "tgroup";

	private static final String ATTR_TAG_ALIGN			= "align";
	private static final String ATTR_TAG_CHAR			= "char";	
	private static final String ATTR_TAG_CHAROFF		= "charoff";
	private static final String ATTR_TAG_COLS 			= "cols";
	private static final String ATTR_TAG_COLSEP			= "colsep";
	private static final String ATTR_TAG_ROWSEP			= "rowsep";
	private static final String ATTR_TAG_TGROUPSTYLE	= "tgroupstyle";

	/*
	 * <attlist>
	 * 
	 * %tbl.table-tgroup.attlist;
	 * 
	 * </attlist>
	 * 
	 * <!ENTITY % tbl.table-tgroup.attlist "
	 * align       (left | right | center | justify | char)       #IMPLIED
	 * char        CDATA           #IMPLIED
	 * charoff     CDATA           #IMPLIED
	 * cols        CDATA           #REQUIRED
	 * colsep      %yesorno;       #IMPLIED
	 * rowsep      %yesorno;       #IMPLIED
	 * tgroupstyle CDATA           #IMPLIED
	 */

	private String							attrAlign								= null;
	private String							attrChar								= null;
	private String							attrCharoff							= null;
	/**
	 * Kept as a boxed Integer so that null can mean the cols attribute was never set; getCols
	 * reports that case as 0.
	 */
	private Integer							attrCols								= null;
	private String							attrColsep							= null;
	private String							attrRowsep							= null;
	private String							attrTGroupStyle						= null;


	/*
	 * <contents>
	 * 
	 * colspec?, thead?, tfoot?, tbody+
	 * 
	 * </contents>
	 */

	private final List colspecList							= new ArrayList();
	/**
	 * These are single slots: a second thead, tfoot or tbody, whether from add or from
	 * addChildFromXML, replaces the earlier one rather than being kept alongside it.
	 */
	private EOTHead						thead									= null;
	private EOTFoot						tfoot									= null;
	private EOTBody							tbody									= null;

	/******************************************************************************* 
	 * Constructors
	 *******************************************************************************/

	public EOTGroup() {
		super(XML_NAME);
	}

	public EOTGroup(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/******************************************************************************* 
	 * Method implementations
	 *******************************************************************************/

	@Override
	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);

		// cols is written first, ahead of the other attributes and unlike the field order; each
		// attribute is emitted only when non-null.
		if (attrCols != null)
			appendAttrToXML(writeContext, ATTR_TAG_COLS, attrCols);
		if (attrAlign != null)
			appendAttrToXML(writeContext, ATTR_TAG_ALIGN, attrAlign);
		if (attrChar != null)
			appendAttrToXML(writeContext, ATTR_TAG_CHAR, attrChar);
		if (attrCharoff != null)
			appendAttrToXML(writeContext, ATTR_TAG_CHAROFF, attrCharoff);
		if (attrColsep != null)
			appendAttrToXML(writeContext, ATTR_TAG_COLSEP, attrColsep);
		if (attrRowsep != null)
			appendAttrToXML(writeContext, ATTR_TAG_ROWSEP, attrRowsep);
		if (attrTGroupStyle != null)
			appendAttrToXML(writeContext, ATTR_TAG_TGROUPSTYLE, attrTGroupStyle);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {

		boolean result = true;

		if (name.equals(ATTR_TAG_ALIGN)) {
			attrAlign = value;
		} else if (name.equals(ATTR_TAG_CHAR)) {
			attrChar = value;
		} else if (name.equals(ATTR_TAG_CHAROFF)) {
			attrCharoff = value;
		} else if (name.equals(ATTR_TAG_COLS)) {
			// Integer.valueOf throws NumberFormatException for a non-numeric cols value such as
			// "three", so that attribute is never passed on to the superclass.
			attrCols = Integer.valueOf(value);
		} else if (name.equals(ATTR_TAG_COLSEP)) {
			attrColsep = value;
		} else if (name.equals(ATTR_TAG_ROWSEP)) {
			attrRowsep = value;
		} else if (name.equals(ATTR_TAG_TGROUPSTYLE)) {
			attrTGroupStyle = value;
		} else {
			// Names not handled here go to the superclass, and its return value decides whether
			// the attribute counts as accepted.
			result = super.setAttributeFromXML(name, value);
		}

		return result;
	}

	@Override
	protected boolean hasChildren() {

		// Reports children as soon as any one of the four slots is filled, so a tgroup holding
		// only a colspec still counts as having content.
		if(colspecList.size() == 0 &&
		   thead == null &&
		   tfoot == null &&
		   tbody == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void writeContentAndChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
		// Colspecs go out in insertion order, then thead, tfoot and tbody, matching the colspec,
		// thead, tfoot, tbody order of the content model; each child is written at the same depth
		// that was passed in.
		Iterator colspecIter = colspecList.iterator();
		while (colspecIter.hasNext()) {
			EOColSpec colspec = (EOColSpec) colspecIter.next();
			colspec.writeXMLBody(writeContext, depth);
		}

		if (thead != null) {
			thead.writeXMLBody(writeContext, depth);
		}

		if (tfoot != null) {
			tfoot.writeXMLBody(writeContext, depth);
		}

		if (tbody != null) {
			tbody.writeXMLBody(writeContext, depth);
		}
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean result = true;

		// Colspecs are appended, the three section types fill their single slots, and any other
		// child type returns false so the caller knows it was not stored.
		if (newChild instanceof EOColSpec) {
			colspecList.add(newChild);
		} else if (newChild instanceof EOTHead) {
			thead = (EOTHead)newChild;
		} else if (newChild instanceof EOTFoot) {
			tfoot = (EOTFoot)newChild;
		} else if (newChild instanceof EOTBody) {
			tbody = (EOTBody)newChild;
		} else {
			result = false;
		}
		
		return result;
	}

	/******************************************************************************* 
	 * Methods
	 *******************************************************************************/

	public void setAlign(String string) {
		attrAlign = string;
	}

	public void setChar(String string) {
		attrChar = string;
	}

	public void setCharoff(String string) {
		attrCharoff = string;
	}

	/**
	 * Returns 0 when cols was never set: a fresh EOTGroup gives 0, while after setCols(3) it gives
	 * 3.
	 */
	public int getCols() {
		if (attrCols != null) {
			return attrCols.intValue();
		} else {
			return 0;
		}
	}

	public void setCols(int columns) {
		attrCols = new Integer(columns);
	}

	public void setColsep(String string) {
		attrColsep = string;
	}

	public void setRowsep(String string) {
		attrRowsep = string;
	}

	public void setTGroupStyle(String string) {
		attrTGroupStyle = string;
	}

	public void add(EOTHead thead) {
		this.thead = thead;
	}

	public void add(EOTFoot tfoot) {
		this.tfoot = tfoot;
	}

	public void add(EOTBody tbody) {
		this.tbody = tbody;
	}

	public void add(EOColSpec colspec) {
		this.colspecList.add(colspec);
	}

	public EOTHead getTableHead() {
		return thead;
	}

	public EOTBody getTableBody() {
		return tbody;
	}

	public EOTFoot getTableFoot() {
		return tfoot;
	}

	/**
	 * Returns a new ArrayList, so adding to or removing from the result does not change this
	 * group's colspecs.
	 */
	public List getColspec(){
		return new ArrayList(this.colspecList);
	}
	
}
