/*
 * Converts a Widget specification part to and from XML in two separate modes. Built from a Widget,
 * it describes one Widget element: an optional widgetTypeID attribute, then child items for nested
 * widgets, the parameters and each recognised item ID, each wrapped in its own factory. Built from
 * parsed attributes and a parent, it handles one Widget element. createChildElement gives each
 * nested element a matching factory with this object as parent, and those factories report
 * finished parts back through addChildPart. endElement then builds the Widget from what was
 * collected and passes it up the same way, so child parts must arrive before endElement.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editor.specification.serialisation;

import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPart;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.IEditorSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.AttributeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.CrossModuleRelationTypeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.IItemID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.ObjectTypeCategory;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.RelationTypeID;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.Widget;
import com.velrevia.cockpit.modulelib2.client.gui.editor.specification.structure.WidgetParameters;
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
import java.util.Collection;
import java.util.List;

public class WidgetXMLFactory implements IEditorSpecificationPartXMLFactory {
	
	/**
	 * Set only by the serialising constructor and stays null for the decoding one, so
	 * getAttributes and getChildItems need a Widget-built instance.
	 */
	private Widget specPart = null;

	/**
	 * These fields are set only by the decoding constructor and hold the element's attributes and
	 * the parts reported by child factories until endElement.
	 */
	private IEditorSpecificationPartXMLFactoryParent parentFactory;
	private IList_<XMLAttribute> xmlAttributes;
	private List<Widget> widgetList;
	/**
	 * Stays null until a WidgetParameters part is reported; a later one replaces an earlier one.
	 */
	private WidgetParameters widgetParameters;
	private List<IItemID> itemIDList;
	
	/**
	 * Serialising mode: the collecting lists stay null, so addChildPart and endElement cannot be
	 * used on this instance.
	 */
	public WidgetXMLFactory(Widget part) {
		this.specPart = part;
	}
	
	public WidgetXMLFactory(
			final IList_<XMLAttribute> xmlAttributes_,
			final IEditorSpecificationPartXMLFactoryParent parentFactory_) {

		// Checked only when assertions are enabled; endElement later looks up widgetTypeID in this
		// list.
		assert xmlAttributes_ != null;

		this.xmlAttributes = xmlAttributes_;
		parentFactory = parentFactory_;

		widgetList = new ArrayList<Widget>();
		itemIDList = new ArrayList<IItemID>();
		
	}
	
	// IEditorSpecificationPartXMLFactory
	
	@Override
	public XMLElementName getElementName() {
		// Matches the name createChildElement accepts for nested widgets, so the written element
		// can be read back by this class.
		return new XMLElementName(null, "Widget");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Holds at most the single widgetTypeID attribute, which is left out when the type ID is
		// null.
		IListRW_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>(1);
		if(specPart.getWidgetTypeID() != null){
			xmlAttributes_.add(new XMLAttribute(new XMLAttributeName("widgetTypeID"), new XMLAttributeValue(specPart.getWidgetTypeID())));
		}
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// serialise the widget's children
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// Children are written in this order: nested widgets first, then the parameters if
		// present, then item IDs in list order.
		for(Widget child : this.specPart.getWidgetList()){
			children.add(new WidgetXMLFactory(child));
		}
		
		WidgetParameters widgetParameters_ = this.specPart.getWidgetParameters();
		if(widgetParameters_!= null){
			children.add(new WidgetParametersXMLFactory(widgetParameters_));
		}
		
		Collection<IItemID> itemIDs = this.specPart.getItemIDList();
		
		// The four classes are distinct, so each item matches at most one check; an IItemID of any
		// other class produces no child.
		for(IItemID itemID : this.specPart.getItemIDList()) {
			if (itemID instanceof ObjectTypeCategory) {
				children.add(new ObjectTypeCategoryXMLFactory());
			}
			if (itemID instanceof AttributeID) {
				children.add(new AttributeIDXMLFactory((AttributeID)itemID));
			}
			if (itemID instanceof RelationTypeID) {
				children.add(new RelationTypeIDXMLFactory((RelationTypeID)itemID));
			}
			if (itemID instanceof CrossModuleRelationTypeID) {
				children.add(new CrossModuleRelationTypeIDXMLFactory((CrossModuleRelationTypeID)itemID));
			}
		}
		
		return children;

	}
	
	@Override
	public IXMLElementWO createChildElement(
			final XMLElementName elementName,
			final IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Dispatches on the element name. Each new factory receives this as its parent, so its
		// finished part comes back through addChildPart, and any other name fails decoding.
		if (elementName.getElementName().equals("Widget")) {
			return new WidgetXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("WidgetParameters")) {
			return new WidgetParametersXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("ObjectTypeCategory")) {
			return new ObjectTypeCategoryXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("AttributeID")) {
			return new AttributeIDXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("RelationTypeID")) {
			return new RelationTypeIDXMLFactory(xmlAttributes_, this);
		}
		if (elementName.getElementName().equals("CrossModuleRelationTypeID")) {
			return new CrossModuleRelationTypeIDXMLFactory(xmlAttributes_, this);
		}
		throw new EXXMLDecodingFailed();
	}
	
	/**
	 * Text content inside a Widget element is discarded.
	 */
	@Override
	public void characters(final String characters) throws EXXMLDecodingFailed {
	}
	
	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// A missing widgetTypeID attribute yields an empty string, so a widget written with a null
		// type ID is read back with an empty one.
		XMLAttributeValue widgetTypeAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(this.xmlAttributes, new XMLAttributeName("widgetTypeID"));
		IEditorSpecificationPart deserialisedPart = new Widget( this.widgetList, this.widgetParameters, this.itemIDList, widgetTypeAsXMLAttributeValue != null ? widgetTypeAsXMLAttributeValue.getRawStringValue() : "");
		parentFactory.addChildPart("Widget", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IEditorSpecificationPart part) {
		
		// Part type strings mirror the element names in createChildElement, and any other type is
		// dropped without error. A part whose class does not match its type string fails the cast
		// with ClassCastException.
		if (partType.equals("Widget")) {
			this.widgetList.add((Widget) part);
		} 
		
		if (partType.equals("WidgetParameters")) {
			this.widgetParameters = (WidgetParameters) part;
		} 

		if (partType.equals("ObjectTypeCategory")) {
			this.itemIDList.add((IItemID) part);
		}
		if (partType.equals("AttributeID")) {
			this.itemIDList.add((IItemID) part);
		}
		if (partType.equals("RelationTypeID")) {
			this.itemIDList.add((IItemID) part);
		}
		if (partType.equals("CrossModuleRelationTypeID")) {
			this.itemIDList.add((IItemID) part);
		}
	}

	@Override
	public void processingInstruction(final XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}
}
