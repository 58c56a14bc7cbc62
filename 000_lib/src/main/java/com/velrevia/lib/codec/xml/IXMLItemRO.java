package com.velrevia.lib.codec.xml;

/**
 * An item in the content of an XML element: an element, characters or a processing instruction.
 */
public interface IXMLItemRO {
}
