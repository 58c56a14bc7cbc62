package com.velrevia.lib.codec.xml;

import com.velrevia.lib.java.collections.IList_;

/**
 * An XML element to be written: its name, attributes and content.
 */
public interface IXMLElementRO extends IXMLItemRO {

	XMLElementName getElementName();

	IList_<XMLAttribute> getAttributes();

	IList_<IXMLItemRO> getChildItems();
}
