/*
 * Converts between a Column specification part and a Column XML element whose nested elements are
 * its column contents. For writing, the held Column gives the attributes, and getChildItems wraps
 * each content in the matching content factory. For reading, createChildElement creates a content
 * factory for each nested element and passes this factory as its parent. When a nested element
 * ends, its content reaches addChildPart, which adds it to columnContentList. When the Column
 * element itself ends, endElement builds the Column from its attributes and that list and passes
 * it to its own parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AttributeColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Column;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationColumnContent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MELinkColumnContent;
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

public class ColumnXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	/**
	 * Column being written; null on an instance built for reading.
	 */
	private Column specPart;
	
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	
	/**
	 * Attributes of the Column element being read.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	/**
	 * Collects decoded contents between the child factories' endElement calls and this element's
	 * endElement; created only by the reading constructor.
	 */
	private List<ColumnContent> columnContentList;
	
	
	public ColumnXMLFactory(Column part) {
		this.specPart = part;
	}
	
	
	public ColumnXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
		
		// The list must exist before any nested element ends, because addChildPart adds to it
		// without a null check.
		this.columnContentList = new ArrayList<ColumnContent>();
	}
	
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName(null, "Column");
	}
	
	@Override
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		if (specPart.getColumnID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("columnID"), new XMLAttributeValue(specPart.getColumnID())));
		}
		if (specPart.getColumnName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("columnName"), new XMLAttributeValue(specPart.getColumnName())));
		}
		if (specPart.getColumnDescription() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("columnDescription"), new XMLAttributeValue(specPart.getColumnDescription())));
		}
		// Width and visibility are primitives, so they are always written, e.g. width 120 as "120"
		// and visibility as "true" or "false".
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("columnWidth"), new XMLAttributeValue(Integer.toString(specPart.getColumnWidth()))));
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("invisibleByDefault"), new XMLAttributeValue(Boolean.toString(specPart.isInvisibleByDefault()))));
		return xmlAttributes_;
	}
	
	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// Each content is tested against the three content types; a content matching none of them
		// is not written.
		for (ColumnContent child : specPart.getColumnContentList()) {
			if (child instanceof AttributeColumnContent){
				children.add(new AttributeColumnContentXMLFactory((AttributeColumnContent) child));
			}
			if (child instanceof MDRelationColumnContent){
				children.add(new MDRelationColumnContentXMLFactory((MDRelationColumnContent) child));
			}
			if (child instanceof MELinkColumnContent){
				children.add(new MELinkColumnContentXMLFactory((MELinkColumnContent) child));
			}
		}
		return children;
	}
	
	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// The local element name chooses the factory, and passing this as parent routes the
		// decoded content back to addChildPart.
		if (elementName.getElementName().equals("AttributeColumnContent")) {
			return new AttributeColumnContentXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("MDRelationColumnContent")) {
			return new MDRelationColumnContentXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("MELinkColumnContent")) {
			return new MELinkColumnContentXMLFactory(xmlAttributes_, this);
		}
		// Any other nested element name fails decoding.
		throw new EXXMLDecodingFailed();
	}
	
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}
	
	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Lookups may be null for absent attributes; the defaults are applied below.
		XMLAttributeValue columnIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("columnID"));
		XMLAttributeValue columnNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("columnName"));
		XMLAttributeValue columnDescriptionAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("columnDescription"));
		XMLAttributeValue columnWidthAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("columnWidth"));
		XMLAttributeValue invisibleByDefaultAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("invisibleByDefault"));
		
		IModuleSpecificationPart deserialisedPart;
		// String fields default to "", width defaults to 0 and visibility to false. A non-numeric
		// columnWidth such as "wide" makes Integer.parseInt throw NumberFormatException.
		// Boolean.parseBoolean yields true only for "true" in any letter case, so "yes" reads as
		// false.
		deserialisedPart = new Column( columnIDAsXMLAttributeValue != null ? columnIDAsXMLAttributeValue.getRawStringValue() : ""
									 , columnNameAsXMLAttributeValue != null ? columnNameAsXMLAttributeValue.getRawStringValue() : ""
									 , columnDescriptionAsXMLAttributeValue != null ? columnDescriptionAsXMLAttributeValue.getRawStringValue() : ""
									 , columnWidthAsXMLAttributeValue != null ? Integer.parseInt(columnWidthAsXMLAttributeValue.getRawStringValue()) : 0
									 , invisibleByDefaultAsXMLAttributeValue != null ? Boolean.parseBoolean(invisibleByDefaultAsXMLAttributeValue.getRawStringValue()) : false
									 , columnContentList
									 );
		// Reports the finished Column upward under the key "Column".
		this.parentFactory.addChildPart("Column", deserialisedPart);
	}
	
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// Only the three content type keys are accepted; a part reported under any other key is
		// silently dropped.
		if( partType.equals("AttributeColumnContent")
				|| partType.equals("MDRelationColumnContent")
				|| partType.equals("MELinkColumnContent")
			) {
			// The cast relies on the key matching the part: all three content factories used in
			// createChildElement report ColumnContent subtypes under these names.
			this.columnContentList.add((ColumnContent)part);
		}
	}
	
	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
