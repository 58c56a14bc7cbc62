package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.HelpContribution;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLAttributeName;
import com.velrevia.lib.codec.xml.XMLAttributeValue;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class HelpContributionXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Filled only by the part constructor; getAttributes needs it non-null.
	 */
	private HelpContribution specPart;
	/**
	 * Filled only by the decoding constructor; receives the rebuilt part in endElement.
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * The decoded element's attributes, asserted non-null and read in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public HelpContributionXMLFactory(final HelpContribution part) {
		this.specPart = part;
	}

	public HelpContributionXMLFactory(final IList_<XMLAttribute> xmlAttributes,
			final IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "HelpContribution"); 
	} 

	/**
	 * Creates a fresh list each call, skipping any getter that returns null; for example, a part
	 * with tocFile set and extraDir null yields one attribute.
	 */
	public IList_<XMLAttribute> getAttributes() {
		final IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();
		
		if (this.specPart.getTocFile() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("tocFile"), new XMLAttributeValue(this.specPart.getTocFile())));
		}
		if (this.specPart.getExtraDir() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("extraDir"), new XMLAttributeValue(this.specPart.getExtraDir())));
		}
				
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems() {		
		final IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// no child items
		
		return children;
	}
	
	/**
	 * Child elements are not part of this element, so meeting one aborts decoding.
	 */
	public IXMLElementWO createChildElement(final XMLElementName elementName, final IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {		
		// no child elements
		
		throw new EXXMLDecodingFailed();
	}


	public void characters(final String characters) throws EXXMLDecodingFailed {
		// no characters to process
	}

	/**
	 * Each absent attribute falls back to "", so null fields do not survive a round trip and come
	 * back as empty strings.
	 */
	public void endElement() throws EXXMLDecodingFailed {
		
		final XMLAttributeValue tocFileAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("tocFile"));
		final XMLAttributeValue extraDirAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("extraDir"));

		final IModuleSpecificationPart deserialisedPart = new HelpContribution(
				tocFileAsXMLAttributeValue != null ? tocFileAsXMLAttributeValue.getRawStringValue() : "", 
				extraDirAsXMLAttributeValue != null ? extraDirAsXMLAttributeValue.getRawStringValue() : "");
		// Uses the same name as getElementName so the parent can tell the part's type.
		this.parentFactory.addChildPart("HelpContribution", deserialisedPart);
	}

	@Override
	public void addChildPart(final String partType, final IModuleSpecificationPart part) {
		// no child elements
	}

	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// nothing to do here
	}
}
