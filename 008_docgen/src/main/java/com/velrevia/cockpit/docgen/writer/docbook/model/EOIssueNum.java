/*
 * Models an element named "issuenum" that has no attributes of its own and holds one ordered list
 * of text strings and child element objects. Parsed text and children are appended to the list in
 * document order. When writing, each text item goes on its own indented line and each child writes
 * its own body at the same depth. getContentAsString joins only the text items.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOIssueNum extends EOCommonObject {
    
    public static String	XML_NAME = "issuenum";
    
    
    // attributes
    // none
    
    // content
    private final ArrayList content = new ArrayList();
    
    
    public EOIssueNum() {
        super(EOIssueNum.XML_NAME );
        // empty
    }

    public EOIssueNum(XMLContext xmlContext) {
        super(EOIssueNum.XML_NAME, xmlContext);
    }
    
    /**
     * Adds nothing to the superclass attributes; kept as an explicit override.
     */
    protected void appendAttributesToXML(de.welreren.lib.xml.encoding.EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
        super.appendAttributesToXML(writeContext);
    }

    
    
    /**
     * Every attribute name is left to the superclass.
     */
    protected boolean setAttributeFromXML(String name, String value) {
        boolean success = true;
        success = super.setAttributeFromXML(name, value);
        return success;
    }
    
    protected boolean hasChildren() {
        if (this.content.size() < 1) return false;
        return true;
    }


    /**
     * Unlike EOEntry, each text item is indented to depth before it is written with a trailing
     * newline.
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
     * Any EOCommonObject is accepted; other encodable objects return false.
     */
    protected boolean addChildFromXML(EncodableObjectBase newChild) {
        boolean success = true;
        //
        // EOCommonObject allows to (re)build an repeatable group of elements from
        // different allowed kinds of elements
        //
        if ( newChild instanceof EOCommonObject ) {
        	this.content.add(newChild);
        }
        else success = false;
        return success;
    }
    
    
    /**
     * adds also all allowed character data from PCDATA content to this object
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
     * No null check here; a null item is stored but skipped both when writing and in
     * getContentAsString.
     */
    public void add(String text) {
        this.content.add(text);
    }
    
    public void add(EOLink link) {
        this.content.add(link);
    }
    
    /**
     * Child elements are ignored and text items are joined with single spaces; content ["No.",
     * link, "7"] gives "No. 7".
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
}
