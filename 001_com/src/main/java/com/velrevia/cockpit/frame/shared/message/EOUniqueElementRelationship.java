/*
 * Carries one relationship between two unique elements of a project, optionally tied to a plan, as
 * an XML-encodable message object named frame.uniqueelementrelationship. The six-argument
 * constructor fills every field for sending. The XMLContext constructor leaves them null, and
 * decoding then fills them one attribute at a time through setAttributeFromXML. On encoding,
 * appendAttributesToXML writes the same six values back as attributes under the same tag names,
 * and the object never has child elements. Identity for equals and hashCode is the relationship
 * UID alone.
 */
package com.velrevia.cockpit.frame.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElementRelationship extends EOEncodableObject {
    /**
     * Element name passed to super in both constructors and used as the factory registration key.
     * TYPE_ID copies its value when the class is initialised, so reassigning this non-final field
     * later would not change TYPE_ID.
     */
    public static String XML_NAME = "frame.uniqueelementrelationship";
    public static final String TYPE_ID = XML_NAME;

    /**
     * Identifiers of the relationship, its project and type, the two related elements and an
     * optional plan. They are set together by the first constructor or one at a time by
     * setAttributeFromXML.
     */
    private String relationshipUID;
    private String projectUID;
    private String relationshipTypeID;
    private String uniqueElementUID1;
    private String uniqueElementUID2;
    private String planUID;

    /**
     * Attribute names used for both writing and reading. Renaming one means XML written with the
     * old name is no longer recognised by setAttributeFromXML.
     */
    private static final String ATTR_TAG_RELATIONSHIP_UID = "relationshipuid";
    private static final String ATTR_TAG_PROJECT_UID = "projectuid";
    private static final String ATTR_TAG_RELATIONSHIP_TYPE_ID = "relationshiptypeid";
    private static final String ATTR_TAG_UNIQUE_ELEMENT_UID_1 = "uniqueelementuid1";
    private static final String ATTR_TAG_UNIQUE_ELEMENT_UID_2 = "uniqueelementuid2";
    private static final String ATTR_TAG_PLAN_UID = "planuid";

    /**
     * Builds a relationship for encoding. The asserts only run when assertions are enabled (-ea),
     * and planUID is the one value allowed to be null. The relationTypeID parameter is stored in
     * relationshipTypeID.
     */
    public EOUniqueElementRelationship(final String relationshipUID, final String projectUID, final String relationTypeID, final String uniqueElementUID1,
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
     * Used by the factory when decoding: every field starts null and stays null for any attribute
     * the XML lacks.
     */
    public EOUniqueElementRelationship(final XMLContext context) {
        super(XML_NAME, context);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    @Override
    protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
        // Writes the six values in this fixed order; planUID is passed here even when the first
        // constructor received null for it.
        appendAttrToXML(writeContext, ATTR_TAG_RELATIONSHIP_UID, relationshipUID);
        appendAttrToXML(writeContext, ATTR_TAG_PROJECT_UID, projectUID);
        appendAttrToXML(writeContext, ATTR_TAG_RELATIONSHIP_TYPE_ID, relationshipTypeID);
        appendAttrToXML(writeContext, ATTR_TAG_UNIQUE_ELEMENT_UID_1, uniqueElementUID1);
        appendAttrToXML(writeContext, ATTR_TAG_UNIQUE_ELEMENT_UID_2, uniqueElementUID2);
        appendAttrToXML(writeContext, ATTR_TAG_PLAN_UID, planUID);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    @Override
    protected boolean setAttributeFromXML(final String name, final String value) {
        // Returns true when the name matches one of the six tags and the field has been set. Any
        // other name returns false and leaves the object unchanged, and a repeated attribute
        // overwrites the earlier value.
        boolean success = true;
        if (name.equals(ATTR_TAG_RELATIONSHIP_UID)) {
            relationshipUID = value;
        } else if (name.equals(ATTR_TAG_PROJECT_UID)) {
            projectUID = value;
        } else if (name.equals(ATTR_TAG_RELATIONSHIP_TYPE_ID)) {
            relationshipTypeID = value;
        } else if (name.equals(ATTR_TAG_UNIQUE_ELEMENT_UID_1)) {
            uniqueElementUID1 = value;
        } else if (name.equals(ATTR_TAG_UNIQUE_ELEMENT_UID_2)) {
            uniqueElementUID2 = value;
        } else if (name.equals(ATTR_TAG_PLAN_UID)) {
            planUID = value;
        } else {
            success = false;
        }
        return success;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
     */
    @Override
    protected void writeChildrenToXML(final WriteContext writeContext, final int nestLevel) throws EXEncoderException {
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    @Override
    protected boolean hasChildren() {
        // Reports no children, matching the empty writeChildrenToXML above.
        return false;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    @Override
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        // Every child element is refused, since this object holds only attributes.
        return false;
    }

    public String getUID() {
        return relationshipUID;
    }

    /**
     * The only setter: it moves the relationship to another project while all other identifiers
     * stay as they were. The assert only fires with assertions enabled.
     */
    public void setProjectUID(final String projectUID) {
        assert projectUID != null : "projectUID can't be null";
        this.projectUID = projectUID;
    }

    public String getProjectUID() {
        return projectUID;
    }

    public String getRelationshipTypeID() {
        return relationshipTypeID;
    }

    public String getUniqueElementUID1() {
        return uniqueElementUID1;
    }

    public String getUniqueElementUID2() {
        return uniqueElementUID2;
    }

    public String getPlanUID() {
        return planUID;
    }

    @Override
    public boolean equals(final Object obj) {
        // Two relationships are equal when their relationship UIDs match, whatever their project,
        // type, element or plan UIDs; for example, two objects with UID r1 but plans p1 and p2 are
        // equal. This method and hashCode both call methods on a relationship UID, so the UID must
        // be non-null on both sides.
        boolean equals = false;
        if (obj instanceof EOUniqueElementRelationship) {
            final EOUniqueElementRelationship eoToCheck = (EOUniqueElementRelationship) obj;
            if (eoToCheck.getUID().equals(relationshipUID)) {
                equals = true;
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal relationship UIDs give equal hash codes.
        return relationshipUID.hashCode();
    }

}
