/*
 * Lets users drop file lists or URLs onto document containers or categories in an SWT tree, and
 * turns each dropped item into a link attached to a container. getDropTarget registers this object
 * as the handler for file and URL transfers. isDropPossible checks the hovered tree item, picks an
 * operation and a transfer type, and records the item in currentItem. performDrop then queues the
 * real work on the UI thread. A drop on a category first takes an insert lock and runs a creation
 * wizard for a new container; the links are then built in one model transaction under the
 * project's offline-mode lock, and the active project follows the last projectSwitched call.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.Messages;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMModifyItems;
import com.velrevia.cockpit.documentmodule.client.gui.dialogs.EditDocumentContainerAdapter;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshDataViewRunnable;
import com.velrevia.cockpit.documentmodule.client.messages.RefreshFileLinkThread;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.ModuleDataCreationWizard;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.eclipse.transfer.dnd.DropTargetParameters;
import com.velrevia.lib.eclipse.transfer.dnd.IDropHandler;
import com.velrevia.lib.eclipse.transfer.old.URLTransfer;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.TreeItem;

public class FileAndURLDropHandler implements IDropHandler, IModuleProjectSwitchListener, IActiveProjectProvider {
	
	/**
	 * Tree item under the cursor during the latest isDropPossible call; the URL branch of
	 * performDrop selects it, so it has to be set before a drop completes.
	 */
	private TreeItem currentItem = null;
	/**
	 * Controller of the project last reported through projectSwitched; it stays null until the
	 * first switch, and getActiveProject returns null until then.
	 */
	private IModelController modelController;
	
	public DropTarget getDropTarget(){
		Set<Transfer> transferTypes= new HashSet<Transfer>();
		transferTypes.add(FileTransfer.getInstance());
		transferTypes.add(URLTransfer.getInstance());
		// The target accepts default, copy and link operations for both transfer types, with this
		// object serving as both drop handler and active project provider, gated by the license
		// type for modifying document module items.
		return new DropTarget(DND.DROP_DEFAULT | DND.DROP_COPY | DND.DROP_LINK, transferTypes, this, ClientFunctionLicenseTypeDCMModifyItems.getInstance(), DocumentModulePlugin.getDefault().getProjectManager(), this );
	}

	/*
	 * o isDropPossible
	 * o handle each possible transferType one after another
	 * 		- first check if data type is supported 
	 *      - check if drop supports operation
	 *      - eventually save the resulting transfer type
	 *      - remember if one of the transfer types has not been supported 
	 */
	public boolean isDropPossible(final DropTargetEvent event, final int feedbackType, final Control control, final DropTargetParameters parameters) {
		// Stored before any check, so it also holds items that are then rejected.
		currentItem = (TreeItem) event.item;
		
		if(!checkDropPosition(event)){
			return false;
		}
		
		// DROP_DEFAULT resolves to link when the source offers it, otherwise to copy; for example,
		// a source offering COPY|MOVE gets copy, and one offering only MOVE is refused.
		if(event.detail == DND.DROP_DEFAULT){
			if( (event.operations & DND.DROP_LINK) != 0){
				parameters.requestedOperation = DND.DROP_LINK;
			}else if( (event.operations & DND.DROP_COPY) != 0){
				parameters.requestedOperation = DND.DROP_COPY;
			}else {
				return false;
			}
		}else  if(event.detail == DND.DROP_LINK || event.detail == DND.DROP_COPY){
			parameters.requestedOperation = event.detail;
		}else{
			return false;
		}
		
		// Files are searched first, so when a drag carries both file and URL data the file type
		// wins and the URL type is never considered.
		boolean supportedTransferTypeFound = false;
		
		// check file list transfer
		for(TransferData dataType: event.dataTypes){
			if(!FileTransfer.getInstance().isSupportedType(dataType)){
				continue;
			}
			parameters.requestedTransferType = dataType;
			supportedTransferTypeFound = true;
			
			// files can only be dropped as links
			if(parameters.requestedOperation != DND.DROP_LINK){
				return false;
			}else{
				break;
			}
		}

		
			
		if(!supportedTransferTypeFound){
			//check url transfer
			for(TransferData dataType: event.dataTypes){
				if(URLTransfer.getInstance().isSupportedType(dataType)){
					parameters.requestedTransferType = dataType;
					supportedTransferTypeFound = true;
					break;
				}
			}
		}
		
		if(supportedTransferTypeFound){
			// Lets the tree expand and scroll while hovering and highlights the target item.
			parameters.requestedFeedbackTypes = DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL | DND.FEEDBACK_SELECT;
			return true;
		}else{
			return false;
		}
	}

	
	/*
	 * check if document container or category is on drop position
	 */
	private boolean checkDropPosition(DropTargetEvent event){
		// A null item means the cursor is over empty tree space.
		if(event.item == null){
			return false;
		}
		
		Object target = event.item.getData();
		if((target instanceof DocumentContainer) || target instanceof Category){
			return true;
		}
		
		return false;
	}
	
	
	public boolean performDrop(final DropTargetEvent event, final int feedback, final Control control) {
		boolean[] successful = new boolean[1];
		// Only file name arrays and URL payloads are handled; anything else is declined before any
		// UI work is queued.
		if(!((event.data instanceof String[]) || (event.data instanceof URLTransfer.URLType))){
			return false;
		}
		// asyncExec runs the dialogs and model changes after the drop event returns, so what the
		// runnable records in successful never reaches this method's return value.
		control.getDisplay().asyncExec(new Runnable(){
			public void run(){
				if(!((event.data instanceof String[]) || (event.data instanceof URLTransfer.URLType))){
					successful[0] = false;
					return;
				}
				
				// isDropPossible only accepts items whose data is a DocumentContainer or a
				// Category, so this cast holds for drops it permitted.
				IModuleData element = (IModuleData) event.item.getData();
				DocumentContainer container = null;
				if(element instanceof DocumentContainer){
					container = (DocumentContainer) element;
				}
				else if(element instanceof Category){
					Category category = (Category) element;
					
					// try to aquire the lock for the category and ask the user for a container name
					IModelController controller = retrieveModelController(category.getProjectUID());
					ModuleLockManager lockMgr = (ModuleLockManager) controller.getLockMgr();
					
					// Adding a new container under the category needs its insert lock; if the lock
					// is not obtained, any partial locks are released and the drop ends without a
					// dialog.
					LockAccess lock = lockMgr.acquireInsertLock(category);
					if(!lock.hasLock()){
						lock.releaseLocks();
						successful[0] = false;
						return;
					}
					
					EditDocumentContainerAdapter dialogProvider = new EditDocumentContainerAdapter(category);
					ModuleDataCreationWizard wizard = new ModuleDataCreationWizard(dialogProvider, "dcm.documentcontainer", controller, Messages.getString("EditDocumentContainerDialog.EnterDCAttributes")); //$NON-NLS-1$ //$NON-NLS-2$
					// The new container is prefilled with the project and a name taken from the
					// payload, so a single dropped report.pdf suggests "report".
					container = new DocumentContainer();
					container.setProjectUID(controller.getProjectUID());
					container.getName().setValueViaDisplayStringRepresentation(FileAndURLDropHelper.getNameSuggestionForContainer(event));
					// If the wizard cannot be initialised, the lock is released before giving up.
					if(!wizard.initialiseWizard(new IModuleData[]{container}, new IModuleData[0])){
						lock.releaseLocks();
						successful[0] = false;
						return;
					}
					WizardDialog wizardDialog = new WizardDialog(control.getShell(), wizard);

					// Links are created only after the user confirms the wizard for the prefilled
					// container.
					if(wizardDialog.open() != Window.OK){
						successful[0] = false;
						return;		
					}
				}else {
					assert false: "Drop should not have been enabled/possible"; //$NON-NLS-1$
					successful[0] = false;
					return;
				}
				
				// The controller is looked up by the container's own project UID, not the active
				// project, so links land in the project that owns the drop target.
				final IModelController modelController = retrieveModelController(container.getProjectUID());
				final DocumentContainer containerFinal = container;
				// The boolean result decides whether the exclusive-project-lock error below is
				// shown instead of reporting success.
				boolean linkCreationSuccessful = modelController.getProjectAgent().getLockManager().doWithBlockOfflineModeProjectLock(new Runnable(){
					public void run(){
						// All links of one drop are added in a single transaction, so a multi-file
						// drop creates its links together.
						modelController.executeTransaction(new Runnable(){
							public void run(){
								if(event.data instanceof String[]){
									String[] files = (String[]) event.data;
									for(String file : files){
										RLFileSystemLink fileLink = new RLFileSystemLink();
										fileLink.setProjectUID(modelController.getProjectUID());
										fileLink.getURL().setValue(file);
										// Each path becomes a file-system link whose local URLs
										// are computed from the project agent before the link is
										// added.
										fileLink.calculateLocalURLs(0, modelController.getProjectAgent());
										
										// A separate refresh thread is started for each link,
										// paired with a runnable bound to the current display and
										// the project's property change providers.
										new RefreshFileLinkThread(fileLink, new RefreshDataViewRunnable(Display.getCurrent(), fileLink, DocumentModulePlugin.getDefault().getProjectManager().getProjectAgent(modelController.getProjectUID()).getPropertyChangesProviderManager())).start();
										
										modelController.addItem(fileLink);
										// The link name "FilelinkDocumentContainer" attaches the
										// file link to the container; web links use
										// "WeblinkDocumentContainer".
										modelController.createLink(containerFinal.getUID(), fileLink, "FilelinkDocumentContainer"); //$NON-NLS-1$
									}
								}
								if(event.data instanceof URLTransfer.URLType){
									URLTransfer.URLType url = (URLTransfer.URLType) event.data;
									// Selects the drop target in the tree before the web link is
									// created, using the item recorded by isDropPossible.
									currentItem.getParent().setSelection(new TreeItem[]{currentItem});
									
									RLWebLink webLink = new RLWebLink();
									webLink.setProjectUID(modelController.getProjectUID());
									webLink.getURL().setValue(url.getUrl());
									modelController.addItem(webLink);
									modelController.createLink(containerFinal.getUID(), webLink, "WeblinkDocumentContainer"); //$NON-NLS-1$
								}
							}
						});
					}
				});
				
				if(!linkCreationSuccessful){
					MessageDialog.openError(
							control.getShell(), 
							Messages.getString("FileAndURLDropHandler.ExclusiveProjectLockMessage.Title"), 
							Messages.getString("FileAndURLDropHandler.ExclusiveProjectLockMessage.Message")
						);
					successful[0] = false;
					return;
				}
				
				successful[0] = true;
			}

		});
		// The wizard and links follow later on the UI queue, so an accepted payload counts as
		// dropped (as in PlanElementFileAndURLDropListener.dropOnUniqueElement).
		return true;
	}
	
	/**
	 * Resolves a controller from the plugin's project manager; used both for drops and for active
	 * project tracking.
	 */
	private IModelController retrieveModelController(String projectUID) {
		return DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);
	}

	public void projectSwitched(String projectUID) {
		modelController = retrieveModelController(projectUID);
	}

	public String getActiveProject() {
		return modelController != null ? modelController.getProjectUID() : null;
	}

}
