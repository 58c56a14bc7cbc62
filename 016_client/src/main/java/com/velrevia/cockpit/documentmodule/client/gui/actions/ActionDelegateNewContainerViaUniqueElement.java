/*
 * Creates a new document container and links it to the unique elements selected in the workbench.
 * The selection check collects every IUniqueElement and takes the model controller from the first
 * element's project. createContainer shows a category tree, and the validator there may take an
 * insert lock on the chosen category. It then runs a creation wizard for the new container. On
 * success it links each unique element to the container in one transaction and returns the
 * container. On every cancel or failure path it releases the validator's insert lock and returns
 * null.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.DataView;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditDocumentContainerAdapter;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.SelectCategoryDialogContentProvider;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.SelectCategoryDialogLabelProvider;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.SelectionStatusValidator;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.shared.ModuleIdentification;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

public class ActionDelegateNewContainerViaUniqueElement extends
		DCMModuleActionDelegate {

	/**
	 * Status codes are used as indexes into SEVERITIES and STATUS_MESSAGES, so the three arrays
	 * must keep the same order and length.
	 */
	public static final int STATUS_OK = 0;

	public static final int STATUS_NO_SELECTION = 1;

	public static final int STATUS_UNKNOWN = 2;

	public static final int STATUS_LOCKED = 3;

	public static final int STATUS_NO_PERMISSION = 4;

	/**
	 * Only STATUS_OK maps to IStatus.OK; every other code is an error.
	 */
	public static final int[] SEVERITIES = new int[] { IStatus.OK, IStatus.ERROR, IStatus.ERROR, IStatus.ERROR,
			IStatus.ERROR };

	/**
	 * STATUS_OK and STATUS_UNKNOWN have empty messages; the others come from the message bundle.
	 */
	public static final String[] STATUS_MESSAGES = new String[] {
			"", //$NON-NLS-1$
			
			Messages.getString("ActionDelegateNewContainerViaUniqueElement.ErrMsgNoSelection"), //$NON-NLS-1$
			"", //$NON-NLS-1$
			Messages.getString("ActionDelegateNewContainerViaUniqueElement.ErrMsgNoLock"), //$NON-NLS-1$
			Messages.getString("ActionDelegateNewContainerViaUniqueElement.ErrMsgNoPermission") //$NON-NLS-1$
	};

	private IModelController modelCtrl;

	/**
	 * Rebuilt on every selection check and passed to createContainer by run().
	 */
	private ArrayList<IUniqueElement> selectedUniqueElements;

	private boolean enabled;

	public static String moduleID = ModuleIdentification.getModuleID();

	@Override
	protected boolean determineEnabledStatus(ISelection selection) {
		// Elements that are not unique elements are ignored, so a mixed selection still enables
		// the action when at least one unique element is present.
		this.selectedUniqueElements = new ArrayList<IUniqueElement>();
		if (selection instanceof IStructuredSelection) {
			for (Object element : ((IStructuredSelection) selection).toList()) {
				if (element instanceof IUniqueElement) {
					selectedUniqueElements.add((IUniqueElement) element);
				}
			}
			if (!this.selectedUniqueElements.isEmpty()) {
				// Only the first element's project decides the controller; the others are assumed
				// to share it.
				String projectUID = selectedUniqueElements.get(0).getProjectUID();
				this.modelCtrl = DocumentModulePlugin.getDefault().getProjectManager()
						.getModelController(projectUID);
				enabled = true;
			} else {
				enabled = false;
			}
		} else {
			enabled = false;
		}

		return enabled;
	}

	@Override
	public void run(IAction action) {
		assert (this.modelCtrl != null);

		createContainer(this.modelCtrl, selectedUniqueElements, this.getIssuingShell(), this.getIssuingPart());
	}

	public static DocumentContainer createContainer(final IModelController modelController, Collection<IUniqueElement> uniqueElements,
			Shell issuingShell, IWorkbenchPart issuingPart) {
		// Same as the full overload with an empty name suggestion.
		return createContainer(modelController, uniqueElements, "", issuingShell, issuingPart);
	}

	/**
	 * Returns the created container, or null when the user cancels either dialog or the wizard
	 * cannot be initialised.
	 */
	public static DocumentContainer createContainer(final IModelController modelController, final Collection<IUniqueElement> uniqueElements,
			String nameSuggestion, Shell issuingShell, IWorkbenchPart issuingPart) {
		SelectCategoryDialogContentProvider contentProvider = new SelectCategoryDialogContentProvider(issuingPart
				.getSite().getPage(), false);
		
		SelectCategoryDialogLabelProvider labelProvider = new SelectCategoryDialogLabelProvider();

		ElementTreeSelectionDialog selectionDialog = new ElementTreeSelectionDialog(issuingShell, labelProvider,
				contentProvider);
		// Only one category can be chosen, and a double-click confirms it directly.
		selectionDialog.setAllowMultiple(false);
		selectionDialog.setDoubleClickSelects(true);
		selectionDialog.setMessage(Messages.getString("ActionDelegateNewContainerViaUniqueElement.DialogMessage")); //$NON-NLS-1$
		selectionDialog.setTitle(Messages.getString("ActionDelegateNewContainerViaUniqueElement.DialogTitle")); //$NON-NLS-1$
		selectionDialog.setEmptyListMessage(Messages.getString("ActionDelegateNewContainerViaUniqueElement.NoDocumentSetsAvailable")); //$NON-NLS-1$

		// The root items are copied into a new list so that any sorting by the data view works on
		// this copy.
		Collection<IModuleData> input = new ArrayList(modelController.getAllRootItems());
		
		// When the document data view is open, its sorters are applied so the dialog shows the
		// roots in the same order as that view; otherwise the model's order is kept.
		IViewPart dataView = issuingPart.getSite().getPage().findView("com.velrevia.cockpit.documentmodule.client.gui.dataview");
		
		if (dataView != null) {
			input = ((DataView)dataView).applySorters(input);
		}
		
		selectionDialog.setInput(input);

		ModuleLockManager lockManager = (ModuleLockManager) modelController.getLockMgr();
		PermissionMgr permissionMgr = (PermissionMgr) modelController.getPermissionMgr();

		// The validator checks locks and permissions on the chosen element. Any insert lock it
		// takes is read back through getLock() for release.
		SelectionStatusValidator validator = new SelectionStatusValidator(lockManager, permissionMgr);
		selectionDialog.setValidator(validator);

		if (selectionDialog.open() == Window.OK) {
			Category newParent = (Category) selectionDialog.getFirstResult();
			EditDocumentContainerAdapter dialogProvider = new EditDocumentContainerAdapter(newParent);
			ModuleDataCreationWizard wizard = new ModuleDataCreationWizard(dialogProvider, "dcm.documentcontainer",
					modelController,
					Messages.getString("ActionDelegateNewContainerViaUniqueElement.WizardText")); //$NON-NLS-1$

			// The new container is pre-filled with the suggested name and the controller's project
			// before the wizard edits it.
			DocumentContainer newItem = new DocumentContainer();
			newItem.getName().setValueViaDisplayStringRepresentation(nameSuggestion);
			newItem.setProjectUID(modelController.getProjectUID());

			// The wizard is set up with the new container and the chosen category as its parent;
			// false means creation is not possible and leads to the lock release below.
			boolean creationPossible = wizard.initialiseWizard(new IModuleData[] { newItem },
					new IModuleData[] { newParent });

			if (creationPossible) {
				WizardDialog dialog = new WizardDialog(issuingShell, wizard);
				if (dialog.open() == Window.OK) {
					
					// The container comes from the dialog provider rather than newItem, since that
					// is the object the wizard finished with.
					final DocumentContainer documentContainer = dialogProvider.getDocumentContainer();
					
					// A null collection skips linking; an empty one runs a transaction that
					// creates no links.
					if (uniqueElements != null) {
						modelController.executeTransaction(new Runnable() {

							public void run() {
								// create links
								for (IUniqueElement ue : uniqueElements) {
									// Each unique element is linked to the new container by its
									// UID using the "DocumentContainerUE" link type.
									modelController.createLink(ue.getUID(), documentContainer, "DocumentContainerUE");
								}
							}
						});
					}
					
					return documentContainer;
				}
				// The wizard was cancelled, so the validator's insert lock is released.
				releaseInsertLock(validator);
			} else {
				// The wizard could not be initialised, so the lock taken while choosing the
				// category is released.
				releaseInsertLock(validator);
			}
		} else {
			// The category dialog was cancelled; the validator may still hold a lock from the last
			// selection it checked.
			releaseInsertLock(validator);
		}
		return null;
	}

	/**
	 * Does nothing when the validator never acquired a lock.
	 */
	private static void releaseInsertLock(SelectionStatusValidator validator) {
		LockAccess insertLock = validator.getLock();
		if (insertLock != null) {
			insertLock.releaseLocks();
		}
	}

	/**
	 * Property changes do not recompute the state; the value from the last selection check is
	 * returned.
	 */
	@Override
	protected <T> boolean determineEnabledStatus(IPropertyChanges<T> changes, Class<T> definedForType) {

		return enabled;
	}

	@Override
	protected boolean determineEnabledStatus(String selection) {

		return enabled;
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Creating containers needs the modify-items license, like copying and deleting.
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance();
	}

}
