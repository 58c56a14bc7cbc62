/*
 * Represents one data object of a generic module whose attributes are defined by an ObjectType
 * specification instead of fixed fields. init fills the inherited moduleAttributes map with one
 * entry per ID, simple and enumeration attribute, and four entries per children-ID-format
 * attribute. The encodable-object constructor then loads values, which is why init must come
 * first. Display text, status and icons are derived from the label attribute and StatusHelper. The
 * object also answers action-filter tests on module and object type ID, and it acts as a
 * permission operand through its UID, type ID and display text.
 */
package com.velrevia.cockpit.genericmodule.client.messages;

import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeIDFormat;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

public class GenericModuleData extends AbstractModuleData implements IPermissionOperand {


	private static final ILogger logger = Logger.getLogger(GenericModuleData.class);

	
	/**
	 * Names accepted by testAttribute for action-filter expressions.
	 */
	public final static String ACTION_FILTER_ATTRIBUTE_MODULEID = "moduleID"; //$NON-NLS-1$
	public final static String ACTION_FILTER_ATTRIBUTE_OBJECTTYPEID = "objectTypeID"; //$NON-NLS-1$
	


	private String moduleID;
	private ObjectType objectTypeSpecification;
	
	
	/**
	 * The override-parent-ID-format flag of any children-ID-format attribute starts as false here.
	 */
	public GenericModuleData (String moduleID, ObjectType objectTypeSpecification) {
		this(moduleID, objectTypeSpecification, false);
	}

	public GenericModuleData (String moduleID, ObjectType objectTypeSpecification, boolean doNotInheritParentIDFormat) {
		init(moduleID, objectTypeSpecification, doNotInheritParentIDFormat);
	}

	/**
	 * init runs before fillWithEncodableObject so that the attribute map is already set up when
	 * the encoded values are applied.
	 */
	public GenericModuleData (EOModuleData eo, String moduleID, ObjectType objectTypeSpecification) {
		init(moduleID, objectTypeSpecification, false);
		fillWithEncodableObject(eo);
	}

	private void init(String moduleID, ObjectType objectTypeSpecification, boolean doNotInheritParentIDFormat) {
		this.moduleID = moduleID;
		this.objectTypeSpecification = objectTypeSpecification;
				
		// ID attributes always get a mandatory single string attribute, whatever the specification
		// says about their data type.
		for(IDAttribute attribute : objectTypeSpecification.getAttributeListOfType(IDAttribute.class)) {
			IModuleDataAttribute mdAttribute = AttributeHelper.createModuleDataAttribute("datatype_mda_string_single", true); //$NON-NLS-1$
			// After the warning, the null result is still put into the map, so the attribute ID is
			// present with a null value.
			if(mdAttribute == null) {
				logger.warn("Unknown attribute data type: object type: " + objectTypeSpecification.getObjectTypeID() + " / attribute id: " + attribute.getAttributeID() + " / attribute data type: id attribute");
			}
			moduleAttributes.put(attribute.getAttributeID(), mdAttribute);
		}
		
		for(SimpleAttribute attribute : objectTypeSpecification.getAttributeListOfType(SimpleAttribute.class)) {
			// Unlike ID attributes, simple attributes take both their data type and their
			// mandatory flag from the specification.
			IModuleDataAttribute mdAttribute = AttributeHelper.createModuleDataAttribute(attribute.getAttributeDataType(), attribute.isMandatory());
			if(mdAttribute == null) {
				logger.warn("Unknown attribute data type: object type: " + objectTypeSpecification.getObjectTypeID() + " / attribute id: " + attribute.getAttributeID() + " / attribute data type: " + attribute.getAttributeDataType());
			}
			moduleAttributes.put(attribute.getAttributeID(), mdAttribute);
		}
		
		// a children-ID-format attribute is stored as four separate sub-attributes
		for(ChildrenIDFormatAttribute attribute : objectTypeSpecification.getAttributeListOfType(ChildrenIDFormatAttribute.class)) {
			// Each key is the attribute ID plus a suffix. The override flag comes from the
			// constructor argument and the use-default-prefix flag starts true. getAttribute
			// rebuilds the composite from these same four suffixes and casts, so suffixes and
			// attribute classes must stay in step.
			moduleAttributes.put(attribute.getAttributeID() + "-overrideparentsettings", new ModuleDataAttributeBoolean(doNotInheritParentIDFormat));
			moduleAttributes.put(attribute.getAttributeID() + "-usedefaultprefix", new ModuleDataAttributeBoolean(true));
			moduleAttributes.put(attribute.getAttributeID() + "-prefix", new ModuleDataAttributeString(1));
			moduleAttributes.put(attribute.getAttributeID() + "-pattern", new ModuleDataAttributeDiscrete(AttributeHelper.VALUENAMES_CHILDRENIDFORMAT_PATTERNS, 2));
		}
	
		for(EnumerationAttribute attribute : objectTypeSpecification.getAttributeListOfType(EnumerationAttribute.class)) {
			// Enumeration attributes are built from their specification and the module ID, without
			// the null check used for the ID and simple attributes above.
			IModuleDataAttributeDiscrete mdAttribute = AttributeHelper.createModuleDataAttributeDiscrete(attribute, moduleID);
			moduleAttributes.put(attribute.getAttributeID(), mdAttribute);
		}
	}


	public String getDisplayRepresentation() {
		// A label attribute ID of "none" means the type has no label attribute. In that case the
		// type name in the default locale is shown instead.
		if(!objectTypeSpecification.getLabelAttributeID().equals("none")) { //$NON-NLS-1$
			return getAttribute(objectTypeSpecification.getLabelAttributeID()).getDisplayStringRepresentation();
		} else {
			return getTypeDescription().getTypeName(Locale.getDefault());
		}
	}


	public String getDisplayRepresentation(Locale locale) {
		// Same rule as above, but the label and the type name are rendered for the given locale.
		if(!objectTypeSpecification.getLabelAttributeID().equals("none")) { //$NON-NLS-1$
			return getAttribute(objectTypeSpecification.getLabelAttributeID()).getDisplayStringRepresentation(locale);
		} else {
			return getTypeDescription().getTypeName(locale);
		}
	}


	public void setDisplayRepresentation(String displayRepresentation) {
		if(!objectTypeSpecification.getLabelAttributeID().equals("none")) { //$NON-NLS-1$
			getAttribute(objectTypeSpecification.getLabelAttributeID()).setValueViaDisplayStringRepresentation(displayRepresentation);
		} else {
			// Without a label attribute there is nothing to set. With assertions enabled this
			// fails; otherwise the call does nothing.
			assert false;
		}
	}

	public String getStatus() {
		// StatusHelper may find no status, and in that case the fixed default status key is used.
		String status = StatusHelper.getStatus(objectTypeSpecification, this);
		if(status == null) {
			status = "MD_STATUS_DEFAULT"; //$NON-NLS-1$
		}
		return status;
	}
	
	public IIconResource getStatusDependentIconDecorator() {
		return StatusHelper.getStatusDependentIconDecoratorForObject(moduleID, objectTypeSpecification, this);
	}

	public IIconResource getAttributeIcon(String attributeID) {
		return StatusHelper.getStatusDependentIconForAttribute(moduleID, objectTypeSpecification, attributeID, this);
	}

	final protected IModuleDataTypeDescription getTypeDescription_internal() {
		return GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectTypeSpecification, false);
	}

	public boolean isIsomorphic(IModuleData item) {
		// Only the display strings are compared, so two objects both labelled "Pump A" are
		// isomorphic even if their types differ.
		return getDisplayRepresentation().equals(item.getDisplayRepresentation());
	}


	public String getGenericModuleID() {
		return moduleID;
	}

	@Override
	public boolean testAttribute(Object target, String name, String value) {	
		// For example, name "moduleID" matches only when value equals this object's module ID, and
		// names other than the two filter keys are passed to the superclass.
		if(name.equals(ACTION_FILTER_ATTRIBUTE_MODULEID)) {
			return moduleID.equals(value);
		} else if(name.equals(ACTION_FILTER_ATTRIBUTE_OBJECTTYPEID)) {
			return objectTypeSpecification.getObjectTypeID().equals(value);
		} else {
			return super.testAttribute(target, name, value);
		}
	}


	public IModuleDataAttribute getAttribute(String role) {
		Attribute attribute = objectTypeSpecification.getAttribute(role);
		
		// Children-ID-format attributes have no map entry under their own ID, so a new composite
		// is built from the four sub-attributes on every call. Writes go to the shared
		// sub-attributes.
		if(attribute instanceof ChildrenIDFormatAttribute) {
			return new ModuleDataAttributeIDFormat(
					(ModuleDataAttributeBoolean)moduleAttributes.get(((ChildrenIDFormatAttribute)attribute).getAttributeID() + "-overrideparentsettings"),
					(ModuleDataAttributeBoolean)moduleAttributes.get(((ChildrenIDFormatAttribute)attribute).getAttributeID() + "-usedefaultprefix"),
					(ModuleDataAttributeString)moduleAttributes.get(((ChildrenIDFormatAttribute)attribute).getAttributeID() + "-prefix"),
					(ModuleDataAttributeDiscrete)moduleAttributes.get(((ChildrenIDFormatAttribute)attribute).getAttributeID() + "-pattern"));
		} else {
			return super.getAttribute(role);
		}		
	}


	protected IModuleDataAttribute getCalculatedAttribute(String role) {
		Attribute attribute = objectTypeSpecification.getAttribute(role);
		// The cast requires that role names a calculated attribute in the specification.
		// AttributeHelper computes the value again on each call.
		return AttributeHelper.calculateAttribute(this, (CalculatedAttribute)attribute);
	}


	/**
	 * The permission identity is this object's UID, its type ID and its current display text, so
	 * renaming the label changes the display name.
	 */
	public String getPermissionOperandUID() {
		return getUID();
	}

	public String getPermissionOperandType() {
		return getTypeID();
	}

	public String getPermissionOperandDisplayName() {
		return getDisplayRepresentation();
	}
}
