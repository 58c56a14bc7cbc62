/*
 * Converts an AdditionalInformationSection to XML and back, as a node in a tree of per-element
 * factories. When writing, the part-based constructor is used: getElementName, getAttributes and
 * getChildItems describe the element, and each stored entry gets a matching entry factory. When
 * reading, the attribute-based constructor is used: createChildElement creates one entry factory
 * per child tag with this object as its parent, each child reports its finished part through
 * addChildPart, and endElement wraps the collected list in a new section and passes it to its own
 * parent.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationElement;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AdditionalInformationSection;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.AllChildrenEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenOfTypeEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ExternalCMLRelationEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ParentEntry;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.RelationEntry;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

import java.util.ArrayList;
import java.util.List;

public class AdditionalInformationSectionXMLFactory implements IModuleSpecificationPartXMLFactory {
	
	/**
	 * Set only by the write-side constructor, so getChildItems works only on instances built from
	 * a part.
	 */
	private AdditionalInformationSection specPart;
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	/**
	 * Read-side accumulator, created only by the attribute-based constructor; addChildPart and
	 * endElement need that constructor, because on a write-side instance this list and
	 * parentFactory stay null.
	 */
	private List<AdditionalInformationElement> additionalInformationElementList;

	public AdditionalInformationSectionXMLFactory (AdditionalInformationSection part) {
		this.specPart = part;
	}
	
	/**
	 * The attributes are only asserted non-null and are otherwise ignored, because a section
	 * element carries no attributes of its own.
	 */
	public AdditionalInformationSectionXMLFactory (IList_<XMLAttribute> xmlAttributes_, IModuleSpecificationPartXMLFactoryParent parentFactory_) {
		assert(xmlAttributes_ != null);
		
		this.parentFactory = parentFactory_;
		
		additionalInformationElementList = new ArrayList<AdditionalInformationElement>();
	}
	
	@Override
	public XMLElementName getElementName() {
		return new XMLElementName (null, "AdditionalInformationSection");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// Always empty: the section element is written without attributes, matching the read side,
		// which ignores them.
		IList_<XMLAttribute> xmlAttributes_ = new ArrayList_<XMLAttribute>();
		
		return xmlAttributes_;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		// Each stored element is wrapped in the factory for its runtime type. An element of none
		// of the five listed types gets no factory and is left out of the output.
		for (AdditionalInformationElement child:specPart.getAdditionalInformationElementList()) {
			if (child instanceof RelationEntry) {
				children.add(new RelationEntryXMLFactory((RelationEntry)child));
			}
			if (child instanceof ExternalCMLRelationEntry) {
				children.add(new ExternalCMLRelationEntryXMLFactory((ExternalCMLRelationEntry)child));
			}
			if (child instanceof ParentEntry) {
				children.add(new ParentEntryXMLFactory((ParentEntry)child));
			}
			if (child instanceof AllChildrenEntry) {
				children.add(new AllChildrenEntryXMLFactory((AllChildrenEntry)child));
			}
			if (child instanceof ChildrenOfTypeEntry) {
				children.add(new ChildrenOfTypeEntryXMLFactory((ChildrenOfTypeEntry)child));
			}
		}
		return children;
	}

	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes_) throws EXXMLDecodingFailed {
		// Maps a child tag to its read-side factory and passes this as the parent, so that the
		// child's endElement later calls addChildPart here.
		if (elementName.getElementName().equals("RelationEntry")) {
			return new RelationEntryXMLFactory(xmlAttributes_, this);
		} else if (elementName.getElementName().equals("ExternalCMLRelationEntry")) {
			return new ExternalCMLRelationEntryXMLFactory(xmlAttributes_, this);
		} else if (elementName.getElementName().equals("ParentEntry")) {
			return new ParentEntryXMLFactory(xmlAttributes_, this);
		} else if (elementName.getElementName().equals("AllChildrenEntry")) {
			return new AllChildrenEntryXMLFactory(xmlAttributes_, this);
		}  else if (elementName.getElementName().equals("ChildrenOfTypeEntry")) {
			return new ChildrenOfTypeEntryXMLFactory(xmlAttributes_, this);
		}
	
		// Any child tag other than the five entry names stops decoding.
		throw new EXXMLDecodingFailed();
	}

	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// The section is built from whatever entries have arrived by this point, so each child's
		// endElement must run before this one.
		IModuleSpecificationPart deserialisedPart = new AdditionalInformationSection(additionalInformationElementList);
		
		this.parentFactory.addChildPart("AdditionalInformationSection", deserialisedPart);
	}

	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// Only parts reported under the five entry names are kept, and they are kept in arrival
		// order. A part under any other name is dropped without an error. The cast assumes that
		// parts sent under these names are AdditionalInformationElements.
		if (partType.equals("RelationEntry") ||
				partType.equals("ExternalCMLRelationEntry") ||
				partType.equals("ParentEntry") ||
				partType.equals("AllChildrenEntry") ||
				partType.equals("ChildrenOfTypeEntry") ) {
			this.additionalInformationElementList.add((AdditionalInformationElement)part);
		}		
	}

	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
	}

}
