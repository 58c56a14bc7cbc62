/*
 * Models an XML element named "entry" that has twelve optional string attributes and one ordered
 * list mixing text strings with child element objects. When encoding, appendAttributesToXML writes
 * the superclass attributes and then every non-null field. writeContentAndChildrenToXML then walks
 * the content list in order. When decoding, setAttributeFromXML fills fields by attribute name and
 * hands unknown names to the superclass. addChildFromXML and addContentFromXML append to the same
 * list, so parsed text and children keep their document order. Code that builds entries directly
 * uses the add overloads and setters, and getContent hands the list to
 * mergeContentIfNoMarkupsAllowed together with a ReportJob.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EOEntry extends EOCommonObject implements IAlignment {
    
    /**
     * Element name handed to the superclass by both constructors.
     */
    public static String	XML_NAME = "entry";
    
    /**
     * These constants are used both to write attributes and to match names while parsing, so
     * changing one changes both directions.
     */
    private static final String ATTR_TAG_ALIGN = "align";
    private static final String ATTR_TAG_CHAR = "char";
    private static final String ATTR_TAG_CHAROFF = "charoff";
    private static final String ATTR_TAG_COLNAME = "colname";
    private static final String ATTR_TAG_COLSEP = "colsep";
    private static final String ATTR_TAG_MOREROWS = "morerows";
    private static final String ATTR_TAG_NAMEEND = "nameend";
    private static final String ATTR_TAG_NAMEST = "namest";
    private static final String ATTR_TAG_ROTATE = "rotate";
    private static final String ATTR_TAG_ROWSEP = "rowsep";
    private static final String ATTR_TAG_SPANNAME = "spanname";
    private static final String ATTR_TAG_VALIGN = "valign";
    
    
    // attributes
    private String  attrAlign = null;
    
    private String attrChar = null;

    private String attrCharoff = null;

    private String attrColname = null;

    private String attrColsep = null;

    private String attrMorerows = null;

    private String attrNameend = null;

    private String attrNamest = null;

    // "1" if the cell is rotated, "0" otherwise
    private String attrRotate = "0";

    private String attrRowsep = null;

    private String attrSpanname = null;

    private String attrValign = null;
    
    
    // content
    private final ArrayList content = new ArrayList();
    
    
    public EOEntry() {
        super(EOEntry.XML_NAME );
        // empty
    }

    public EOEntry(XMLContext xmlContext) {
        super(EOEntry.XML_NAME, xmlContext);
    }
    
    /**
     * Superclass attributes come first, then this class's attributes in the fixed order below;
     * each null field is left out entirely.
     */
    protected void appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
        super.appendAttributesToXML(writeContext);
        
        if (this.attrAlign != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_ALIGN, this.attrAlign);
        }
        if (this.attrChar != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_CHAR, this.attrChar);
        }
        if (this.attrCharoff != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_CHAROFF, this.attrCharoff);
        }
        
        if (this.attrColname != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_COLNAME, this.attrColname);
        }
        if (this.attrColsep != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_COLSEP, this.attrColsep);
        }
        if (this.attrMorerows != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_MOREROWS, this.attrMorerows);
        }
        if (this.attrNameend != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_NAMEEND, this.attrNameend);
        }
        
        if (this.attrNamest != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_NAMEST, this.attrNamest);
        }
        // attrRotate starts as "0", so rotate="0" is written even for an entry whose rotation was
        // never set, unlike the other attributes.
        if (this.attrRotate != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_ROTATE, this.attrRotate);
        }
        if (this.attrRowsep != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_ROWSEP, this.attrRowsep);
        }
        if (this.attrSpanname != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_SPANNAME, this.attrSpanname);
        }
        
        if (this.attrValign != null) {
            this.appendAttrToXML(writeContext, ATTR_TAG_VALIGN, this.attrValign);
        }
    }

    
    
    /**
     * Returns true for any of the twelve names handled here and otherwise returns the superclass
     * result. Values are stored unchecked, so a parsed rotate value such as "yes" is kept and
     * getRotate later reads it as false.
     */
    protected boolean setAttributeFromXML(String name, String value) {
        boolean result = true;
        if (name.equals(ATTR_TAG_ALIGN)) {
            this.attrAlign = value;
        }
        else if (name.equals(ATTR_TAG_CHAR)) {
            this.attrChar = value;
        }
        else if (name.equals(ATTR_TAG_CHAROFF)) {
            this.attrCharoff = value;
        }
        
        else if (name.equals(ATTR_TAG_COLNAME)) {
            this.attrColname = value;
        }
        else if (name.equals(ATTR_TAG_COLSEP)) {
            this.attrColsep = value;
        }
        else if (name.equals(ATTR_TAG_MOREROWS)) {
            this.attrMorerows = value;
        }
        else if (name.equals(ATTR_TAG_NAMEEND)) {
            this.attrNameend = value;
        }
        
        else if (name.equals(ATTR_TAG_NAMEST)) {
            this.attrNamest = value;
        }
        
        else if (name.equals(ATTR_TAG_ROTATE)) {
            this.attrRotate = value;
        }
        
        else if (name.equals(ATTR_TAG_ROWSEP)) {
            this.attrRowsep = value;
        }
        else if (name.equals(ATTR_TAG_SPANNAME)) {
            this.attrSpanname = value;
        }
        else if (name.equals(ATTR_TAG_VALIGN)) {
            this.attrValign = value;
        }
        else {
            result = super.setAttributeFromXML(name, value);
        }
        return result;
    }
    
    /**
     * True as soon as the content list holds one item, text or element.
     */
    protected boolean hasChildren() {
        if (this.content.size() < 1) return false;
        return true;
    }


    /**
     * Text items get a trailing newline but, unlike EOIssueNum and EOLink, no indent. Child
     * objects are written at the same depth that was passed in. For content ["Total", para],
     * "Total\n" is written first and then the para body. A null item fails both instanceof tests
     * and is skipped.
     */
    protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        Iterator iter = this.content.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();

            if (obj instanceof String) {
                String text = (String)obj;
                this.appendContentToXML(writeContext, text + "\n");
            }
            else
            if (obj instanceof EOCommonObject) {
                EOCommonObject eo = (EOCommonObject)obj;
                eo.writeXMLBody(writeContext, depth);
            }
        }
    }


    /**
     * Any EOCommonObject is accepted without checking its kind; other encodable objects return
     * false.
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean result = true;
        if ( newChild instanceof EOCommonObject ) {
        	this.content.add(newChild);
        }
        else result = false;
        return result;
    }
    
    /**
     * The raw text passes through removeTabAndNewlineChars. If that result is empty, nothing is
     * stored and false is returned, and a null value also returns false.
     */
    protected boolean addContentFromXML(String value) {
        boolean success = false;
        if (value != null) {
            String contentString = EOCommonObject.removeTabAndNewlineChars(value);
            if ( contentString.length() > 0 ) {
                this.content.add(contentString);
                success = true;
            }
        }
        return success;
    }
    
    
    /**
     * Each add overload appends to the list that parsing also fills, so call order is output
     * order. The null assertions run only when assertions are enabled; otherwise a null is stored
     * and later skipped on write.
     */
    public void add(String text) {
        assert text!=null: "String object is null";
        this.content.add(text);
    }
    
    public void add(EOAnchor anchor) {
        assert anchor!=null: "EOAnchor object is null";
        this.content.add(anchor);
    }
    
    public void add(EOLink link) {
        assert link!=null: "EOLink object is null";
        this.content.add(link);
    }
    
    public void add(EOEmphasis emphasis) {
        assert emphasis!=null: "EOEmphasis object is null";
        this.content.add(emphasis);
    }
    
    public void add(EOPhrase phrase) {
        assert phrase!=null: "EOPhrase object is null";
        this.content.add(phrase);
    }
    
    public void add(EOPara para) {
        assert para!=null: "EOPara object is null";
        this.content.add(para);
    }
    
    public void add(EOSimpleList list) {
        assert list!=null: "EOSimpleList object is null";
        this.content.add(list);
    }
    
    public void add(EOMediaObject mediaObject) {
        assert mediaObject!=null: "EOMediaObject object is null";
        this.content.add(mediaObject);
    }
    
    
    public String getAlign() {
        return this.attrAlign;
    }
    
    /**
     * Only this setter asserts non-null; the other setters accept null, which drops that attribute
     * from the output.
     */
    public void setAlign(String alignment) {
        assert alignment!=null:"horizontal alignment is null";
        this.attrAlign=alignment;
    }
    
    public String getNamest() {
        return this.attrNamest;
    }

    public void setNamest(String columnName) {
        this.attrNamest=columnName;
    }
    
    public String getNameend() {
        return this.attrNameend;
    }

    public void setNameend(String columnName) {
        this.attrNameend=columnName;
    }
    
    public String getValign() {
        return this.attrValign;
    }
    
    public void setValign(String string) {
        this.attrValign = string;
    }
    
    /**
     * True only when the stored value is exactly "1"; null, "0" or any other string gives false.
     */
    public boolean getRotate() {
        if(this.attrRotate!=null) {
            if(this.attrRotate.equals("1")) {
                return true;
            }
            else {
                return false;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Always stores "1" or "0", so after this call the rotate attribute is written either way.
     */
    public void setRotate(boolean rotate) {
        if(rotate) {
            this.attrRotate="1";
        }
        else {
            this.attrRotate = "0";
        }
    }
    
    /**
     * Passes the live content list with the job; what comes back is decided by
     * mergeContentIfNoMarkupsAllowed.
     */
    public List<?> getContent(ReportJob reportJob) {
    	return mergeContentIfNoMarkupsAllowed(content, reportJob);
    }
}
