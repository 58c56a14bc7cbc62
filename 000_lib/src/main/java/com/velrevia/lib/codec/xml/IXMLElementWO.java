package com.velrevia.lib.codec.xml;

import com.velrevia.lib.java.collections.IList_;

/**
 * An XML element being read: it is told its content in document order and then its end.
 */
public interface IXMLElementWO {

	IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> attributes) throws EXXMLDecodingFailed;

	void characters(String characters) throws EXXMLDecodingFailed;

	void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed;

	void endElement() throws EXXMLDecodingFailed;
}
