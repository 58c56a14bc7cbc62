package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * EOLinkLE stores the information for a link between a LocalElement on a plan
 * and a data object.
 */
public class EOLinkLE_V0 extends EOEncodableObject {

    /** Constructor used for new links
     */
    public EOLinkLE_V0() {
        super(XML_NAME);
    }

    /** Constructor used for new objects
     */
    public EOLinkLE_V0(String localElementUID, String dataUID, String planUID, String projectUID) {
        super(XML_NAME);
        // These checks run only with assertions enabled. The setters below repeat them.
        assert localElementUID != null;
        assert dataUID != null;
        assert planUID != null;
        assert projectUID != null;

        setLocalElementUID(localElementUID);
        setDataUID(dataUID);
        setPlanUID(planUID);
        setProjectUID(projectUID);
    }

    /** Constructor used for new EncodableObject from XML
     */
    public EOLinkLE_V0(XMLContext context) {
        super(XML_NAME, context);
    }

    protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
        // The attribute is named "dataUID" despite the constant's name.
        appendAttrToXML(outp, ATTR_TAG_ATTACHMENT_UID, dataUID);
        appendAttrToXML(outp, ATTR_TAG_LOCAL_ELEMENT_UID, localElementUID);
        appendAttrToXML(outp, ATTR_TAG_PLAN_UID, planUID);
        appendAttrToXML(outp, ATTR_TAG_PROJECT_UID, projectUID);
    }

    /**
     * Unknown names return false and store nothing, unlike EOFrameData_V0, which keeps them.
     */
    protected boolean setAttributeFromXML(String name, String value) {
        assert value != null;
        if (name.equals(ATTR_TAG_ATTACHMENT_UID)) {
            dataUID = value;
            return true;
        } else if (name.equals(ATTR_TAG_LOCAL_ELEMENT_UID)) {
            localElementUID = value;
            return true;
        } else if (name.equals(ATTR_TAG_PLAN_UID)) {
            planUID = value;
            return true;
        } else if (name.equals(ATTR_TAG_PROJECT_UID)) {
            projectUID = value;
            return true;
        }
        return false;
    }

    protected boolean hasChildren() {
        return false;
    }

    protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
    }

    /**
     * No child elements are accepted.
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        return false;
    }

    /**
     * The dataUID of this link.
     * This is the link attribute named 'dataUID'.<br>
     * @return the dataUID
     */
    public String getDataUID() {
        return dataUID;
    }
    /**
     * The uID of the local element being link.
     * This is the link attribute named 'localElementUID'.<br>
     * @return the localElementUID
     */
    public String getLocalElementUID() {
        return localElementUID;
    }
    /**
     * Returns the plan GUID of the link.
     * This is the link attribute named 'planUID'.<br>
     * @return planUID of the link
     */
    public String getPlanUID() {
        return planUID;
    }
    /**
     * Returns the project GUID of the link.
     * This is the link attribute named 'projectUID'.<br>
     * @return return the projectUID of the link
     */
    public String getProjectUID() {
        return projectUID;
    }
    /**
     * The dataUID of this link. The value must not be null.
     * 
     * This is the link attribute named 'dataUID'.<br>
     * @param attachmentUID The dataUID to set
     */
    public void setDataUID(String attachmentUID) {
        assert attachmentUID != null;
        this.dataUID = attachmentUID;
    }
    /**
     * The uID of the local element being link. The value must not be null.
     * 
     * This is the link attribute named 'localElementUID'.<br>
     * @param localElementUID The localElementUID to set
     */
    public void setLocalElementUID(String localElementUID) {
        assert localElementUID != null;
        this.localElementUID = localElementUID;
    }
    /**
     * Sets the plan GUID of the link. THe value must not be null.
     * 
     * This is the link attribute named 'planUID'.<br>
     * @param planUID The planUID to set
     */
    public void setPlanUID(String planUID) {
        assert planUID != null;
        this.planUID = planUID;
    }
    /**
     * Sets the project GUID of the link. THe value must not be null.
     * 
     * This is the link attribute named 'projectUID'.<br>
     * @param projectUID The projectUID to set
     */
    public void setProjectUID(String projectUID) {
        assert projectUID != null;
        this.projectUID = projectUID;
    }
    /**
     * @return human-readable name
     */
    public String toString() {
        return getClass().getName() + ' '
        + dataUID + '-' + localElementUID
        + "; projectUID " + projectUID
        + ", plan " + planUID;
    }
    /**
     * compares only dataUID, localElementUID and planUID.
     * @param obj the link to be compared
     * @return true if obj is an EOLinkLE_V0 with the same dataUID,
     *         localElementUID and planUID
     */
    public boolean equals(Object obj) {
        // projectUID is ignored: links that differ only in project are equal. This link's dataUID,
        // localElementUID and planUID must be set, otherwise NullPointerException.
        if (this == obj) return true;

        if (obj instanceof EOLinkLE_V0) {
            EOLinkLE_V0 link = (EOLinkLE_V0) obj;
            if (   dataUID.equals(link.getDataUID())
                    && localElementUID.equals(link.getLocalElementUID())
                    && planUID.equals(link.getPlanUID())) 
                return true;
        }
        return false;
    }
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same three fields as equals. Example: "d1", "le1", "p1" hash as the string
        // "d1le1p1".
        return (dataUID + localElementUID + planUID).hashCode();
    }
    private String dataUID;
    private String localElementUID;
    private String planUID;
    private String projectUID;

    public static String XML_NAME = "de.welreren.fmca.modulelib.linkLE";

    /**
     * The constant is named for an attachment, but the XML attribute is "dataUID".
     */
    public static final String ATTR_TAG_ATTACHMENT_UID = "dataUID";
    public static final String ATTR_TAG_LOCAL_ELEMENT_UID = "localElementUID";
    public static final String ATTR_TAG_PLAN_UID = "planUID";
    public static final String ATTR_TAG_PROJECT_UID = "projectUID";
}
