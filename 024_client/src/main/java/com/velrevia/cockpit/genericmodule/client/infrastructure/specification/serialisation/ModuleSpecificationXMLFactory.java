/*
 * Encodes and decodes the root ModuleSpecification element using the same two roles as
 * ModuleSpecificFacadeXMLFactory. The encoding constructor wraps an existing specification:
 * getAttributes writes its string fields and visible flag, and getChildItems wraps up to four
 * sub-parts in their own factories. The decoding constructor takes the element's attributes and a
 * parent: createChildElement creates child factories that report back through addChildPart, and
 * endElement then builds the specification and hands it to the parent. As a root element it also
 * supplies root processing instructions, which are always an empty list.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.serialisation;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactory;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPartXMLFactoryParent;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LicenseOptions;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecificExtensions;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleUISpecification;
import com.velrevia.lib.codec.xml.EXXMLDecodingFailed;
import com.velrevia.lib.codec.xml.IXMLElementWO;
import com.velrevia.lib.codec.xml.IXMLItemRO;
import com.velrevia.lib.codec.xml.IXMLRootElementRO;
import com.velrevia.lib.codec.xml.XMLAttribute;
import com.velrevia.lib.codec.xml.XMLAttributeName;
import com.velrevia.lib.codec.xml.XMLAttributeValue;
import com.velrevia.lib.codec.xml.XMLElementName;
import com.velrevia.lib.codec.xml.XMLProcessingInstruction;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.lib.java.collections.IListRW_;
import com.velrevia.lib.java.collections.IList_;

public class ModuleSpecificationXMLFactory implements IModuleSpecificationPartXMLFactory,
		IXMLRootElementRO {

	/**
	 * The specification being encoded; null in a decoding instance.
	 */
	private ModuleSpecification specPart;
	/**
	 * Receives the decoded specification under the key "ModuleSpecification".
	 */
	private IModuleSpecificationPartXMLFactoryParent parentFactory;

	/**
	 * Attributes of the element being decoded; they are consulted only in endElement.
	 */
	private IList_<XMLAttribute> xmlAttributes;

	/**
	 * One slot per sub-part type. Each stays null when its child element is absent and is then
	 * passed to the constructor as null; when a type repeats, the last one to end wins.
	 */
	private ModuleUISpecification moduleUISpecification;
	private ModuleDataSpecification moduleDataSpecification;
	private LicenseOptions licenseOptions;
	private ModuleSpecificExtensions moduleSpecificExtensions;

	public ModuleSpecificationXMLFactory(ModuleSpecification part) {
		this.specPart = part;
	}

	public ModuleSpecificationXMLFactory(
			IList_<XMLAttribute> xmlAttributes,
			IModuleSpecificationPartXMLFactoryParent parentFactory) {
		assert xmlAttributes != null;
		this.xmlAttributes = xmlAttributes;
		this.parentFactory = parentFactory;
	}

	// IXMLItemRO
	@Override
	public XMLElementName getElementName() {
		// This name is the root element's name on output.
		return new XMLElementName(null, "ModuleSpecification");
	}

	@Override
	public IList_<XMLAttribute> getAttributes() {
		// A new list is built on each call, so the caller owns it.
		IListRW_<XMLAttribute> xmlAttributes = new ArrayList_<>();

		// Each string attribute is written only when its value is non-null. Decoding maps an absent
		// one to "".
		if (specPart.getModuleID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("moduleID"), new XMLAttributeValue(
					specPart.getModuleID())));
		}
		if (specPart.getModuleShortID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("moduleShortID"),
					new XMLAttributeValue(specPart.getModuleShortID())));
		}
		if (specPart.getModuleName() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("moduleName"), new XMLAttributeValue(
					specPart.getModuleName())));
		}
		if (specPart.getExtendedModuleName() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("extendedModuleName"),
					new XMLAttributeValue(specPart.getExtendedModuleName())));
		}
		if (specPart.getProviderName() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("providerName"), new XMLAttributeValue(
					specPart.getProviderName())));
		}
		if (specPart.getModuleIcon() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("moduleIcon"), new XMLAttributeValue(
					specPart.getModuleIcon())));
		}
		if (specPart.getModuleDataName() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("moduleDataName"),
					new XMLAttributeValue(specPart.getModuleDataName())));
		}
		if (specPart.getStandardObjectTypeID() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("standardObjectTypeID"),
					new XMLAttributeValue(specPart.getStandardObjectTypeID())));
		}
		if (specPart.getStandardObjectTypeNameInPlural() != null) {
			xmlAttributes.add(new XMLAttribute(new XMLAttributeName("standardObjectTypeNameInPlural"),
					new XMLAttributeValue(specPart.getStandardObjectTypeNameInPlural())));
		}
		// Unlike the strings, visible is always written, as "true" or "false", so a decoded module
		// keeps a hidden state explicitly rather than falling back to the default.
		xmlAttributes.add(new XMLAttribute(new XMLAttributeName("visible"), new XMLAttributeValue(
				Boolean.toString(specPart.isVisible()))));

		return xmlAttributes;
	}

	@Override
	public IList_<IXMLItemRO> getChildItems() {
		// The four sub-parts are emitted in a fixed order, each only when present. Decoding stores
		// each by type, so this order is not required when reading back.
		IListRW_<IXMLItemRO> children = new ArrayList_<>();

		ModuleUISpecification moduleUISpecification = specPart.getModuleUISpecification();
		if (moduleUISpecification != null) {
			children.add(new ModuleUISpecificationXMLFactory(moduleUISpecification));
		}

		ModuleDataSpecification moduleDataSpecification = specPart.getModuleDataSpecification();
		if (moduleDataSpecification != null) {
			children.add(new ModuleDataSpecificationXMLFactory(moduleDataSpecification));
		}

		LicenseOptions licenseOptions = specPart.getLicenseOptions();
		if (licenseOptions != null) {
			children.add(new LicenseOptionsXMLFactory(licenseOptions));
		}

		ModuleSpecificExtensions moduleSpecificExtensions = specPart.getModuleSpecificExtensions();
		if (moduleSpecificExtensions != null) {
			children.add(new ModuleSpecificExtensionsXMLFactory(moduleSpecificExtensions));
		}

		return children;
	}

	// IXMLElementRO
	@Override
	public IXMLElementWO createChildElement(XMLElementName elementName,
			IList_<XMLAttribute> xmlAttributes) throws EXXMLDecodingFailed {

		// Matching is on the element name only, and this instance becomes the child factory's
		// parent. Any other element aborts decoding with EXXMLDecodingFailed.
		if (elementName.getElementName().equals("ModuleUISpecification")) {
			return new ModuleUISpecificationXMLFactory(xmlAttributes, this);
		} else if (elementName.getElementName().equals("ModuleDataSpecification")) {
			return new ModuleDataSpecificationXMLFactory(xmlAttributes, this);
		} else if (elementName.getElementName().equals("LicenseOptions")) {
			return new LicenseOptionsXMLFactory(xmlAttributes, this);
		} else if (elementName.getElementName().equals("ModuleSpecificExtensions")) {
			return new ModuleSpecificExtensionsXMLFactory(xmlAttributes, this);
		} else {
			throw new EXXMLDecodingFailed();
		}
	}

	/**
	 * Text content of the root element is ignored.
	 */
	@Override
	public void characters(String characters) throws EXXMLDecodingFailed {
		// don't care
	}

	@Override
	public void endElement() throws EXXMLDecodingFailed {
		// Each lookup yields null for a missing attribute; the null checks below turn that into
		// "".
		XMLAttributeValue moduleIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,
				new XMLAttributeName("moduleID"));
		XMLAttributeValue moduleShortIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(
				xmlAttributes, new XMLAttributeName("moduleShortID"));
		XMLAttributeValue moduleNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,
				new XMLAttributeName("moduleName"));
		XMLAttributeValue extendedModuleNameAsXMLAttributeValue = XMLAttribute
				.findValueByAtributeName(xmlAttributes, new XMLAttributeName("extendedModuleName"));
		XMLAttributeValue providerNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,
				new XMLAttributeName("providerName"));
		XMLAttributeValue moduleIconAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(xmlAttributes,
				new XMLAttributeName("moduleIcon"));
		XMLAttributeValue moduleDataNameAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(
				xmlAttributes, new XMLAttributeName("moduleDataName"));
		XMLAttributeValue standardObjectTypeIDAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(
				xmlAttributes, new XMLAttributeName("standardObjectTypeID"));
		XMLAttributeValue standardObjectTypeNameInPluralAsXMLAttributeValue = XMLAttribute
				.findValueByAtributeName(xmlAttributes, new XMLAttributeName("standardObjectTypeNameInPlural"));

		// check for the visible attribute: if not present, default value is true
		boolean visible = true;
		XMLAttributeValue moduleIsVisibleAsXMLAttributeValue = XMLAttribute.findValueByAtributeName(
				xmlAttributes, new XMLAttributeName("visible"));
		if (moduleIsVisibleAsXMLAttributeValue != null) {
			// Only the exact string "false" hides the module: "FALSE", "0" or "no" all leave
			// visible true, because the comparison is case-sensitive and nothing else is parsed.
			if (moduleIsVisibleAsXMLAttributeValue.getRawStringValue().equals("false")) {
				visible = false;
			}
		}

		// All nine string arguments have the same type, so their positional order must follow the
		// constructor's parameter order; a swap would still compile and would silently mix up
		// fields. For example, a missing moduleIcon attribute becomes "" in the sixth position.
		IModuleSpecificationPart deserialisedPart = 
			new ModuleSpecification(
				moduleIDAsXMLAttributeValue != null ? moduleIDAsXMLAttributeValue.getRawStringValue() : "", 
				moduleShortIDAsXMLAttributeValue != null ? moduleShortIDAsXMLAttributeValue.getRawStringValue()	: "",
				moduleNameAsXMLAttributeValue != null ? moduleNameAsXMLAttributeValue.getRawStringValue() : "", 
				extendedModuleNameAsXMLAttributeValue != null ? extendedModuleNameAsXMLAttributeValue.getRawStringValue()	: "",
				providerNameAsXMLAttributeValue != null ? providerNameAsXMLAttributeValue.getRawStringValue() : "", 
				moduleIconAsXMLAttributeValue != null ? moduleIconAsXMLAttributeValue.getRawStringValue() : "", 
				moduleDataNameAsXMLAttributeValue != null ? moduleDataNameAsXMLAttributeValue.getRawStringValue() : "", 
				standardObjectTypeIDAsXMLAttributeValue != null ? standardObjectTypeIDAsXMLAttributeValue.getRawStringValue() : "", 
				standardObjectTypeNameInPluralAsXMLAttributeValue != null ? standardObjectTypeNameInPluralAsXMLAttributeValue.getRawStringValue() : "",
				moduleUISpecification, 
				moduleDataSpecification, 
				licenseOptions, 
				moduleSpecificExtensions, 
				visible);

		// Hands the finished specification to the parent; nothing is returned to the caller.
		parentFactory.addChildPart("ModuleSpecification", deserialisedPart);
	}

	/**
	 * Processing instructions inside the element are ignored.
	 */
	@Override
	public void processingInstruction(XMLProcessingInstruction processingInstruction)
			throws EXXMLDecodingFailed {
		// don't care
	}

	// IModuleSpecificationPartXMLFactory
	@Override
	public void addChildPart(String partType, IModuleSpecificationPart part) {
		// The type strings match the names accepted in createChildElement. Unknown types are
		// dropped without error, and a mismatched class fails at the cast with ClassCastException.
		if (partType.equals("ModuleUISpecification")) {
			this.moduleUISpecification = (ModuleUISpecification) part;
		}
		if (partType.equals("ModuleDataSpecification")) {
			this.moduleDataSpecification = (ModuleDataSpecification) part;
		}
		if (partType.equals("LicenseOptions")) {
			this.licenseOptions = (LicenseOptions) part;
		}
		if (partType.equals("ModuleSpecificExtensions")) {
			this.moduleSpecificExtensions = (ModuleSpecificExtensions) part;
		}
	}

	@Override
	public IList_<XMLProcessingInstruction> getRootProcessingInstructions() {
		// Returns a fresh empty list on each call, so this root contributes no processing
		// instructions of its own.
		return new ArrayList_<>();
	}

}
