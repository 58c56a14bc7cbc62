/*
 * Supplies display names and images for module data types and items. A full type ID is reduced to
 * its short ID, the object type is looked up in the specification, and the name or icon is read
 * from its type description. DataManager creates this provider lazily and passes itself to the
 * base class. All text uses the JVM default locale.
 */
package com.velrevia.cockpit.genericmodule.client.core.datamanagement;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.description.GenericModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractModuleDataLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

import org.eclipse.swt.graphics.Image;

public class GenericModuleDataLabelProvider extends AbstractModuleDataLabelProvider {
	/**
	 * The logger is declared but not called in the shown methods.
	 */
	private static final ILogger logger = Logger.getLogger(GenericModuleDataLabelProvider.class);

	private final String moduleID;

	private final ModuleDataSpecification moduleDataSpecification;

	public GenericModuleDataLabelProvider(final String moduleID, final ModuleDataSpecification moduleDataSpecification, final DataManager dataManager) {
		super(dataManager);
		this.moduleID = moduleID;
		this.moduleDataSpecification = moduleDataSpecification;
	}

	@Override
	public String getDisplayNameForType(final String dataTypeID) {
		final String shortTypeID = ClientDataFactory_TypesHelper.getShortTypeID(dataTypeID);

		final ObjectType objectTypeSpecification = moduleDataSpecification.getObjectType(shortTypeID);
		final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectTypeSpecification, false);

		// The name is chosen for the default locale, not the project language.
		return typeDescription.getTypeName(Locale.getDefault());
	}

	@Override
	public Image getImageForType(final String dataTypeID) {
		final String shortTypeID = ClientDataFactory_TypesHelper.getShortTypeID(dataTypeID);

		final ObjectType objectTypeSpecification = moduleDataSpecification.getObjectType(shortTypeID);
		final GenericModuleDataTypeDescription typeDescription = GenericModuleDataTypeDescription.getTypeDescription(moduleID, objectTypeSpecification, false);

		final IIconResource icon = typeDescription.getTypeIcon();
		// A type without an icon gives a null image.
		return (icon != null ? icon.getImage() : null);
	}

	public String getLabelForItem_internal(final IModuleData item) {
		// The label is the item's own display representation in the default locale.
		return item.getDisplayRepresentation(Locale.getDefault());
	}

	public Image getImageForItem_internal(final IModuleData item) {
		// Items have no icon of their own, so each item shows its type's image.
		return getImageForType(item.getTypeID());
	}
}
