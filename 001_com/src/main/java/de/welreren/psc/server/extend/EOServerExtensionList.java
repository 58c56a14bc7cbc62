/*
 * Represents the root ServerExtensions element of the extension file: its applicationName and
 * applicationID attributes and each nested ServerExtensionFactory child, in document order. During
 * decoding, the base class sends attributes through setAttributeFromXML and child objects through
 * addChildFromXML. ExtendableServerFactory then reads the name and ID as the application identity
 * and walks getFactories to instantiate each listed class.
 */
package de.welreren.psc.server.extend;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.List;

/**
 * XML Wrapper for a list of extension factories (rootfile)
 */
public class EOServerExtensionList extends EOEncodableObject {
    
    public static final String XML_NAME = "ServerExtensions";

    private static final String ATTR_TAG_APPLICATION_NAME = "applicationName";
    
    private static final String ATTR_TAG_APPLICATION_ID = "applicationID";
    
    private String applicationName;
    
    private String applicationID;
    
    /**
     * Filled only by addChildFromXML; holds the accepted factory entries in document order,
     * duplicates included.
     */
    private final List extensionFactories = new ArrayList();

    /**
     * Create a new Extension factory list.
     *
     * @param xmlContext The XML-context.
     * 
     */
    public EOServerExtensionList(XMLContext xmlContext) {
        super(EOServerExtensionList.XML_NAME, xmlContext);
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
        appendAttrToXML(writeContext, EOServerExtensionList.ATTR_TAG_APPLICATION_NAME, this.applicationName);
        appendAttrToXML(writeContext, EOServerExtensionList.ATTR_TAG_APPLICATION_ID, this.applicationID);
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    protected boolean setAttributeFromXML(String ref, String value) {
        // Uses the same exact-match scheme as the factory element: an unknown attribute yields
        // false without touching state, and a second occurrence overwrites the first.
        if (ref.equals(EOServerExtensionList.ATTR_TAG_APPLICATION_NAME)) {
            this.applicationName = value;
            return true;
        } else if (ref.equals(EOServerExtensionList.ATTR_TAG_APPLICATION_ID)) {
            this.applicationID = value;
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#hasChildren()
     */
    protected boolean hasChildren() {
        // True only once at least one factory child has been added; a root element with no entries
        // reports no children.
        if (this.extensionFactories != null) {
            if (this.extensionFactories.size() > 0) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#writeChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
     */
    protected void writeChildrenToXML(WriteContext writeContext, int indent) throws EXEncoderException {
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // Only children tagged ServerExtensionFactory are kept; any other child is refused with
        // false and is not stored, so every list element carries that tag.
        if (EOServerExtensionFactory.XML_NAME.equals(newChild.getTag())) {
            this.extensionFactories.add(newChild);
            return true;
        }
        return false;
    }

    /**
     * @return Returns the applicationName.
     */
    public String getApplicationName() {
        return this.applicationName;
    }
    
    /**
     * @return Returns the applicationID.
     */
    public String getApplicationID() {
        return this.applicationID;
    }

    /**
     * @return Returns the extensionFactories.
     */
    public List getFactories() {
        // Returns the internal list itself rather than a copy, so changes made by a caller affect
        // this object; ExtendableServerFactory casts each element to EOServerExtensionFactory.
        return this.extensionFactories;
    }
}
