/*
 * Converts a RequiredPlugin to and from a RequiredPlugin XML element that carries a single
 * pluginID attribute. An instance built from a RequiredPlugin is for encoding, through
 * getElementName, getAttributes and getChildItems. An instance built from decoded attributes and a
 * parent factory is for decoding: endElement builds the RequiredPlugin and hands it to that
 * parent. The element is a leaf, so it writes no children and rejects any nested element while
 * decoding.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RequiredPlugin;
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

public class RequiredPluginXMLFactory implements IModuleSpecificationPartXMLFactory
{
	/**
	 * Set only by the encoding constructor and null in decoding mode, so getAttributes works only
	 * on an instance created from a RequiredPlugin.
	 */
	private RequiredPlugin specPart = null;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;

	public RequiredPluginXMLFactory(RequiredPlugin part)
	{
		this.specPart = part;
	}

	/**
	 * Decoding constructor: the attributes are not read here but later in endElement, and the
	 * assert checks them only when assertions are enabled.
	 */
	public RequiredPluginXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory)
	{
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	public XMLElementName getElementName()
	{
		return new XMLElementName(null, "RequiredPlugin");
	}

	public IList_<XMLAttribute> getAttributes()
	{
		IListRW_<XMLAttribute> xmlAttributes = (IListRW_) new ArrayList_();
		// A null pluginID writes no attribute, and endElement then reads it back as "", so null
		// becomes "" after a round trip.
		if(specPart.getPluginID() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("pluginID"),new XMLAttributeValue(specPart.getPluginID())));
			  
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems()
	{
		IListRW_<IXMLItemRO> children = (IListRW_) new ArrayList_();
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName,
			IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed
	{
		// Any element nested inside RequiredPlugin makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content of the element is discarded.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed
	{}

	public void endElement() throws EXXMLDecodingFailed 
	{
		// Returns null when the attribute is absent, which the next line maps to "".
		XMLAttributeValue pluginIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("pluginID"));

		IModuleSpecificationPart deserialisedPart = new RequiredPlugin(pluginIDAsXMLAttributeValue != null? pluginIDAsXMLAttributeValue.getRawStringValue() : "");
	
		// The part is passed up under the "RequiredPlugin" tag, and the parent decides where it
		// goes.
		parentFactory.addChildPart("RequiredPlugin",deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part)
	{}

	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed
	{}
}
