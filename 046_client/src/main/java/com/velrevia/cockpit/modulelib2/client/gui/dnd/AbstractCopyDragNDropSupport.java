/*
 * Supports copy-only drag and drop of module data between viewers that share one support type ID.
 * The drag handler checks that the selection is copyable module data and stores it in a static
 * transfer record. It then supplies a copy built by the copy manager. The drop handler accepts
 * only this support's transfer type and the copy operation, then checks the target's type and
 * copyability. Drops run through license, permission and lock checks before pasting. The static
 * record is shared by every instance, so drop checks can use the items being dragged in this JVM,
 * and projectSwitched swaps the model controller that supplies the project UID for those checks.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.AbstractCopyManager;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.transfer.CopiedModuleDataTransferAgent;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.transfer.dnd.DropTargetParameters;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.lib.eclipse.transfer.dnd.IDropHandler;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.DropTargetEvent;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public abstract class AbstractCopyDragNDropSupport implements
		ICopyDragNDropExecuter, IModuleProjectSwitchListener,
		IActiveProjectProvider {

	private static final ILogger logger = Logger
	.getLogger(AbstractCopyDragNDropSupport.class);
	
	/**
	 * Prefix of the transfer type name; the support type ID is appended to it in the constructor.
	 */
	private static final String TRANSFER_TYPE_BASE = "DnD-Copy_"; //$NON-NLS-1$
	private final String transferType;
	private final Transfer transfer;
	
	protected IModelController modelController;
	private final AbstractCopyManager copyManager;

	/**
	 * Static, so it is shared by every instance and subclass. It is set by a successful
	 * isDragPossible and cleared at the start of each drag check and by finishDrag; it is null
	 * when no validated drag is in progress.
	 */
	private static ModuleDataCopyTransferContent transferData = null;
	
	/**
	 * Snapshot of a validated drag: the selected items, their common virtual parent data type and
	 * the source project UID. A fresh unique ID is generated for each drag.
	 */
	private class ModuleDataCopyTransferContent{
		public Collection<IModuleData> moduleData;
		public String uid;
		public String virtualParentDataType;
		public String projectUID;
		
		public ModuleDataCopyTransferContent(Collection<IModuleData> data, String virtualParentDataType, String projectUID) {
			this.moduleData = data;
			this.virtualParentDataType = virtualParentDataType;
			this.projectUID = projectUID;
			uid = UUIDGenerator.getUniqueID();
		}
	}
	
	public AbstractCopyDragNDropSupport(IModelController modelController, AbstractCopyManager copyManager, String copyDnDSupportTypeID) {
		this.modelController = modelController;
		this.copyManager = copyManager;
		
		/*
		 * The given support type ID is used as a part of the identifier for
		 * the DND transfer type, so that only drag sources and drop targets
		 * of the same support type exchange data with each other.
		 */

		transferType = TRANSFER_TYPE_BASE + copyDnDSupportTypeID;
		// A support type ID of "Plan", for example, gives the transfer type "DnD-Copy_Plan".
		transfer = CopiedModuleDataTransferAgent.getInstance(transferType);
	}

	/**
	 * Builds a new DragSource on every call; doCopy and isCopyPossible call it only to ask for
	 * license availability.
	 */
	public DragSource getDragSource() {
		return new DragSource(getDragOperations(), getTransfers(),
				getDragHandler(), getRequiredLicenseType(), getProjectManager(), this);
	}

	public DropTarget getDropTarget() {
		return new DropTarget(getDropOperations(), getTransfers(),
				getDropHandler(), getRequiredLicenseType(), getProjectManager(), this);
	}

	private int getDragOperations() {
		return DND.DROP_COPY;
	}

	private int getDropOperations() {
		return DND.DROP_COPY;
	}

	private Set<Transfer> getTransfers() {
		return Collections.singleton(transfer);
	}

	private IDragHandler getDragHandler() {
		IDragHandler dragHandler = new IDragHandler() {
			public boolean isDragPossible(DragSourceEvent event, ISelectionProvider selectionProvider) {
				// Cleared first so that a rejected selection never leaves stale items from an
				// earlier drag.
				transferData = null;
				ISelection selection = selectionProvider.getSelection();
				if (!(selection instanceof IStructuredSelection)) {
					return false;
				}
				
				Collection selectedItems = ((IStructuredSelection) selection)
						.toList();
				// Null if any item is not IModuleData, is not copyable, or the copy manager yields
				// no virtual parent type.
				String virtualParentDataType = checkSourceData(selectedItems);
				if(virtualParentDataType == null) {
					return false;
				}
				// The source project UID is recorded so the drop handler can run target checks
				// only for drops within the same project.
				transferData = new ModuleDataCopyTransferContent(selectedItems, virtualParentDataType, modelController.getProjectUID());
				return true;
			}

			public Object getDragData(DragSourceEvent event,
					ISelectionProvider selectionProvider) {
				if(transferData != null) {
					// The copy is built from the items stored when the drag began, not from the
					// current selection.
					return copyManager.getCopy(transferData.moduleData, modelController);
				} else {
					logger.error("Copy drag handler was asked for drag data though it had indicated that dragging is not possible.");
				}
				// After logging, a copy of an empty set is returned instead of null.
				return copyManager.getCopy(Collections.emptySet(), modelController);
			}

			public void finishDrag(DragSourceEvent event,
					ISelectionProvider selectionProvider) {
				// Once cleared, drops see no local drag record, and performDrop then validates
				// using the transferred object itself.
				transferData = null;
			}

		};
		return dragHandler;
	}

	

	private IDropHandler getDropHandler() {
		IDropHandler dropHandler = new IDropHandler() {
			public boolean isDropPossible(DropTargetEvent event, int location, Control targetControl, 
										  DropTargetParameters parametersToChoose) {
				
				// A drop on an empty area (null item) passes this check; a drop on an item passes
				// only if that item's data is IModuleData.
				if (event.item != null) {
					if (event.item.getData() == null || !(event.item.getData() instanceof IModuleData)) {
						return false;
					}
				}
				// The data type and the operation must both be acceptable, and each is written
				// into parametersToChoose for the caller.
				TransferData dataType = extractRequiredDatatype(event.dataTypes);
				if(dataType != null) {
					parametersToChoose.requestedTransferType = dataType;
				} else {
					return false;
				}
				
				int operation = extractRequiredOperation(event.detail);
				if(operation != DND.DROP_NONE) {
					parametersToChoose.requestedOperation = operation;
				} else {
					return false;
				}
				
				
				// Only location value 3, or value 4 when no item is under the cursor, is accepted;
				// every other location is rejected.
				if (location == 3 || (location == 4 && event.item == null)) {
					
					// Target checks run only while a drag from the same project is in progress;
					// otherwise the drop is accepted here without them.
					if (transferData != null && transferData.projectUID != null && transferData.projectUID.equals(modelController.getProjectUID())) {
						IModuleData targetData = null;
						if (event.item != null) {
							targetData = (IModuleData) event.item.getData();
						}

						if (!checkTarget(transferData.moduleData, targetData, transferData.virtualParentDataType)) {
							return false;
						}
					}
					parametersToChoose.requestedFeedbackTypes = 25;
					return true;
				} else {
					return false;
				}

			}

			public boolean performDrop(DropTargetEvent event, int location, Control targetControl) {
				Object transferContentObject = event.data;
				if (transferContentObject != null) {
					IModuleData target = null;
					if (event.item != null) {
						target = (IModuleData) event.item.getData();
					}
					// Runs when there is no local drag record or none with a project UID, or when
					// the drag came from the same project. The roots and parent type are taken
					// from the transferred object rather than from transferData.
					if (transferData == null || transferData.projectUID == null || transferData.projectUID.equals(modelController.getProjectUID())) {
						Collection<IModuleData> itemsToCopy = copyManager.getRootItemsOfCopy(transferContentObject);
						String virtualParentDataType = copyManager.getVirtualParentDataType(transferContentObject);
						
						if (!checkTarget(itemsToCopy, target, virtualParentDataType)) {
							return false;
						}
					}
					Collection<IModuleData> result = doCopy(transferContentObject, target, targetControl.getShell()); 
					// The drop counts as successful only if at least one copy was created.
					return !result.isEmpty();
				} else {
					return false;
				}
			}

		};
		return dropHandler;
	}
	
	/**
	 * DND.DROP_DEFAULT yields no operation. Otherwise the copy bit decides: a detail of
	 * DROP_COPY|DROP_MOVE gives DROP_COPY, and DROP_MOVE alone gives DROP_NONE.
	 */
	private int extractRequiredOperation(int requestedOperation) {
		// Determine and return the allowed operation
		if (requestedOperation == DND.DROP_DEFAULT) {
			return DND.DROP_NONE;
		} else if ((requestedOperation & DND.DROP_COPY) != 0) {
			return DND.DROP_COPY;
		} else {
			return DND.DROP_NONE;
		}
	}
	
	/**
	 * Returns the first offered type that this support's transfer accepts, or null if there is
	 * none.
	 */
	private TransferData extractRequiredDatatype(TransferData[] dataTypes) {
		// Determine and return the supported data type
		for (TransferData dataType : dataTypes) {
			if (transfer.isSupportedType(dataType)) {
				return dataType;
			}
		}
		return null;
	}

	/**
	 * An empty collection passes the loop, so the result then comes from the copy manager alone.
	 */
	private String checkSourceData(Collection sourceData) {
		for (Iterator i = sourceData.iterator(); i.hasNext();) {
			Object sourceItem = i.next();
			if (!(sourceItem instanceof IModuleData)) {
				return null;
			} else {
				IModuleData moduleData = (IModuleData) sourceItem;
				if(!isCopyable(moduleData)) {
					return null;
				}
			}
		}
		return copyManager.getVirtualParentDataType(sourceData);		
	}
	
	/**
	 * A null target stands for the hierarchy root and is checked as parent type "hierarchyroot".
	 * isCopyPossible is then called with checkParentDataType false, because the parent type was
	 * just checked.
	 */
	private boolean checkTarget(Collection sourceData, IModuleData target, String virtualParentDataType) {
		String parentTypeID;
		if (target != null) {
			parentTypeID = target.getTypeID();
		} else {
			parentTypeID = "hierarchyroot"; //$NON-NLS-1$
		}
		
		if(!copyManager.isValidParentType(parentTypeID, virtualParentDataType)) {
			return false;
		}
		
		if (!isCopyPossible(sourceData, target, false)) {
			return false;
		}
		return true;
	}
	
	
		
	// implementation of interface ICopyDragNDropExecuter (execute copy action)
	@Override
	public Collection doCopy(Collection sourceItems, IModuleData target, Shell shell) {
		// Wraps the source items into a copy object and hands it to the private doCopy, which
		// works on copy objects.
		return doCopy(copyManager.getCopy(sourceItems, modelController), target, shell);
	}
	
	private Collection<IModuleData> doCopy(Object copiedData, IModuleData target, Shell shell) {
		// Both the drag source and the drop target must report a license; either failure shows the
		// same warning and returns an empty list.
		if (!getDragSource().licenseAvailable()) {
			MessageDialog.openWarning(shell,
					Messages.getString("CopyPaste.NoLicense.Title"), //$NON-NLS-1$
					Messages.getString("CopyPaste.NoLicense.Message")); //$NON-NLS-1$
			return Collections.EMPTY_LIST;
		}
		
		if (!getDropTarget().licenseAvailable()) {
			MessageDialog.openWarning(shell,
					Messages.getString("CopyPaste.NoLicense.Title"), //$NON-NLS-1$
					Messages.getString("CopyPaste.NoLicense.Message")); //$NON-NLS-1$
			return Collections.EMPTY_LIST;
		}

		String virtualParentTypeOfItemsToCopy = copyManager.getVirtualParentDataType(copiedData);
		/*
		 * Two checks must pass before pasting: 
		 * copyManager.doCheckPermissions() - Check for permission by current user 
		 * copyManager.doAcquireLocks() - Check for concurrent write operations 
		 */
		if (copyManager.doCheckPermissions(virtualParentTypeOfItemsToCopy, target, modelController,
				shell)) {
			// Locks are acquired only after the permission check passes; if either step fails, the
			// method falls through to an empty list.
			if (copyManager.doAcquireLocks(target, modelController, shell, null)) {
				Collection<IModuleData> copies = copyManager.paste(copiedData, target, modelController, shell);
				// A null paste result is reported to the user as failure, and an empty list is
				// returned, so callers never get null.
				if(copies == null) {
					MessageDialog.openWarning(shell,
							Messages.getString("CopyPaste.CopyNotPossible.Title"), //$NON-NLS-1$ 
							Messages.getString("CopyPaste.CopyNotPossible.Message")); //$NON-NLS-1$
					return Collections.EMPTY_LIST;
				} else {
					return copies;
				}
			}

		}
		return Collections.EMPTY_LIST;
	}

	
	@Override
	public boolean isCopyPossible(Collection items, IModuleData newParent, boolean checkParentDataType) {
		if (!getDragSource().licenseAvailable()) {
			return false;
		}
		if (!getDropTarget().licenseAvailable()) {
			return false;
		}

		if(checkParentDataType) {
			String virtualParentDataType = checkSourceData(items);
			if(virtualParentDataType == null) {
				return false;
			}
			if(newParent != null && !copyManager.isValidParentType(newParent.getTypeID(), virtualParentDataType)) {
				return false;
			}
			if(newParent == null && !copyManager.isValidParentType("hierarchyroot", virtualParentDataType)) { //$NON-NLS-1$
				return false;
			}
		}
		
		for (Iterator i = items.iterator(); i.hasNext();) {
			Object sourceItem = i.next();
			if (!(sourceItem instanceof IModuleData)) {
				return false;
			} else {
				if(!isCopyable((IModuleData) sourceItem, newParent)) {
						return false;
				}
			}
		}
		return true;
	}
	
	protected abstract String getHierarchyLinkType(String parentTypeID, String childTypeID);
	
	/**
	 * Hook for subclasses; the default accepts every item.
	 */
	protected boolean isCopyable(IModuleData item) {
		assert item != null;
		return true;
	}
	
	protected boolean isCopyable(IModuleData item, IModuleData newParent)
	{
		assert item != null;
		// A non-null new parent must carry a project UID.
		assert newParent == null || newParent.getProjectUID() != null;
		return true;
	}
	
	// implementation of IModuleProjectSwitchListener (react on project/type changes)
	
	protected abstract IProjectAgentProvider getProjectManager();

	protected abstract IModelControllerProvider getModelControllerProvider();
	
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}

	public void projectSwitched(String projectUID) {
		// Later drags record the new project's UID, and getActiveProject reports it.
		modelController = getModelControllerProvider().getModelController(projectUID);
	}
	

	// implementation of IActiveProjectProvider
	public String getActiveProject() {
		// Null while no model controller is set, for example if the provider returned none for a
		// switched project.
		return modelController != null ? modelController.getProjectUID() : null;
	}
}
