/*
 * Supports moving module data items to a new parent in a hierarchy, either by drag and drop or by
 * clipboard cut and paste. A cut or drag starts with isCutPossible, which checks the selection and
 * stores its items, their common allowed parent types and the project UID in the static
 * per-channel TRANSFER_DATA map. Only the entry's uid travels as drag data. Drop or paste checks
 * read that entry back, and performPaste hands the stored items to doMove. doMove checks licenses,
 * permissions and locks, then runs moveItems in a model transaction. getSelectedItems, getCutData
 * and performPaste read the stored entry, so they need an earlier successful isCutPossible on the
 * same channel.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractLockManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.permissions.AbstractPermissionMgr;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.transfer.dnd.DropTargetParameters;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.lib.eclipse.transfer.dnd.IDropHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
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

public abstract class AbstractMoveDragNDropAndClipboardSupport implements IModuleProjectSwitchListener, IActiveProjectProvider, IMoveDragNDropExecuter {

	/**
	 * The constructor appends a unique ID to this prefix, so each instance gets its own transfer
	 * type name.
	 */
	private static final String TRANSFER_TYPE_BASE = "ModuleData_Move_"; //$NON-NLS-1$
	
	/**
	 * Each channel has its own entry in TRANSFER_DATA, so a drag and a clipboard cut can be
	 * pending at the same time without replacing each other.
	 */
	public static enum Channel {
		DND,
		CLIPBOARD_CHECK,
		CLIPBOARD_CUT;
	}
	
	private final Channel channel;
	private final Transfer  transfer;
	
	/*
	 * Keeps track of module data that has been dragged or cut to the clipboard, per channel.
	 */
	private static Map<Channel, ModuleDataMoveTransferContent> TRANSFER_DATA = new HashMap<Channel, ModuleDataMoveTransferContent>();

	/**
	 * Not final: projectSwitched replaces it, and every existence check, permission check and move
	 * uses the controller that is current at the time.
	 */
	protected IModelController modelController;
	
	public AbstractMoveDragNDropAndClipboardSupport (final IModelController modelController, final Channel channel) {
        super();

        this.modelController = modelController;
        this.channel = channel;
		this.transfer   = new ModuleDataInternalTransfer(TRANSFER_TYPE_BASE + UUIDGenerator.getUniqueID());
    }

	/**
	 * A new DragSource is built on each call; doMove and isMovePossible also call this just to ask
	 * licenseAvailable.
	 */
	public DragSource getDragSource() {
		return new DragSource(
				getDragOperations(), 
				getTransfers(), 
				getDragHandler(), 
				getRequiredLicenseType(),
				getProjectManager(),
				this
		);
	}

	public DropTarget getDropTarget () {
		return new DropTarget(
				getDropOperations(),
				getTransfers(), 
				getDropHandler(), 
				getRequiredLicenseType(),
				getProjectManager(),
				this
		);
	}

	/**
	 * Both sides offer move or default; extractRequiredOperation turns a default request into a
	 * move.
	 */
	@SuppressWarnings("unused")
	private int getDragOperations () {
		return DND.DROP_MOVE | DND.DROP_DEFAULT;
	}

	@SuppressWarnings("unused")
	private int getDropOperations () {
		return DND.DROP_MOVE | DND.DROP_DEFAULT;
	}

	@SuppressWarnings("unused")
	private Set<Transfer> getTransfers (){
		return Collections.singleton(transfer);
	}

	
	
	/* ========================================================================================================================================= */
	/* ================================================================== Cut panel ============================================================== */
	/* ========================================================================================================================================= */

	private IDragHandler getDragHandler () {
		// Adapts drag callbacks to the cut methods, so drag and drop and the clipboard share one
		// validation and storage path.
		IDragHandler dragHandler = new IDragHandler(){
			public boolean isDragPossible (DragSourceEvent event, ISelectionProvider selectionProvider) {
				return AbstractMoveDragNDropAndClipboardSupport.this.isCutPossible(selectionProvider);
			}

			public Object getDragData (DragSourceEvent event, ISelectionProvider selectionProvider) {
				return AbstractMoveDragNDropAndClipboardSupport.this.getCutData();
			}

			public void finishDrag (DragSourceEvent event, ISelectionProvider selectionProvider) {
				AbstractMoveDragNDropAndClipboardSupport.this.finishCut();
			}
		};
		return dragHandler;
	}

	public boolean isCutPossible (ISelectionProvider selectionProvider) {
		ISelection selection = selectionProvider.getSelection();
		return isCutPossible(selection);
	}

	/**
	 * A selection that is not structured becomes null, which the collection overload rejects.
	 */
	public boolean isCutPossible (ISelection selection) {
		@SuppressWarnings("rawtypes")
		Collection selectedItems;
		
		if (!(selection instanceof IStructuredSelection)){
			selectedItems = null;
		} else {
			selectedItems = ((IStructuredSelection) selection).toList();
		}
		return isCutPossible(selectedItems);
	}

	@SuppressWarnings("unchecked")
	public boolean isCutPossible (@SuppressWarnings("rawtypes") Collection selectedItems) {
		// The old entry is dropped first, so a failed check leaves nothing stored for this channel
		// and a later paste on it is refused.
		TRANSFER_DATA.remove(channel);

		if (selectedItems == null) {
			return false;
		}
		// The existence check runs before the type check, and each one rejects items that are not
		// IModuleData.
		if (!checkExistence(selectedItems)) {
			return false;
		}

		@SuppressWarnings("rawtypes")
        Collection possibleParentDataTypes = checkSourceData(selectedItems);
		if (possibleParentDataTypes == null) {
			return false;
		}

		// The selection collection itself is stored with the project UID of the moment;
		// isPastePossible later refuses the entry if the active project has changed.
		TRANSFER_DATA.put(
				channel, 
				new ModuleDataMoveTransferContent(selectedItems, possibleParentDataTypes, modelController.getProjectUID())
		);
		
		return true;
	}

	@SuppressWarnings("rawtypes")
    public Collection getSelectedItems() {
		ModuleDataMoveTransferContent transferData = TRANSFER_DATA.get(channel);
		return transferData.moduleData;
	}

	/**
	 * Only the entry's uid string is handed over as drag data; the items stay in the static map.
	 */
	public Object getCutData () {
		return TRANSFER_DATA.get(channel).uid;
	}

	public Transfer getCutTransfer () {
		return transfer;
	}

	/**
	 * Clears this channel's entry once the drag has ended, so the stored selection can't be pasted
	 * again.
	 */
	public void finishCut () {
		TRANSFER_DATA.remove(channel);
	}

	
	/* ========================================================================================================================================= */
	/* ================================================================= Paste panel ============================================================= */
	/* ========================================================================================================================================= */

	private IDropHandler getDropHandler () {
		IDropHandler dropHandler = new IDropHandler (){
			public boolean isDropPossible (DropTargetEvent event, int location, Control targetControl, DropTargetParameters parametersToChoose) {
				// An item whose data is missing or is not IModuleData is refused; no item at all
				// means a drop at the root, where the target stays null.
				if ((event.item != null) && ((event.item.getData() == null) || !(event.item.getData() instanceof IModuleData))) {
					return false;
				}

				IModuleData targetData = null;
				if (event.item != null) {
					targetData = (IModuleData) event.item.getData();
				}

				// For example, offered operations MOVE|DEFAULT with detail DEFAULT gives MOVE;
				// detail COPY gives NONE, and the drop is refused.
				int operation = extractRequiredOperation(event.operations, event.detail);
				if (operation == DND.DROP_NONE) {
					return false;
				}
				parametersToChoose.requestedOperation = operation;

				// only drops onto an item (3) or, without any item, onto no specific position (4) are accepted
				if (!((location == 3) || (location == 4 && event.item == null))) {
					return false;
				}

				TransferData[] dataTypes = event.dataTypes;
				// Data types, project and target parent type are all checked against the stored
				// entry, not against the event's payload.
				TransferData dataType = AbstractMoveDragNDropAndClipboardSupport.this.isPastePossible(dataTypes, targetData);
				if (dataType == null) {
					return false;
				}
				parametersToChoose.requestedTransferType = dataType; 
				parametersToChoose.requestedFeedbackTypes = 
						DND.FEEDBACK_EXPAND |
						DND.FEEDBACK_SCROLL |
						DND.FEEDBACK_SELECT;
				
				return true;
			}

			public boolean performDrop (DropTargetEvent event, int location, Control targetControl) {
				// A null item maps to a null target, which moveItems treats as the root: old links
				// are deleted and no new link is made.
				IModuleData target = (event.item != null) ? (IModuleData) event.item.getData() : null;
				
				// The paste takes its items from TRANSFER_DATA, so the entry must still exist for
				// this channel when the drop happens.
				AbstractMoveDragNDropAndClipboardSupport.this.performPaste(target, targetControl.getShell());
				return true;
			}
		};

		return dropHandler;
	}

	@SuppressWarnings("unchecked")
	public TransferData isPastePossible (TransferData[] dataTypes, IModuleData targetData){
		ModuleDataMoveTransferContent transferData;

		transferData = TRANSFER_DATA.get(channel);
		if (transferData == null) {
			return null;
		}

		TransferData dataType = extractRequiredDatatype(dataTypes);
		if (dataType == null) {
			return null;
		}

		TransferData requestedTransferType = dataType; 
		
		// An entry without a project UID, or one stored under another project, is refused, since
		// its items belong to a different model controller.
		if ((transferData == null) ||
				(transferData.projectUID == null) ||
				(transferData.projectUID.equals(modelController.getProjectUID()) == false)) {
			return null;
		}

		if (checkTarget(transferData.moduleData, targetData, transferData.possibleParentDataTypes) == false) {
			return null;
		}

		return requestedTransferType;
	}

	/**
	 * The stored items are copied into a new list, and the entry is not removed here, so the
	 * stored selection is left as it was.
	 */
	public void performPaste (final IModuleData target, final Shell shell) {
		ModuleDataMoveTransferContent transferData;
		transferData = TRANSFER_DATA.get(channel);
		final Collection<?> sourceData = new ArrayList<Object>(transferData.moduleData);

		doMove(sourceData, target, shell);
	}

	@SuppressWarnings("unused")
	private static int extractRequiredOperation (int operations, int requestedOperation) {
		if (requestedOperation == DND.DROP_DEFAULT){
			if (((operations & DND.DROP_DEFAULT)!=0) || ((operations & DND.DROP_MOVE)!=0)) {
				return DND.DROP_MOVE;
			} else {
				return DND.DROP_NONE;
			}
		} else {			
			if ((requestedOperation & DND.DROP_MOVE) != 0) {
				return DND.DROP_MOVE;
			} else {
				return DND.DROP_NONE;
			}
		}
	}

	/**
	 * The first match in the offered order wins; null means no offered type belongs to this
	 * instance's transfer.
	 */
	private TransferData extractRequiredDatatype (TransferData[] dataTypes) {
		for (TransferData dataType : dataTypes) {
			if (transfer.isSupportedType(dataType)) {
				return dataType;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private Collection checkSourceData (Collection sourceData) {
		Collection possibleParentDataTypes = null;

		for (Iterator i = sourceData.iterator(); i.hasNext(); ) {
			Object sourceItem = i.next();

			if (!(sourceItem instanceof IModuleData)) {
				return null;
			}
			
			IModuleData moduleData = (IModuleData) sourceItem;
			
			if (possibleParentDataTypes == null){
				possibleParentDataTypes = getPossibleParentDataTypes(moduleData.getTypeID());
			} else {
				possibleParentDataTypes.retainAll(getPossibleParentDataTypes(moduleData.getTypeID()));
			}

			if (!isMovable(moduleData)) {
				return null;
			}	
		}
		// no common parent type means the items cannot be moved anywhere
		if((possibleParentDataTypes != null) && possibleParentDataTypes.isEmpty()){
			possibleParentDataTypes = null;
		}
		return possibleParentDataTypes;
	}

	/**
	 * Returns true for an empty collection; otherwise each item must be IModuleData and still
	 * exist in the current model.
	 */
	private boolean checkExistence (Collection<?> sourceData) {
		for (Iterator<?> i = sourceData.iterator(); i.hasNext(); ) {
			Object sourceItem = i.next();

			if (!(sourceItem instanceof IModuleData)) {
				return false;
			}
			
			IModuleData moduleData = (IModuleData) sourceItem;
			if (!modelController.itemExists(moduleData.getTypeID(), moduleData.getUID())) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A null target stands for the root and is matched against the type key "hierarchyroot".
	 */
	private boolean checkTarget (final Collection<?> sourceData, final IModuleData target, final Collection possibleParentDataTypes) {
		final String parentTypeID;
		if (target != null) {
			parentTypeID = target.getTypeID();
		} else {
			parentTypeID = "hierarchyroot"; //$NON-NLS-1$
		}

		if (!(possibleParentDataTypes.contains(parentTypeID))) {
			return false;
		}


		// Passes false because the parent types were already checked just above against the stored
		// intersection.
		if (!isMovePossible(sourceData, target, false)) {
			return false;
		}


		return true;
	}

	
	/* ========================================================================================================================================= */
	/* =============================================================== Common Move =============================================================== */
	/* ========================================================================================================================================= */

	@Override
	public Collection doMove (final Collection sourceData, final IModuleData target, final Shell shell) {
		if (!getDragSource().licenseAvailable()) {
			return Collections.EMPTY_LIST;
		}

		
		if (!getDropTarget().licenseAvailable()) {
			return Collections.EMPTY_LIST;
		}
		
		// A copy is passed on because checkPermissionsAndAquireLocks removes refused items from
		// it; what is left is both what gets moved and what is returned.
		final Collection itemsToMove = new ArrayList<Object>(sourceData);
		if (!checkPermissionsAndAquireLocks(itemsToMove, target, shell)){
			return Collections.EMPTY_LIST;
		}
		
		// All link deletions, creations and notifications of one move run inside a single model
		// transaction.
		modelController.executeTransaction(
				new Runnable() {

					public void run() {
						moveItems(itemsToMove, target);
					}
					
				}
		);
			
		return itemsToMove;
	}

	@Override
	public boolean isMovePossible(final Collection sourceData, final IModuleData target, final boolean checkParentDataType){
		if (!getDragSource().licenseAvailable()) {
			return false;
		}
		
		if (!getDropTarget().licenseAvailable()) {
			return false;
		}

		if (!checkExistence(sourceData)) {
			return false;
		}

		if(checkParentDataType){
			Collection possibleParentDataTypes = checkSourceData(sourceData);
			if (possibleParentDataTypes == null) {
				return false;
			}
	
			if ((target != null) && !possibleParentDataTypes.contains(target.getTypeID())) {
				return false;
			}
			if ((target == null) && !possibleParentDataTypes.contains("hierarchyroot")) { //$NON-NLS-1$
				return false;
			}
		}
		
		for (Iterator<?> i = sourceData.iterator(); i.hasNext(); ) {
			Object item = i.next();

			if (!(item instanceof IModuleData)) {
				return false;
			}
			
			if (!isMovable((IModuleData) item, target)) {
				return false;				
			}
			
			// Refuses moving an item onto itself or into its own subtree, which is the case when
			// the item is one of the target's ascendants.
			if (target != null){
				if (target.equals(item) || 
					modelController.getAllAscendants(target).contains(item)) {
					return false;
				}
			} else {
				// For a drop at the root, an item with no parent is refused.
				if (modelController.getParent((IModuleData) item) == null) {
					return false;
				}
			}
		}
		
		return true;
	}
	
	/**
	 * Removes each item that lacks permission or a lock from sourceData. On any refusal it
	 * releases every lock taken so far and returns false; on success the locks stay held.
	 */
	protected boolean checkPermissionsAndAquireLocks (final Collection sourceData, final IModuleData target, final Shell shell) {
		final AbstractLockManager lockManager = modelController.getLockMgr();
		final AbstractPermissionMgr permissionMgr = modelController.getPermissionMgr();

		
		final Collection itemsWithoutPermission = new HashSet();
		final Collection itemsWithoutLock = new HashSet();
		Collection preMovingLocks = new HashSet(sourceData.size());

		for (Iterator i = sourceData.iterator(); i.hasNext(); ) {
			final IModuleData element = (IModuleData) i.next();
			
			// The user must be allowed to change the item's structure under its current parent and
			// to create that type under the target.
			if (permissionMgr.mayEditItemStructurally(element, modelController.getParent(element)) &&
				permissionMgr.mayCreateChildren(target, element.getTypeID())){
				LockAccess lock = lockManager.acquireMoveLockBeforeMoving(element, getDatatypeForMoveLock(), false);
				if (lock.hasLock()) {
					preMovingLocks.add(lock);
				} else {
					i.remove();
					itemsWithoutLock.add(element);
				}
			} else {
				i.remove();
				itemsWithoutPermission.add(element);
			}
		}
		
		// If the target can't be locked, the whole move stops, even when some items were locked.
		if (target != null) {
			final LockAccess moveLock = lockManager.acquireMoveLock(target, false);
			if (!moveLock.hasLock()) {
				MessageDialog.openInformation(
						shell,
		                Messages.getString("MoveDragNDropSupport.TargetLockedTitle"), //$NON-NLS-1$
		                Messages.getString("MoveDragNDropSupport.TargetLockedMessage") //$NON-NLS-1$
						);
				releaseLocks(preMovingLocks);
				return false;
			}
			preMovingLocks.add(moveLock);

		}

		// All items were filtered out, so there is nothing left to move.
		if (sourceData.isEmpty()) {
			MessageDialog.openInformation(
					shell, 
	                Messages.getString("MoveDragNDropSupport.NoMovableItemsTitle"), //$NON-NLS-1$
	                Messages.getString("MoveDragNDropSupport.NoMovableItemsMessage") //$NON-NLS-1$
					);
			releaseLocks(preMovingLocks);
			return false;
		} 
		
		

		// The user can confirm to go on with only the remaining items, or cancel, which releases
		// all locks.
		if (!itemsWithoutPermission.isEmpty()) {
			String message = createMovePermissionMessage(itemsWithoutPermission, Messages.getString("MoveDragNDropSupport.NoPermissionProblem")); //$NON-NLS-1$
			if (!MessageDialog.openConfirm(shell, Messages.getString("MoveDragNDropSupport.NoPermissionTitle"), message)){ //$NON-NLS-1$
				releaseLocks(preMovingLocks);
				return false;
			}
		}
		
		if (!itemsWithoutLock.isEmpty()) {
			String message = createMovePermissionMessage(itemsWithoutLock, Messages.getString("MoveDragNDropSupport.NoLockProblem")); //$NON-NLS-1$
			if (!MessageDialog.openConfirm(shell, Messages.getString("MoveDragNDropSupport.NoLockTitle"), message)){ //$NON-NLS-1$
				releaseLocks(preMovingLocks);
				return false;
			}
		}
		
		
		return true;
	}

	/**
	 * Lists at most five items. For 7 items, the limit drops to 4, four names are listed and then
	 * "..."; for 5 items, all five are listed with no ellipsis.
	 */
	private String createMovePermissionMessage (final Collection droppedItems, final String reason) {
		int maxItemsToBeWrittenOut = 5;
		String message = Messages.getString("MoveDragNDropSupport.MoveAnywayProblem") + reason; //$NON-NLS-1$
		final boolean paneTooSmall= maxItemsToBeWrittenOut < droppedItems.size();
		if (paneTooSmall) {
			maxItemsToBeWrittenOut--;
		}
		for (Iterator i = droppedItems.iterator(); i.hasNext() && maxItemsToBeWrittenOut > 0;)  {
			final IModuleData element = (IModuleData) i.next();
			message += "\n" + element.getDisplayRepresentation(); //$NON-NLS-1$
			maxItemsToBeWrittenOut--;
		}
		if (paneTooSmall) {
			message += "\n..."; //$NON-NLS-1$
		}
		message += "\n" + Messages.getString("MoveDragNDropSupport.MoveAnywayQuestion"); //$NON-NLS-1$ //$NON-NLS-2$
		return message;
	}

	private void releaseLocks(final Collection preMovingLocks) {
		for (Iterator i = preMovingLocks.iterator(); i.hasNext();) {
			LockAccess lock = (LockAccess) i.next();
			lock.releaseLocks();
		}
	}

	/**
	 * For each item, it deletes the link to its old parent and creates one to the target, each
	 * only if getHierarchyLinkType gives a link type. It records the old parent, which may be
	 * null, and groups the items by type ID.
	 */
	private void moveItems (final Collection sourceData, final IModuleData target) {
		final Map movedItemsByDataType = new HashMap();
		final HashMap<IModuleData, IModuleData> sourceDataWithOldParent = new HashMap<IModuleData, IModuleData>();

		for (Iterator i = sourceData.iterator(); i.hasNext();) {
			final IModuleData element = (IModuleData) i.next();
			final IModuleData oldParent = modelController.getParent(element);
			if(oldParent != null){
				final String oldLinkTypeID = getHierarchyLinkType(oldParent.getTypeID(), element.getTypeID());	
				if (oldLinkTypeID != null){
					modelController.deleteLink(oldParent.getUID(), element.getUID(), oldLinkTypeID);
				}
			}
			sourceDataWithOldParent.put(element, oldParent);
			
			if (target != null) {
				final String newLinkTypeID = getHierarchyLinkType(target.getTypeID(), element.getTypeID());
				if (newLinkTypeID != null) {
					modelController.createLink(target.getUID(), element, newLinkTypeID);
				}
			}

			addModuleDataItemToDataTypeMap(movedItemsByDataType,element);
		}

		// The controller gets each moved item mapped to its former parent, plus the new parent,
		// which is null for the root.
		modelController.movedItems(sourceDataWithOldParent, target);
		

		final IPropertyChangesProviderManager propertiesManager = modelController.getProjectAgent().getPropertyChangesProviderManager();

		for (final Iterator movedItemsTypeIterator = movedItemsByDataType.entrySet().iterator(); movedItemsTypeIterator.hasNext();) {
			final Map.Entry entry = (Map.Entry) movedItemsTypeIterator.next();
			final Collection itemCollection = (Collection) entry.getValue();

			// One refresh per type group; the class of the group's first item is passed as the
			// changed class.
			if (!itemCollection.isEmpty()) {
				propertiesManager.modelRefreshed(
								new PropertyChanges(null, itemCollection, null),
								itemCollection.iterator().next().getClass());
			}
		}
	}



	@SuppressWarnings("unchecked")
	private void addModuleDataItemToDataTypeMap (final Map map, final IModuleData item) {
		if (map.containsKey(item.getTypeID())) {
			final Collection collection = (Collection) map.get(item.getTypeID());
			collection.add(item);
		} else {
			final ArrayList newList = new ArrayList();
			newList.add(item);
			map.put(item.getTypeID(), newList);
		}
	}

	protected abstract Collection getPossibleParentDataTypes (String dataType);

	protected abstract String getDatatypeForMoveLock ();

	protected abstract String getHierarchyLinkType (final String targetTypeID, final String itemTypeID);

	/**
	 * Hooks that accept every item by default; subclasses can override them to refuse specific
	 * items or target parents.
	 */
	protected boolean isMovable (final IModuleData item) {
		assert item != null;
		return true;
	}

	protected boolean isMovable (final IModuleData item, final IModuleData newParent) {
		assert item != null;
		assert newParent == null || newParent.getProjectUID() != null;
		return true;
	}

	protected abstract IProjectAgentProvider getProjectManager();
	protected abstract IModelControllerProvider getModelControllerProvider ();
	/**
	 * The default of null is passed unchanged to DragSource and DropTarget as the required license
	 * type.
	 */
	protected IClientFunctionLicenseType2 getRequiredLicenseType(){
		return null;
	}
	
	/**
	 * The uid is the drag payload, and projectUID ties the entry to the project that was active
	 * when it was stored.
	 */
	private class ModuleDataMoveTransferContent {
		public String uid;
		public String projectUID;
		@SuppressWarnings("rawtypes")
        public Collection moduleData;
		@SuppressWarnings("rawtypes")
        public Collection possibleParentDataTypes;

		@SuppressWarnings("rawtypes")
        public ModuleDataMoveTransferContent(final Collection selectedItems, final Collection possibleParentDataTypes, final String projectUID) {
			moduleData = selectedItems;
			this.possibleParentDataTypes = possibleParentDataTypes;
			this.projectUID = projectUID;
			uid = UUIDGenerator.getUniqueID();
		}
	}

	@Override
	public void projectSwitched(
			final String newProjectID) {
		// Entries stored under the old project are refused afterwards by the project UID check in
		// isPastePossible.
		modelController = getModelControllerProvider().getModelController(newProjectID);
	}

	@Override
	public String getActiveProject() {
		return modelController != null ? modelController.getProjectUID() : null;
	}
}
