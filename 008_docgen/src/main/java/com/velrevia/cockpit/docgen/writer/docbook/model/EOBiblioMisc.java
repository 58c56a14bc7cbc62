/*
 * Models a bibliomisc element whose body is an ordered mix of plain text strings and nested
 * EOCommonObject children. The mix is filled either by the add methods or by the decoding
 * callbacks addContentFromXML and addChildFromXML. writeContentAndChildrenToXML replays it in
 * insertion order, and getContentAsString gives a text-only view of the same list.
 */
package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOBiblioMisc extends EOCommonObject {
	
	public static String XML_NAME = "bibliomisc";
	
	public EOBiblioMisc () {
		super (XML_NAME);
	}

	public EOBiblioMisc (XMLContext xmlContext) {
		super (XML_NAME, xmlContext);
	}	
	
	protected void appendAttributesToXML (WriteContext writeContext)
			throws EXEncoderException
	{	
		super.appendAttributesToXML (writeContext); 
	}

	
	protected boolean setAttributeFromXML (String name, String value){
		boolean success = true;
		success = super.setAttributeFromXML (name, value);
		return (success);
	}
	

	/**
	 * True when the mixed list holds at least one entry, whether text or child object.
	 */
	protected boolean hasChildren () {

		if (content.size() < 1){
			return (false);
		} else {
			return (true);
		}
	}

	protected void writeContentAndChildrenToXML (WriteContext writeContext, int depth) throws EXEncoderException {

	 	Iterator iter;
	 	
	 	iter = content.iterator();
	 	while (iter.hasNext()){
	 		Object obj = iter.next();
	 		// Each text entry goes on its own indented line with a trailing newline, and each
	 		// nested object writes itself at the same depth. Entries of any other type are skipped
	 		// by both instanceof checks, including a null passed to add(String).
	 		if (obj instanceof String){
	 			String text = (String) obj;
	 			appendIndentToXML (writeContext, depth);
	 			appendContentToXML (writeContext, text+"\n");
	 		}else if (obj instanceof EOCommonObject){
	 			EOCommonObject	eo = (EOCommonObject) obj;
	 			eo.writeXMLBody (writeContext, depth);
	 		}
	 	}
	}

	protected boolean addChildFromXML (EncodableObjectBase newChild) {
		boolean success = true;
		if (newChild instanceof EOCommonObject){
			content.add(newChild);
		}else{
			success = false;
		}
		return (success);
	}
	
	protected boolean addContentFromXML (String value){
		boolean success = false;
		if (value != null){
			String contentString = value;
			// An empty string is refused and reported as false, but whitespace-only text is kept.
			if (contentString.length()>0){
				content.add(contentString);
				success = true;
			}
		}
		return (success);
	}
	
	public void add(String text) {
		content.add(text);
	}
	
	public void add(EOLink link) {
		content.add(link);
	}

    /**
     * Joins only the text entries with single spaces and ignores child objects. For "See", a link,
     * "page 4" the result is "See page 4".
     */
    public String getContentAsString () {
        StringBuffer stringBuffer = new StringBuffer ();
        
        Iterator contentIterator = content.iterator ();
        
        while (contentIterator.hasNext ()) {
            Object contentElement = contentIterator.next ();
            if (contentElement instanceof String) {
                if (stringBuffer.length () > 0) {
                    stringBuffer.append (" ");
                }
                stringBuffer.append ((String)contentElement);
            }        
        }    
        
        return (stringBuffer.toString ());
    }

	
	
	// private 

	private final ArrayList content = new ArrayList();
	
}
