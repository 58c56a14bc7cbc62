/*
 * Converts an ObjectType to and from XML. Its simple fields become XML attributes, and its
 * attribute definitions, parent types, statuses and permission management become child elements.
 * Built from an ObjectType, it writes the fields through getAttributes and wraps each nested part
 * in its own child factory in getChildItems. Built from parsed attributes and a parent, it keeps
 * the attributes and collects finished nested parts through addChildPart as the child factories
 * report them. In endElement it reads the attributes, applies defaults, builds the ObjectType and
 * passes it to the parent under the label "ObjectType".
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.PermissionManagement;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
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

public class ObjectTypeXMLFactory implements IModuleSpecificationPartXMLFactory{

	/**
	 * Set only by the encoding constructor and read by getAttributes and getChildItems; it is null
	 * on the decoding path.
	 */
	private ObjectType specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Kept from the decoding constructor because the scalar fields are not parsed until
	 * endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	/**
	 * Decoding collections, filled by addChildPart in arrival order. permissionManagement stays
	 * null unless a PermissionManagement child arrives.
	 */
	private List<Attribute> attributeList;
	private List<ParentType> parentTypeList;
	private List<Status> statusList;
	private PermissionManagement permissionManagement;

	/**
	 * Encoding constructor. It leaves parentFactory, xmlAttributes and the lists null, so the
	 * decoding methods cannot be used on this instance.
	 */
	public ObjectTypeXMLFactory(ObjectType part) {
		this.specPart = part;
	}

	/**
	 * Decoding constructor. The three lists start empty, so an ObjectType with no children of a
	 * kind still gets an empty list.
	 */
	public ObjectTypeXMLFactory(IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert xmlAttributes_ != null;
		this.xmlAttributes = xmlAttributes_;
		this.parentFactory = parentFactory_;
		this.attributeList = new ArrayList<Attribute>();
		this.parentTypeList = new ArrayList<ParentType>();
		this.statusList = new ArrayList<Status>();
	}

	public XMLElementName getElementName() {
		return new XMLElementName(null, "ObjectType");
	}

	/**
	 * String fields are written only when non-null. Because endElement turns an absent attribute
	 * into "", a null field comes back as an empty string after a round trip.
	 */
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		if (this.specPart.getObjectTypeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeID"), new XMLAttributeValue(this.specPart.getObjectTypeID())));
		}
		if (this.specPart.getObjectTypeName() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeName"), new XMLAttributeValue(this.specPart.getObjectTypeName())));
		}
		if (this.specPart.getObjectTypeIcon() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("objectTypeIcon"), new XMLAttributeValue(this.specPart.getObjectTypeIcon())));
		}
		if (this.specPart.getStatusDependentObjectIcons() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("statusDependentObjectIcons"), new XMLAttributeValue(this.specPart.getStatusDependentObjectIcons())));
		}
		if (this.specPart.getLabelAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("labelAttributeID"), new XMLAttributeValue(this.specPart.getLabelAttributeID())));
		}
		if (this.specPart.getPlatformLabelAttributeID() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("platformLabelAttributeID"), new XMLAttributeValue(this.specPart.getPlatformLabelAttributeID())));
		}
		// typeRank is a primitive int and is always written in decimal; for example, 3 becomes
		// "3".
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("typeRank"), new XMLAttributeValue(Integer.toString(this.specPart.getTypeRank()))));
		if (this.specPart.getHistoryRecordMode() != null) {
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("historyRecordMode"), new XMLAttributeValue(this.specPart.getHistoryRecordMode())));
		}
		// Both flags are always written, as "true" or "false".
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("disableCustomProperties"), new XMLAttributeValue(Boolean.toString(this.specPart.isDisableCustomProperties()))));
		xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("disableObjectTypeCategories"), new XMLAttributeValue(Boolean.toString(this.specPart.isDisableObjectTypeCategories()))));
		return xmlAttributes_;
	}

	/**
	 * Child order in the output: attributes in list order, then parent types, then statuses, then
	 * permission management if it is non-null.
	 */
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		// The subtype picks the factory; an Attribute of none of the seven listed subtypes gets no
		// element.
		for (Attribute child : this.specPart.getAttributeList()) {
			if (child instanceof IDAttribute) {
				children.add(new IDAttributeXMLFactory((IDAttribute)child));
			}
			if (child instanceof SimpleAttribute) {
				children.add(new SimpleAttributeXMLFactory((SimpleAttribute)child));
			}
			if (child instanceof ChildrenIDFormatAttribute) {
				children.add(new ChildrenIDFormatAttributeXMLFactory((ChildrenIDFormatAttribute)child));
			}
			if (child instanceof EnumerationAttribute) {
				children.add(new EnumerationAttributeXMLFactory((EnumerationAttribute)child));
			}
			if (child instanceof LinkedModuleDataAttribute) {
				children.add(new LinkedModuleDataAttributeXMLFactory((LinkedModuleDataAttribute)child));
			}
			if (child instanceof LinkedFrameDataAttribute) {
				children.add(new LinkedFrameDataAttributeXMLFactory((LinkedFrameDataAttribute)child));
			}
			if (child instanceof CalculatedAttribute) {
				children.add(new CalculatedAttributeXMLFactory((CalculatedAttribute)child));
			}
		}
		for (ParentType child : this.specPart.getParentTypeList()) {
			children.add(new ParentTypeXMLFactory(child));
		}
		for (Status child : this.specPart.getStatusList()) {
			children.add(new StatusXMLFactory(child));
		}
		PermissionManagement permissionManagement_ = this.specPart.getPermissionManagement();
		if (permissionManagement_ != null) {
			children.add(new PermissionManagementXMLFactory(permissionManagement_));
		}
		return children;
	}

	/**
	 * Matches the name exactly and case-sensitively, and every factory returned reports back to
	 * this instance through addChildPart. An unlisted name throws EXXMLDecodingFailed.
	 */
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		if (elementName.getElementName().equals("IDAttribute")) {
			return new IDAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("SimpleAttribute")) {
			return new SimpleAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("ChildrenIDFormatAttribute")) {
			return new ChildrenIDFormatAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("EnumerationAttribute")) {
			return new EnumerationAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("LinkedModuleDataAttribute")) {
			return new LinkedModuleDataAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("LinkedFrameDataAttribute")) {
			return new LinkedFrameDataAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("CalculatedAttribute")) {
			return new CalculatedAttributeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("ParentType")) {
			return new ParentTypeXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("Status")) {
			return new StatusXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("PermissionManagement")) {
			return new PermissionManagementXMLFactory(xmlAttributes_, this);
		}
		throw new EXXMLDecodingFailed();
	}

	/**
	 * Text content inside the element is ignored.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	/**
	 * Runs after all child elements have ended, so the lists already hold every nested part.
	 * findValueByAtributeName yields null for an absent attribute, and the constructor call below
	 * replaces that null with a default.
	 */
	public void endElement() throws EXXMLDecodingFailed {
		XMLAttributeValue objectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeID"));
		XMLAttributeValue objectTypeNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeName"));
		XMLAttributeValue objectTypeIconAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("objectTypeIcon"));
		XMLAttributeValue statusDependentObjectIconsAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("statusDependentObjectIcons"));
		XMLAttributeValue labelAttributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("labelAttributeID"));
		XMLAttributeValue platformLabelAttributeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("platformLabelAttributeID"));
		XMLAttributeValue typeRankAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("typeRank"));
		XMLAttributeValue historyRecordModeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("historyRecordMode"));
		XMLAttributeValue disableCustomPropertiesAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("disableCustomProperties"));
		XMLAttributeValue disableObjectTypeCategoriesAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("disableObjectTypeCategories"));
		// Defaults for absent attributes are "" for strings, 0 for typeRank and false for the
		// flags. Integer.parseInt throws NumberFormatException for non-numeric text such as
		// "high", and that exception is not turned into EXXMLDecodingFailed. Boolean.parseBoolean
		// gives true only for "true" in any letter case, so "yes" or "1" read as false. The
		// argument order must match the ObjectType constructor.
		IModuleSpecificationPart deserialisedPart = new ObjectType(
				(objectTypeIDAsXMLAttributeValue != null) ? (objectTypeIDAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(objectTypeNameAsXMLAttributeValue != null) ? (objectTypeNameAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(objectTypeIconAsXMLAttributeValue != null) ? (objectTypeIconAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(statusDependentObjectIconsAsXMLAttributeValue != null) ? (statusDependentObjectIconsAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(labelAttributeIDAsXMLAttributeValue != null) ? (labelAttributeIDAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(platformLabelAttributeIDAsXMLAttributeValue != null) ? (platformLabelAttributeIDAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(typeRankAsXMLAttributeValue != null) ? (Integer.parseInt(typeRankAsXMLAttributeValue.getRawStringValue())) : (0)
				, 
				(historyRecordModeAsXMLAttributeValue != null) ? (historyRecordModeAsXMLAttributeValue.getRawStringValue()) : ("")
				, 
				(disableCustomPropertiesAsXMLAttributeValue != null) ? (Boolean.parseBoolean(disableCustomPropertiesAsXMLAttributeValue.getRawStringValue())) : (false)
				, 
				(disableObjectTypeCategoriesAsXMLAttributeValue != null) ? (Boolean.parseBoolean(disableObjectTypeCategoriesAsXMLAttributeValue.getRawStringValue())) : (false)
				, this.attributeList, this.parentTypeList, this.statusList, this.permissionManagement);
		// The label lets the parent's addChildPart route this part.
		parentFactory.addChildPart("ObjectType", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// All seven attribute labels feed one list, so mixed attribute kinds keep their document
		// order; for example, IDAttribute, then SimpleAttribute, then IDAttribute stays in that
		// order.
		if (partType.equals("IDAttribute") || partType.equals("SimpleAttribute") || partType.equals("ChildrenIDFormatAttribute") || partType.equals("EnumerationAttribute") || partType.equals("LinkedModuleDataAttribute") || partType.equals("LinkedFrameDataAttribute") || partType.equals("CalculatedAttribute")) {
			this.attributeList.add((Attribute)part);
		}
		if (partType.equals("ParentType")) {
			this.parentTypeList.add((ParentType)part);
		}
		if (partType.equals("Status")) {
			this.statusList.add((Status)part);
		}
		// Only one is held, so a second PermissionManagement child replaces the first.
		if (partType.equals("PermissionManagement")) {
			this.permissionManagement = (PermissionManagement)part;
		}
	}

	/**
	 * Processing instructions are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
