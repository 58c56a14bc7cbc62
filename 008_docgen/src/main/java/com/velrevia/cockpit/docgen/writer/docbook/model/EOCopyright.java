package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

public class EOCopyright extends EOCommonObject {
	
	public static String XML_NAME = "copyright";
	
	
	/**
	 * Raw list holding Strings and EOCommonObject instances in document order.
	 */
	private final ArrayList content = new ArrayList(); 
	
	
	public EOCopyright() {
		super(XML_NAME);
	} 

	public EOCopyright(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}


	protected void appendAttributesToXML(EncodableObjectBase.WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}


	protected boolean setAttributeFromXML(String name, String value) {
		boolean success = true;
		success = super.setAttributeFromXML(name, value);
		return success;
	}
	
	/* (non-Javadoc)
	 * @see de.welreren.lib.xml.encoding.EncodableObjectBase#hasChildren()
	 */
	protected boolean hasChildren() {
		if (content.size() < 1) {
			return false;
		}
		else {
			return true;
		}
	}

	protected void writeContentAndChildrenToXML(EncodableObjectBase.WriteContext writeContext, int depth) throws EXEncoderException {
		   // Each string goes on its own indented line ending in a newline, and nested objects
		   // write themselves at the same depth. Entries of any other type, including null, are
		   // skipped.
		   Iterator iter = content.iterator();
		   while (iter.hasNext()) {
		   	 Object obj = iter.next();
		   	 if (obj instanceof String) {  
		   	 	String text = (String) obj;
				appendIndentToXML(writeContext, depth);
		   	  	appendContentToXML(writeContext, text + "\n");
		   	 }
		   	 else if (obj instanceof EOCommonObject) {
		   	 	EOCommonObject eo = (EOCommonObject) obj;
				eo.writeXMLBody(writeContext, depth);
		   	 }
		   }
	}
	
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		boolean success = true;
		// Only model objects are kept; any other child makes the method return false.
		if (newChild instanceof EOCommonObject) {
			content.add(newChild);
		}
		else {
			success = false;
		}
		return success;
	}


	protected boolean addContentFromXML(String value) {
		boolean success = false;
		if (value != null) {
			// Text runs through the tab and newline cleaner; an empty result is dropped and
			// reported as false, as is null.
			String contentString = EOCommonObject.removeTabAndNewlineChars(value);
			if (contentString.length() > 0) {
				content.add(contentString);
				success = true;
			}
		}
		return success;
	}

	/**
	 * Stores the text as given, without the cleaning applied to parsed content.
	 */
	public void add(String text) {
		content.add(text);
	}

	public void add(EOLink link) {
		content.add(link);	
	}
	
	
	public String getContentAsString() 
	{
		// Joins only the text entries, with single spaces between them; nested objects such as
		// links add nothing.
		StringBuffer stringBuffer = new StringBuffer();
		for( Object contentElement:content ){
			if( contentElement instanceof String ) {
				if( stringBuffer.length() > 0 ){
					stringBuffer.append(" ");
				}
				stringBuffer.append((String) contentElement); 
			}
   	  	}
		
		return stringBuffer.toString();
	}

}
