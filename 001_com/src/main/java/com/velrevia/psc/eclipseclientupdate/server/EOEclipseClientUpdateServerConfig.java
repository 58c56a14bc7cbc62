/*
 * Holds the two repository locations used for Eclipse client updates and maps them to and from the
 * attributes of an XML element named "EclipseClientUpdate". During decoding, setAttributeFromXML
 * stores each known attribute name through its setter and reports any other name as unknown.
 * During encoding, both values are written back as attributes. The element carries no children, so
 * the child hooks do nothing. Both locations start as, and reset to, the empty-string defaults.
 */
package com.velrevia.psc.eclipseclientupdate.server;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

/**
 * This server config parameter set provides all parameters that are required to support Eclipse Client Update request handling.
 */
public class EOEclipseClientUpdateServerConfig extends EOParameterSet {

    // tags
    protected final static String XML_NAME                                    = "EclipseClientUpdate";
    /**
     * These attribute names must match the XML exactly, because setAttributeFromXML compares them
     * with equals.
     */
    protected final static String ATTR_TAG_UPDATESITE_REPOSITORY_LOCATION     = "UpdateSiteRepositoryLocation";
    protected final static String ATTR_TAG_CONSTRAINTS_REPOSITORY_LOCATION    = "UpdateConstraintsRepositoryLocation";

    // default values
    public final static String DEFAULT_VALUE_UPDATESITE_REPOSITORY_LOCATION = "";
    /**
     * The defaults apply until a value is read from XML, and again after reset.
     */
    public final static String DEFAULT_VALUE_CONSTRAINTS_REPOSITORY_LOCATION = "";

    // config parameter values
    private String updateSiteRepositoryLocation = DEFAULT_VALUE_UPDATESITE_REPOSITORY_LOCATION;
    private String updateConstraintsRepositoryLocation = DEFAULT_VALUE_CONSTRAINTS_REPOSITORY_LOCATION;

    /**
     * Client update server config constructor.  In reponse to an incoming XML structure.
     */
    public EOEclipseClientUpdateServerConfig(XMLContext context) {
        // Used when the object is built from incoming XML; the context is passed on to the base
        // class.
        super(XML_NAME, context);
    }

    /**
     * Client update server config constructor.
     */
    public EOEclipseClientUpdateServerConfig() {
        super(XML_NAME);
    }

    /**
     * @see EncodableObjectBase#appendAttributesToXML(WriteContext)
     */
    @Override
    protected void appendAttributesToXML(WriteContext context) throws EXEncoderException {
        // Both attributes are always written, even when they still hold the empty default.
        appendAttrToXML(context, ATTR_TAG_UPDATESITE_REPOSITORY_LOCATION, updateSiteRepositoryLocation);
        appendAttrToXML(context, ATTR_TAG_CONSTRAINTS_REPOSITORY_LOCATION, updateConstraintsRepositoryLocation);
    }

    /**
     * @see EncodableObjectBase#setAttributeFromXML(String, String)
     */
    @Override
    protected boolean setAttributeFromXML(String name, String value) {

        // Returns true only for the two known names. For any other name both values stay unchanged
        // and false is returned.
        boolean knownAttribute = true;
        if (ATTR_TAG_UPDATESITE_REPOSITORY_LOCATION.equals(name)) {
            setUpdateSiteRepositoryLocation(value);
        } else if (ATTR_TAG_CONSTRAINTS_REPOSITORY_LOCATION.equals(name)) {
            setUpdateConstraintsRepositoryLocation(value);
        } else {
            knownAttribute = false;
        }
        return knownAttribute;
    }

    /**
     * @see EncodableObjectBase#hasChildren()
     */
    @Override
    protected boolean hasChildren() {
        // No child elements, because this object is fully described by its attributes.
        return false;
    }

    /**
     * @see EncodableObjectBase#addChildFromXML(EncodableObjectBase)
     */
    @Override
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        // Rejects every child offered while decoding.
        return false;
    }

    /**
     * @see EncodableObjectBase#writeChildrenToXML(WriteContext, int)
     */
    @Override
    protected void writeChildrenToXML(WriteContext context, int xmlIndentLevel) throws EXEncoderException {
    }

    @Override
    public void reset() {
        // Restores the defaults so that values from an earlier read do not carry over.
        updateSiteRepositoryLocation = DEFAULT_VALUE_UPDATESITE_REPOSITORY_LOCATION;
        updateConstraintsRepositoryLocation = DEFAULT_VALUE_CONSTRAINTS_REPOSITORY_LOCATION;
    }

    /**
     * @return Returns the updateSiteRepositoryLocation.
     */
    public String getUpdateSiteRepositoryLocation() {
        return updateSiteRepositoryLocation;
    }

    /**
     * @param updateSiteRepositoryLocation The updateSiteRepositoryLocation to set.
     */
    public void setUpdateSiteRepositoryLocation(final String updateSiteRepositoryLocation) {
        // Stores the value as given, including null; no check of the location happens here.
        this.updateSiteRepositoryLocation = updateSiteRepositoryLocation;
    }

    /**
     * @return Returns the updateConstraintsRepositoryLocation.
     */
    public String getUpdateConstraintsRepositoryLocation() {
        return updateConstraintsRepositoryLocation;
    }

    /**
     * @param updateConstraintsRepositoryLocation The updateConstraintsRepositoryLocation to set.
     */
    public void setUpdateConstraintsRepositoryLocation(final String updateConstraintsRepositoryLocation) {
        this.updateConstraintsRepositoryLocation = updateConstraintsRepositoryLocation;
    }
}
