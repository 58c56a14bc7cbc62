/*
 * Deletes the selected document containers, resource locators and categories inside one model
 * transaction. The selection check validates each selected element against the permission manager
 * and stores the accepted ones in currentSelection and modelCtrl. run() then executes the delete
 * runnable, which calls deleteItems with that stored set. deleteItems checks the permission again,
 * takes a remove lock per item and adds all descendants. It asks for confirmation and then either
 * deletes everything or releases the locks.
 */
package com.velrevia.cockpit.documentmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.IDocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.ProjectSelectionAnalyser;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Shell;

public class ActionDelegateDelete extends DCMModuleActionDelegate {

	private static final ILogger logger = Logger.getLogger(ActionDelegateDelete.class);
	private boolean enabled;

	/**
	 * Reads currentSelection only when it runs, so it uses whatever the most recent selection
	 * check stored.
	 */
	private final Runnable delete = new Runnable() {

		public void run() {
			deleteItems(currentSelection);			
		}
		
	};
		
	/**
	 * Filled by determineEnabledStatus(ISelection); it is either empty or holds only elements that
	 * passed their permission check.
	 */
	private Set currentSelection = null;
	private IModelController modelCtrl = null;

	
	public void run(IAction action) {
		assert action != null;
		assert currentSelection != null ;

		// The whole delete, including the confirmation dialog, runs inside the controller's
		// transaction.
		modelCtrl.executeTransaction(delete);
	}

/**
 * Takes the lock for each item in order. If any lock fails, it releases the locks gathered so far
 * and stops, so either all items are locked or none stay locked. Items of other types are skipped
 * in the lock loop without a lock.
 */
public void deleteItems(Set items) {
	assert modelCtrl != null;
	
	Shell shell = getIssuingShell();
	PermissionMgr permissionMgr = (PermissionMgr) modelCtrl.getPermissionMgr();

	// check permission
	boolean hasPermission = permissionMgr.mayDeleteItems (items);
	if (!hasPermission) 
	{
		permissionMgr.showNoPermissionMsg(shell);
		return;
	}
	
	ModuleLockManager lockMgr = (ModuleLockManager) modelCtrl.getLockMgr();

	// check lock...
	Collection aquiredLocks = new ArrayList();
	// Example: for a selection of container A and category B, if A locks but B does not, A's lock
	// is released and nothing is deleted.
	Iterator iter = items.iterator();
	while (iter.hasNext()) {
				
		Object element = iter.next();
		if (element instanceof DocumentContainer) {
			DocumentContainer container = (DocumentContainer) element;
			LockAccess lock = lockMgr.acquireRemoveLock(container);
			if (!lock.hasLock()) {
				releaseLocks(aquiredLocks);
				return;
			}
			aquiredLocks.add(lock);
		} else if (element instanceof ResourceLocator) {
			ResourceLocator resourceLocator = (ResourceLocator) element;
			LockAccess lock = lockMgr.acquireRemoveLock(resourceLocator);
			if (!lock.hasLock()) {
				releaseLocks(aquiredLocks);
				return;
			}
			aquiredLocks.add(lock);
		} else if (element instanceof Category) {
			Category category = (Category) element;
			LockAccess lock = lockMgr.acquireRemoveLock(category);
			if (!lock.hasLock()) {
				releaseLocks(aquiredLocks);
				return;
			}
			aquiredLocks.add(lock);
		}
	}

	
	
	// check descendants
	Collection subItemsToBeDeleted = new HashSet();
	// Each item is cast to IModuleData to ask the model for all its descendants; a HashSet removes
	// children that are reached from more than one selected item.
	Iterator subItemIterator = items.iterator();
	while (subItemIterator.hasNext()) {
		IModuleData element = (IModuleData) subItemIterator.next();
		subItemsToBeDeleted.addAll(modelCtrl.getAllDescendants(element));
	}
	// Adds the descendants to the passed set itself, so currentSelection grows by them when it is
	// the argument.
	items.addAll(subItemsToBeDeleted);

	String text = Messages.getString("ActionDelegateDelete.DialogText"); //$NON-NLS-1$
	String message = Messages.getString("ActionDelegateDelete.DialogMessage"); //$NON-NLS-1$
	
	// Button index 0 is OK and is also the default, so a result of 0 means the user confirmed.
	MessageDialog mDialog = new MessageDialog(shell, text,
			null,
			message,
			MessageDialog.INFORMATION, 
			new String[]{IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL}, 0);
	int result = mDialog.open();
	
	//	check dialog
	if (result == 0) {
		modelCtrl.deleteItems(items);
	} else {
		// Cancelling or closing the dialog releases every remove lock taken above; the confirmed
		// path hands the items to the model's delete.
		releaseLocks(aquiredLocks);
	}
}

	private void releaseLocks(Collection aquiredLocks) {
		Iterator iterator = aquiredLocks.iterator();
		while (iterator.hasNext()) {
			LockAccess currentLock = (LockAccess) iterator.next();
			currentLock.releaseLocks();
		}
	}

	/**
	 * Enables the action only when every selected element is a supported type and passes its
	 * permission check. A single failing or unsupported element clears the whole set and disables
	 * the action. Example: selecting two editable containers and one web link the user may not
	 * edit gives an empty set and returns false.
	 */
	protected boolean determineEnabledStatus(ISelection selection) {		
				
		boolean enable = false;
		
		if (selection != null &&
		    selection instanceof IStructuredSelection) {
			
			IStructuredSelection selectionContent = (IStructuredSelection)selection;
			

			// We need to be sure that the selected elements belong to same
			// project...

			String projectUid = ProjectSelectionAnalyser.extractProjectUID(selectionContent);
			// A selection whose project UID cannot be extracted leaves the action disabled.
			if (projectUid != null) {
				//if project isn't opened than don't enable button
				if (!ProjectMgr.getProjectMgr().getProjectAgent(projectUid).isOpened()) {
					enable = false;
				} else { 

				
				
					// This assignment also replaces the controller that run() and deleteItems use
					// later.
					modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUid);
					if (modelCtrl != null) {

						PermissionMgr permissionMgr = (PermissionMgr)modelCtrl.getPermissionMgr();
						
						currentSelection = new HashSet();
						
						Iterator iterator = selectionContent.iterator();
						
						while (iterator.hasNext()) {
							
							Object nextSelectionElement = iterator.next();
							
							if (nextSelectionElement instanceof IDocumentContainer) {

								DocumentContainer container = 
									((IDocumentContainer)nextSelectionElement).getDocumentContainer();

								IModuleData category = (IModuleData) modelCtrl.getLinkableObjects(container, "ContainerCategory").iterator().next();

								if (permissionMgr.mayEditContainer(container)) {

									currentSelection.add(container);
									
								} else {
									
									currentSelection.clear();
									break;
									
								}								
								
							} else if (nextSelectionElement instanceof RLFileSystemLink) {

								IModuleData parent = modelCtrl.getParent((IModuleData)nextSelectionElement);
								
								if (permissionMgr.mayEditResourceLocator((RLFileSystemLink)nextSelectionElement,parent)) {

									currentSelection.add(nextSelectionElement);
									
								} else {
									
									currentSelection.clear();
									break;
									
								}								
								
							} else if (nextSelectionElement instanceof RLWebLink) {

								IModuleData parent = modelCtrl.getParent((IModuleData)nextSelectionElement);
								
								if (permissionMgr.mayEditResourceLocator((RLWebLink)nextSelectionElement,parent)) {

									currentSelection.add(nextSelectionElement);
									
								} else {
									
									currentSelection.clear();
									break;
									
								}								
								
							} else if (nextSelectionElement instanceof Category) {

								// Whether a category may be deleted is decided by the
								// category-creation permission.
								if (permissionMgr.mayCreateCategories()) {
									
									currentSelection.add(nextSelectionElement);
									
								} else {
									
									currentSelection.clear();
									break;
									
								}								
								
							} else {

								// any errors, so clear current selection
								currentSelection.clear();

								break;
							}
						}

						// set enable flag if current selection is no empty
						if (currentSelection.size() > 0) {
							enable = true;
						}
					} else {
						logger.error("selectionChanged() - modelCtrl for project " + projectUid + " is null!"); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		}
		
		
		// Caches the result so the other two enablement checks return the same answer until the
		// selection changes again.
		enabled = enable;
		return enabled;
	}

	
	/**
	 * Project changes do not recompute the state; only a new selection does.
	 */
	protected boolean determineEnabledStatus(String newModel) {
		return enabled;
	}

	
	protected boolean determineEnabledStatus(
			IPropertyChanges changes, Class definedForType) {
		
		return enabled;
	}

	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return ClientFunctionLicenseTypeDCMModifyItems.getInstance(); 
	}
}
