/*
 * Bundles a list of unique-element relationships with the plan they belong to into one XML message
 * named frame.uniqueElementRelationshipModification. It writes no attributes of its own. On
 * encoding it writes the relationship list and then the plan as child elements, and on decoding
 * the factory-built object receives those children through addChildFromXML, sorted by type. A
 * caller building one for sending must set both the plan and the relationships first, because
 * writeChildrenToXML dereferences both.
 */
package com.velrevia.cockpit.frame.shared.message;

import com.velrevia.cockpit.frame.shared.message.genericframedata.EOFrameData;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

public class EOUniqueElementRelationshipModification extends EOEncodableObject {
    public static final String XML_NAME = "frame.uniqueElementRelationshipModification";

    /**
     * Role given to the relationship list whenever setRelationships stores one.
     */
    private static final String XML_ROLE_RELATIONSHIP_LIST = "relationshipList";

    /**
     * Both children start null in either constructor and are filled either by the setters or by
     * addChildFromXML.
     */
    private EOFrameData plan;
    private EOList<EOUniqueElementRelationship> relationships;

    public EOUniqueElementRelationshipModification() {
        super(XML_NAME);
    }

    public EOUniqueElementRelationshipModification(final XMLContext context) {
        super(XML_NAME, context);
    }

    public void setPlan(final EOFrameData plan) {
        this.plan = plan;
    }

    /**
     * The list must be non-null, since setRole is called on it at once. It is stored by reference,
     * so later changes to the caller's list show up in this message.
     */
    public void setRelationships(final EOList<EOUniqueElementRelationship> relationships) {
        this.relationships = relationships;
        this.relationships.setRole(XML_ROLE_RELATIONSHIP_LIST);
    }

    public EOFrameData getPlan() {
        return plan;
    }

    public EOList<EOUniqueElementRelationship> getRelationships() {
        return relationships;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    @Override
    protected void appendAttributesToXML(final WriteContext writeContext) throws EXEncoderException {
        // no attributes for this EO
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    @Override
    protected boolean setAttributeFromXML(final String name, final String value) {
        // Accepts every attribute name and drops its value, so unexpected attributes never fail
        // decoding.
        return true;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    @Override
    protected boolean hasChildren() {
        // Reports children unconditionally, whether or not plan and relationships have been set.
        return true;
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
     */
    @Override
    protected void writeChildrenToXML(final WriteContext writeContext, final int nestLevel) throws EXEncoderException {
        // Writes the list first and the plan second, both at the same nest level. A null in either
        // field throws a NullPointerException here.
        relationships.writeXMLBody(writeContext, nestLevel);
        plan.writeXMLBody(writeContext, nestLevel);
    }

    /*
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    @Override
    protected boolean addChildFromXML(final EncodableObjectBase newChild) {
        // Any EOList child is taken as the relationship list through an unchecked cast, so its
        // element type is not verified; a second list replaces the first.
        if (newChild instanceof EOList) {
            relationships = (EOList<EOUniqueElementRelationship>) newChild;
            return true;
        }
        // An EOPlan child becomes the plan; the field's type allows this only because EOPlan is
        // assignable to EOFrameData. A later plan replaces an earlier one.
        if (newChild instanceof EOPlan) {
            plan = (EOPlan) newChild;
            return true;
        }
        // Any other child is refused.
        return false;
    }

}
