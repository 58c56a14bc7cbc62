package com.velrevia.cockpit.docgen.writer.docbook.model;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * <p>
 * BiblioID contains an identifier for a publication.<br>
 * Links and other elements may be included alongside the strings that are stored as the content of the element.
 * </p>
 */

public class EOBiblioID extends EOCommonObject {
	
	/**
	 * DocBookEOFactory matches against this public, non-final field, so reassigning it changes
	 * both decoding and output.
	 */
	public static String XML_NAME = "biblioid";
	
	/**
	 * Holds text Strings and EOCommonObjects mixed in insertion order. Writing and
	 * getContentAsString both keep that order.
	 */
	private final ArrayList content = new ArrayList();
	
	public EOBiblioID() {
		super(XML_NAME);
	}

	/**
	 * @param xmlContext	XMLContext of the enclosing element that is currently decoded.
	 */
	public EOBiblioID(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * Method from the EO framework
	 * @param writeContext	WrietContext of the parent that can be used to obtain a PrintWriter
	 * 
	 */
	protected void appendAttributesToXML(WriteContext writeContext) throws EXEncoderException {
		super.appendAttributesToXML(writeContext);
	}

	/**
	 * Method from the EO framework
	 * @param name	Name of the currently read attribute.
	 * @param value	Value of the currently read attribute.
	 * 
	 */
	protected boolean setAttributeFromXML(String name, String value) {
		
		boolean success = true;
		
		success = super.setAttributeFromXML(name, value);
	
		return success;
	}

	/**
	 * Method from the EO framework
	 * @return true if there are children available.
	 */
	protected boolean hasChildren() {
		if( content.size() < 1) return false;
		
		return true;
	}

	/**
	 * Method from the EO framework
	 * @param writeContext	Is required to obtain the PrintWriter.
	 * @param depth	The indentation depth is required to serialize the XML file readable for humans.
	 */
	protected void writeContentAndChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		
		Iterator iter = content.iterator();
		while( iter.hasNext()) { 
			Object obj = iter.next();
			
			if( obj instanceof String) {
				String text = (String)obj;
				appendIndentToXML( writeContext, depth);
				// Each text piece goes on its own indented line with a trailing newline.
				appendContentToXML(writeContext, text + "\n");
			}
			else if( obj instanceof EOCommonObject) {
				EOCommonObject eo = (EOCommonObject)obj;
				eo.writeXMLBody(writeContext, depth);
			}
		}
	}

	/**
	 * Method from the EO framework
	 * @param newChild	The object to be added as child.
	 * @return	true if the the new child belongs to the allowed children of this type
	 */
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
			
		boolean success = true;
	
		if( newChild instanceof EOCommonObject) { content.add(newChild);}
		else success = false;
		
		return success;
	}

	/**
	 * Adds text (decoded by the XMLDecoder) as content.
	 * @param value	Text to be added.
	 */
	protected boolean addContentFromXML(String value) {
		
		boolean success = false;
		
		if( value != null) {
			// Tabs and newlines are removed first. Text that is empty afterwards is not stored and
			// returns false.
			String contentString = EOCommonObject.removeTabAndNewlineChars(value);
			
			if( contentString.length() > 0) {
				content.add(contentString);
				success = true;
			}
		}
		return success;
	}	
	
	/**
	 * Adds text as content.
	 * @param text Text to be used as content.
	 */
	public void add(String text) {  content.add(text);	}

	/**
	 * Adds a link as content.
	 * @param link Link to be used as content.
	 */
	public void add( EOLink link) {  content.add(link);	}

	/**
	 * Returns the content of this element as a String.
	 * @return The content of this element as a String.
	 */
	public String getContentAsString() {
		// Joins only the text pieces, separated by single spaces, and skips links. For example,
		// "ISBN", a link and "123" give "ISBN 123".
		StringBuffer stringBuffer = new StringBuffer();
		
		Iterator iterator = content.iterator();
		while (iterator.hasNext()) {
			Object contentElement = iterator.next();
			if( contentElement instanceof String) {
				if( stringBuffer.length() > 0)
					stringBuffer.append(" ");
				stringBuffer.append((String)contentElement);
				
			}
		}
		return stringBuffer.toString();
	}
}
