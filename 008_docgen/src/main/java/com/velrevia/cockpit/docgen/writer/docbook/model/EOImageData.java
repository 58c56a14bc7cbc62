package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

/**
 * This class represents the implementation of the docbook element 'ImageData'.
 */

public class EOImageData extends EOCommonObject {
    
	// name
	public static final String XML_NAME = "imagedata";
	
	// Attribute names
	public static final String ATTR_TAG_FILEREF = "fileref";
	public static final String ATTR_TAG_ENTITYREF = "entityref";
	public static final String ATTR_TAG_FORMAT = "format";
	public static final String ATTR_TAG_ALIGN = "align";
	public static final String ATTR_TAG_VALIGN = "valign";
	public static final String ATTR_TAG_DEPTH = "depth";
	public static final String ATTR_TAG_WIDTH = "width";
	public static final String ATTR_TAG_CONTENT_DEPTH = "contentdepth";
	public static final String ATTR_TAG_CONTENT_WIDTH = "contentwidth";
	public static final String ATTR_TAG_SCALE = "scale";
	
	// Attribute values
	private static final String ATTR_VAL_0MM = "0.0mm";
	
	// attributes
	private String fileRef = null;
	private String entityRef = null;
    private String format = null;
    private String depth = null;
    private String width = null;
    private String contentDepth = null;
    private String contentWidth = null;
    /**
     * Unlike the other attributes this is kept as a number, so a scale read from XML must be an
     * integer string.
     */
    private Integer scale = null;
    private String horizontalAlignment = null;
    private String verticalAlignment = null;
    
    
    //content
    // no content
    
    /*
     * Constructor
     */
    public EOImageData() {
        super(EOImageData.XML_NAME );
    }
    
    /*
     * Constructor
     */
    public EOImageData(XMLContext xmlContext) {
        super(EOImageData.XML_NAME, xmlContext);
    }
    
    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext)
     */
    protected void appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
        // After the superclass attributes, these are written in this fixed order, each only when
        // set.
        super.appendAttributesToXML(writeContext);
        
        if (this.fileRef != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_FILEREF, this.fileRef);
        }
        if (this.entityRef != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_ENTITYREF, this.entityRef);
        }
        if (this.format != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_FORMAT, this.format);
        }
        // A depth of exactly "0.0mm" is treated as unset and is not written. setDepth(0.0, "mm")
        // yields that string because Double.toString(0.0) is "0.0". Values such as "0mm" or
        // "0.0pt" do not match and are still written.
        if ((this.depth != null) && (!this.depth.equals(ATTR_VAL_0MM))){
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_DEPTH, this.depth);
        }
        // Width follows the same rule. setWidth(0.0, "mm") stores "0.0mm", which is omitted, while
        // setWidth(40.0, "mm") writes width="40.0mm".
        if ((this.width != null) && (!this.width.equals(ATTR_VAL_0MM))) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_WIDTH, this.width);
        }
        if (this.contentDepth != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_CONTENT_DEPTH, this.contentDepth);
        }
        if (this.contentWidth != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_CONTENT_WIDTH, this.contentWidth);
        }
        if (this.scale != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_SCALE, this.scale);
        }
        if (this.horizontalAlignment != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_ALIGN, this.horizontalAlignment);
        }
        if (this.verticalAlignment != null) {
            this.appendAttrToXML(writeContext, EOImageData.ATTR_TAG_VALIGN, this.verticalAlignment);
        }
    }

    
    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#setAttributeFromXML(java.lang.String, java.lang.String)
     */
    protected boolean setAttributeFromXML(String name, String value) {
        boolean result = true;
        if (name.equals(EOImageData.ATTR_TAG_FILEREF)) {
            this.fileRef = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_ENTITYREF)) {
            this.entityRef = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_FORMAT)) {
            this.format = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_DEPTH)) {
            this.depth = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_WIDTH)) {
            this.width = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_CONTENT_DEPTH)) {
            this.contentDepth = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_CONTENT_WIDTH)) {
            this.contentWidth = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_SCALE)) {
            // Integer.valueOf throws NumberFormatException for a value such as "50%" or "1.5", and
            // this method does not catch it.
            this.scale = Integer.valueOf(value);
        }
        else if (name.equals(EOImageData.ATTR_TAG_ALIGN)) {
            this.horizontalAlignment = value;
        }
        else if (name.equals(EOImageData.ATTR_TAG_VALIGN)) {
            this.verticalAlignment = value;
        }
        else {
            result = super.setAttributeFromXML(name, value);
        }
        return result;
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
     */
    protected boolean hasChildren() {
        // imagedata is always written as an empty element. addChildFromXML rejects every child and
        // no content is stored.
        return false;
    }

    /* (non-Javadoc)
     * @see de.welreren.lib.xml.encoding.EncodableObjectBase#writeContentAndChildrenToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext, int)
     */
    protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        // empty   
    }

    /**
     * Adds, if possible, the given encodable object to this object.
     * 
     * @param newChild an instance of an EncodableObjectBase belonging to
     *              the DocBook DTD
     * @return boolean true when the given object could be added to this object,
     *              false otherwise 
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        return false;
    }
    
    
    /**
     * Returns the filename of this ImageData element.
     * 
     * @return the filename
     */
    public String getFileReference() {
    	return this.fileRef;
    }
    
    /**
     * Sets the image filename of this ImageData element.
     * 
     * @param filename the filename
     */
    public void setFileReference(String filename) {
        this.fileRef=filename;
    }

    
    /**
     * Gets the format of the image.
     * 
     * @return the format used for encoding the image
     */
    public String getFormat() {
        return this.format;
    }

    /**
     * Sets the format of the image.
     * 
     * @param imageFormat the format used for encoding
     */
    public void setFormat(String imageFormat) {
        this.format = imageFormat;   
    }

    
    /**
     * Returns the depth of the image in millimeters.
     * 
     * @return the depth in millimeters for display of the image
     */
    public double getDepth() {
        // Null gives 0.0. Otherwise the number before the first "mm" is parsed, so "25.4mm" gives
        // 25.4. A stored string without "mm" gives 0.0.
        double d;
        if (this.depth == null) {
            d = 0.0;
        }
        else {
            String depthWithoutUnitOfMeasure = removeUnitOfMeasure(this.depth);
            d = (depthWithoutUnitOfMeasure == null) ? 0.0 : Double.parseDouble(depthWithoutUnitOfMeasure);
        }
        return d;
    }

    /**
     * Sets the depth of the image.
     * 
     * @param depth The desired depth for display of the image.
     * @param unitOfMeasure the unit appended to the value
     */
    public void setDepth(double depth, String unitOfMeasure) {
        // The value and unit are joined without a space. setDepth(12.5, "mm") stores "12.5mm",
        // which getDepth reads back as 12.5.
        this.depth = Double.toString(depth) + unitOfMeasure;
    }

    
    /**
     * Returns the width of the image in millimeters.
     * 
     * @return the width in millimeters for display of the image
     */
    public double getWidth() {
        // Parsing matches getDepth: null gives 0.0 and "40.0mm" gives 40.0.
        double w;
        if (this.width == null) {
            w = 0.0;
        }
        else {
            String depthWithoutUnitOfMeasure = removeUnitOfMeasure(this.width);
            w = (depthWithoutUnitOfMeasure == null) ? 0.0 : Double.parseDouble(depthWithoutUnitOfMeasure);
        }
        return w;
    }

    /**
     * Sets the width of the image.
     * 
     * @param width The desired width for display of the image.
     * @param unitOfMeasure the unit appended to the value
     */
    public void setWidth(double width, String unitOfMeasure) {
        this.width = Double.toString(width) + unitOfMeasure;
    }
    
    /**
     * Sets the content depth of the image.
     * 
     * @param contentDepth The desired content depth of the image.
     * @param unitOfMeasure the unit appended to the value
     */
    public void setContentDepth(double contentDepth, String unitOfMeasure) {
        // Content sizes are written whenever set. They get no "0.0mm" filter, unlike depth and
        // width.
        this.contentDepth = Double.toString(contentDepth) + unitOfMeasure;
    }
    
    /**
     * Sets the content width of the image.
     * 
     * @param contentWidth The desired content width of the image.
     * @param unitOfMeasure the unit appended to the value
     */
    public void setContentWidth(double contentWidth, String unitOfMeasure) {
        this.contentWidth = Double.toString(contentWidth) + unitOfMeasure;
    }
    
    /**
     * Sets the scale for the image; negative values are ignored.
     * 
     * @param scaleFactor The scale factor for the image. 
     */
    public void setScale(int scaleFactor) {
        // Zero is accepted. A negative factor leaves any earlier scale in place rather than
        // clearing it.
        if (scaleFactor >= 0) {
            this.scale = new Integer(scaleFactor);
        }   
    }
    
    /**
     * Alignments are stored unchecked, and null drops the attribute from the output.
     */
    public void setHorizontalAlignment(String horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }
    
    public void setVerticalAlignment(String verticalAlignment) {
        this.verticalAlignment = verticalAlignment;
    }
    
    // returns the part before "mm", or null if the value has no "mm" unit
    private String removeUnitOfMeasure(String string) {
    	assert(string != null);
    	int index = 0;
    	// Only the first "mm" counts, so "3.0mm" gives "3.0" and "3mm5" gives "3".
    	index = string.indexOf("mm");

    	if (index >= 0) {
    		return string.substring(0, index);
    	}
    	else {
    		return null;
    	}
    }
}
