/*
 * Holds one user-defined attribute type in the version 3 migration format and converts it to and
 * from XML through the EOEncodableObject hooks. The project UID is the only XML attribute. Every
 * other value lives in a wrapped child element whose role string tells it apart when reading.
 * Objects are either built whole by the ten-argument constructor, or created empty from an
 * XMLContext and then filled by setAttributeFromXML and addChildFromXML. When read back, a cockpit
 * data type ID that begins with "module." is cut down to the text after its second-to-last dot.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version3;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOContainer_V0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.primitiveTypes.EOInteger;
import de.welreren.lib.xml.primitiveTypes.EOLong;
import de.welreren.lib.xml.primitiveTypes.EOString;

import java.sql.Timestamp;

public class EOUserDefinedAttributeType_V3 extends EOEncodableObject {

	public static final String XML_NAME = "frame.UserDefinedAttributeType"; //$NON-NLS-1$
	private static final String XML_TAG_ATTR_PROJECT_UID = "projectUID";

	private static final String XML_ROLE_ATTR_DISPLAYNAME = "displayname";
	private static final String XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY = "sortcriterium_category";
	private static final String XML_ROLE_ATTR_SORTCRITERIUM_STRING = "sortcriterium_STRING";
	private static final String XML_ROLE_ATTR_DATATYPE = "dataType";
	private static final String XML_ROLE_ATTR_COCKPITDATATYPEID = "cockpitDataTypeID";
	private static final String XML_ROLE_ATTR_MOD_COUNT = "modCount";
	private static final String XML_ROLE_ATTR_MOD_TIME = "modTime";
	private static final String XML_ROLE_VALUE_RANGE = "valueRange";

	private EOAttributeTypeID_V0 uID;

	private String projectUID; // GUID des Projekts, zu dem der Datentyp
								// gehört

	private EOString displayname;

	/**
	 * Defaults of 0 and "" stay in place for objects built by the no-argument or XMLContext
	 * constructors when the XML holds no sort criterium children, so the sort getters still have a
	 * value to read; the other wrapped fields start as null.
	 */
	private EOInteger sortCriteriumCategory = new EOInteger(0, "sortcriterium_category");

	private EOString sortCriteriumString = new EOString("", "sortcriterium_STRING");

	private EOString cockpitDataTypeID;

	private EOString datatypeID;

	/**
	 * Optional: null when no value range was given or read, in which case it is left out of the
	 * written XML and getValueRangeAsEO returns null.
	 */
	private EOContainer_V0<EOEncodableObject> valueRangeContainer;

	private EOInteger modCount;
	private EOLong modTime;

	public EOUserDefinedAttributeType_V3(String projectUID, EOAttributeTypeID_V0 uID, String displayName, Integer sortCriteriumCategory, String sortCriteriumString, String cockpitDataTypeID,
			String dataTypeID, EOEncodableObject valueRangeAsEO, Timestamp modTime, int modCount) {
		super(XML_NAME);

		this.uID = uID;
		this.projectUID = projectUID;
		this.displayname = new EOString(displayName, XML_ROLE_ATTR_DISPLAYNAME);
		this.sortCriteriumCategory = new EOInteger(sortCriteriumCategory, XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY);
		this.sortCriteriumString = new EOString(sortCriteriumString, XML_ROLE_ATTR_SORTCRITERIUM_STRING);
		this.cockpitDataTypeID = new EOString(cockpitDataTypeID, XML_ROLE_ATTR_COCKPITDATATYPEID);
		this.datatypeID = new EOString(dataTypeID, XML_ROLE_ATTR_DATATYPE);

		if (valueRangeAsEO != null) {
			valueRangeContainer = new EOContainer_V0<EOEncodableObject>(XML_ROLE_VALUE_RANGE, valueRangeAsEO);
		}

		this.modCount = new EOInteger(modCount, XML_ROLE_ATTR_MOD_COUNT);
		// modTime must not be null, since its millisecond value is read here; it is stored as an
		// EOLong and turned back into a Timestamp by getModTime.
		this.modTime = new EOLong(modTime.getTime(), XML_ROLE_ATTR_MOD_TIME);
	}

	public EOUserDefinedAttributeType_V3() {
		super(XML_NAME);
	}

	public EOUserDefinedAttributeType_V3(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	public EOAttributeTypeID_V0 getUID() {
		return uID;
	}

	public void setUID(EOAttributeTypeID_V0 attributeTypeID) {
		uID = attributeTypeID;
	}

	public String getProjectUID() {
		return projectUID;
	}

	public void setProjectUID(String projectUID) {
		this.projectUID = projectUID;
	}

	/**
	 * Works only once datatypeID is set, either by the full constructor or by a dataType child
	 * read from XML; on an object from the other constructors it is null until then.
	 */
	public String getDataTypeID() {
		return datatypeID.getString();
	}

	@Override
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		// projectUID is the only value written as an XML attribute; setAttributeFromXML reads the
		// same name back and refuses any other.
		appendAttrToXML(writeContext, XML_TAG_ATTR_PROJECT_UID, projectUID);
	}

	@Override
	protected boolean setAttributeFromXML(String name, String value) {
		if (name.equals(XML_TAG_ATTR_PROJECT_UID)) {
			projectUID = value;
			return true;
		}
		return false;
	}

	@Override
	protected boolean hasChildren() {
		return true;
	}

	public int getModCount() {
		return modCount.getInteger();
	}

	public void setModCount(int modCount) {
		this.modCount = new EOInteger(modCount, XML_ROLE_ATTR_MOD_COUNT);
	}

	/**
	 * Builds a fresh Timestamp from the stored milliseconds on every call, so a caller changing
	 * the returned object does not change this one.
	 */
	public Timestamp getModTime() {
		return new Timestamp(modTime.getValue().longValue());
	}

	public void setModTime(Timestamp modTime) {
		this.modTime = new EOLong(modTime.getTime(), XML_ROLE_ATTR_MOD_TIME);
	}

	@Override
	protected void writeChildrenToXML(WriteContext writeContext, int indentDepth) throws EXEncoderException {
		// Every child except the value range must be non-null here, which holds after the full
		// constructor; objects read from XML need each of these children to have been present. The
		// reader matches children by type and role, not by position, so this order is not needed
		// to read them back.
		if (valueRangeContainer != null) {
			valueRangeContainer.writeXMLBody(writeContext, indentDepth);
		}
		uID.writeXMLBody(writeContext, indentDepth);
		datatypeID.writeXMLBody(writeContext, indentDepth);
		displayname.writeXMLBody(writeContext, indentDepth);
		sortCriteriumString.writeXMLBody(writeContext, indentDepth);
		sortCriteriumCategory.writeXMLBody(writeContext, indentDepth);
		cockpitDataTypeID.writeXMLBody(writeContext, indentDepth);
		modCount.writeXMLBody(writeContext, indentDepth);
		modTime.writeXMLBody(writeContext, indentDepth);
	}

	@Override
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		// Sorts each parsed child first by class, then by its role. Returning false tells the
		// caller the child was not taken, as happens for a container, string, integer or long
		// whose role is not listed here. A later child with the same role replaces the earlier
		// one.
		if (newChild instanceof EOAttributeTypeID_V0) {
			uID = (EOAttributeTypeID_V0) newChild;
			return true;
		} else if (newChild instanceof EOContainer_V0<?>) {
			EOContainer_V0 cont = (EOContainer_V0) newChild;
			String role = cont.getRole();
			if (role.equals(XML_ROLE_VALUE_RANGE)) {
				valueRangeContainer = cont;
				return true;
			} else {
				return false;
			}
		} else if (newChild instanceof EOString) {
			EOString eoString = (EOString) newChild;
			String role = eoString.getRole();
			if (role.equals(XML_ROLE_ATTR_DATATYPE)) {
				datatypeID = eoString;
			} else if (role.equals(XML_ROLE_ATTR_DISPLAYNAME)) {
				displayname = eoString;
			} else if (role.equals(XML_ROLE_ATTR_SORTCRITERIUM_STRING)) {
				sortCriteriumString = eoString;
			} else if (role.equals(XML_ROLE_ATTR_COCKPITDATATYPEID)) {
				// Only the cockpit data type ID is shortened while reading; the constructor and
				// setCockpitDataTypeID keep the value as given.
				cockpitDataTypeID = getShortID(eoString);
			} else {
				return false;
			}
			return true;
		} else if (newChild instanceof EOInteger) {
			EOInteger eoInteger = (EOInteger) newChild;
			String role = eoInteger.getRole();
			if (role.equals(XML_ROLE_ATTR_MOD_COUNT)) {
				modCount = eoInteger;
			} else if (role.equals(XML_ROLE_ATTR_SORTCRITERIUM_CATEGORY)) {
				sortCriteriumCategory = eoInteger;
			} else {
				return false;
			}
			return true;
		} else if ((Object) newChild instanceof EOLong) {
			EOLong eoLong = (EOLong) (Object) newChild;
			String role = eoLong.getRole();
			if (role.equals(XML_ROLE_ATTR_MOD_TIME)) {
				modTime = eoLong;
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	public EOEncodableObject getValueRangeAsEO() {
		if (valueRangeContainer != null) {
			return valueRangeContainer.getContent();
		}
		return null;
	}

	public String getDisplayName() {
		return displayname.getString();
	}

	public String getSortCriteriumString() {
		return sortCriteriumString.getString();
	}

	public Integer getSortCriteriumCategory() {
		return sortCriteriumCategory.getInteger();
	}

	public String getCockpitDataTypeID() {
		return cockpitDataTypeID.getString();
	}

	public void setCockpitDataTypeID(String cockpitDataTypeID) {
		this.cockpitDataTypeID = new EOString(cockpitDataTypeID, XML_ROLE_ATTR_COCKPITDATATYPEID);
	}

	public void setDisplayName(String newDisplayName) {
		displayname = new EOString(newDisplayName, XML_ROLE_ATTR_DISPLAYNAME);
	}

	/**
	 * Returns the same object unless the text starts with "module."; in that case it keeps what
	 * follows the second-to-last dot, under the same role. For example "module.a.b.Type" becomes
	 * "b.Type", while "module.X" has a single dot, so the cut position is -1 and the whole text is
	 * kept.
	 */
	private EOString getShortID(EOString iD) {
		EOString effectiveID = iD;

		String iDString = iD.getString();
		if (iDString.indexOf("module.") == 0) {
			iDString = iDString.substring(getPosOfPreLastDot(iDString) + 1);
			effectiveID = new EOString(iDString, iD.getRole());
		}

		return effectiveID;
	}

	/**
	 * Returns the index of the second-to-last dot, or -1 when the string has fewer than two dots.
	 * For "module.a.b.Type" the last dot is at 10; the scan finds dots at 6 and 8 below it, stops
	 * at 10, and returns 8.
	 */
	private int getPosOfPreLastDot(String string) {
		int lastDotPos = string.lastIndexOf(".");
		boolean found = false;
		int preLastDotPos = -1;

		// Each pass searches from just after the previous dot, so the index only grows, and the
		// loop ends once it reaches the last dot or finds none (-1).
		while (!found) {
			int dotPos = string.indexOf(".", preLastDotPos + 1);
			if (dotPos < lastDotPos) {
				preLastDotPos = dotPos;
			} else {
				found = true;
			}
		}
		return preLastDotPos;
	}

}
