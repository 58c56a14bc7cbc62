/*
 * Builds the repository-side property declarations for one module data type. The constructor
 * derives the object type ID from the type description, gives each simple attribute except the
 * administrative creation and modification attributes a repository property type ID, and
 * precomputes enumeration declarations for discrete attributes and children-ID-format
 * declarations. Property types are built on request by reading each attribute from a throwaway
 * instance created with the ID "dummy" and converting it with AttributeTypeConverter and
 * LabelHelper. Every property type ID comes from createPropertyTypeID, which depends on
 * objectTypeID, so that field has to be set before anything else.
 */
package com.velrevia.cockpit.modulelib2.client.platformadapter;

import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.messages.AbstractModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.platformadapter.containerclasses.PropertyType;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.AttributeTypeConverter;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.DiscreteValueHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.LabelHelper;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryDataTypeWithDataTypeParameters;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.cockpit.modulelib2.client.platformadapter.interFace.IModuleDataTypeDescriptionForPlatformAdapter;
import com.velrevia.lib.java.collections.IComparator_;
import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.collections.IList_;
import com.velrevia.lib.java.collections.ISet_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.java.maps.IMapRW_;
import com.velrevia.lib.java.maps.IMap_;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.repository.clientadapter.interFace.INameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.clientadapter.interFace.IPropertyType;
import com.velrevia.repository.clientadapter.lib.IDOrNamePropertyComparator;
import com.velrevia.repository.clientadapter.lib.NameOrIDPropertyTypeDeclaration;
import com.velrevia.repository.interFace.data.data.IRepositoryData;
import com.velrevia.repository.interFace.declaration.type.object.IRepositoryObjectTypeID;
import com.velrevia.repository.interFace.declaration.type.property.IRepositoryPropertyTypeID;
import com.velrevia.repository.lib.high.declaration.type.object.RepositoryObjectTypeID;

import de.welreren.lib.util.valueranges.DiscreteValue;
import de.welreren.lib.util.valueranges.ValueRangeHelperDiscrete;

import java.util.Collection;
import java.util.LinkedList;
import java.util.Locale;

public class PropertyDeclarationsForRealType implements IPropertyDeclarations {

	/**
	 * The administrative attributes are copied into a LinkedList, which removeAll uses to drop
	 * them from the attribute lists in the constructor and in getPropertyTypes.
	 */
	private static final Collection<String> CREATION_AND_MODIFIACTION_ATTRIBUTES = new LinkedList<>(
			AbstractModuleData.ADMINISTRATIVE_MODULE_DATA_ATTRIBUTES);
	
	private final IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription;
	
	/**
	 * Set once in the constructor and combined with each attribute ID to form its property type
	 * ID.
	 */
	RepositoryObjectTypeID objectTypeID;
	/**
	 * Keys are compared with IS_EQUAL_PROPERTY_TYPE_ID_HASHER. The values are the attribute ID
	 * strings, although the map is typed with Object.
	 */
	private final IMap_<IRepositoryPropertyTypeID, Object> propertyTypeID_2_attributeTypeID;
	private final IMap_<String, EnumerationDeclaration> enumerationDeclarations;
	private final IMap_<String, ChildrenIDFormatPropertyTypeDeclaration> childrenIDFormatPropertyTypeDeclarations;
	private final AbstractDataMgr dataManager;
	final RepositoryIDCreator repositoryIDCreator;
	
	public PropertyDeclarationsForRealType(final IModuleDataTypeDescriptionForPlatformAdapter dataTypeDescription, final AbstractDataMgr dataManager, final RepositoryIDCreator repositoryIDCreator) {
		this.dataTypeDescription = dataTypeDescription;
		this.dataManager = dataManager;
		this.repositoryIDCreator = repositoryIDCreator;
		
		// Must run before the loop below, because createPropertyTypeID reads this.objectTypeID and
		// would otherwise get null.
		this.objectTypeID = repositoryIDCreator.createObjectTypeIDForRealType(dataTypeDescription.getTypeID());

		final IMapRW_<IRepositoryPropertyTypeID, Object> propertyTypeID_2_attributeTypeID_RW = new HashMap_<>(IRepositoryPropertyTypeID.IS_EQUAL_PROPERTY_TYPE_ID_HASHER);
		final Collection<String> attributeIDs = dataTypeDescription.getSimpleAttributeIDs();
		// Without this filter the administrative attributes would get property type IDs and
		// entries in the map.
		attributeIDs.removeAll(CREATION_AND_MODIFIACTION_ATTRIBUTES);
		for (final String attributeID : attributeIDs) {
			final IRepositoryPropertyTypeID repositoryPropertyTypeID = createPropertyTypeID(attributeID);
			propertyTypeID_2_attributeTypeID_RW.put(repositoryPropertyTypeID, attributeID);
		}
		this.propertyTypeID_2_attributeTypeID = propertyTypeID_2_attributeTypeID_RW;
		
		// Both builders read dataManager and repositoryIDCreator, which are assigned above. The
		// enumeration builder walks the unfiltered simple attribute list, so an administrative
		// attribute that is discrete still gets an enumeration entry.
		this.enumerationDeclarations = createEnumerationDeclarations();
		this.childrenIDFormatPropertyTypeDeclarations = createChildrenIDFormatPropertyTypeDeclarations();
	}

	@Override
	public IRepositoryObjectTypeID getRepositoryObjectTypeID() {
		return this.objectTypeID;
	}

	@Override
	public IPropertyType[] getPropertyTypes() {
		final Collection<String> attributeIDs = dataTypeDescription.getSimpleAttributeIDs();
		// Uses the same filter as the constructor, so the returned array covers the same
		// attributes as the keys of propertyTypeID_2_attributeTypeID.
		attributeIDs.removeAll(CREATION_AND_MODIFIACTION_ATTRIBUTES);
		
		// A single dummy instance is shared by all attributes rather than created once per
		// attribute.
		final IModuleData dummyInstance = dataTypeDescription.createInstance("dummy");
		// The array is sized after filtering, and index fills it in the iteration order of the
		// collection.
		final IPropertyType[] propertyTypes = new IPropertyType[attributeIDs.size()];
		
		int index = 0;
		for (final String attributeID : attributeIDs) {
			propertyTypes[index] = getPropertyType(attributeID, dummyInstance);
			++index;
		}
		
		return propertyTypes;
	}
	
	@Override
	public IPropertyType getPropertyType(final String attributeID) {
		final IModuleData dummyInstance = dataTypeDescription.createInstance("dummy");
		return getPropertyType(attributeID, dummyInstance);
	}
	
	/**
	 * Reads the attribute object from the dummy instance to learn its kind and value range. The
	 * mandatory flag comes from the type description, and this object is passed as context to the
	 * type converter.
	 */
	private IPropertyType getPropertyType(final String attributeID, final IModuleData dummyInstance) {
		final IModuleDataAttribute attribute = dummyInstance.getAttribute(attributeID);
		
		
		final RepositoryDataTypeWithDataTypeParameters repositoryDataType = AttributeTypeConverter.getRepositoryDataTypeForModuleDataAttribute(
				attributeID, 
				attribute, 
				dataTypeDescription.isMandatoryAttribute(attributeID), 
				this); 
		final IRepositoryData defaultValueSample = AttributeTypeConverter.getRepositoryDataValueSampleForModuleDataAttribute(attribute, false);
		
		// The ID is produced by the same createPropertyTypeID call that built the map keys, so a
		// property type and its map entry are derived from identical inputs.
		return new PropertyType(
				createPropertyTypeID(attributeID), 
				repositoryDataType.getDataTypeID(), 
				repositoryDataType.getDataTypeParameters(),
				repositoryDataType.getFrontendDataTypeParameters(),
				LabelHelper.getLabelsForAttribute(this.dataTypeDescription, attributeID),
				defaultValueSample);
	}
	
	@Override
	public INameOrIDPropertyTypeDeclaration getIDPropertyTypeDeclaration() {
		// Returns null when the type has no ID attribute, so callers have to handle a missing
		// declaration.
		final String idAttribute = dataTypeDescription.getIDAttribute();
		
		if (idAttribute != null) {
			final IRepositoryPropertyTypeID propertyTypeID = createPropertyTypeID(idAttribute);
			// The comparator is cast to the raw IComparator_ type to fit the declaration's
			// constructor, and values are compared without normalization.
			return new NameOrIDPropertyTypeDeclaration(propertyTypeID, (IComparator_) IDOrNamePropertyComparator.COMPARATOR_WIHOUT_NORMALIZATION);
		} else {
			return null;
		}
	}
	
	@Override
	public INameOrIDPropertyTypeDeclaration getNamePropertyTypeDeclaration() {
		// Mirrors getIDPropertyTypeDeclaration for the name attribute, and likewise returns null
		// when there is none.
		final String nameAttribute = dataTypeDescription.getNameAttribute();
		
		if (nameAttribute != null) {
			final IRepositoryPropertyTypeID propertyTypeID = createPropertyTypeID(nameAttribute);
			return new NameOrIDPropertyTypeDeclaration(propertyTypeID, (IComparator_) IDOrNamePropertyComparator.COMPARATOR_WIHOUT_NORMALIZATION);
		} else {
			return null;
		}
	}

	@Override
	public EnumerationDeclaration getEnumerationDeclaration(final String attributeID) {
		return this.enumerationDeclarations.getByKey(attributeID);
	}

	/**
	 * Only attributes whose dummy-instance attribute was a ModuleDataAttributeDiscrete have an
	 * entry here. The lookup result is dereferenced directly, so this call and
	 * getEnumerationElementValues are meant for those attributes only.
	 */
	@Override
	public IList_<Tuple<String, String>> getEnumerationElementValueUserIDPairs(final String attributeID) {
		return this.enumerationDeclarations.getByKey(attributeID).getValueUserIDPairs();
	}

	@Override
	public ISet_<String> getEnumerationElementValues(final String attributeID) {
		return this.enumerationDeclarations.getByKey(attributeID).getValues();
	}

	@Override
	public ChildrenIDFormatPropertyTypeDeclaration getChildrenIDFormatPropertyTypeDeclaration(final String attributeID) {
		return this.childrenIDFormatPropertyTypeDeclarations.getByKey(attributeID);
	}

	@Override
	public IMap_<IRepositoryPropertyTypeID, Object> getMap_propertyTypeID_attributeTypeID() {
		return this.propertyTypeID_2_attributeTypeID;
	}
	
	/**
	 * Central ID factory used by the constructor, getPropertyType and the ID and name
	 * declarations, so a given attribute always resolves through the same objectTypeID.
	 */
	@Override
	public IRepositoryPropertyTypeID createPropertyTypeID(final String attributeID) {
		return repositoryIDCreator.createPropertyTypeIDForAttribute(this.objectTypeID, attributeID);
	}

	
	/**
	 * Creates one declaration for each simple attribute whose dummy-instance attribute is discrete
	 * and skips all others. Keys are plain attribute IDs compared by equals.
	 */
	private IMap_<String, EnumerationDeclaration> createEnumerationDeclarations() {
		final Collection<String> attributeIDs = dataTypeDescription.getSimpleAttributeIDs();
		final IModuleData dummyInstance = dataTypeDescription.createInstance("dummy");
		
		final IMapRW_<String, EnumerationDeclaration> attributeID_2_enumeration = new HashMap_<>(IHasher_.EQUALS_HASHER);
		for (final String attributeID : attributeIDs) {
			final IModuleDataAttribute moduleDataAttribute = dummyInstance.getAttribute(attributeID);
			if (moduleDataAttribute instanceof ModuleDataAttributeDiscrete) {
				final ModuleDataAttributeDiscrete moduleDataAttributeDiscrete = (ModuleDataAttributeDiscrete)moduleDataAttribute;
				
				final EnumerationDeclaration enumerationDeclaration = createEnumerationDeclaration(moduleDataAttributeDiscrete);
				attributeID_2_enumeration.put(attributeID, enumerationDeclaration);
			}
		}
		return attributeID_2_enumeration;
	}

	private EnumerationDeclaration createEnumerationDeclaration(final ModuleDataAttributeDiscrete moduleDataAttributeDiscrete) {
		
		// The project language selects the value range helper and the labels, so labels follow the
		// project rather than the user interface.
		final Locale projectLanguage = this.dataManager.getProjectLanguage();
		final ValueRangeHelperDiscrete valueRangeHelperDiscrete = (ValueRangeHelperDiscrete)moduleDataAttributeDiscrete.getValueRangeHelper(projectLanguage);
		
		
		// A negative index means the value list has no empty value, and the enumeration is then
		// created with true.
		final int indexOfEmptyEntry = DiscreteValueHelper.getIndexOfEmptyValue(valueRangeHelperDiscrete.getDiscreteValues());
		final EnumerationDeclaration enumeration = new EnumerationDeclaration(indexOfEmptyEntry < 0); 
		
		final DiscreteValue[] discreteValues = valueRangeHelperDiscrete.getDiscreteValues();
		// Example: values [empty, A, B] give indexOfEmptyEntry 0 and the flag false. Entries are
		// added for j=1 and j=2 using getUniqueStringRepresentation(1) and (2), so element IDs
		// keep the original positions and are not renumbered after the skipped empty value.
		for (int j=0; j<discreteValues.length; ++j) {
			// the empty value gets no enumeration entry
			if (j != indexOfEmptyEntry) {
				final DiscreteValue discreteValue = discreteValues[j];
				final String elementID = DiscreteValueHelper.getPlatformEnumerationElementID(ModuleDataAttributeDiscrete.getUniqueStringRepresentation(j));
				enumeration.addEntry(elementID, LabelHelper.getLabelsForDiscreteValue(discreteValue, projectLanguage));
			}
		}
		return enumeration;
	}

	/**
	 * Creates one declaration for each attribute that the type description lists as a
	 * children-ID-format attribute, keyed by attribute ID and compared by equals.
	 */
	private IMap_<String, ChildrenIDFormatPropertyTypeDeclaration> createChildrenIDFormatPropertyTypeDeclarations() {
		final Collection<String> attributeIDs = dataTypeDescription.getChildrenIDFormatAttributeIDs();
		
		final IMapRW_<String, ChildrenIDFormatPropertyTypeDeclaration> attributeID_2_childrenIDFormatPropertyTypeDeclaration = new HashMap_<>(IHasher_.EQUALS_HASHER);
		for (final String attributeID : attributeIDs) {
			final ChildrenIDFormatPropertyTypeDeclaration childrenIDFormatPropertyTypeDeclaration = createChildrenIDFormatPropertyTypeDeclaration(attributeID);
			attributeID_2_childrenIDFormatPropertyTypeDeclaration.put(attributeID, childrenIDFormatPropertyTypeDeclaration);
		}
		return attributeID_2_childrenIDFormatPropertyTypeDeclaration;
	}

	private ChildrenIDFormatPropertyTypeDeclaration createChildrenIDFormatPropertyTypeDeclaration(final String childrenIDFormatAttributeID) {
		// Resolves the child type that the format attribute refers to, then fetches its
		// description through the data manager's type helper.
		final String childCockpitTypeID = dataTypeDescription.getChildCockpitTypeForIDFormatAttribute(childrenIDFormatAttributeID);
		final IModuleDataTypeDescription childTypeDescription = dataManager.getDataTypesHelper().getTypeDescription(childCockpitTypeID);
		
		// The child's object type ID is built with the same creator as this type's own ID. The
		// default ID prefix is taken from the child description in the project language.
		final ChildrenIDFormatPropertyTypeDeclaration declaration = new ChildrenIDFormatPropertyTypeDeclaration(
				true, 
				repositoryIDCreator.createObjectTypeIDForRealType(childCockpitTypeID), 
				childTypeDescription.getDefaultIDPrefix(this.dataManager.getProjectLanguage()));
		return declaration;
	}

}
