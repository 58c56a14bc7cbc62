package com.velrevia.lib.codec.xml;

/**
 * A processing instruction in the content of an XML element.
 */
public final class XMLProcessingInstructionItem implements IXMLItemRO {

	private final XMLProcessingInstruction processingInstruction;

	public XMLProcessingInstructionItem(XMLProcessingInstruction processingInstruction) {
		this.processingInstruction = processingInstruction;
	}

	public XMLProcessingInstruction getProcessingInstruction() {
		return processingInstruction;
	}
}
