/*
 * Describes the document container data type. The constructor registers three attributes for name,
 * state and keywords, and the overrides supply the type ID, localized name, icon, factory and
 * frame descriptor. Unlike the category description, it reports no name attribute. Generic
 * deletion is switched off, while generic creation and modification stay on. The label is taken
 * from the name attribute's property value.
 */
package com.velrevia.cockpit.documentmodule.client.messages.description;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.objecttypes.ObjectTypeDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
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

public class DocumentContainerDescription extends AbstractModuleDataTypeDescription {

	/**
	 * Fetched once at class load and returned both for natural ordering and as the frame
	 * descriptor.
	 */
	public static final ModuleDataTypeDescriptionForFrame MODULEDATATYPEDESCRIPTION_FORFRAME = ObjectTypeDocumentContainer.getInstance();

	public DocumentContainerDescription() {
		super();

		// Name and state are registered with a third argument of true, while keywords use the
		// two-argument form.
		this.addSimpleAttribute("documentcontainer_name", new ModuleLabelProvider("DocumentContainer.NAME_NAME", Messages.class), true);
		this.addSimpleAttribute("documentcontainer_state", new ModuleLabelProvider("DocumentContainer.STATE_NAME", Messages.class), true);
		this.addSimpleAttribute("documentcontainer_keywords", new ModuleLabelProvider("DocumentContainer.KEYW_NAME", Messages.class));

	}

	@Override
	public String getIDAttribute() {
		return null;
	}

	@Override
	public String getNameAttribute() {
		// Returns null even though documentcontainer_name is registered; display text comes from
		// getStatusDependantLabelSpecification instead.
		return null;
	}

	@Override
	public IIconResource getTypeIcon() {
		return new ModuleIconResource(DocumentModulePlugin.getDefault(), "container.gif");
	}

	@Override
	public String getTypeName(final Locale locale) {
		return Messages.getString("DocumentContainer.ModuleDataName", locale);
	}

	@Override
	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering() {
		return MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

	@Override
	public IModuleData getNewInstance() {
		// Each call creates a new DocumentContainer.
		return new DocumentContainer();
	}

	@Override
	public String getTypeID() {
		return "dcm.documentcontainer";
	}

	@Override
	public Text getStatusDependantLabelSpecification(final RepositoryIDCreator repositoryIDCreator) {

		// Maps the type ID dcm.documentcontainer to an object type ID, then to the property type
		// ID of documentcontainer_name, so the label shows the container's name value.
		return new TextPropertyValue(repositoryIDCreator.createPropertyTypeIDForAttribute(
				repositoryIDCreator.createObjectTypeIDForRealType(this.getTypeID()),
				"documentcontainer_name"));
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
		// This is the only generic action disabled for this type; creation and modification remain
		// available.
		return false;
	}

	@Override
	public ModuleDataTypeDescriptionForFrame getModuleDataTypeDescriptionForFrame() {
		return MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

}
