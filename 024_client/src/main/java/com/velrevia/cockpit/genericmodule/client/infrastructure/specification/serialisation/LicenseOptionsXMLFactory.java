/*
 * Converts a LicenseOptions part to and from a LicenseOptions XML element whose only content is a
 * licenseOptions attribute. Writing uses an instance built from the part, which supplies the
 * element name, that attribute when the value is non-null, and no children. Reading uses an
 * instance built from the parsed attributes and a parent factory, which rejects child elements,
 * ignores text and, on endElement, rebuilds the part and gives it to the parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LicenseOptions;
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

public class LicenseOptionsXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Set only for writing; getAttributes must not be called without it.
	 */
	private LicenseOptions specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Set only for reading; endElement looks up licenseOptions in it.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public LicenseOptionsXMLFactory(LicenseOptions part) {
		this.specPart = part;
	}

	public LicenseOptionsXMLFactory(IList_<XMLAttribute> xmlAttributes,
			IModuleSpecificationPartXMLFactoryParent parentFactory) {

		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;

		this.parentFactory = parentFactory;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "LicenseOptions");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Returns a new list on each call, empty when the license options value is null and
		// otherwise holding that one attribute.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();

		if( specPart.getLicenseOptions() != null ) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("licenseOptions"), new XMLAttributeValue(specPart.getLicenseOptions())));
		}

		return xmlAttributes;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// The element has no child items, so this list is always empty.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes)
			throws EXXMLDecodingFailed {
		// Any nested element is rejected and ends decoding with a failure.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A null result for licenseOptions yields a part holding "", so a null value written out
		// comes back as an empty string.
		XMLAttributeValue licenseOptionsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("licenseOptions"));

		IModuleSpecificationPart deserialisedPart = new LicenseOptions(
				licenseOptionsAsXMLAttributeValue != null ? licenseOptionsAsXMLAttributeValue.getRawStringValue() : "");

		// The key given to the parent matches this element's name.
		parentFactory.addChildPart("LicenseOptions", deserialisedPart);
	}

	/**
	 * Intentionally inert: child elements are refused earlier, so no part can arrive here.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

}
