/*
 * Holds one extension entry read from or written to a ServerExtensionFactory XML element: the
 * "class" attribute names the factory class to instantiate and the "name" attribute labels the
 * entry. When writing, the base encoder calls appendAttributesToXML, and when reading it passes
 * each attribute through setAttributeFromXML; the element carries no child elements, so both child
 * hooks write nothing or refuse.
 */
package de.welreren.psc.server.extend;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * XML Wrapper for an extension factory definition
 */
public class EOServerExtensionFactory extends EOEncodableObject {
    
    /**
     * Element tag; ExtensionListFactory matches it to create this class, and EOServerExtensionList
     * keeps only children that carry this tag.
     */
    public static final String XML_NAME = "ServerExtensionFactory";

    private static final String ATTR_TAG_CLASS_NAME_ID = "class";
    
    private static final String ATTR_TAG_EXTENSION_NAME_ID = "name";

    private String className;
    
    private String extensionName;

    /**
     * Create a new Extension factory definition.
     *
     * @param xmlContext The XML-context.
     * 
     */
    public EOServerExtensionFactory(XMLContext xmlContext) {
        super(EOServerExtensionFactory.XML_NAME, xmlContext);
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
        // The class attribute is written before the name attribute, so output always lists them in
        // that order.
        appendAttrToXML(writeContext, EOServerExtensionFactory.ATTR_TAG_CLASS_NAME_ID, this.className);
        appendAttrToXML(writeContext, EOServerExtensionFactory.ATTR_TAG_EXTENSION_NAME_ID, this.extensionName);
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    protected boolean setAttributeFromXML(String ref, String value) {
        // Attribute names are matched exactly and case-sensitively; an unknown attribute returns
        // false and leaves both fields unchanged, and a repeated attribute overwrites the earlier
        // value.
        if (ref.equals(EOServerExtensionFactory.ATTR_TAG_CLASS_NAME_ID)) {
            this.className = value;
            return true;
        } else if (ref.equals(EOServerExtensionFactory.ATTR_TAG_EXTENSION_NAME_ID)) {
            this.extensionName = value;
            return true;
        }
        return false;
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EOEncodableObject#hasChildren()
     */
    protected boolean hasChildren() {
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
        // Every child is refused, since this element holds only attributes.
        return false;
    }

    /**
     * @return Returns the className.
     */
    public String getClassName() {
        // Null when the element had no class attribute; ExtendableServerFactory skips such entries
        // while loading.
        return this.className;
    }
    
    /**
     * @return Returns the extensionName.
     */
    public String getExtensionName() {
        return this.extensionName;
    }
}
