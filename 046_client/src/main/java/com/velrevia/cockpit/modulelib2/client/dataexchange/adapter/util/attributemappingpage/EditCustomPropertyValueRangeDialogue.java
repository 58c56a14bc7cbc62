/*
 * Shows a dialog where the user edits the value range of one custom property, and on OK writes the
 * new range back through the attribute types manager. createDialogArea gets a value-range helper
 * from the property's data type. The helper builds the editing widget and fills it with the
 * current range. The widget is kept in a field so that okPressed can read it later. okPressed
 * places a permission request for this one property on a locks-and-permissions transaction and
 * stores the range only when executing that transaction reports no problems; otherwise the
 * problems are listed in a separate dialog.
 */
package com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.util.attributemappingpage;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IValueRangeDefiner;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IAttributeTypesModifier;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

class EditCustomPropertyValueRangeDialogue extends TitleAreaDialog {

	private final IAttributeType customProperty;
	private final IModuleUserDefinedAttributeTypesManager customPropertyTypesManager;

	private final IModelController modelController;
	/**
	 * Set by createDialogArea and read by okPressed, so the dialog area must exist before OK is
	 * handled.
	 */
	private Control swtControl;

	public EditCustomPropertyValueRangeDialogue(IAttributeType customProperty_, IModuleUserDefinedAttributeTypesManager customPropertyTypesManager, IModelController modelController, Shell shell) {
		super(shell);

		this.customProperty = customProperty_;
		this.customPropertyTypesManager = customPropertyTypesManager;
		this.modelController = modelController;
	}

	@Override
	protected Control createDialogArea(Composite parent) {

		setTitle(Messages.getString("CustomValueMappingDlg.VRDlgTitle")); //$NON-NLS-1$
		setMessage(Messages.getString("CustomValueMappingDlg.VRDlgMsg") + customProperty.getDisplayName()); //$NON-NLS-1$

		Composite content = new Composite(parent, SWT.NONE);
		content.setLayout(new GridLayout());
		content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		IValueRangeDefiner valueRangeDefiner = customProperty.getDataType().getValueRangeHelper();

		// The helper also supplies the value deletion policy for this property and project, and
		// the widget is created with that policy.
		swtControl = valueRangeDefiner.createSWTControl(content, SWT.DEFAULT, valueRangeDefiner.getValueDeletionPolicyForOnlyIfNotInUse(modelController.getProjectAgent(), customProperty));
		valueRangeDefiner.setContentForSWTControl(swtControl, customProperty.getValueRange());

		// The value-range widget itself, not the wrapping composite, is returned as the dialog
		// area.
		return swtControl;
	}

	@Override
	protected void okPressed() {

		// The model controller's project agent is cast to IFrameProjectAgent, so any other agent
		// type raises a ClassCastException here.
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController((IFrameProjectAgent) this.modelController.getProjectAgent());
		// Describes the pending change to the manager: exactly this one property is modified, and
		// none are added or deleted.
		IAttributeTypesModifier modifier = new IAttributeTypesModifier() {
			public boolean isDeleted(IAttributeTypeID attributeTypeID){
				return false;
			}
			public Collection<? extends IAttributeType> getModifiedAttributeTypes() {
				return Collections.singleton(customProperty);
			}
			public IAttributeType getModifiedAttributeType(IAttributeTypeID attributeTypeUID) {
				// Any other ID yields null, because only this property takes part in the change.
				if(attributeTypeUID.equals(customProperty.getAttributeTypeID())){
					return customProperty;
				}
				return null;
			}
			public Collection<? extends IAttributeType> getAddedAttributeTypes() {
				return Collections.emptyList();
			}
		};
		// The manager receives the transaction controller and the modifier; the outcome is
		// collected by execute below.
		this.customPropertyTypesManager.requestModifyAttributeTypePermissions(this.customProperty, transactionController, modifier);

		Collection<IModificationProblem> modificationProblems = transactionController.execute();
		// An empty problem collection is the only case in which the new range is stored.
		if (!modificationProblems.isEmpty()) {

			ModificationProblemsDialog dialogue = new ModificationProblemsDialog(modificationProblems, Messages.getString("CustomValueMappingDlg.ModProblem"), getParentShell()); //$NON-NLS-1$
			dialogue.open();
		}
		else {
			IValueRangeDefiner valueRangeDefiner = customProperty.getDataType().getValueRangeHelper();
			try {
				// The helper turns the widget's current contents back into a value range, which is
				// set on the property by its attribute type ID.
				this.customPropertyTypesManager.setValueRange(this.customProperty.getAttributeTypeID(), valueRangeDefiner.getValueRangeFromSWTControl(swtControl));
			} catch (EXNoLock e) {
			} catch (EXNoPermission e) {
			}
		}

		// Reached on both branches, so the dialog closes with OK even after the problems dialog
		// has been shown.
		super.okPressed();
	}
}
