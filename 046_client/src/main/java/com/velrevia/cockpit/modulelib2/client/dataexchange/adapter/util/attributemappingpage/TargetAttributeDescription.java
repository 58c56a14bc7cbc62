/*
 * Describes one target attribute on the attribute-mapping page: a key referencing an existing
 * attribute, a DATATYPE_ code, a mandatory flag and a display name. The enumeration type is
 * derived from the key's attribute kind together with the data type code. It decides whether the
 * value range may be extended, and which source the value list is built from: object type
 * categories, a discrete value range, frame data items, module data items, or custom property
 * enumeration entries. Static helpers translate between DATATYPE_ codes, custom property data
 * types and module data attributes. TargetAttributeAndEnumerationValueCreator uses them to list
 * candidate types and to label newly created attributes.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRange;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDouble;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationMultiple;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationSingle;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeInteger;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeText;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeURL;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeBoolean;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDuration;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeInteger;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeLong;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributePath;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeString;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeTimestamp;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeUser;
import com.velrevia.frontend.definition.lib.interFace.label.IExpiringFrontendLabel;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.EnumValue;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;
import com.velrevia.repository.interFace.data.object.IRepositoryObjectReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TargetAttributeDescription implements ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> {

	/**
	 * Compared against the key's attribute kind in getEnumerationType.
	 */
	public final static int KIND_FIXATTRIBUTE = 1;
	public final static int KIND_CUSTOMATTRIBUTE = 2;
	public final static int KIND_OBJECTTYPECATEGORY = 3;

	/**
	 * Codes stored in dataTypeKey; they are compared only with ==, so their numeric order carries
	 * no meaning.
	 */
	public final static int DATATYPE_STRING_SINGLELINE = 1; // StringSingleLine
	public final static int DATATYPE_STRING_MULTILINE = 2; // StringMultiLine
	public final static int DATATYPE_BOOLEAN = 3; // Boolean
	public final static int DATATYPE_DURATION = 5; // Duration (Fix Attribute)
	public final static int DATATYPE_DATE = 6; // Timestamp (Fix Attribute)
	public final static int DATATYPE_INTEGER = 7; // Integer | Long
	public final static int DATATYPE_REAL = 8; // Real
	public final static int DATATYPE_ENUM_EXTENDABLE = 9; // Linked(Between Modules)
	public final static int DATATYPE_ENUM_SINGLE_FROMFRAME = 12; // Linked(FrameData)
	public final static int DATATYPE_ENUM_SINGLE = 10; // Discrete (Fix Attribute)
	public final static int DATATYPE_ENUM_MULTI = 11; // EnumerationMulti (Custom Attribute)
	public final static int DATATYPE_URL = 13; // Custom Attribute

	/**
	 * Returned by getEnumerationType and stored as the first part of each EnumValueReference, so a
	 * value records which source it came from.
	 */
	public final static int ENUMTYPE_NOTANENUM = -1;
	public final static int ENUMTYPE_DISCRETE = 0;
	public final static int ENUMTYPE_LINKED = 1;
	public final static int ENUMTYPE_LINKED_FROMFRAME = 3;
	public final static int ENUMTYPE_CUSTOM = 2;
	public final static int ENUMTYPE_OBJECTTYPECATEGORY = 4;

	/**
	 * Besides identifying the attribute, the key supplies the model controller, platform access
	 * agent, attribute type and project language that the value lists are read from.
	 */
	private final ExistingAttributeReference key;
	private final Integer dataTypeKey;										// One of the DATATYPE_ constants (e.g. DATATYPE_STRING_SINGLELINE = 1)
	private final boolean isMandatory;
	private final String name;

	public TargetAttributeDescription(final ExistingAttributeReference key,
			final Integer dataTypeKey, final boolean isMandatory, final String name) {
		this.dataTypeKey = dataTypeKey;
		this.isMandatory = isMandatory;
		this.key = key;
		this.name = name;
	}

	@Override
	public ExistingAttributeReference getKey() {
		return this.key;
	}

	@Override
	public Integer getDataTypeKey() {
		return this.dataTypeKey;
	}

	@Override
	public boolean isEnumType() {
		// Lists the enumeration data type codes only, without looking at the attribute kind. A fix
		// attribute with DATATYPE_ENUM_MULTI counts as an enum here, yet getEnumerationType maps
		// it to ENUMTYPE_NOTANENUM, so its value range is empty.
		if (this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_SINGLE
				|| this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_SINGLE_FROMFRAME
				|| this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_MULTI
				|| this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_EXTENDABLE) {
			return true;
		}else{
			return false;
		}
	}

	/**
	 * @return the possible values of this target attribute; empty if it is no supported enumeration.
	 */
	@Override
	public List<EnumValue<EnumValueReference>> getValueRange() {
		// Rebuilt on every call from current project data; nothing is cached.
		return this.determinePossibleValuesOfExistingEnumeration();
	}

	@Override
	public boolean mayExtendValueRange() {
		// Only linked and custom enumerations may grow; discrete, frame-linked and category values
		// are fixed.
		final int enumType = this.getEnumerationType();
		if ((enumType == TargetAttributeDescription.ENUMTYPE_LINKED)
				|| (enumType == TargetAttributeDescription.ENUMTYPE_CUSTOM)
				) {
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean isAttributeMandatory() {
		return this.isMandatory;
	}

	@Override
	public boolean mayAttributeHaveMultipleMappings() {
		// Each target attribute accepts a single mapping.
		return false;
	}

	@Override
	public String getName() {
		return this.name;
	}

	/**
	 * Method determinePossibleValuesOfExistingEnumeration
	 * - returns the values of an enumeration attribute; the object type category and non-mandatory
	 * linked and custom enumerations start with an empty value
	 * - only available for object type categories, Fix/Discrete-Attribute, Fix/Linked-Attribute
	 * and Custom-Attribute
	 *
	 * @return List<EnumValue<EnumValueReference>>
	 */
	private List<EnumValue<EnumValueReference>> determinePossibleValuesOfExistingEnumeration() {

		// Each branch fills this list, and an unmatched enumeration type returns it empty.
		final List<EnumValue<EnumValueReference>> possibleValues = new ArrayList<>();
		final int enumType = this.getEnumerationType();
		if (enumType == TargetAttributeDescription.ENUMTYPE_OBJECTTYPECATEGORY) {

			// For the Empty Category
			possibleValues.add(new EnumValue<>(
					new EnumValueReference(TargetAttributeDescription.ENUMTYPE_OBJECTTYPECATEGORY, null),
					"",
					ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY,
					null)
					);

			// Categories valid for the owner's cockpit type follow the default entry, which is
			// added for mandatory and optional attributes alike. Each category is referenced by
			// its ID, while the default entry holds a null reference.
			final Collection<ObjectTypeCategory> validCategories = this.key.getModelController().getProjectAgent().getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(this.key.getAttributeOwnersCockpitTypeID());
			for (final ObjectTypeCategory category : validCategories) {
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_OBJECTTYPECATEGORY, category.getObjectTypeCategoryID()),
						category.getDisplayName(),
						null)
						);
			}

			return possibleValues;
		} else if (enumType == TargetAttributeDescription.ENUMTYPE_DISCRETE) {
			// Cast to the concrete discrete attribute; a discrete target whose attribute is
			// another type fails here.
			final IModuleDataAttributeDiscrete discreteAttribute = (ModuleDataAttributeDiscrete) this.key.getAttribute();

			// Each value is referenced by its position, so the third name in the range becomes
			// index 2. Names are shown in the key's project language.
			for (int index = 0; index < discreteAttribute.getValueRange().length; index++) {
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_DISCRETE, Integer.valueOf(index)),
						discreteAttribute.getValueRange()[index].getName(this.key.getProjectLanguage()),
						null)
						);
			}

			return possibleValues;
		} else if (enumType == TargetAttributeDescription.ENUMTYPE_LINKED_FROMFRAME) {
			// Copied into a new list so sorting does not change the collection returned by the
			// agent.
			final List<IRepositoryObjectReference> linkableAttributeValues = new ArrayList<>(
					this.key.getPlatformAccessAgent().getAllFrameDataItems(this.key.getLinkedFrameDataDataTypeID()));

			// Labels are fetched afresh for each comparison, and items without a label sort last.
			// For example, labels "b", none and "A" are ordered "A", "b", then the unlabeled item.
			Collections.sort(linkableAttributeValues, new Comparator<IRepositoryObjectReference>() {

				@Override
				public int compare(final IRepositoryObjectReference ro1, final IRepositoryObjectReference ro2) {

					String label1 = null;
					final IExpiringFrontendLabel repositoryLabel1 = TargetAttributeDescription.this.key
							.getPlatformAccessAgent().getLabelForPlatformObject(ro1);
					if(repositoryLabel1 != null){
						label1 = repositoryLabel1.getText();
					}

					String label2 = null;
					final IExpiringFrontendLabel repositoryLabel2 = TargetAttributeDescription.this.key
							.getPlatformAccessAgent().getLabelForPlatformObject(ro2);
					if(repositoryLabel2 != null){
						label2 = repositoryLabel2.getText();
					}

					if (label1 == null && label2 == null) {
						return 0;
					} else if (label1 == null) {
						return 1;
					} else if (label2 == null) {
						return -1;
					} else {
						return label1.compareToIgnoreCase(label2);
					}
				}
			});

			// Optional attributes get a leading blank choice whose reference is null.
			if (!this.isMandatory) {
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_LINKED_FROMFRAME, null),
						"",
						null)
						);
			}

			for (final IRepositoryObjectReference linkableAttributeValue : linkableAttributeValues) {
				final IExpiringFrontendLabel repositoryLabel = this.key.getPlatformAccessAgent()
						.getLabelForPlatformObject(linkableAttributeValue);
				// An item without a label is listed with an empty display text but keeps its
				// object reference.
				final String label = repositoryLabel != null ? repositoryLabel.getText() : "";

				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_LINKED_FROMFRAME, linkableAttributeValue),
						label,
						null)
						);
			}
			return possibleValues;
		} else if (enumType == TargetAttributeDescription.ENUMTYPE_LINKED) {
			// Copied so the sort below leaves the controller's collection untouched.
			final List<IModuleData> linkableAttributeValues = new ArrayList<>(
					this.key.getModelController().getAllItems(this.key.getLinkedModuleDataDataTypeID()));
			// Sorted by display representation, ignoring case.
			Collections.sort(linkableAttributeValues, new Comparator<IModuleData>() {

				@Override
				public int compare(final IModuleData md1, final IModuleData md2) {
					return md1.getDisplayRepresentation().compareToIgnoreCase(md2.getDisplayRepresentation());
				}
			});

			if (!this.isMandatory) {
				// Here the blank choice's reference is the empty string, not null as for
				// frame-linked values.
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_LINKED, ""),
						"",
						null)
						);
			}

			for (final IModuleData linkableAttributeValue : linkableAttributeValues) {
				// Each value is referenced by the module data item's UID.
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_LINKED,
								linkableAttributeValue.getUID()),
						linkableAttributeValue.getDisplayRepresentation(),
						null)
						);
			}
			return possibleValues;
		} else if (enumType == TargetAttributeDescription.ENUMTYPE_CUSTOM) {
			if (!this.isMandatory) {
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_CUSTOM, ""),
						"",
						null)
						);
			}

			// Assumes the custom property's value range holds a List of EnumerationEntry objects;
			// other contents fail the casts below.
			final IValueRange customPropertyValueRange = this.key.getAttributeType().getValueRange();
			final List<?> valueList = (List<?>) customPropertyValueRange.getValueRange();
			final IAttributeTypeDataType customPropertyDataType = this.key.getAttributeType().getDataType();
			for (final Object valueObject : valueList) {
				final EnumerationEntry value = (EnumerationEntry) valueObject;
				// Each entry is rendered on its own by passing a one-element list to the data
				// type's single-line formatter, so the text matches how that type displays a
				// single chosen value.
				final String text = customPropertyDataType.getValueAsSingleLineString(Collections.singletonList(value), customPropertyValueRange, "", null);

				// The reference keeps the entry ID rather than its position, so reordering the
				// range does not change which entry a mapping points to.
				possibleValues.add(new EnumValue<>(
						new EnumValueReference(TargetAttributeDescription.ENUMTYPE_CUSTOM, value.getID()),
						text,
						null)
						);
			}
			return possibleValues;
		} else {
			// ENUMTYPE_NOTANENUM ends here with an empty list.
			return possibleValues;
		}
	}

	/**
	 * Tests are ordered, and the first match wins. Kind 3 with code 10 gives
	 * ENUMTYPE_OBJECTTYPECATEGORY, and kind 1 with code 10 gives ENUMTYPE_DISCRETE. Kind 1 with 12
	 * gives frame-linked, and kind 1 with 9 gives linked. Kind 2 with any code except 9, for
	 * example 11, gives ENUMTYPE_CUSTOM. Every other combination is ENUMTYPE_NOTANENUM.
	 */
	int getEnumerationType() {

		if ((this.key.getAttributeKind().intValue() == TargetAttributeDescription.KIND_OBJECTTYPECATEGORY)
				&& (this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_SINGLE)) {
			return TargetAttributeDescription.ENUMTYPE_OBJECTTYPECATEGORY;
		} else if ((this.key.getAttributeKind().intValue() == TargetAttributeDescription.KIND_FIXATTRIBUTE)
				&& (this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_SINGLE)) {
			return TargetAttributeDescription.ENUMTYPE_DISCRETE;
		} else if ((this.key.getAttributeKind().intValue() == TargetAttributeDescription.KIND_FIXATTRIBUTE)
				&& (this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_SINGLE_FROMFRAME)) {
			return TargetAttributeDescription.ENUMTYPE_LINKED_FROMFRAME;
		} else if ((this.key.getAttributeKind().intValue() == TargetAttributeDescription.KIND_FIXATTRIBUTE)
				&& (this.dataTypeKey.intValue() == TargetAttributeDescription.DATATYPE_ENUM_EXTENDABLE)) {
			return TargetAttributeDescription.ENUMTYPE_LINKED;
		} else if ((this.key.getAttributeKind().intValue() == TargetAttributeDescription.KIND_CUSTOMATTRIBUTE)
				&& (this.dataTypeKey.intValue() != TargetAttributeDescription.DATATYPE_ENUM_EXTENDABLE)) {
			return TargetAttributeDescription.ENUMTYPE_CUSTOM;
		} else{
			return TargetAttributeDescription.ENUMTYPE_NOTANENUM;
		}

	}

	/**
	 * @param existingAttributeDataTypeID one of the DATATYPE_ constants
	 * @return the custom property data types that can hold values of the given data type;
	 *         empty if there are none
	 */
	public static Collection<IAttributeTypeDataType> getCustomPropertyDataTypesForExistingAttributeDataTypeID(final int existingAttributeDataTypeID) {

		// An empty result means no custom property can be created for that code, which makes the
		// creator's canCreateTargetAttributeForDataTypes false when every requested code maps to
		// none.
		if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_STRING_SINGLELINE) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeString.getInstanceString() });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_STRING_MULTILINE) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeText.getInstanceText() });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_BOOLEAN) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeBoolean.getSingleInstance() });

		} else if(existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_URL) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeURL.getSingleInstance() });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_DURATION) {

			// Durations have no custom property counterpart.
			return Arrays.asList(new IAttributeTypeDataType[] { });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_DATE) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeDate.getSingleInstance() });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_INTEGER) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeInteger.getSingleInstance() });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_REAL) {

			return Arrays.asList(new IAttributeTypeDataType[] { DataTypeDouble.getSingleInstance() });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_ENUM_EXTENDABLE) {

			// Module-linked and frame-linked enumerations likewise have no custom counterpart.
			return Arrays.asList(new IAttributeTypeDataType[] { });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_ENUM_SINGLE_FROMFRAME) {

			return Arrays.asList(new IAttributeTypeDataType[] { });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_ENUM_SINGLE) {

			// A single-choice enumeration offers two candidates, string-based and integer-based.
			// New instances are built on each call.
			return Arrays.asList(new IAttributeTypeDataType[] {
					new DataTypeEnumerationSingle(
							DataTypeString.getInstanceString(), null),
					new DataTypeEnumerationSingle(
							DataTypeInteger.getSingleInstance(), null) });

		} else if (existingAttributeDataTypeID == TargetAttributeDescription.DATATYPE_ENUM_MULTI) {

			// Multi-choice enumerations likewise offer string and integer variants, each built
			// with false as its third argument.
			return Arrays.asList(new IAttributeTypeDataType[] {
					new DataTypeEnumerationMultiple(
							DataTypeString.getInstanceString(), null, false),
					new DataTypeEnumerationMultiple(
							DataTypeInteger.getSingleInstance(), null, false) });

		} else {
			// An unknown code fails the assertion when assertions are enabled; otherwise it yields
			// an empty list, as if no counterpart existed.
			assert false : "Unknown existing attribute data type id: "
					+ existingAttributeDataTypeID;
			return Collections
					.<IAttributeTypeDataType> emptyList();
		}
	}

	/**
	 * Reverse of the mapping above, used to label a newly created custom property. DataTypeText is
	 * tested before DataTypeString, and the String branch also excludes Text, so a DataTypeText
	 * instance always yields DATATYPE_STRING_MULTILINE.
	 */
	public static int getExistingAttributeDataTypeIDForCustomPropertyDataType(
			final IAttributeTypeDataType attributeDataType) {

		int dataTypeID;

		if(attributeDataType instanceof DataTypeDouble){
			dataTypeID = TargetAttributeDescription.DATATYPE_REAL;
		}else if(attributeDataType instanceof DataTypeBoolean){
			dataTypeID = TargetAttributeDescription.DATATYPE_BOOLEAN;
		}else if(attributeDataType instanceof DataTypeDate){
			dataTypeID = TargetAttributeDescription.DATATYPE_DATE;
		}else if(attributeDataType instanceof DataTypeInteger){
			dataTypeID = TargetAttributeDescription.DATATYPE_INTEGER;
		}else if(attributeDataType instanceof DataTypeText){
			dataTypeID = TargetAttributeDescription.DATATYPE_STRING_MULTILINE;
		}else if(attributeDataType instanceof DataTypeString && !(attributeDataType instanceof DataTypeText)){
			dataTypeID = TargetAttributeDescription.DATATYPE_STRING_SINGLELINE;
		}else if(attributeDataType instanceof DataTypeURL){
			dataTypeID = TargetAttributeDescription.DATATYPE_URL;
		} else if(attributeDataType instanceof DataTypeEnumerationMultiple){
			dataTypeID = TargetAttributeDescription.DATATYPE_ENUM_MULTI;
		} else if(attributeDataType instanceof DataTypeEnumerationSingle){
			dataTypeID = TargetAttributeDescription.DATATYPE_ENUM_SINGLE;
		}else{
			// Any other type yields -1, which matches none of the DATATYPE_ codes.
			dataTypeID = -1;
		}

		return dataTypeID;
	}

	/**
	 * Classifies an existing module data attribute by its runtime class. A string attribute whose
	 * getType() is 2 becomes multiline, while other strings, paths and users become single-line.
	 * Integer and long attributes share DATATYPE_INTEGER.
	 */
	public static int getExistingAttributeDataTypeIDForModuleDataAttribute(final IModuleDataAttribute attribute) {

		int dataTypeID;

		if ((attribute instanceof ModuleDataAttributeString)
				&& (((ModuleDataAttributeString) attribute).getType() == 2)) {
			dataTypeID = TargetAttributeDescription.DATATYPE_STRING_MULTILINE;
		} else if (((attribute instanceof ModuleDataAttributeString))
				|| (attribute instanceof ModuleDataAttributePath)
				|| (attribute instanceof ModuleDataAttributeUser)) {
			dataTypeID = TargetAttributeDescription.DATATYPE_STRING_SINGLELINE;
		} else if (attribute instanceof ModuleDataAttributeDiscrete) {
			dataTypeID = TargetAttributeDescription.DATATYPE_ENUM_SINGLE;
		} else if (attribute instanceof ModuleDataAttributeBoolean) {
			dataTypeID = TargetAttributeDescription.DATATYPE_BOOLEAN;
		} else if (attribute instanceof ModuleDataAttributeDuration) {
			dataTypeID = TargetAttributeDescription.DATATYPE_DURATION;
		} else if ((attribute instanceof ModuleDataAttributeInteger)
				|| (attribute instanceof ModuleDataAttributeLong)) {
			dataTypeID = TargetAttributeDescription.DATATYPE_INTEGER;
		} else if (attribute instanceof ModuleDataAttributeTimestamp) {
			dataTypeID = TargetAttributeDescription.DATATYPE_DATE;
		} else{
			// An unrecognised class fails the assertion when assertions are enabled; otherwise the
			// result is -1.
			assert false : "Unknown module data attribute type: "
					+ attribute.getClass().getName();
			dataTypeID = -1;
		}

		return dataTypeID;
	}

}
