package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * This class is a container for a single image that is stored outside the document. 
 * ImageObject element from the DocBook DTD.
 */
public class EOImageObject extends EOCommonObject {
    
    public static String	XML_NAME = "imageobject";
    
    // attributes
    // none
    
    // content
    private EOImageData imageData = null;

    /*
     * Constructor
     */
    public EOImageObject() {
        super(EOImageObject.XML_NAME );
    }

    /*
     * Constructor
     */
    public EOImageObject(XMLContext xmlContext) {
        super(EOImageObject.XML_NAME, xmlContext);
    }
    
    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        // True only once image data has been set, either by parsing or by setImageData.
        if (this.imageData != null) {
            return true;
        }
        else {
            return false;
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeContentAndChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
     */
    protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        if (this.imageData != null) {
            this.imageData.writeXMLBody(writeContext, depth);
        }
    }
    
    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean result = true;
        // Only imagedata is accepted. A second imagedata child replaces the first, so at most one
        // is written. Other children are rejected with false.
        if ( newChild instanceof EOImageData ) {
        	this.imageData = (EOImageData)newChild;
        }
        else {
            result = false;
        }
        return result;
    }
    
    /**
     * sets the EOImageData object
     * 
     * @param imageData the EOImageData instance describing the object data
     */
    public void setImageData(EOImageData imageData) {
        // Null is not allowed here, so the image data cannot be cleared through this setter.
        assert imageData!=null:"EOImageData object is null";
        this.imageData = imageData;
    }
    
    /**
     * adds the EOImageData object; like setImageData, a second one replaces the first
     */
    public void addChild(EOImageData imageData) {
        setImageData(imageData);
    }
    
    /**
     * get the added EOImageData object
     * @return the image data
     */
    public EOImageData getImageData() {
        return this.imageData;
    }

}
