package com.velrevia.lib.codec.xml;

import com.velrevia.lib.java.collections.IList_;

/**
 * The root element of an XML document to be written, with the processing instructions before
 * it.
 */
public interface IXMLRootElementRO extends IXMLElementRO {

	IList_<XMLProcessingInstruction> getRootProcessingInstructions();
}
