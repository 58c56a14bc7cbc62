/*
 * Converts a ModuleSpecificFacade to XML and back. An instance built around an existing facade
 * serves encoding: getAttributes writes its two keys, and getChildItems wraps each nested part in
 * a matching per-type factory. An instance built from element attributes and a parent factory
 * serves decoding: createChildElement hands each nested element to a child factory with this
 * instance as its parent, that child reports its finished part back through addChildPart, and
 * endElement builds the facade and passes it up. Each constructor leaves the other role's fields
 * null, so an instance must only be used in the role its constructor set up.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.GraphicalRepresentation;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.HelpContribution;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterface;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterfaceForLinkDataProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterfaceForObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LegacyInterfaceRequiredPlugin;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecificFacade;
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

public class ModuleSpecificFacadeXMLFactory implements IModuleSpecificationPartXMLFactory {
	/**
	 * The facade being encoded; only the encoding constructor sets it.
	 */
	private ModuleSpecificFacade specPart;
	
	/**
	 * Receives the finished facade from endElement under the type key "ModuleSpecificFacade".
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;
	
	
	/**
	 * Attributes of the opening element being decoded; endElement reads them after all children
	 * have been handled.
	 */
	private IList_<XMLAttribute> xmlAttributes;
	
	/**
	 * Decoding accumulators filled by addChildPart; list entries keep the order in which child
	 * elements ended.
	 */
	private List<GraphicalRepresentation> graphicalRepresentationList;
	private List<HelpContribution> helpContributionList;
	private LegacyInterface legacyInterface;
	private List<LegacyInterfaceForObjectType> legacyInterfaceForObjectTypeList;
	private LegacyInterfaceForLinkDataProvider legacyInterfaceForLinkDataProvider;
	private List<LegacyInterfaceRequiredPlugin> legacyInterfaceRequiredPluginList;
	
	
	public ModuleSpecificFacadeXMLFactory (ModuleSpecificFacade part) {
		this.specPart = part;
	}
	
	/**
	 * The lists start empty so that an element with no children yields empty lists, not null,
	 * while the two single-valued parts stay null unless a matching child arrives.
	 */
	public ModuleSpecificFacadeXMLFactory (IList_<XMLAttribute> xmlAttributes, IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;		
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
		
		graphicalRepresentationList = new ArrayList<GraphicalRepresentation>();
		helpContributionList = new ArrayList<HelpContribution>();
		legacyInterfaceForObjectTypeList = new ArrayList<LegacyInterfaceForObjectType>();
		legacyInterfaceRequiredPluginList = new ArrayList<LegacyInterfaceRequiredPlugin>();
	}



	// IXMLItemRO		
	public XMLElementName getElementName() {
		return new XMLElementName(null, "ModuleSpecificFacade");
	}
	/**
	 * Builds a fresh list on each call; a null key is left out rather than written, and endElement
	 * reads a missing key back as "".
	 */
	public IList_<XMLAttribute> getAttributes() {
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<XMLAttribute>(); 		
		
		if (specPart.getDataProviderKey() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("dataProviderKey"), new XMLAttributeValue(specPart.getDataProviderKey())));
		}
		if (specPart.getCrossModuleLinksDataProviderKey() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("crossModuleLinksDataProviderKey"), new XMLAttributeValue(specPart.getCrossModuleLinksDataProviderKey())));
		}					
		
		return xmlAttributes;
	}
	/**
	 * Children are written in a fixed order by type, but decoding collects them per type, so only
	 * the order within one type matters on the way back. The optional single parts are skipped
	 * when null, while the four lists are iterated directly and must not be null.
	 */
	public IList_<IXMLItemRO> getChildItems() {
		IListRW_<IXMLItemRO> children = new ArrayList_<IXMLItemRO>();
		
		for (GraphicalRepresentation child : specPart.getGraphicalRepresentationList()) {
			children.add(new GraphicalRepresentationXMLFactory (child));
		}		
		for (HelpContribution child : specPart.getHelpContributionList()) {
			children.add(new HelpContributionXMLFactory (child));
		}		
		
		LegacyInterface legacyInterface = specPart.getLegacyInterface();
		if (legacyInterface != null) {
			children.add(new LegacyInterfaceXMLFactory(legacyInterface));
		}		
		
		for (LegacyInterfaceForObjectType child : specPart.getLegacyInterfaceForObjectTypeList()) {
			children.add(new LegacyInterfaceForObjectTypeXMLFactory (child));
		}
		
		LegacyInterfaceForLinkDataProvider legacyInterfaceForLinkDataProvider = specPart.getLegacyInterfaceForLinkDataProvider();
		if (legacyInterfaceForLinkDataProvider != null) {
			children.add(new LegacyInterfaceForLinkDataProviderXMLFactory (legacyInterfaceForLinkDataProvider));
		}				
		
		for (LegacyInterfaceRequiredPlugin child : specPart.getLegacyInterfaceRequiredPluginList()) {
			children.add(new LegacyInterfaceRequiredPluginXMLFactory (child));
		}		
		
		
		return children;
	}
	
	
	// IXMLElementRO	
	public IXMLElementWO createChildElement(XMLElementName elementName, IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {		
		// Dispatch uses only the element's name, and each child factory gets this instance as its
		// parent so that its own endElement can call addChildPart. Any other element name aborts
		// decoding with EXXMLDecodingFailed.
		if (elementName.getElementName().equals("GraphicalRepresentation")) {
			return new GraphicalRepresentationXMLFactory (xmlAttributes, this);
		} else if (elementName.getElementName().equals("HelpContribution")) {
			return  new HelpContributionXMLFactory (xmlAttributes, this);
		} else if (elementName.getElementName().equals("LegacyInterface")) {
			return  new LegacyInterfaceXMLFactory (xmlAttributes, this);	
		} else if (elementName.getElementName().equals("LegacyInterfaceForObjectType")) {
			return new LegacyInterfaceForObjectTypeXMLFactory (xmlAttributes, this);	
		} else if (elementName.getElementName().equals("LegacyInterfaceForLinkDataProvider")) {
			return new LegacyInterfaceForLinkDataProviderXMLFactory (xmlAttributes, this);	
		} else if (elementName.getElementName().equals("LegacyInterfaceRequiredPlugin")) {
			return new LegacyInterfaceRequiredPluginXMLFactory (xmlAttributes, this);
		} else {
			throw new EXXMLDecodingFailed();
		}				
	}
	
	/**
	 * Text between child elements is discarded.
	 */
	public void characters(String characters) throws EXXMLDecodingFailed {
		// don't care
	}
	
	public void endElement() throws EXXMLDecodingFailed {
		// Runs after every child element has ended, so the accumulators are complete. For example,
		// an element with only dataProviderKey="a" and no children yields keys "a" and "", four
		// empty lists and two null single parts.
		XMLAttributeValue dataProviderKeyAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("dataProviderKey"));
		XMLAttributeValue crossModuleLinksDataProviderKeyAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes, new XMLAttributeName("crossModuleLinksDataProviderKey"));
		
		IModuleSpecificationPart deserialisedPart = 
			new ModuleSpecificFacade (
				dataProviderKeyAsXMLAttributeValue != null ? dataProviderKeyAsXMLAttributeValue.getRawStringValue() : "",
				crossModuleLinksDataProviderKeyAsXMLAttributeValue != null ? crossModuleLinksDataProviderKeyAsXMLAttributeValue.getRawStringValue() : "",
				graphicalRepresentationList, helpContributionList,
				legacyInterface, legacyInterfaceForObjectTypeList, legacyInterfaceForLinkDataProvider,
				legacyInterfaceRequiredPluginList);
		
		parentFactory.addChildPart("ModuleSpecificFacade", deserialisedPart);
	}

	/**
	 * Processing instructions inside this element are ignored.
	 */
	public void processingInstruction(XMLProcessingInstruction processingInstruction) throws EXXMLDecodingFailed {
		// don't care		
	}	

	// IModuleSpecificationPartXMLFactory
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// The type strings match the element names accepted in createChildElement. The checks are
		// independent, so an unknown type is silently dropped, and a second LegacyInterface or
		// LegacyInterfaceForLinkDataProvider replaces the first. A type string that disagrees with
		// the part's class fails at the cast with ClassCastException.
		if (partType.equals("GraphicalRepresentation")) {
			graphicalRepresentationList.add((GraphicalRepresentation) part);
		}		
		if (partType.equals("HelpContribution")) {
			helpContributionList.add((HelpContribution) part);
		}
		if (partType.equals("LegacyInterface")) {
			legacyInterface = (LegacyInterface) part;
		}
		if (partType.equals("LegacyInterfaceForObjectType")) {
			legacyInterfaceForObjectTypeList.add((LegacyInterfaceForObjectType) part);
		}
		if (partType.equals("LegacyInterfaceForLinkDataProvider")) {
			legacyInterfaceForLinkDataProvider = (LegacyInterfaceForLinkDataProvider) part;
		}
		if (partType.equals("LegacyInterfaceRequiredPlugin")) {
			legacyInterfaceRequiredPluginList.add((LegacyInterfaceRequiredPlugin) part);
		}
	}

}
