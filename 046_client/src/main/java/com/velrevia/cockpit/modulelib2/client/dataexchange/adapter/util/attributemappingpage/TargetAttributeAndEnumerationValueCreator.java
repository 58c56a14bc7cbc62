/*
 * Lets the attribute-mapping widget create new target attributes and new enumeration values for
 * one module data type. Creating a custom property depends on a permission check by the
 * user-defined attribute types manager. The data types offered for it come from the DATATYPE_
 * mapping in TargetAttributeDescription, with duplicates removed and sorted by display name. A
 * confirmed new custom property is returned wrapped as a TargetAttributeDescription of kind
 * KIND_CUSTOMATTRIBUTE. New enumeration values are added through a dialogue chosen by the target's
 * enumeration type.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeAndEnumerationValueCreator;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription;
import com.velrevia.lib.eclipse.gui.widgets.attributemapping.ITargetAttributeDescription_forEnumValueMapping;
import com.velrevia.lib.java.collections.ICollection_;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;

public class TargetAttributeAndEnumerationValueCreator implements ITargetAttributeAndEnumerationValueCreator<String, ExistingAttributeReference, Integer, EnumValueReference> {

	private final IModelController modelController;
	private final IModuleDataTypeDescription dataType;
	/**
	 * Used only for linked (ENUMTYPE_LINKED) targets in createNewEnumValue; custom targets build
	 * their own dialogue.
	 */
	private final IListManagementDialogueCreator listManagementDialogueCreator;

	public TargetAttributeAndEnumerationValueCreator(
			final IModelController modelController, final IModuleDataTypeDescription dataType, final IListManagementDialogueCreator listManagementDialogueCreator) {
		this.modelController = modelController;
		this.dataType = dataType;
		this.listManagementDialogueCreator = listManagementDialogueCreator;
	}

	@Override
	public boolean hasAttributeCreationPermission() {
		final IModuleUserDefinedAttributeTypesManager typesManager = this.modelController
				.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
		final ICockpitDataType cockpitDataType = this.dataType
				.getModuleDataTypeDescriptionForFrame();

		// The manager reports a denial as a non-null result, so only a null result grants
		// permission.
		if(typesManager.checkAttributeTypesModificationPermission(
				cockpitDataType) == null){
			return true;
		}else{
			return false;
		}
	}

	@Override
	public boolean canCreateTargetAttributeForDataTypes(
			final ICollection_<Integer> targetDataTypes) {

		// False when none of the requested IDs has a custom property counterpart; for example, a
		// collection holding only DATATYPE_DURATION maps to an empty list.
		return !this.getPossibleCustomPropertyDataTypes(targetDataTypes)
				.isEmpty();
	}

	@Override
	public ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> createTargetAttributeForDataTypes(
			final ICollection_<Integer> targetDataTypes, final Shell shell) {

		ITargetAttributeDescription<ExistingAttributeReference, Integer, EnumValueReference> newTargetAttribute = null;

		// The candidate list is recomputed here rather than reused from
		// canCreateTargetAttributeForDataTypes, so it reflects the IDs passed to this call.
		final CreateCustomPropertyDialog customPropertyDialog = new CreateCustomPropertyDialog(
				this.dataType.getModuleDataTypeDescriptionForFrame(),
				this.getPossibleCustomPropertyDataTypes(targetDataTypes),
				this.modelController.getProjectAgent(),
				shell);

		// Cancelling or closing the dialog leaves the result null, which tells the caller nothing
		// was created.
		if(customPropertyDialog.open() == Window.OK){
			final IAttributeType newAttributeType = customPropertyDialog.getNewAttribute();
			// Even after OK the dialog may supply no attribute; the result then stays null.
			if(newAttributeType!=null){
				final IAttributeTypeDataType newAttributeDataType = newAttributeType.getDataType();

				// The new target is never mandatory, and its key uses the attribute type's UID.
				// Its data type ID is derived back from the created type; for example, a
				// DataTypeText property becomes DATATYPE_STRING_MULTILINE (2).
				newTargetAttribute = new TargetAttributeDescription(
						new ExistingAttributeReference(
								newAttributeType.getAttributeTypeID().getUID(),
								TargetAttributeDescription.KIND_CUSTOMATTRIBUTE, newAttributeType),
								TargetAttributeDescription.getExistingAttributeDataTypeIDForCustomPropertyDataType(newAttributeDataType),
								false,
								newAttributeType.getDisplayName());
			}
		}

		return newTargetAttribute;
	}

	private List<IAttributeTypeDataType> getPossibleCustomPropertyDataTypes(
			final ICollection_<Integer> targetDataTypes) {
		// A set merges data types returned for more than one ID, as far as their equals allows.
		final Set<IAttributeTypeDataType> possibleCustomPropertyDataTypes = new HashSet<>();

		for (final Integer existingAttributeDataTypeID : targetDataTypes) {
			possibleCustomPropertyDataTypes
					.addAll(TargetAttributeDescription.getCustomPropertyDataTypesForExistingAttributeDataTypeID(existingAttributeDataTypeID));
		}
		final List<IAttributeTypeDataType> possibleCustomPropertyDataTypes_sorted = new ArrayList<>(
				possibleCustomPropertyDataTypes);
		// Sorting by display name, ignoring case, gives the dialog a stable order that does not
		// depend on hash order.
		Collections.sort(possibleCustomPropertyDataTypes_sorted,
				new Comparator<IAttributeTypeDataType>() {

					@Override
					public int compare(final IAttributeTypeDataType o1, final IAttributeTypeDataType o2) {
						return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
					}
				});
		return possibleCustomPropertyDataTypes_sorted;
	}

	@Override
	public boolean createNewEnumValue(
			final ITargetAttributeDescription_forEnumValueMapping<EnumValueReference> targetAttribute_, final Shell shell) {

		// Assumes the widget hands back a TargetAttributeDescription; any other implementation
		// fails this cast.
		final TargetAttributeDescription targetAttribute = (TargetAttributeDescription) targetAttribute_;

		final TitleAreaDialog dialogue;

		final int enumType = targetAttribute.getEnumerationType();
		// Only linked and custom enumerations get a dialogue, the same two cases for which
		// mayExtendValueRange returns true.
		if (enumType == TargetAttributeDescription.ENUMTYPE_LINKED) {
			dialogue = this.listManagementDialogueCreator.createListManagementDialogue(
					targetAttribute.getKey().getLinkedModuleDataDataTypeID(),
					this.modelController, shell);
		} else if (enumType == TargetAttributeDescription.ENUMTYPE_CUSTOM) {

			dialogue = new EditCustomPropertyValueRangeDialogue(
					targetAttribute.getKey().getAttributeType(), this.modelController
							.getProjectAgent()
							.getModuleUserDefinedAttributeTypesManager(),
					this.modelController,
					shell);
		} else {
			// Reaching here trips the assertion only when assertions are enabled; otherwise the
			// call reports that nothing was added.
			assert false;
			return false;
		}

		// True means the user confirmed the dialogue; the caller is expected to reread the value
		// range to see the new entries.
		if(dialogue.open() == Window.OK){
			return true;
		}else{
			return false;
		}
	}

}
