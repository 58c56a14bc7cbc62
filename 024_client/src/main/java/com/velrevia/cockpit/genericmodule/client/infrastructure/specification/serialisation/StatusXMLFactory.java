/*
 * Converts a Status to and from a Status XML element that has a statusID attribute and nested
 * Condition elements. For encoding, getChildItems wraps each Condition of the part in a
 * ConditionXMLFactory, in list order. For decoding, createChildElement makes a ConditionXMLFactory
 * with this factory as its parent for each Condition child. addChildPart collects the parts handed
 * back under the "Condition" tag, and endElement builds the Status from statusID and that list,
 * then passes it to its own parent. The conditions must arrive before endElement runs, which XML
 * nesting provides because child elements close before their parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Condition;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Status;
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

import java.util.ArrayList;
import java.util.List;

public class StatusXMLFactory implements IModuleSpecificationPartXMLFactory
{
	private Status specPart = null;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;
	/**
	 * Created only by the decoding constructor and null in encoding mode. It is filled by
	 * addChildPart and handed to the Status in endElement.
	 */
	private List<Condition> conditionList;
	

	/**
	 * Encoding constructor: specPart drives getAttributes and getChildItems, and the decoding
	 * fields stay null.
	 */
	public StatusXMLFactory(Status part)
	{
		this.specPart = part;
	}

	public StatusXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory)
	{
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
		this.conditionList = new ArrayList<Condition>();
	}

	public XMLElementName getElementName()
	{
		return new XMLElementName(null, "Status");
	}

	public IList_<XMLAttribute> getAttributes()
	{
		IListRW_<XMLAttribute> xmlAttributes = (IListRW_) new ArrayList_();
		// A null statusID writes no attribute and comes back as "" on decoding.
		if(specPart.getStatusID() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("statusID"),new XMLAttributeValue(specPart.getStatusID())));
			  
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems()
	{
		IListRW_<IXMLItemRO> children = (IListRW_) new ArrayList_();
		// Each Condition becomes its own child element, in list order, so decoding rebuilds the
		// list in the same order.
		for(Condition child : specPart.getConditionList())
		{
			children.add(new ConditionXMLFactory(child));
		}
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName,
			IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed
	{
		// The name is matched as an exact, case-sensitive string, and any name other than
		// Condition makes decoding fail.
		if(elementName.getElementName().equals("Condition"))
		{
			return new ConditionXMLFactory(xmlAttributes,this);
		}
		
		throw new EXXMLDecodingFailed();
	}

	public void characters(String characters) throws EXXMLDecodingFailed
	{}

	public void endElement() throws EXXMLDecodingFailed 
	{
		XMLAttributeValue statusIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("statusID"));

		// The collected list is handed over as it stands. An absent statusID becomes "", and a
		// Status with no Condition children gets an empty list.
		IModuleSpecificationPart deserialisedPart = new Status(statusIDAsXMLAttributeValue != null? statusIDAsXMLAttributeValue.getRawStringValue() : "",conditionList);
	
		parentFactory.addChildPart("Status",deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part)
	{
		// Parts delivered under any other tag are silently dropped. The cast relies on the
		// "Condition" tag carrying a Condition.
		if(partType.equals("Condition"))
		{
			conditionList.add((Condition)part);
		}
	}

	/**
	 * Processing instructions inside the element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed
	{}
}
