/*
 * Describes one data type of a generic module, built from that module's object type specification.
 * The constructor walks the attribute list once and registers each attribute with the base class
 * according to its kind. Along the way it records the ID attribute, maps children-ID-format
 * attributes to child data type IDs, and collects the permission-relevant attribute IDs. Normal
 * callers share one cached instance per module and object type, while platform-adapter callers get
 * a fresh instance that registers children-ID-format attributes differently. The remaining methods
 * read the specification on demand, and the frame description is built lazily once and then
 * reused.
 */
package com.velrevia.cockpit.genericmodule.client.messages.description;

import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.gui.AttributeUIHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.SpecificationConstantsHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.IconResource;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.Attribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.CalculatedAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ChildrenIDFormatAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.EnumerationAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.IDAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedFrameDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.LinkedModuleDataAttribute;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.SimpleAttribute;
import com.velrevia.cockpit.genericmodule.client.messages.AttributeHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GMDataTypesHelper;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.genericmodule.client.messages.StatusHelper;
import com.velrevia.cockpit.modulelib2.client.ModuleLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.AbstractModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.platformadapter.IPropertyDeclarations;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.util.LabelProvider;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Icon;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextObjectTypeName;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;
import com.velrevia.lib.java.collectionmaps.MapMap;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

import de.welreren.lib.localisation.ConcatenatingLabelProvider;
import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.localisation.LabelProviderUnlocalisedString;
import de.welreren.lib.resources.IIconResource;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

public class GenericModuleDataTypeDescription extends AbstractModuleDataTypeDescription {
	
	/**
	 * Used only to warn when an object type declares more than one ID attribute.
	 */
	private static final ILogger logger = Logger.getLogger(GenericModuleDataTypeDescription.class);

	/**
	 * Source for every derived value below; the getters read from it on each call instead of
	 * copying settings in the constructor.
	 */
	private final ObjectType objectTypeSpecification; 
	
	private final String moduleID;
	private final String typeID;
	/**
	 * Stays null until getModuleDataTypeDescriptionForFrame first runs, then holds that one
	 * instance.
	 */
	private ModuleDataTypeDescriptionForFrame moduleDataTypeDescriptionForFrame;
	
	/**
	 * ID of the first IDAttribute in the specification, or null when there is none; getIDAttribute
	 * and getDefaultIDPrefix both depend on it.
	 */
	private String idAttributeID;
	
	/**
	 * Keyed by the bare children-ID-format attribute ID, with the child object type's data type ID
	 * as the value; insertion order keeps getChildrenIDFormatAttributeIDs in specification order.
	 */
	private final LinkedHashMap<String, String> map_childrenIDFormatAttribute_childCockpitTypeID;
	/**
	 * Receives the ID of every attribute except calculated ones, and is handed to the frame
	 * description as the fixed permission-relevant attributes.
	 */
	private final Collection<String> permissionRelevantAttributesWithDefaultPermission;
	
	/**
	 * Two-level cache of module ID, then object type ID, to description; it holds only instances
	 * built with forPlatformAdapter false.
	 */
	private final static MapMap<String, String, GenericModuleDataTypeDescription> map_moduleAndObjectType_typeDescription = new MapMap<String, String, GenericModuleDataTypeDescription>();
	
	private final LabelProvider objectTypeNameLabelProvider;

	
	
	/**
	 * Same as passing forPlatformAdapter false, so the result comes from the shared cache.
	 */
	public static GenericModuleDataTypeDescription getTypeDescription (String moduleID, ObjectType objectTypeSpecification){
		return getTypeDescription(moduleID, objectTypeSpecification, false);
	}
	/**
	 * With forPlatformAdapter false, the first call for a module and object type ID builds and
	 * caches the description, and later calls return that same object. A later call that passes a
	 * different ObjectType with the same ID therefore still gets the description built from the
	 * first specification.
	 */
	public static GenericModuleDataTypeDescription getTypeDescription (String moduleID, ObjectType objectTypeSpecification, boolean forPlatformAdapter){
		
		if(forPlatformAdapter == false) {
			String objectTypeID = objectTypeSpecification.getObjectTypeID();
			
			GenericModuleDataTypeDescription typeDescription = map_moduleAndObjectType_typeDescription.get(moduleID, objectTypeID);
			if (typeDescription == null) {
				typeDescription = new GenericModuleDataTypeDescription(moduleID, objectTypeSpecification, false);
				map_moduleAndObjectType_typeDescription.put(moduleID, objectTypeID, typeDescription);
			}
			
			return typeDescription;
		} else {
			// Platform-adapter descriptions bypass the cache, so each call builds a new instance.
			return new GenericModuleDataTypeDescription(moduleID, objectTypeSpecification, true);
		}
	}
	
	/**
	 * Registers attributes in specification order, then creates the type name label provider last.
	 */
	private GenericModuleDataTypeDescription(String moduleID, ObjectType objectTypeSpecification, boolean forPlatformAdapter) {
		
		this.objectTypeSpecification = objectTypeSpecification;
		this.moduleID = moduleID;
		
		this.typeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectTypeSpecification.getObjectTypeID());
		
		// Both collections are sized by the attribute count, which is an upper bound for the
		// permission set.
		this.permissionRelevantAttributesWithDefaultPermission = new HashSet<String>(objectTypeSpecification.getAttributeList().size());
		this.map_childrenIDFormatAttribute_childCockpitTypeID = new LinkedHashMap<String, String>(objectTypeSpecification.getAttributeList().size());
		
		// Used only for linked attributes, to resolve the link type ID from the short object type
		// ID and the attribute ID.
		GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);
		
		for(Attribute attribute : objectTypeSpecification.getAttributeList()){
			if(attribute instanceof IDAttribute){
				IDAttribute idAttribute = (IDAttribute)attribute;
				// ID attributes are always registered as mandatory, whatever the specification
				// says.
				this.addSimpleAttribute(idAttribute.getAttributeID(), new LabelProvider(idAttribute.getAttributeName()), true);
				
				// Only the first ID attribute becomes the type's ID attribute. Later ones are
				// still registered and counted as permission-relevant, but only produce a warning.
				if(idAttributeID == null ){
					idAttributeID = idAttribute.getAttributeID();
				} else {
					logger.warn("Object type has two id attributes (" + objectTypeSpecification.getObjectTypeID() +" in module " + moduleID + ")");
				}
				
				this.permissionRelevantAttributesWithDefaultPermission.add(idAttribute.getAttributeID());
				
			} else if(attribute instanceof SimpleAttribute){
				SimpleAttribute sAttribute = (SimpleAttribute)attribute;
				this.addSimpleAttribute(sAttribute.getAttributeID(), new LabelProvider(sAttribute.getAttributeName()), sAttribute.isMandatory());
				this.permissionRelevantAttributesWithDefaultPermission.add(sAttribute.getAttributeID());
				
			} else if(attribute instanceof ChildrenIDFormatAttribute){
				ChildrenIDFormatAttribute cAttribute = (ChildrenIDFormatAttribute)attribute;
				
				// Outside platform-adapter mode, one children-ID-format attribute expands into
				// four simple attributes. An attribute with ID "childIds" yields
				// "childIds-pattern", "childIds-prefix", "childIds-usedefaultprefix" and
				// "childIds-overrideparentsettings". Each is labelled "<localised part name>
				// (<attribute name>)", and only the override one is mandatory.
				if(forPlatformAdapter == false) {
					addSimpleAttribute(cAttribute.getAttributeID() + "-pattern", 
							new ConcatenatingLabelProvider(new ILabelProvider[]{
									new ModuleLabelProvider(AttributeHelper.NAME_CHILDRENIDFORMAT_PATTERN, Messages.class),
									new LabelProviderUnlocalisedString(" ("),
									new LabelProvider(cAttribute.getAttributeName()),
									new LabelProviderUnlocalisedString(")")}), false);
					addSimpleAttribute(cAttribute.getAttributeID() + "-prefix", 
							new ConcatenatingLabelProvider(new ILabelProvider[]{
									new ModuleLabelProvider(AttributeHelper.NAME_CHILDRENIDFORMAT_PREFIX, Messages.class),
									new LabelProviderUnlocalisedString(" ("),
									new LabelProvider(cAttribute.getAttributeName()),
									new LabelProviderUnlocalisedString(")")}), false);
					addSimpleAttribute(cAttribute.getAttributeID() + "-usedefaultprefix", 
							new ConcatenatingLabelProvider(new ILabelProvider[]{
									new ModuleLabelProvider(AttributeHelper.NAME_CHILDRENIDFORMAT_USEDEFAULTPREFIX, Messages.class),
									new LabelProviderUnlocalisedString(" ("),
									new LabelProvider(cAttribute.getAttributeName()),
									new LabelProviderUnlocalisedString(")")}), false);
					addSimpleAttribute(cAttribute.getAttributeID() + "-overrideparentsettings", 
							new ConcatenatingLabelProvider(new ILabelProvider[]{
									new ModuleLabelProvider(AttributeHelper.NAME_CHILDRENIDFORMAT_OVERRIDEPARENTSETTINGS, Messages.class),
									new LabelProviderUnlocalisedString(" ("),
									new LabelProvider(cAttribute.getAttributeName()),
									new LabelProviderUnlocalisedString(")")}), true);
				} else {
					// In platform-adapter mode the attribute is registered once under its own ID,
					// as mandatory.
					addSimpleAttribute(cAttribute.getAttributeID(), new LabelProvider(cAttribute.getAttributeName()), true);
				}
				
				// The child-type mapping is stored in both modes and uses the unsuffixed ID, so
				// lookups with a suffixed ID return null.
				this.map_childrenIDFormatAttribute_childCockpitTypeID.put(
						cAttribute.getAttributeID(), 
						ClientDataFactory_TypesHelper.getDataTypeID(moduleID, cAttribute.getChildObjectTypeID()));
				
				this.permissionRelevantAttributesWithDefaultPermission.add(cAttribute.getAttributeID());
				
			} else if(attribute instanceof EnumerationAttribute){
				EnumerationAttribute eAttribute = (EnumerationAttribute)attribute;
				this.addSimpleAttribute(eAttribute.getAttributeID(), new LabelProvider(eAttribute.getAttributeName()), true);
				this.permissionRelevantAttributesWithDefaultPermission.add(eAttribute.getAttributeID());
				
			} else if(attribute instanceof LinkedModuleDataAttribute){
				LinkedModuleDataAttribute lAttribute = (LinkedModuleDataAttribute)attribute;
	
				// The link target is the data type ID of the linked object type within the same
				// module.
				this.addLinkedModuleDataAttribute(
						lAttribute.getAttributeID(), 
						new LabelProvider(lAttribute.getAttributeName()), 
						linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectTypeSpecification.getObjectTypeID(), lAttribute.getAttributeID()), 
						ClientDataFactory_TypesHelper.getDataTypeID(moduleID, lAttribute.getObjectTypeID()));
				this.permissionRelevantAttributesWithDefaultPermission.add(lAttribute.getAttributeID());
				
			} else if(attribute instanceof LinkedFrameDataAttribute){
				LinkedFrameDataAttribute fAttribute = (LinkedFrameDataAttribute)attribute;
				
				// The link target is the cockpit data type derived from the frame object type ID,
				// not from this module.
				this.addLinkedFrameDataAttribute(
						fAttribute.getAttributeID(), 
						new LabelProvider(fAttribute.getAttributeName()), 
						linkTypeHelper.getAttributeLinkTypeID_forShortTypeID(objectTypeSpecification.getObjectTypeID(), fAttribute.getAttributeID()), 
						SpecificationConstantsHelper.getCockpitDataTypeIDForLinkedFrameObjectType(fAttribute.getFrameObjectTypeID()));
				this.permissionRelevantAttributesWithDefaultPermission.add(fAttribute.getAttributeID());
				
			} else if(attribute instanceof CalculatedAttribute){
				// Calculated attributes are the only kind left out of the permission-relevant set.
				final CalculatedAttribute cAttribute = (CalculatedAttribute)attribute;
				this.addCalculatedAttribute(cAttribute.getAttributeID(), new LabelProvider(cAttribute.getAttributeName()));
			}
		}
		
		this.objectTypeNameLabelProvider = new LabelProvider(objectTypeSpecification.getObjectTypeName());
	}
	
	@Override
	public String getIDAttribute() {
		return idAttributeID;
	}
	
	/**
	 * Always null; this description names no name attribute.
	 */
	public String getNameAttribute() {
		return null;
	}
	
	@Override
	public List<String> getChildrenIDFormatAttributeIDs(){
		// Returns a new list, so callers can modify it without touching the map.
		return new ArrayList<String>(this.map_childrenIDFormatAttribute_childCockpitTypeID.keySet());
	}
	
	@Override
	public String getChildCockpitTypeForIDFormatAttribute(String childrenIDFormatAttributeID){
		return this.map_childrenIDFormatAttribute_childCockpitTypeID.get(childrenIDFormatAttributeID);
	}
	
	

	@Override
	public IIconResource getTypeIcon() {
		// An icon is returned only for a non-null, non-empty icon name, resolved against this
		// module's ID; otherwise null.
		if(this.objectTypeSpecification.getObjectTypeIcon() != null && this.objectTypeSpecification.getObjectTypeIcon().length() > 0 ){
			return new IconResource(moduleID, this.objectTypeSpecification.getObjectTypeIcon());
		}
		return null;
	}

	@Override
	public String getTypeName(Locale locale) {
		return objectTypeNameLabelProvider.getLabel(locale);
	}
	

	@Override
	public String getDefaultIDPrefix(Locale locale) {
		// Returns null when the type has no ID attribute.
		if(idAttributeID != null){
			// The cast holds because idAttributeID was only ever taken from an IDAttribute.
			IDAttribute idAttribute = (IDAttribute) objectTypeSpecification.getAttribute(idAttributeID);
			
			String idPrefix = new LabelProvider(idAttribute.getDefaultPrefix()).getLabel(locale);
			
			// A null or whitespace-only configured prefix falls through to the type name.
			if(idPrefix != null && idPrefix.trim().length() > 0){
				return idPrefix;
			} else {
				// Fallback takes at most the first three characters of the localised type name and
				// upper-cases them: "Requirement" gives "REQ", and "Go" gives "GO".
				String fallbackPrefix = new LabelProvider(this.objectTypeSpecification.getObjectTypeName()).getLabel(locale);
				if(fallbackPrefix.length() > 3) {
					fallbackPrefix = fallbackPrefix.substring(0, 3);
				}
				fallbackPrefix = fallbackPrefix.toUpperCase();

				return fallbackPrefix;
			}
		}
		
		return null;
	}
	

	/**
	 * True only for hierarchy types whose specification does not disable custom properties.
	 */
	private boolean isSupportingCustomProperties() {
		if(
				ClientDataFactory_TypesHelper.isHierarchyType(objectTypeSpecification) && 
				objectTypeSpecification.isDisableCustomProperties() == false){
			return true;
		}
		return false;
	}

	@Override
	public boolean isSupportingCategories() {
		// Categories additionally require custom-property support, so a non-hierarchy type never
		// supports them.
		if(isSupportingCustomProperties() && objectTypeSpecification.isDisableObjectTypeCategories() == false){
			return true;
		}
		return false;
	}

	public boolean isNaturalOrderUserDetermined() {
		//as default, user-defined orders are allowed
		if(GMDataTypesHelper.getDefault(moduleID).isAdministrativeDataType(typeID)){
			return false;
		}
		
		return true;
	}

	public Comparator<? extends IModuleData> getNaturalOrderComparator() {
		// Only administrative types get a comparator, which orders by display representation
		// ignoring case, so "alpha" sorts before "Beta"; the others return null.
		if(GMDataTypesHelper.getDefault(moduleID).isAdministrativeDataType(typeID)){
			return new Comparator<GenericModuleData>() {
	
				@Override
				public int compare(GenericModuleData o1, GenericModuleData o2) {
					return o1.getDisplayRepresentation().compareToIgnoreCase(o2.getDisplayRepresentation());
				}};
		} else {
			return null;
		}
	}

	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering() {
		// A type whose only parent is "noparent" is ordered via its own frame description. All
		// others share a natural-order description chosen by module and type rank.
		if(objectTypeSpecification.getParentTypeList().size() == 1 &&
				objectTypeSpecification.getParentType(0).getParentObjectTypeID().equals("noparent")){
			//return the data type for module data objects in frames
			return this.getModuleDataTypeDescriptionForFrame();
		} else {
			return NaturalOrderDataTypeDescriptionForFrame.getNaturalOrderDataTypeDescriptionForFrame(moduleID, objectTypeSpecification.getTypeRank());
		}
	}
	public int getNaturalOrderPriority() {
		
		// use numeric value from module spec
		return objectTypeSpecification.getTypeRank();
	}

	/**
	 * Creates a blank data object for this module and object type specification.
	 */
	public IModuleData getNewInstance() {
		return new GenericModuleData(moduleID, objectTypeSpecification);
	}

	@Override
	public String getTypeID() {
		return typeID;
	}
	
	
	public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame(){
		// Built on the first call and cached, so the display name reflects the default locale at
		// that moment. Later changes to the default locale are not picked up.
		if(moduleDataTypeDescriptionForFrame == null){
			boolean isHierarchyType = ClientDataFactory_TypesHelper.isHierarchyType(objectTypeSpecification);
			this.moduleDataTypeDescriptionForFrame = new ModuleDataTypeDescriptionForFrame(
					this.getTypeID(),
					ModuleIdentification.getFullModuleID(moduleID),
					this.getTypeName(Locale.getDefault()),
					this.getTypeIcon(),
					isSupportingCustomProperties(),
					false,
					isSupportingCategories(),
					isHierarchyType,
					permissionRelevantAttributesWithDefaultPermission,
					Collections.<String>emptyList()					
					);
		}
		return moduleDataTypeDescriptionForFrame;
	}

	/**
	 * The three capability methods always return true and do not consult the specification.
	 */
	public boolean isCreatableGenerically() {
		//possibly make this depend on a setting in the module specification
		return true;
	}

	public boolean isDeletableGenerically() {
		//possibly make this depend on a setting in the module specification
		return true;
	}

	public boolean isModifiableGenerically() {
		return true;
	}

	public Icon getStatusDependantIconSpecification(IPropertyDeclarations propertyDeclarations) {
		// Icon selection by status is delegated entirely to StatusHelper for this module and
		// object type.
		return StatusHelper.translateStatusDependantIconSpecificationIntoPlatformLanguage(moduleID, objectTypeSpecification, propertyDeclarations);
	}

	public Text getStatusDependantLabelSpecification(RepositoryIDCreator repositoryIDCreator) {
		String labelAttributeID = objectTypeSpecification.getLabelAttributeID();
		Text text;
		// The label attribute "none" means the object type name is shown. A non-calculated
		// attribute shows its property value. A calculated attribute uses the helper's
		// specification, or the platform label attribute's value when the helper returns null.
		if(objectTypeSpecification.getLabelAttributeID().equals("none") == false){
			Attribute attribute = objectTypeSpecification.getAttribute(labelAttributeID);
			if(attribute instanceof CalculatedAttribute == false){				
				text = this.getStatusDependantLabelSpecificationForSimpleAttribute(labelAttributeID, repositoryIDCreator);
			} else {
				text = AttributeUIHelper.getPlatformLabelSpecificationForCalculatedAttribute(moduleID, objectTypeSpecification.getObjectTypeID(), (CalculatedAttribute)attribute, repositoryIDCreator);
				if(text == null){
					//use configured platform alternative for advanced label provider
					text = this.getStatusDependantLabelSpecificationForSimpleAttribute(objectTypeSpecification.getPlatformLabelAttributeID(), repositoryIDCreator);
				}		
			}
		} else {
			text = new TextObjectTypeName();
		}
		
		return text;
	}
	private Text getStatusDependantLabelSpecificationForSimpleAttribute(String attributeID, RepositoryIDCreator repositoryIDCreator){
		// The data type ID computed here is the same as typeID, derived from the module ID and
		// object type ID. From it the real repository object type, then the attribute's property
		// type, is resolved.
		String dataTypeID = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, objectTypeSpecification.getObjectTypeID());
		RepositoryObjectTypeID repositoryObjectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(dataTypeID);
		IRepositoryPropertyTypeID repositoryPropertyID = repositoryIDCreator.createPropertyTypeIDForAttribute(repositoryObjectTypeID, attributeID);
		
		return new TextPropertyValue(repositoryPropertyID);
	}
	
	public String getHistoryRecordMode() {
		// A null or blank configured mode yields "off"; otherwise the configured value is returned
		// as is.
		if (objectTypeSpecification.getHistoryRecordMode() != null
				&& objectTypeSpecification.getHistoryRecordMode().trim().length() > 0) {
			return objectTypeSpecification.getHistoryRecordMode();
		} else {
			return "off";
		}
	}
}
