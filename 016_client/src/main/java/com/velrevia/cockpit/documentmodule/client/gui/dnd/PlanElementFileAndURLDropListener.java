/*
 * Accepts file and text drops onto unique elements in project editors and turns them into a new
 * document container holding links. isDropOnUniqueElementAllowed and dropOnUniqueElement both
 * require the document module modify license for the element's project. The drop then checks
 * category permissions and queues a DropHandlerRunnable on the UI thread. That runnable asks the
 * user to create a container tied to the element. If a container results, it adds a file-system
 * link for each file, or one web link for text, inside a single transaction.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateNewContainerViaUniqueElement;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicense;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.editors.IDNDFileTransfer;
import com.velrevia.cockpit.frame.client.project.editors.IDNDTextTransfer;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;

import java.util.Collections;

import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;

public class PlanElementFileAndURLDropListener implements IDropListener {

	/**
	 * The only mode this listener offers; it is masked with the modes the drag source allows.
	 */
	private static final int DEFAULT_MODE = DND.DROP_LINK;
	
	
	/**
	 * Captures the controller, payload and element at drop time so the work can run later through
	 * asyncExec, after the drop event has finished.
	 */
	private class DropHandlerRunnable implements Runnable {
		
		private final IModelController modelController;
		private final Object payLoad;
		private final IUniqueElement uniqueElement;
		
		public DropHandlerRunnable(IModelController modelController, Object payLoad, IUniqueElement uniqueElement) {
			this.modelController = modelController;
			this.payLoad = payLoad;
			this.uniqueElement = uniqueElement;
		}
		
		public void run() {
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			IWorkbenchPart activePart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
			// Forces the workbench shell active before the container creation dialog opens.
			shell.forceActive();
			
			String nameSuggestion = FileAndURLDropHelper.getNameSuggestionForContainer(payLoad);
			DocumentContainer container = ActionDelegateNewContainerViaUniqueElement.createContainer(
					modelController, 
					Collections.singleton(uniqueElement), 
					nameSuggestion, 
					shell, 
					activePart);
			
			// When no container comes back, no links are created.
			if(container != null) {
				// create links within transaction
				modelController.executeTransaction(new Runnable() {
					public void run() {
						if(payLoad instanceof IDNDFileTransfer) {
							String[] files = ((IDNDFileTransfer) payLoad).getFiles();
							for(int i = 0; i < files.length; i++){
								RLFileSystemLink fileLink = new RLFileSystemLink();
								fileLink.setProjectUID(modelController.getProjectUID());
								fileLink.getURL().setValue(((IDNDFileTransfer) payLoad).getFiles()[i]);
								fileLink.calculateLocalURLs(0, modelController.getProjectAgent());
								modelController.addItem(fileLink);
								modelController.createLink(container.getUID(), fileLink, "FilelinkDocumentContainer"); //$NON-NLS-1$
							}
						} else if(payLoad instanceof IDNDTextTransfer) {
							RLWebLink webLink = new RLWebLink();
							webLink.setProjectUID(modelController.getProjectUID());
							String url = ((IDNDTextTransfer) payLoad).getText();
							
							// cut of everything after the first newline
							if (url.indexOf("\n")>0){ //$NON-NLS-1$
								url = url.substring(0,url.indexOf("\n")); //$NON-NLS-1$
						    } 
							
							webLink.getURL().setValue(url);
							modelController.addItem(webLink);					
							modelController.createLink(container.getUID(), webLink, "WeblinkDocumentContainer"); //$NON-NLS-1$
						}
					}
				});
			}
		}
	}
	
	
	/**
	 * Returns the allowed mode bits: 0 without a license or payload, otherwise DROP_LINK masked
	 * with the source modes; for example, COPY|LINK gives LINK and COPY alone gives 0.
	 */
	public int isDropOnUniqueElementAllowed(IUniqueElement uniqueElement, int modes, int mode, Object payLoad) {
		if(!hasLicense(uniqueElement.getProjectUID())){
			return 0;
		}
		
		// if payload exists, this drag operation provides the pay load so we do not have to adjust the drop mode
		int m = payLoad != null ? DEFAULT_MODE : 0;
		return m & modes;
	}

	public boolean dropOnUniqueElement(IUniqueElement uniqueElement, int modes, int mode, Object payLoad) {
		if(!hasLicense(uniqueElement.getProjectUID())){
			return false;
		}
		
		boolean dropAllowed;
		if (payLoad == null) {
			dropAllowed = false;
		} else if ((payLoad instanceof IDNDFileTransfer) || ((payLoad instanceof IDNDTextTransfer))) {
			dropAllowed = true;
			
			Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
			IModelController modelCtrl = DocumentModulePlugin.getDefault().getProjectManager().getModelController(uniqueElement.getProjectUID());
			PermissionMgr permissionMgr = (PermissionMgr) modelCtrl.getPermissionMgr();
	
			// only continue, if user is allowed to perform this action	
			if(permissionMgr.mayEditAnyCategories() || permissionMgr.mayCreateCategories()){
				// Deferring the work lets the drop event finish before dialogs open.
				shell.getDisplay().asyncExec(new DropHandlerRunnable(modelCtrl, payLoad, uniqueElement));
			} else {
				permissionMgr.showNoPermissionMsg(shell);
			}
		} else {
			dropAllowed = false;
		}

		return dropAllowed;
	}
	
	/** 
	 * check if the user has the appropriate license
	 */
	private boolean hasLicense(String projectUID){
		// The license counts as granted when no license type instance exists; otherwise it depends
		// on whether the license found by the project's server license manager is a denial.
		boolean hasLicense = true;
		
		IClientFunctionLicenseType2 licenseType = ClientFunctionLicenseTypeDCMModifyItems.getInstance();
		if(licenseType != null){		
			ProjectMgr projectManager = DocumentModulePlugin.getDefault().getProjectManager();
			IFrameProjectAgent projectAgent = (IFrameProjectAgent) projectManager.getProjectAgent(projectUID);		
			IClientFunctionLicense license = projectAgent.getServerLicenseManager().findClientFunctionLicense(licenseType);
			hasLicense = !licenseType.isDenial(license);
		}
			
		return hasLicense;
	}
	
}
