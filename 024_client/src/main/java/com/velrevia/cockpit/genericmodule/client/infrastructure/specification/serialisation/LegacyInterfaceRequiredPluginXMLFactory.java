/*
 * Converts a LegacyInterfaceRequiredPlugin part to and from an XML element with a single pluginID
 * attribute. An instance made from a part writes: it gives the element name, one attribute when
 * the plugin ID is non-null, and no children. An instance made from parsed attributes and a parent
 * factory reads: it rejects nested elements, ignores text and, at endElement, creates the part and
 * registers it with the parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterfaceRequiredPlugin;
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

public class LegacyInterfaceRequiredPluginXMLFactory implements IModuleSpecificationPartXMLFactory {

	/**
	 * Present only on writing instances; getAttributes reads it.
	 */
	private LegacyInterfaceRequiredPlugin specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Present only on reading instances, where endElement searches it for pluginID.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	public LegacyInterfaceRequiredPluginXMLFactory(LegacyInterfaceRequiredPlugin part) {
		this.specPart = part;
	}

	public LegacyInterfaceRequiredPluginXMLFactory(IList_<XMLAttribute> xmlAttributes,
			IModuleSpecificationPartXMLFactoryParent parentFactory) {

		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;

		this.parentFactory = parentFactory;
	}

	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "LegacyInterfaceRequiredPlugin");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// The list holds zero or one attribute: it is empty when the plugin ID is null.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>();

		if( specPart.getPluginID() != null ) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("pluginID"), new XMLAttributeValue(specPart.getPluginID())));
		}

		return xmlAttributes;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// An empty list, because the element has no children.
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		return children;
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes)
			throws EXXMLDecodingFailed {
		// Any child element makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// If the lookup yields null, the plugin ID becomes an empty string, so a part written with
		// a null ID is read back with "" instead.
		XMLAttributeValue pluginIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("pluginID"));

		IModuleSpecificationPart deserialisedPart = new LegacyInterfaceRequiredPlugin(
				pluginIDAsXMLAttributeValue != null ? pluginIDAsXMLAttributeValue.getRawStringValue() : "");

		// The key passed to the parent matches the element name written by getElementName.
		parentFactory.addChildPart("LegacyInterfaceRequiredPlugin", deserialisedPart);
	}

	/**
	 * Nothing to do, because no child elements are accepted.
	 */
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
	}

}
