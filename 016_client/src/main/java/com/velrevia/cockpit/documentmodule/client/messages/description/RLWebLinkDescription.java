/*
 * Describes the web link data type, the counterpart of the file-system link description. It has
 * the type ID dcm.weblink, its own icon and name key, and produces RLWebLink from its factory. It
 * registers the same resourcelocator_url attribute, orders naturally under the resource-locator
 * object type and enables all generic actions. Unlike the file-system link, it also derives its
 * label from the URL attribute.
 */
package com.velrevia.cockpit.documentmodule.client.messages.description;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.objecttypes.ObjectTypeResourceLocator;
import com.velrevia.cockpit.documentmodule.client.core.objecttypes.ObjectTypeWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.ModuleLabelProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.AbstractModuleDataTypeDescription;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.client.messages.resources.ModuleIconResource;
import com.velrevia.cockpit.modulelib2.client.platformadapter.helper.RepositoryIDCreator;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.Text;
import com.velrevia.frontend.definition.lib.interFace.declaration.label.TextPropertyValue;

import de.welreren.lib.resources.IIconResource;

import java.util.Locale;

public class RLWebLinkDescription extends AbstractModuleDataTypeDescription {

	/**
	 * Returned by getModuleDataTypeDescriptionForFrame, while natural ordering uses the
	 * resource-locator type instead.
	 */
	public static final ModuleDataTypeDescriptionForFrame MODULEDATATYPEDESCRIPTION_FORFRAME = ObjectTypeWebLink.getInstance();

	public RLWebLinkDescription() {
		super();

		// This key must match the one used in getStatusDependantLabelSpecification, or the label
		// would name an attribute this type does not register.
		this.addSimpleAttribute("resourcelocator_url", new ModuleLabelProvider("ResourceLocator.URL_NAME", Messages.class));

	}

	@Override
	public String getIDAttribute() {
		return null;
	}

	@Override
	public String getNameAttribute() {
		// No name attribute is reported although resourcelocator_url is registered; display text
		// comes from the label specification below.
		return null;
	}

	@Override
	public IIconResource getTypeIcon() {
		return new ModuleIconResource(DocumentModulePlugin.getDefault(), "weblink.gif");
	}

	@Override
	public String getTypeName(final Locale locale) {
		return Messages.getString("RLWebLink.ModuleDataName", locale);
	}

	@Override
	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering() {
		// Shares the resource-locator ordering type with the file-system link description rather
		// than using this class's own descriptor.
		return ObjectTypeResourceLocator.getInstance();
	}

	@Override
	public IModuleData getNewInstance() {
		return new RLWebLink();
	}

	@Override
	public String getTypeID() {
		return "dcm.weblink";
	}

	@Override
	public Text getStatusDependantLabelSpecification(final RepositoryIDCreator repositoryIDCreator) {
		// getTypeID yields dcm.weblink, which is turned into an object type ID and then combined
		// with resourcelocator_url to get the property type ID, so each link is labelled by its
		// URL value.
		return new TextPropertyValue(repositoryIDCreator.createPropertyTypeIDForAttribute(
				repositoryIDCreator.createObjectTypeIDForRealType(this.getTypeID()),
				"resourcelocator_url"));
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
