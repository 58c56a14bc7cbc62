/*
 * Holds one setting, the license server address, as an XML-encodable parameter set whose element
 * name is XML_NAME. The XML base class writes it through appendAttributesToXML and reads it back
 * one attribute at a time through setAttributeFromXML; the set has no child elements.
 */
package de.welreren.psc.server.licensing;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSet;

public class EOFloatingLicenseManagerParameter extends EOParameterSet {

    public static final String XML_NAME = "FloatingLicenseManager";

    private static final String ATTR_TAG_LICENSE_SERVER_ADDRESS = "licenseServerAddress";

    private String licenseServerAddress = null;

    public EOFloatingLicenseManagerParameter(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    public EOFloatingLicenseManagerParameter() {
        super(XML_NAME);
    }

    @Override
    protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
        appendAttrToXML(writeContext, ATTR_TAG_LICENSE_SERVER_ADDRESS, licenseServerAddress);
    }

    /**
     * Only the licenseServerAddress attribute is accepted. Any other name leaves the field
     * untouched and returns false, which tells the calling XML reader that the attribute was not
     * consumed here.
     */
    @Override
    protected boolean setAttributeFromXML(String name, String value) {
        boolean knownAttribute = true;
        if (name.equals(ATTR_TAG_LICENSE_SERVER_ADDRESS)) {
            this.licenseServerAddress = value;
        } else {
            knownAttribute = false;
        }
        return knownAttribute;
    }

    @Override
    protected boolean hasChildren() {
        return false;
    }

    /**
     * Empty because hasChildren reports false and addChildFromXML rejects every child, so there is
     * nothing to write.
     */
    @Override
    protected void writeChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
    }

    @Override
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        return false;
    }

    public String getLicenseServerAddress() {
        return licenseServerAddress;
    }

    public void setLicenseServerAddress(String adr) {
        licenseServerAddress = adr;
    }

    /**
     * Puts the object back to the state of a newly built instance, where the address is null.
     */
    @Override
    public void reset() {
        this.licenseServerAddress = null;
    }
}
