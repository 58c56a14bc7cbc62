/*
 * Holds server-wide settings, a temporary folder path and a read-only flag, and maps them to and
 * from attributes of a ServerParameter XML element. The parameter-set base class calls
 * setAttributeFromXML while reading and appendAttributesToXML while writing.
 */
package de.welreren.psc.server;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;
import de.welreren.lib.xml.parameter.EOParameterSetRoot;

public class EOServerParameter extends EOParameterSetRoot {

    private String tempDir;

    /**
     * Still read from and written to XML as the readOnly attribute, so existing documents
     * round-trip even though no accessor exposes it.
     */
    @Deprecated
    private boolean readOnlyCluster = false;

    /**
     * The XML tag for this class
     */
    public static final String XML_NAME = "ServerParameter";

    private static final String ATTR_TAG_TEMP_FOLDER = "tempFolder";

    private static final String ATTR_TAG_READ_ONLY = "readOnly";
    
    public EOServerParameter(XMLContext xmlContext) {
        super(XML_NAME, xmlContext);
    }

    public EOServerParameter() {
        super(XML_NAME);
    }

    /**
     * method to write all attributes to the write context
     * 
     * @param writeContext the context to write to
     * @throws EXEncoderException
     */
    protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext)
            throws EXEncoderException {

        appendAttrToXML(writeContext, ATTR_TAG_TEMP_FOLDER, this.tempDir);
        // The boolean is always written, so an object that never read the attribute writes its
        // default false.
        appendAttrToXML(writeContext, ATTR_TAG_READ_ONLY, this.readOnlyCluster);
    }

    /**
     * overwritten from superclass to set the attributes
     */
    protected boolean setAttributeFromXML(String name, String value) {
        boolean knownAttribute = true;
        // Returning false for an unmatched name signals to the base class that the attribute is
        // unknown.
        if (name.equals(ATTR_TAG_TEMP_FOLDER)) {
            this.tempDir = value;
        }else if (name.equals(ATTR_TAG_READ_ONLY)){
            // Boolean.valueOf yields true only for "true" in any letter case; any other text, or
            // null, gives false.
            this.readOnlyCluster = Boolean.valueOf(value);
        }else {
            knownAttribute = false;
        }

        return knownAttribute;
    }

    public String getTempFolder() {
        return this.tempDir;
    }

    public void setTempFolder(String value) {
        this.tempDir = value;
    }

    /*
     * (non-Javadoc)
     * @see de.welreren.lib.xml.parameter.EOParameterSetRoot#reset()
     */
    public void reset() {
        // ignore
    }
}
