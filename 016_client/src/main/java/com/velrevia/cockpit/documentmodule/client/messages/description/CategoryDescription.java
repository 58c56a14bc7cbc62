/*
 * Describes the category data type to the module framework. The constructor registers its single
 * name attribute, and the overrides report the type ID, localized name, icon, a factory for new
 * Category objects, the frame descriptor and which generic create, modify and delete actions
 * apply. The key category_name appears in the constructor, getNameAttribute and the label
 * specification, and all three must stay equal.
 */
package com.velrevia.cockpit.documentmodule.client.messages.description;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.objecttypes.ObjectTypeCategory;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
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

public class CategoryDescription extends AbstractModuleDataTypeDescription {
	/**
	 * Fetched once when the class loads; getDataTypeForNaturalOrdering and
	 * getModuleDataTypeDescriptionForFrame both return this same object.
	 */
	public static final ModuleDataTypeDescriptionForFrame MODULEDATATYPEDESCRIPTION_FORFRAME = ObjectTypeCategory.getInstance();


	public CategoryDescription() {
		super();

		// The label text is looked up in Messages under Category.NAME_NAME, and a third argument
		// of true is passed alongside it.
		this.addSimpleAttribute("category_name", new ModuleLabelProvider("Category.NAME_NAME", Messages.class), true);
	}

	@Override
	public String getIDAttribute() {
		return null;
	}

	@Override
	public String getNameAttribute() {
		// Returns the same key the constructor registers, so the name attribute is one this
		// description actually declares.
		return "category_name";
	}

	@Override
	public IIconResource getTypeIcon() {
		// A new icon resource is built on every call and is resolved against the plugin's default
		// instance.
		return new ModuleIconResource(DocumentModulePlugin.getDefault(), "Category.gif");
	}

	@Override
	public String getTypeName(final Locale locale) {
		return Messages.getString("Category.ModuleDataName", locale);
	}

	@Override
	public String getTypeID() {
		// This ID also feeds the object type ID built in getStatusDependantLabelSpecification, so
		// changing it changes that derived ID too.
		return "dcm.category";
	}

	@Override
	public IModuleData getNewInstance() {
		return new Category();
	}

	@Override
	public boolean isSupportingCategories() {
		return false;
	}

	@Override
	public IModuleDataTypeDescriptionForFrame getDataTypeForNaturalOrdering() {
		return MODULEDATATYPEDESCRIPTION_FORFRAME;
	}

	@Override
	public Text getStatusDependantLabelSpecification(final RepositoryIDCreator repositoryIDCreator) {
		// The type ID dcm.category is first turned into an object type ID, and that ID is then
		// combined with category_name to give the property type ID whose value becomes the label.
		return new TextPropertyValue(repositoryIDCreator.createPropertyTypeIDForAttribute(
				repositoryIDCreator.createObjectTypeIDForRealType(this.getTypeID()), "category_name"));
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
