/*
 * Converts a TableTreeDataView to and from a TableTreeDataView XML element that has label and icon
 * attributes and a mixed sequence of Column and CustomPropertyColumns children. For encoding,
 * getChildItems picks a ColumnXMLFactory or CustomPropertyColumnsXMLFactory for each
 * ColumnProvider by its runtime type. For decoding, createChildElement creates the matching child
 * factory with this factory as parent, and addChildPart collects both kinds of part into one
 * ColumnProvider list. endElement then builds the view from the attributes and that list and
 * passes it to its own parent. Children close before their parent, so the list is complete when
 * endElement runs.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Column;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CustomPropertyColumns;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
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

public class TableTreeDataViewXMLFactory implements IModuleSpecificationPartXMLFactory
{
	private TableTreeDataView specPart = null;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;
	/**
	 * Created only by the decoding constructor and null in encoding mode. It holds Column and
	 * CustomPropertyColumns parts together, in the order their elements closed.
	 */
	private List<ColumnProvider> columnProviderList;
	

	public TableTreeDataViewXMLFactory(TableTreeDataView part)
	{
		this.specPart = part;
	}

	public TableTreeDataViewXMLFactory(IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory)
	{
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
		this.columnProviderList = new ArrayList<ColumnProvider>();
	}

	public XMLElementName getElementName()
	{
		return new XMLElementName(null, "TableTreeDataView");
	}

	public IList_<XMLAttribute> getAttributes()
	{
		IListRW_<XMLAttribute> xmlAttributes = (IListRW_) new ArrayList_();
		// Null label or icon values are left out of the element and come back as "" on decoding.
		if(specPart.getLabel() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("label"),new XMLAttributeValue(specPart.getLabel())));
			  
		if(specPart.getIcon() != null)
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("icon"),new XMLAttributeValue(specPart.getIcon())));
			  
		return xmlAttributes;
	}

	public IList_<IXMLItemRO> getChildItems()
	{
		IListRW_<IXMLItemRO> children = (IListRW_) new ArrayList_();
		// Providers are written in list order. The two instanceof tests choose the factory, and a
		// provider that is neither a Column nor a CustomPropertyColumns produces no element.
		for(ColumnProvider child : specPart.getColumnProviderList())
		{
			if(child instanceof Column) children.add(new ColumnXMLFactory((Column)child));
			if(child instanceof CustomPropertyColumns) children.add(new CustomPropertyColumnsXMLFactory((CustomPropertyColumns) child));
		}
		return children;
	}

	public IXMLElementWO createChildElement(XMLElementName elementName,
			IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed
	{
		// Names are matched as exact, case-sensitive strings, and only these two child element
		// names are accepted.
		if(elementName.getElementName().equals("Column"))
		{
			return new ColumnXMLFactory(xmlAttributes,this);
		}
		
		if(elementName.getElementName().equals("CustomPropertyColumns"))
		{
			return new CustomPropertyColumnsXMLFactory(xmlAttributes,this);
		}

		// Any other nested element makes decoding fail.
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text between the child elements is discarded.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed
	{}

	public void endElement() throws EXXMLDecodingFailed 
	{
		XMLAttributeValue labelAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("label"));
		XMLAttributeValue iconAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,new XMLAttributeName("icon"));

		// A missing label or icon becomes "". Because both child kinds share one list, a mixed
		// order such as Column, CustomPropertyColumns, Column in the XML comes back in that same
		// order.
		IModuleSpecificationPart deserialisedPart = new TableTreeDataView(labelAsXMLAttributeValue != null? labelAsXMLAttributeValue.getRawStringValue() : "",iconAsXMLAttributeValue != null? iconAsXMLAttributeValue.getRawStringValue() : "",columnProviderList);
	
		parentFactory.addChildPart("TableTreeDataView",deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part)
	{
		// Both tags feed the same list, because both parts are stored as ColumnProvider. Parts
		// under any other tag are dropped, and the cast relies on these tags carrying
		// ColumnProvider parts.
		if(partType.equals("Column") || partType.equals("CustomPropertyColumns"))
		{
			columnProviderList.add((ColumnProvider)part);
		}
	}

	/**
	 * Processing instructions inside the element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed
	{}
}
