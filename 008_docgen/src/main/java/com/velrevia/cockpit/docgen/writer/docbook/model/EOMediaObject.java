package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class represents the DocBook element 'MediaObject'.
 */
public class EOMediaObject extends EOCommonObject {
    
    public static String	XML_NAME = "mediaobject";
    
    // attributes
    // none
    
    // content
    private EOObjectInfo objectInfo = null;
    /**
     * Holds only EOImageObject instances, since neither add nor addChildFromXML admits anything
     * else.
     */
    private final List mediaObjects = new ArrayList();

    /*
     * Constructor
     */
    public EOMediaObject() {
        super(EOMediaObject.XML_NAME );
    }

    /*
     * Constructor
     */
    public EOMediaObject(XMLContext xmlContext) {
        super(EOMediaObject.XML_NAME, xmlContext);
    }
    
    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        // True if either the object info or at least one image object is present.
        if ((this.objectInfo == null) && (this.mediaObjects.size() <= 0)){
            return false;
        }
        else {
            return true;
        }
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeContentAndChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
     */
    protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        // Object info is always written before the image objects, which follow in insertion order.
        if (this.objectInfo != null) {
            this.objectInfo.writeXMLBody(writeContext, depth);
        }
        if (this.mediaObjects.size() > 0){
            Iterator listIter = this.mediaObjects.iterator();
            while (listIter.hasNext()) {
                Object mediaObj = listIter.next();
                if (mediaObj instanceof EOImageObject) {
                    EOImageObject imgObj = (EOImageObject)mediaObj;
                    imgObj.writeXMLBody(writeContext,depth);
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#addChildFromXML(de.welreren.lib.xml.encoding.EncodableObjectBase)
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean result = true;
        // A later objectinfo child replaces an earlier one, so at most one is kept.
        if ( newChild instanceof EOObjectInfo ) {
        	this.objectInfo = (EOObjectInfo)newChild;
        }
        else if (newChild instanceof EOImageObject) {
            this.mediaObjects.add(newChild);
        }
        else {
            result = false;
        }
        return result;
    }

    /**
     * sets the EOObjectInfo object
     * 
     * @param objectInfo the EOObjectInfo instance describing the object info
     */
    public void setObjectInfo(EOObjectInfo objectInfo) {
        // Null is accepted and removes the object info from the output.
        this.objectInfo = objectInfo;
    }
    
    /**
     * get the added EOObjectInfo object
     * @return the object info
     */
    public EOObjectInfo getObjectInfo() {
        return this.objectInfo;
    }
    
    
    /**
     * adds an EOImageObject object
     * 
     * @param imageObject the EOImageObject instance describing the image data
     */
    public void add(EOImageObject imageObject) {
        assert imageObject != null: "EOImageObject is null";
        this.mediaObjects.add(imageObject);
    }
    
    /**
     * get the content of this media object
     * @return a list with all media object elements of this
     */
    public List getContent() {
        // Returns a copy of the list, so adding or removing entries does not change this object.
        // The image objects themselves are shared.
        return new ArrayList(this.mediaObjects);
    }

}
