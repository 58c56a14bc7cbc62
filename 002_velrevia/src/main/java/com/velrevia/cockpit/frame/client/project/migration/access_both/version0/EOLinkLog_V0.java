/*
 * Extends the base link with two integer versions, one for the linkable object and one for the
 * module data, and carries them through XML as extra attributes. Reading checks the two version
 * attribute names first and passes every other name to the parent. Writing appends the two
 * versions after the parent's attributes. Equality and hashing include both versions, so links
 * that differ only in a version are unequal.
 */
package com.velrevia.cockpit.frame.client.project.migration.access_both.version0;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/** A link that also records the versions of the linked objects. 
 */
public class EOLinkLog_V0 extends EOLink_V0 {
    
    public EOLinkLog_V0(XMLContext context) {
        super(XML_NAME, context);
    }

    public EOLinkLog_V0(String XMLTag_) {
        super(XMLTag_);
    }

    public EOLinkLog_V0() {
        super(XML_NAME);
    }

    public EOLinkLog_V0(String projectUID, String linkableObjectUID, int linkableObjectVersion,
            String dataObjectUID,int moduleDataVersion ,String moduleID, String linkTypeID) {
        // Chains to the no-argument constructor so the element name is XML_NAME before the setters
        // run.
        this();

        setProjectUID(projectUID);
        setLinkableObjectUID(linkableObjectUID);
        setModuleDataUID(dataObjectUID);
        setModuleID(moduleID);
        setLinkTypeID(linkTypeID);
        this.linkableObjectVersion = linkableObjectVersion;
        this.moduleDataVersion = moduleDataVersion;
    }

    /**
     * Returns false for every child, so this element takes in no child elements whatever their
     * tag.
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        return false;
    }

    protected boolean hasChildren() {
        return super.hasChildren();
    }

    protected void appendAttributesToXML(WriteContext outp) throws EXEncoderException {
        assert (outp != null) : "outp must not be null";
        super.appendAttributesToXML(outp);
        appendAttrToXML(outp, ATTR_TAG_LINKABLE_OBJECT_VERSION, linkableObjectVersion);
        appendAttrToXML(outp, ATTR_TAG_MODULE_DATA_VERSION, moduleDataVersion);
    }

    protected boolean setAttributeFromXML(String name, String value) {
        assert (value != null) : "value must not be null";
        if (ATTR_TAG_LINKABLE_OBJECT_VERSION.equals(name)) {
            // Integer.parseInt throws NumberFormatException for a non-numeric value such as "1.5".
            // No default is used in that case.
            linkableObjectVersion = Integer.parseInt(value);
            return true;
        } else if (ATTR_TAG_MODULE_DATA_VERSION.equals(name)) {
            moduleDataVersion = Integer.parseInt(value);
            return true;
        }
        // Names other than the two version attributes go to the parent, whose return value decides
        // whether the attribute counts as handled.
        return super.setAttributeFromXML(name, value);
    }

    protected void writeChildrenToXML(WriteContext outp, int depth) throws EXEncoderException {
    }

    public int getLinkableObjectVersion() {
        return linkableObjectVersion;
    }
    public void setLinkableObjectVersion(int linkableObjectVersion) {
        this.linkableObjectVersion = linkableObjectVersion;
    }

    public int getModuleDataVersion() {
        return moduleDataVersion;
    }
    public void setModuleDataVersion(int moduleDataVersion) {
        this.moduleDataVersion = moduleDataVersion;
    }
    
    /** @return the DataObject type identification of the link
     * 
     */
    public String getTypeID() {
        // Returns a fixed identifier that does not depend on any field of the instance.
        return "com.velrevia.cockpit.frame.eolinklog";
    }
    
    private int linkableObjectVersion;
    private int moduleDataVersion;

    public boolean equals(Object obj) {
        if (!(obj instanceof EOLinkLog_V0)) {
            return false;
        }
        EOLinkLog_V0 link = (EOLinkLog_V0) obj;
        // The parent comparison runs first, and the versions are compared only if the parent
        // reports the links equal.
        if (!(super.equals(obj))) {
            return false;
        }
        if (link.getLinkableObjectVersion() != linkableObjectVersion) {
            return false;
        }
        if (link.getModuleDataVersion() != moduleDataVersion) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // The first operand is a String, so the two ints are appended as text. For example,
        // versions 1 and 23 append "123", as do 12 and 3. Such pairs share a hash code, but equals
        // still tells them apart.
        return (getProjectUID() + getLinkTypeID() + getLinkableObjectUID() 
                + getModuleDataUID() + linkableObjectVersion + moduleDataVersion).hashCode();
    }

    public static final String XML_NAME = "frame.linkLog";
    public static final String ATTR_TAG_LINKABLE_OBJECT_VERSION = "linkableObjectVersion";
    public static final String ATTR_TAG_MODULE_DATA_VERSION = "moduleDataVersion";
}
