/*
 * Holds one relationship between two unique elements as six string fields and maps them to and
 * from XML attributes under a fixed element name, with no child elements. An object is built
 * either from explicit values or from an XMLContext. In the XMLContext case, the fields are
 * assigned only through setAttributeFromXML, one attribute name at a time. Equality and hashing
 * use the relationship UID alone.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElementRelationship_V0 extends EOEncodableObject {
	/**
	 * XML_NAME is not final. TYPE_ID copies its value once, when the class is initialised, so a
	 * later reassignment of XML_NAME would not change TYPE_ID.
	 */
	public static String XML_NAME = "frame.uniqueelementrelationship";

	public final static String TYPE_ID = XML_NAME;

	private String relationshipUID;
	private String projectUID;
	private String relationshipTypeID;
	private String uniqueElementUID1;
	private String uniqueElementUID2;
	private String planUID;

	/**
	 * appendAttributesToXML writes these names and setAttributeFromXML matches them, so a value
	 * only survives a write and read round trip if both methods use the same string.
	 */
	private final static String ATTR_TAG_RELATIONSHIP_UID = "relationshipuid";
	private final static String ATTR_TAG_PROJECT_UID = "projectuid";
	private final static String ATTR_TAG_RELATIONSHIP_TYPE_ID = "relationshiptypeid";
	private final static String ATTR_TAG_UNIQUE_ELEMENT_UID_1 = "uniqueelementuid1";
	private final static String ATTR_TAG_UNIQUE_ELEMENT_UID_2 = "uniqueelementuid2";
	private final static String ATTR_TAG_PLAN_UID = "planuid";

	/**
	 * The relationship UID, the project UID, the type ID and both element UIDs are asserted
	 * non-null, and those checks run only when assertions are enabled. planUID is not checked and
	 * may be null.
	 */
	public EOUniqueElementRelationship_V0(final String relationshipUID, final String projectUID, final String relationTypeID, final String uniqueElementUID1,
			final String uniqueElementUID2, final String planUID) {
		super(XML_NAME);
		assert relationshipUID != null : "realtionshipUID can't be null";
		assert projectUID != null : "projectUID can't be null";
		assert relationTypeID != null : "relationTypeID can't be null";
		assert uniqueElementUID1 != null : "uniqueElementUID1 can't be null";
		assert uniqueElementUID2 != null : "uniqueElementUID2 can't be null";

		this.relationshipUID = relationshipUID;
		this.projectUID = projectUID;
		this.relationshipTypeID = relationTypeID;
		this.uniqueElementUID1 = uniqueElementUID1;
		this.uniqueElementUID2 = uniqueElementUID2;
		this.planUID = planUID;
	}

	/**
	 * All six fields stay null until setAttributeFromXML assigns them.
	 */
	public EOUniqueElementRelationship_V0(final XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Writes the six attributes in a fixed order, starting with the relationship UID and ending
	 * with the plan UID.
	 */
	@Override
	protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
		this.appendAttrToXML(writeContext, ATTR_TAG_RELATIONSHIP_UID, this.relationshipUID);
		this.appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, this.projectUID);
		this.appendAttrToXML(writeContext, ATTR_TAG_RELATIONSHIP_TYPE_ID, this.relationshipTypeID);
		this.appendAttrToXML(writeContext, ATTR_TAG_UNIQUE_ELEMENT_UID_1, this.uniqueElementUID1);
		this.appendAttrToXML(writeContext, ATTR_TAG_UNIQUE_ELEMENT_UID_2, this.uniqueElementUID2);
		this.appendAttrToXML(writeContext, ATTR_TAG_PLAN_UID, this.planUID);
	}

	/**
	 * The attribute name selects the field, and the value is stored as given, without any null
	 * check. For example, "planuid" sets planUID, while an unknown name such as "foo" changes
	 * nothing and returns false, so the caller can detect it.
	 */
	@Override
	protected boolean setAttributeFromXML(final String name, final String value) {
		boolean success = true;

		if (name.equals(ATTR_TAG_RELATIONSHIP_UID)) {
			this.relationshipUID = value;
		} else if (name.equals(ATTR_TAG_PROJECT_UID)) {
			this.projectUID = value;
		} else if (name.equals(ATTR_TAG_RELATIONSHIP_TYPE_ID)) {
			this.relationshipTypeID = value;
		} else if (name.equals(ATTR_TAG_UNIQUE_ELEMENT_UID_1)) {
			this.uniqueElementUID1 = value;
		} else if (name.equals(ATTR_TAG_UNIQUE_ELEMENT_UID_2)) {
			this.uniqueElementUID2 = value;
		} else if (name.equals(ATTR_TAG_PLAN_UID)) {
			this.planUID = value;
		} else {
			success = false;
		}

		return success;
	}

	/**
	 * There are no child elements, so nothing is written here, hasChildren reports false, and
	 * addChildFromXML refuses every child.
	 */
	@Override
	protected void writeChildrenToXML(final WriteContext writeContext, final int depth) throws EXEncoderException {
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	@Override
	protected boolean addChildFromXML(final EncodableObjectBase newChild) {
		return false;
	}

	public String getUID() {
		return this.relationshipUID;
	}

	public void setProjectUID(final String projectUID) {
		assert projectUID != null : "projectUID can't be null";
		this.projectUID = projectUID;
	}

	public String getProjectUID() {
		return this.projectUID;
	}

	public String getRelationshipTypeID() {
		return this.relationshipTypeID;
	}

	public String getUniqueElementUID1() {
		return this.uniqueElementUID1;
	}

	public String getUniqueElementUID2() {
		return this.uniqueElementUID2;
	}

	public String getPlanUID() {
		return this.planUID;
	}

	/**
	 * Only the relationship UID is compared, so two relationships with the same UID but different
	 * endpoints are equal. A null or differently typed argument fails the instanceof check and
	 * gives false.
	 */
	@Override
	public boolean equals(final Object obj) {
		boolean equals = false;

		if (obj instanceof EOUniqueElementRelationship_V0) {
			EOUniqueElementRelationship_V0 eoToCheck;

			eoToCheck = (EOUniqueElementRelationship_V0) obj;

			if (eoToCheck.getUID().equals(this.relationshipUID)) {
				equals = true;
			}
		}

		return equals;
	}

	/**
	 * Hashes the same single field that equals compares, which keeps equal objects in the same
	 * hash bucket.
	 */
	@Override
	public int hashCode() {
		return this.relationshipUID.hashCode();
	}

}
