package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * LinkUE stores a link between a unique element and a data object.
 */
public class EOLinkUE_V0 extends EOEncodableObject {

    /** Constructor used for new links
     */
    public EOLinkUE_V0() {
        super(XML_NAME);
    }

    /** constructor with all mandatory information
     * @param uniqueElementUID use UEGUID of the LE that this link 
     *                         belongs to, must not be null
     * @param dataUID data UID of the linked attachment
     * @param projectUID UID of the project this linked data object belongs to
     */
    public EOLinkUE_V0(String uniqueElementUID, String dataUID, String projectUID) {
        super(XML_NAME);
        // These checks run only with assertions enabled; the setters themselves do not check.
        assert uniqueElementUID != null;
        assert dataUID != null;
        assert projectUID != null;

        setUniqueElementUID(uniqueElementUID);
        setDataUID(dataUID);
        setProjectUID(projectUID);
    }

    /** Constructor used for new EncodableObject from XML
     */
    public EOLinkUE_V0(XMLContext context) {
        super(XML_NAME, context);
    }

    /**
     * No child elements are accepted.
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // no children
        return false;
    }

    protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
        appendAttrToXML(outp, ATTR_TAG_DATA_UID, dataUID);
        appendAttrToXML(outp, ATTR_TAG_UNIQUE_ELEMENT_UID, uniqueElementUID);
        appendAttrToXML(outp, ATTR_TAG_PROJECT_UID, projectUID);
    }

    protected boolean hasChildren() {
        return false;
    }

    /**
     * Unknown names return false and store nothing.
     */
    protected boolean setAttributeFromXML(String name, String value) {
        assert value != null;
        if (name.equals(ATTR_TAG_DATA_UID)) {
            dataUID = value;
            return true;
        } else if (name.equals(ATTR_TAG_UNIQUE_ELEMENT_UID)) {
            uniqueElementUID = value;
            return true;
        } else if (name.equals(ATTR_TAG_PROJECT_UID)) {
            projectUID = value;
            return true;
        }
        return false;
    }

    protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
    }

    /**
     * The dataUID of this link.
     * @return the dataUID
     */
    public String getDataUID() {
        return dataUID;
    }
    /**
     * The uID of the unique element being linked.
     * @return the uniqueElementUID
     */
    public String getUniqueElementUID() {
        return uniqueElementUID;
    }
    /**
     * Returns the project GUID of the link.
     * @return return the projectUID of the link
     */
    public String getProjectUID() {
        return projectUID;
    }
    
    /**
     * The dataUID of this link. 
     * The value must not be null.
     * @param dataUID The dataUID to set
     */
    public void setDataUID(String dataUID) {
        // Not checked here. equals and hashCode rely on the caller keeping the non-null rule.
        this.dataUID = dataUID;
    }
    /**
     * The uID of the unique element being linked. 
     * The value must not be null.
     * @param uniqueElementUID The uniqueElementUID to set
     */
    public void setUniqueElementUID(String uniqueElementUID) {
        this.uniqueElementUID = uniqueElementUID;
    }
    /**
     * Sets the project GUID of the link.
     * The value must not be null.
     * @param projectUID The projectUID to set
     */
    public void setProjectUID(String projectUID) {
        this.projectUID = projectUID;
    }

    /**
     * @return human-readable name
     */
    public String toString() {
        return getClass().getName() + ' '
        + dataUID + '-' + uniqueElementUID
        + "; projectUID " + projectUID;
    }
    /**
     * compares only dataUID and uniqueElementUID.
     * @param obj the link to be compared
     * @return true if obj is an EOLinkUE_V0 with the same dataUID
     *         and uniqueElementUID
     */
    public boolean equals(Object obj) {
        // projectUID is ignored. This link's dataUID and uniqueElementUID must be set, otherwise
        // NullPointerException.
        if (obj instanceof EOLinkUE_V0) {
             EOLinkUE_V0 link = (EOLinkUE_V0) obj;
            if (dataUID.equals(link.getDataUID()) 
             && uniqueElementUID.equals(link.getUniqueElementUID())) 
                return true;
        }
        return false;
    }
    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode() {
        // Uses the same fields as equals. "d1" and "ue1" hash as "d1ue1", and so do "d" and
        // "1ue1".
        return (dataUID + uniqueElementUID).hashCode();
    }
    private String dataUID;
    private String uniqueElementUID;
    private String projectUID;

    public static String XML_NAME = "moduleLib.linkUE";

    /**
     * Both link classes write the data attribute as "dataUID".
     */
    public static final String ATTR_TAG_DATA_UID = "dataUID";
    public static final String ATTR_TAG_UNIQUE_ELEMENT_UID = "uniqueElementUID";

    public static final String ATTR_TAG_PROJECT_UID = "projectUID";
}
