/*
 * Models an element named "link" with three optional attributes, linkend, endterm and type, plus
 * one ordered list of text and child elements. While parsing, only anchors and nested links are
 * accepted as children, and text is appended in document order. Encoding writes the superclass
 * attributes, then the non-null link attributes, then each content item in list order.
 * getContentAsString joins the text items, and getLinkend is the only getter for an attribute.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOLink extends EOCommonObject {
    
    public static String	XML_NAME = "link";
    
    private static final String	ATTR_TAG_ENDTERM = "endterm";
    private static final String ATTR_TAG_LINKEND = "linkend";
    private static final String	ATTR_TAG_TYPE = "type";
    
    // attributes
    private String  attrEndterm = null;
    private String  attrLinkend = null;
    private String  attrType = null;
    
    // content
    private final ArrayList content = new ArrayList();
    
    
    public EOLink() {
        super(EOLink.XML_NAME );
        // empty
    }

    public EOLink(XMLContext xmlContext) {
        super(EOLink.XML_NAME, xmlContext);
    }
    
    /**
     * Written in the order linkend, endterm, type, which differs from the declaration order; null
     * fields are left out.
     */
    protected void appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
        super.appendAttributesToXML(writeContext);
        
        if (this.attrLinkend != null) {
            this.appendAttrToXML(writeContext, EOLink.ATTR_TAG_LINKEND, this.attrLinkend);
        }
        if (this.attrEndterm != null) {
            this.appendAttrToXML(writeContext, EOLink.ATTR_TAG_ENDTERM, this.attrEndterm);
        }
        if (this.attrType != null) {
            this.appendAttrToXML(writeContext, EOLink.ATTR_TAG_TYPE, this.attrType);
        }
    }

    
    
    /**
     * Returns true for the three link attributes and otherwise returns the superclass result.
     */
    protected boolean setAttributeFromXML(String name, String value) {
        boolean success = true;
        if (name.equals(EOLink.ATTR_TAG_LINKEND)) {
            this.attrLinkend = value;
        }
        else if (name.equals(EOLink.ATTR_TAG_ENDTERM)) {
            this.attrEndterm = value;
        }
        else if (name.equals(EOLink.ATTR_TAG_TYPE)) {
            this.attrType = value;
        }
        else {
            success = super.setAttributeFromXML(name, value);
        }
        return success;
    }
    
    protected boolean hasChildren() {
        if (this.content.size() < 1) return false;
        return true;
    }


    /**
     * Text items are indented to depth and given a trailing newline, and nested anchors and links
     * are written at the same depth.
     */
    protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
        Iterator iter = this.content.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();

            if (obj instanceof String) {
                String text = (String)obj;
                this.appendIndentToXML(writeContext, depth);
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
     * Unlike EOEntry and EOIssueNum, any other EOCommonObject is rejected with false, so a parsed
     * link can hold only text, EOAnchor and EOLink.
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean success = true;
        //
        // only anchors and nested links are accepted as child elements
        //
        if (newChild instanceof EOAnchor) {
        	this.content.add(newChild);
        }
        else if (newChild instanceof EOLink) {
        	this.content.add(newChild);
        }
        else success = false;
        return success;
    }
    
    
    /**
     * adds also all allowed character data from PCDATA content to this object
     */
    protected boolean addContentFromXML(String value) {
        // Stores the result of removeTabAndNewlineChars only when it is non-empty; null or empty
        // results return false.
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
     * Setting null drops the attribute from the output; the same holds for setLinkend and setType.
     */
    public void setEndterm(String string) {
        this.attrEndterm = string;
    }
    
    public void setLinkend(String string) {
        this.attrLinkend = string;
    }
    
    public void setType(String string) {
        this.attrType = string;
    }
    
    /**
     * These add overloads do no null check, and they append to the same list that parsing fills.
     */
    public void add(String text) {
        this.content.add(text);
    }
    
    public void add(EOAnchor anchor) {
        this.content.add(anchor);
    }
    
    public void add(EOLink link) {
        this.content.add(link);
    }
    
    /**
     * Anchors and nested links are skipped and text items are joined with single spaces, so
     * ["See", anchor, "table"] gives "See table".
     */
    public String getContentAsString() {
        StringBuffer stringBuffer = new StringBuffer();
        for (Iterator iterator = this.content.iterator(); iterator.hasNext();) {
            Object contentElement = iterator.next();
            if(contentElement instanceof String) {
                if(stringBuffer.length() > 0) {
                    stringBuffer.append(" ");
                }
                stringBuffer.append((String)contentElement);
            }
        }
        return stringBuffer.toString();
    }
    
    public String getLinkend() {
    	return this.attrLinkend;
    }
}
