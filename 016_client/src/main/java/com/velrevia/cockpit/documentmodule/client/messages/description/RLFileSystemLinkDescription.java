/*
 * Describes the file-system link data type. It registers one attribute, resourcelocator_url, and
 * reports the type ID dcm.filesystemlink, a localized name, an icon, and a factory for
 * RLFileSystemLink objects. All three generic actions are enabled. For natural ordering it points
 * to the resource-locator object type rather than to its own file-system link descriptor.
 */
package com.velrevia.cockpit.documentmodule.client.messages.description;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.objecttypes.ObjectTypeFilesystemLink;
import com.velrevia.cockpit.documentmodule.client.core.objecttypes.ObjectTypeResourceLocator;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.ModuleLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.AbstractModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.resources.ModuleIconResource;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

public class RLFileSystemLinkDescription extends AbstractModuleDataTypeDescription {

	/**
	 * Loaded once at class load; it is returned by getModuleDataTypeDescriptionForFrame but not by
	 * getDataTypeForNaturalOrdering.
	 */
	public static final ModuleDataTypeDescriptionForFrame MODULEDATATYPEDESCRIPTION_FORFRAME = ObjectTypeFilesystemLink.getInstance();

	public RLFileSystemLinkDescription() {
		super();

		// The attribute key and its label key ResourceLocator.URL_NAME are the same ones the
		// web-link description registers.
		this.addSimpleAttribute("resourcelocator_url", new ModuleLabelProvider("ResourceLocator.URL_NAME", Messages.class));

	}

	@Override
	public String getIDAttribute() {
		return null;
	}

	@Override
	public String getNameAttribute() {
		// No name attribute is reported, and unlike the web-link description, no label
		// specification is overridden here.
		return null;
	}

	@Override
	public IIconResource getTypeIcon() {
		return new ModuleIconResource(DocumentModulePlugin.getDefault(), "filesystemlink.gif");
	}

	@Override
	public String getTypeName(final Locale locale) {
		return Messages.getString("RLFileSystemLink.ModuleDataName", locale);
	}

	@Override
	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering() {
		// Returns the resource-locator type instead of MODULEDATATYPEDESCRIPTION_FORFRAME, as
		// RLWebLinkDescription does, so both link types order under that one type.
		return ObjectTypeResourceLocator.getInstance();
	}

	@Override
	public IModuleData getNewInstance() {
		return new RLFileSystemLink();
	}

	@Override
	public String getTypeID() {
		return "dcm.filesystemlink";
	}

	@Override
	public boolean isCreatableGenerically() {
		return true;
	}

	@Override
	public boolean isModifiableGenerically() {
		return true;
	}

	@Override
	public boolean isDeletableGenerically() {
		return true;
	}

	@Override
	public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame() {
		return MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

}
