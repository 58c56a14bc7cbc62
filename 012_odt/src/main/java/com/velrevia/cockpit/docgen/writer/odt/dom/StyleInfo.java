/*
 * Holds one style's name, source tag, kind and defining DOM element, all final; subclasses such as
 * PageLayoutStyleInfo read from that element.
 */
package com.velrevia.cockpit.docgen.writer.odt.dom;

import org.w3c.dom.Element;

public class StyleInfo {
	
	private final String name;
	private final StyleType type;
	private final Element xmlDomElement;
	private final StyleSrcFile src_file;
	
	public StyleInfo(String name, StyleSrcFile src_file, StyleType type, Element xmlDomElement) {
		this.name = name;
		this.src_file = src_file;
		this.type = type;
		this.xmlDomElement = xmlDomElement;
	}
	
	public String getName() {
		return name;
	}
	
	public StyleType getType() {
		return type;
	}
	
	public Element getXmlDomElement() {
		return xmlDomElement;
	}

	private StyleSrcFile getSrc_file() {
		return src_file;
	}
}
