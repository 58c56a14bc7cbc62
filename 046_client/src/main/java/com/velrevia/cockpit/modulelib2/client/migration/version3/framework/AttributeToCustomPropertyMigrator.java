/*
 * Moves the value of one attribute of a module data type into a newly created custom property.
 * installMigratorProcessors registers three callbacks on the processor. A common migrator creates
 * the custom property type, and item migrators for plain and versioned items convert each
 * attribute value and clear the attribute. They share the customPropertyTypeID field, so the
 * common migrator must run before any item migrator for values to be stored under a real type ID.
 */
package com.velrevia.cockpit.modulelib2.client.migration.version3.framework;

import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOAttributeTypeID_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOModuleData_V0;
import com.velrevia.cockpit.frame.client.project.migration.access_both.version0.EOVersionedModuleData_V0;
import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.xml.encoding.EOEncodableObject;

public class AttributeToCustomPropertyMigrator implements IGenericItemMigratorTask {

	private final String dataTypeID;
	private final String attributeTypeID;
	private final String humanreadableID;
	private final String displayName;
	private final int position;
	private final String attributeTypeDataType;
	private final IAttributeValueConverter attributeValueConverter;
	/**
	 * Null until the common migrator runs; after that it holds the generated type ID under which
	 * every converted value is stored.
	 */
	private EOAttributeTypeID_V0 customPropertyTypeID = null;

	public AttributeToCustomPropertyMigrator(final String dataTypeID, final String attributeTypeID, final String humanreadableID, final String displayName, final int position, final String attributeTypeDataType, final IAttributeValueConverter attributeValueConverter) {
		this.dataTypeID = dataTypeID;
		this.attributeTypeID = attributeTypeID;
		this.humanreadableID = humanreadableID;
		this.displayName = displayName;
		this.position = position;
		this.attributeTypeDataType = attributeTypeDataType;
		this.attributeValueConverter = attributeValueConverter;
	}

	@Override
	public void installMigratorProcessors(final IModuleDataMigrationProcessor genericItemMigrator) {
		genericItemMigrator.addCommonMigrator(new ICommonModuleDataMigrator() {
			@Override
			public void migrateModuleData() {
				// Each run generates a fresh unique ID paired with the human-readable ID,
				// replacing any earlier value of this field.
				customPropertyTypeID = new EOAttributeTypeID_V0(UUIDGenerator.getUniqueID(), humanreadableID);

				// The converter supplies the allowed values of the new type; for
				// EnumAttributeValueConverter this is the id/label list.
				final EOEncodableObject eoValueRange = attributeValueConverter.getValueRange();

				genericItemMigrator.createCustomPropertyType(dataTypeID, attributeTypeID, customPropertyTypeID, displayName, position, attributeTypeDataType, eoValueRange);
			}
		});
		genericItemMigrator.addItemMigrator(dataTypeID, new IModuleDataMigrator() {
			@Override
			public boolean migrateModuleData(final EOModuleData_V0 item) {
				transformAttributeToCustomProperty(item);
				return true; // keep item
			}
		});
		genericItemMigrator.addVersionedItemMigrator(dataTypeID, new IVersionedItemMigrator() {
			@Override
			public boolean migrateVersionedModuleData(final EOVersionedModuleData_V0 item) {
				transformAttributeToCustomProperty(item);
				return true; // keep item
			}
		});
	}

	/**
	 * Values the converter judges empty produce no custom property. The old attribute is removed
	 * in both cases, so no migrated item keeps it. For example, with EnumAttributeValueConverter a
	 * stored "0" is dropped without creating a property.
	 */
	private void transformAttributeToCustomProperty(final EOModuleData_V0 item) {
		final String value = item.getAttribute(attributeTypeID);
		if(!attributeValueConverter.isEmptyValue(value)) {
			final EOEncodableObject customPropertyValue = attributeValueConverter.transformAttributeValue(value);
			ModuleDataMigrationProcessor.setCustomProperty(item, customPropertyTypeID, customPropertyValue);
		}
		item.setAttribute(attributeTypeID, null);
	}

}
