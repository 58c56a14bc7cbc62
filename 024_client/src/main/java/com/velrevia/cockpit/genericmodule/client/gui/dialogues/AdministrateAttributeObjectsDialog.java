/*
 * Lets the user manage the list of items of one attribute object type, such as adding or editing
 * entries. The constructor gives the base list dialog a data type ID built from the module ID and
 * the object type ID, along with the items already in use. It also passes four texts, each made by
 * wrapping the object type's label in a localized prefix and suffix. When the base dialog needs an
 * add or edit dialog, it calls createNewListItemDialog. That method returns the inner dialog,
 * which either creates a fresh item or edits a copy of an existing one through a text field bound
 * to the label attribute.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dialogues;

import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationLabelHelper;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractListManagementDialog;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractNewItemDialog;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.IModuleDataAttributeText;

import de.welreren.lib.util.gui.elements.UIETextField;

import java.util.Collection;

import org.eclipse.swt.widgets.Shell;

public class AdministrateAttributeObjectsDialog extends AbstractListManagementDialog {

	/**
	 * Kept so the inner dialog can create new items for the same module.
	 */
	private final String moduleID;

	/**
	 * Read by the inner dialog for its label, the new item's type and the ID of the attribute
	 * shown in the text field.
	 */
	private final ObjectType objectType;

	public AdministrateAttributeObjectsDialog(String moduleID, final ObjectType attribute, Collection<String> allUsedItems, Shell parentShell, final IModelController modelCtrl) {
		// Each text passed after allUsedItems has the form prefix + label + suffix, with the same
		// object type label in all four, so only the localized prefix and suffix differ between
		// title, message and the two list labels.
		super(
				parentShell,
				modelCtrl,
				ClientDataFactory_TypesHelper.getDataTypeID(moduleID, attribute.getObjectTypeID()),
				allUsedItems,
				Messages.getString("AdministrateAttributeObjectsDialog.Title.Pre") + SpecificationLabelHelper.getLabel(attribute.getObjectTypeName()) + Messages.getString("AdministrateAttributeObjectsDialog.Title.Post"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("AdministrateAttributeObjectsDialog.Message.Pre") + SpecificationLabelHelper.getLabel(attribute.getObjectTypeName()) + Messages.getString("AdministrateAttributeObjectsDialog.Message.Post"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("AdministrateAttributeObjectsDialog.UnusedLabel.Pre") + SpecificationLabelHelper.getLabel(attribute.getObjectTypeName()) + Messages.getString("AdministrateAttributeObjectsDialog.UnusedLabel.Post"), //$NON-NLS-1$ //$NON-NLS-2$
				Messages.getString("AdministrateAttributeObjectsDialog.UsedLabel.Pre") + SpecificationLabelHelper.getLabel(attribute.getObjectTypeName()) + Messages.getString("AdministrateAttributeObjectsDialog.UsedLabel.Post")); //$NON-NLS-1$ //$NON-NLS-2$

		this.moduleID = moduleID;
		this.objectType = attribute;
	}

	@Override
	protected AbstractNewItemDialog createNewListItemDialog(Shell parentShell, final IModelController modelCtrl, Collection<String> currentEntries, IModuleData itemToModify) {
		// The current entries become the new dialog's used items, and a null itemToModify makes it
		// create a new item rather than edit one.
		return new NewAttributeObjectDialog(currentEntries, itemToModify, parentShell, modelCtrl);
	}

	/**
	 * An inner, non-static class, so each instance reads moduleID and objectType from the
	 * enclosing dialog that created it.
	 */
	public class NewAttributeObjectDialog extends AbstractNewItemDialog {

		public NewAttributeObjectDialog(Collection<String> usedItems, IModuleData itemToModify, Shell parentShell, final IModelController modelCtrl) {
			super(
					parentShell,
					usedItems,
					Messages.getString("NewAttributeObjectDialog.Title"), //$NON-NLS-1$
					Messages.getString("NewAttributeObjectDialog.Message"), //$NON-NLS-1$
					SpecificationLabelHelper.getLabel(objectType.getObjectTypeName()),
					Messages.getString("NewAttributeObjectDialog.ItemExistsError")); //$NON-NLS-1$

			// A null itemToModify means a new item is being created, and it is tied to the model
			// controller's current project.
			if (itemToModify == null) {
				item = new GenericModuleData(moduleID, objectType);
				item.setProjectUID(modelCtrl.getProjectUID());

			} else {
				// Edits act on the copy, so itemToModify itself is not changed by this dialog.
				item = itemToModify.copy(true);
			}

			// A field is built only when the label attribute is a text attribute; any other
			// attribute type trips the assertion when assertions are enabled and leaves name
			// unassigned here.
			IModuleDataAttribute attribute = item.getAttribute(objectType.getLabelAttributeID());
			if (attribute instanceof IModuleDataAttributeText) {
				name = new UIETextField(SpecificationLabelHelper.getLabel(objectType.getObjectTypeName()), ((IModuleDataAttributeText)attribute).getValueRangeHelper());
			} else {
				assert(false);
			}
		}

		@Override
		protected void getValues() {
			// Both value hooks delegate to the single name field, so the label text is the only
			// value this dialog moves.
			name.getValue();
		}

		@Override
		protected void setValues() {
			name.setValue();
		}

	}

}
