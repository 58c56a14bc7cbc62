/*
 * Models a DocBook table element for the XML encoder, with nine optional string attributes, an
 * optional title and subtitle, and a list of tgroup children. Attributes and children are filled
 * either through setters and add methods or, during parsing, through setAttributeFromXML and
 * addChildFromXML. appendAttributesToXML and writeContentAndChildrenToXML then emit them, with
 * children in the order title, subtitle, tgroups. Two setter families write the same fields, the
 * short ones such as setFrame and the setAttr ones such as setAttrFrame. The ORIENT_ and FRAME_
 * constants supply ready-made values for orient and frame, but the setters store any string
 * without checking it.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is a helper class for the XML generation. It represents a block
 * level table element.
 * 
 * 
 *         The order of the elements in the DocBook DTD is (* stands for 0 or
 *         more of the element, ? for at the most 1 element):
 * 
 * <blockquote>
 * 
 * <pre>
 * 
 *  
 *   &lt;title&gt; ?
 *   &lt;subtitle&gt; ?
 *   &lt;titleabbrev&gt; ?
 *   &lt;indexterm&gt; ?
 *   &lt;tgroup&gt; ?
 *  
 * </pre>
 * 
 * </blockquote>
 * 
 */
public class EOTable extends EOCommonObject {

	public static final String	ORIENT_LAND					= "land";
	public static final  String	ORIENT_PORT					= "port";

	public static final String	FRAME_ALL					= "all";
	public static final String	FRAME_BOTTOM				= "bottom";
	public static final String	FRAME_NONE					= "none";
	public static final String	FRAME_SIDES					= "sides";
	public static final String	FRAME_TOP					= "top";
	public static final String	FRAME_TOPBOT				= "topbot";

	public static String			XML_NAME					= "table";

	private static final String	ATTR_TAG_COLSEP				= "colsep";
	private static final String	ATTR_TAG_FRAME				= "frame";
	private static final String	ATTR_TAG_LABEL				= "label";
	private static final String	ATTR_TAG_ORIENT				= "orient";
	private static final String	ATTR_TAG_PGWIDE				= "pgwide";
	private static final String	ATTR_TAG_ROWSEP				= "rowsep";
	private static final String	ATTR_TAG_SHORTENTRY			= "shortentry";
	private static final String	ATTR_TAG_TABSTYLE			= "tabstyle";
	private static final String	ATTR_TAG_TOCENTRY			= "tocentry";

	/*
	 * <attlist>
	 * 
	 * %tbl.table.attlist;
	 * 
	 * </attlist>
	 * 
	 * <!ENTITY % tbl.table.attlist "
	 * frame       (top | bottom | topbot | all | sides | none)      #IMPLIED
	 * colsep      %yesorno;       #IMPLIED
	 * rowsep      %yesorno;       #IMPLIED
	 * orient      CDATA   #IMPLIED
	 * pgwide      %yesorno;       #IMPLIED
	 * &va.labelend.attrib;
	 * tabstyle    %bodyatt;       #IMPLIED
	 * tocentry    %yesorno;       #IMPLIED
	 * shortentry  %yesorno;       #IMPLIED
	 * %pagenum.attrib;
	 * %role.attrib;
	 * %xreflabel.attrib;
	 * %revisionflag.attrib;
	 * %locator.attrib;
	 * %label.attrib;
	 * frame CDATA 'all'
	 * ">
	 */

	private String				attrColsep					= null;
	private String				attrFrame					= null;
	private String				attrLabel					= null;
	private String				attrOrient					= null;
	private String				attrPgwide					= null;
	private String				attrRowsep					= null;
	private String				attrShortentry				= null;
	private String				attrTabstyle				= null;
	private String				attrTocentry				= null;

	/*
	 * <contents>
	 * 
	 * title? titleabbrev? indexterm* tgroup+
	 * 
	 * </contents>
	 */

	private EOTitle				title						= null;

	/**
	 * Written after the title and before any tgroup.
	 */
	private EOSubtitle			subtitle					= null;

	/**
	 * This field is not final: setTgroupList swaps in the caller's list and getTgroupList hands
	 * out this live list, while getTGroup returns a copy.
	 */
	private ArrayList			tgroupList						= new ArrayList();

	/******************************************************************************* 
	 * Constructors
	 *******************************************************************************/

	/**
	 * Default constructor.
	 */ 
	public EOTable() {
		super(XML_NAME);
	}
	/**
	 * Constructor with associated <code>XMLContext</code>
	 * 
	 * @param xmlContext
	 *            The associated <code>XMLContext</code>
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase
	 */
	public EOTable(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/******************************************************************************* 
	 * Method implementations
	 *******************************************************************************/

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);

		// Each attribute is emitted only when set, in the fixed order colsep, frame, label,
		// orient, pgwide, rowsep, shortentry, tabstyle, tocentry.
		if (attrColsep != null) {
			appendAttrToXML(writeContext, ATTR_TAG_COLSEP, attrColsep);
		}

		if (attrFrame != null) {
			appendAttrToXML(writeContext, ATTR_TAG_FRAME, attrFrame);
		}

		if (attrLabel != null) {
			appendAttrToXML(writeContext, ATTR_TAG_LABEL, attrLabel);
		}

		if (attrOrient != null) {
			appendAttrToXML(writeContext, ATTR_TAG_ORIENT, attrOrient);
		}

		if (attrPgwide != null) {
			appendAttrToXML(writeContext, ATTR_TAG_PGWIDE, attrPgwide);
		}

		if (attrRowsep != null) {
			appendAttrToXML(writeContext, ATTR_TAG_ROWSEP, attrRowsep);
		}

		if (attrShortentry != null) {
			appendAttrToXML(writeContext, ATTR_TAG_SHORTENTRY, attrShortentry);
		}

		if (attrTabstyle != null) {
			appendAttrToXML(writeContext, ATTR_TAG_TABSTYLE, attrTabstyle);
		}

		if (attrTocentry != null) {
			appendAttrToXML(writeContext, ATTR_TAG_TOCENTRY, attrTocentry);
		}
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		boolean result = true;

		if (name.equals(ATTR_TAG_COLSEP)) {
			attrColsep = value;
		} else if (name.equals(ATTR_TAG_FRAME)) {
			attrFrame = value;
		} else if (name.equals(ATTR_TAG_LABEL)) {
			attrLabel = value;
		} else if (name.equals(ATTR_TAG_ORIENT)) {
			attrOrient = value;
		} else if (name.equals(ATTR_TAG_PGWIDE)) {
			attrPgwide = value;
		} else if (name.equals(ATTR_TAG_ROWSEP)) {
			attrRowsep = value;
		} else if (name.equals(ATTR_TAG_SHORTENTRY)) {
			attrShortentry = value;
		} else if (name.equals(ATTR_TAG_TABSTYLE)) {
			attrTabstyle = value;
		} else if (name.equals(ATTR_TAG_TOCENTRY)) {
			attrTocentry = value;
		} else {
			// Names not recognised here are passed to the superclass, and its result is returned.
			result = super.setAttributeFromXML(name, value);
		}

		return result;
	}

	@Override
	protected boolean hasChildren() {
		// Only the title and the tgroup list are tested, so a table that holds nothing but a
		// subtitle reports no children.
		if (title == null && tgroupList.size() < 1) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (title != null) {
			title.writeXMLBody(writeContext, depth);
		}

		if (subtitle != null) {
			subtitle.writeXMLBody(writeContext, depth);
		}

		// Entries that are not EOCommonObject are skipped by the instanceof check; the list is
		// raw, and setTgroupList or getTgroupList can put any object into it.
		if (tgroupList.size() > 0) {
			Iterator iter = tgroupList.iterator();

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

		// A second title or subtitle replaces the first, tgroups accumulate in arrival order, and
		// any other child is refused with false.
		if (newChild instanceof EOTitle) {
			title = (EOTitle)newChild;
		} else if (newChild instanceof EOSubtitle) {
			subtitle = (EOSubtitle)newChild;
		} else if (newChild instanceof EOTGroup) {
			tgroupList.add(newChild);
		} else {
			result = false;
		}
		
		return result;
	}

	/******************************************************************************* 
	 * Methods
	 *******************************************************************************/

	public void setColsep(String string) {
		this.attrColsep = string;
	}

	public void setFrame(String string) {
		this.attrFrame = string;
	}

	public void setLabel(String string) {
		this.attrLabel = string;
	}

	public void setOrient(String string) {
		this.attrOrient = string;
	}

	public void setPgwide(String string) {
		this.attrPgwide = string;
	}

	public void setRowsep(String string) {
		this.attrRowsep = string;
	}

	public void setShortentry(String string) {
		this.attrShortentry = string;
	}

	public void setTabstyle(String string) {
		this.attrTabstyle = string;
	}

	public void setTocentry(String string) {
		this.attrTocentry = string;
	}

	/**
	 * Has the same effect as setTitle, storing or replacing the single title.
	 */
	public void add(EOTitle title) {
		this.title = title;
	}

	public void add(EOSubtitle subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Appends to the list, and tgroups are written in the order they were added.
	 */
	public void addTGroup(EOTGroup tgroup) {
		this.tgroupList.add(tgroup);
	}

	public EOTitle getTitle() {
		return title;
	}
	
	/**
	 * Returns a shallow copy, unlike getTgroupList, so adding to the result does not add a tgroup
	 * to the table.
	 */
	public List getTGroup() {
		return new ArrayList(tgroupList);
	}

	public String getAttrColsep() {
		return attrColsep;
	}

	/**
	 * Writes the same field as setColsep, so the two setters are interchangeable.
	 */
	public void setAttrColsep(String attrColsep) {
		this.attrColsep = attrColsep;
	}

	public String getAttrFrame() {
		return attrFrame;
	}

	public void setAttrFrame(String attrFrame) {
		this.attrFrame = attrFrame;
	}

	public String getAttrLabel() {
		return attrLabel;
	}

	public void setAttrLabel(String attrLabel) {
		this.attrLabel = attrLabel;
	}

	public String getAttrOrient() {
		return attrOrient;
	}

	public void setAttrOrient(String attrOrient) {
		this.attrOrient = attrOrient;
	}

	public String getAttrPgwide() {
		return attrPgwide;
	}

	public void setAttrPgwide(String attrPgwide) {
		this.attrPgwide = attrPgwide;
	}

	public String getAttrRowsep() {
		return attrRowsep;
	}

	public void setAttrRowsep(String attrRowsep) {
		this.attrRowsep = attrRowsep;
	}

	public String getAttrShortentry() {
		return attrShortentry;
	}

	public void setAttrShortentry(String attrShortentry) {
		this.attrShortentry = attrShortentry;
	}

	public String getAttrTabstyle() {
		return attrTabstyle;
	}

	public void setAttrTabstyle(String attrTabstyle) {
		this.attrTabstyle = attrTabstyle;
	}

	public String getAttrTocentry() {
		return attrTocentry;
	}

	public void setAttrTocentry(String attrTocentry) {
		this.attrTocentry = attrTocentry;
	}

	public EOSubtitle getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(EOSubtitle subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Returns the live list, so changes made through it appear in the next XML write.
	 */
	public ArrayList getTgroupList() {
		return tgroupList;
	}

	/**
	 * Replaces the list outright; a null argument makes the next hasChildren call throw
	 * NullPointerException on size().
	 */
	public void setTgroupList(ArrayList tgroupList) {
		this.tgroupList = tgroupList;
	}

	public void setTitle(EOTitle title) {
		this.title = title;
	}

}
