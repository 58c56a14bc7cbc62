package com.velrevia.lib.codec.xml;

import com.velrevia.lib.java.collections.IList_;

/**
 * Makes the root element of an XML document being read.
 */
public interface IXMLRootElementFactoryWO {

	IXMLElementWO createRootElement(IList_<XMLProcessingInstruction> rootProcessingInstructions, XMLElementName elementName, IList_<XMLAttribute> attributes) throws EXXMLDecodingFailed;
}
