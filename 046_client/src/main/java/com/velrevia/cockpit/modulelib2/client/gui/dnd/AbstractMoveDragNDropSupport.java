/*
 * Moves module data items to a new parent in a project hierarchy by drag and drop, building SWT
 * drag sources and drop targets that share one static transfer record. When a drag starts, the
 * selection is checked and stored in transferData together with the parent type IDs allowed for
 * all items and the originating project UID. The drag carries only that record's uid, while the
 * drop handler reads the static record directly to validate the target and to start the move.
 * doMove checks licenses, drops items lacking permission or a lock, then relinks the rest inside a
 * model controller transaction and fires refresh events grouped by type ID. Subclasses supply the
 * parent type rules, link types, lock data type and providers, and projectSwitched swaps the
 * controller.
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

public abstract class AbstractMoveDragNDropSupport implements
        IModuleProjectSwitchListener, IActiveProjectProvider,
        IMoveDragNDropExecuter {

    /**
     * Snapshot of one drag: the dragged items, the parent type IDs every item accepts, the project
     * UID the drag started in, and a fresh unique id sent as the drag payload.
     */
    private class ModuleDataMoveTransferContent {

        public String uid;
        public String projectUID;
        public Collection moduleData;
        public Collection possibleParentDataTypes;

        public ModuleDataMoveTransferContent(Collection data, Collection possibleParentDataTypes, String projectUID) {
            this.moduleData = data;
            this.possibleParentDataTypes = possibleParentDataTypes;
            this.projectUID = projectUID;
            // A new id is generated for each record, so every accepted drag start has its own
            // payload value.
            this.uid = UUIDGenerator.getUniqueID();
        }

    }
    
    /**
     * Prefix only; the constructor appends a unique ID, so each instance gets a transfer type with
     * a distinct name.
     */
    private static final String TRANSFER_TYPE_BASE = "ModuleData_Move_"; //$NON-NLS-1$

    /**
     * Shared by the drag source and drop target of this instance; extractRequiredDatatype matches
     * drop data types against it.
     */
    private final Transfer transfer;
    /**
     * Replaced on every project switch; getActiveProject tolerates it being null.
     */
    protected IModelController modelController;

	/**
	 * Static, so it is shared by every instance: set when a drag is accepted, cleared at each drag
	 * start and finish, and read by the drop handler instead of the transferred payload.
	 */
	private static ModuleDataMoveTransferContent transferData = null;


    public AbstractMoveDragNDropSupport(IModelController modelController) {
        super();
        this.modelController = modelController;
        this.transfer = new ModuleDataInternalTransfer(TRANSFER_TYPE_BASE + UUIDGenerator.getUniqueID());
    }

       
    /**
     * Builds a new DragSource on each call; doMove and isMovePossible call it only to ask whether
     * the license is available.
     */
    public DragSource getDragSource() {
        return new DragSource(getDragOperations(),
                                       getTransfers(), getDragHandler(),
                                       getRequiredLicenseType(), getProjectManager(), this);
    }

    public DropTarget getDropTarget() {
        return new DropTarget(getDropOperations(),
                                       getTransfers(), getDropHandler(),
                                       getRequiredLicenseType(), getProjectManager(), this);
    }

    /**
     * Drag and drop both offer only move, plus the platform default which extractRequiredOperation
     * turns into a move.
     */
    private int getDragOperations() {
        return DND.DROP_MOVE | DND.DROP_DEFAULT;
    }

    private int getDropOperations() {
        return DND.DROP_MOVE | DND.DROP_DEFAULT;
    }
    

    private Set<Transfer> getTransfers() {
        return Collections.singleton(this.transfer);
    }

    private IDragHandler getDragHandler() {
        IDragHandler dragHandler = new IDragHandler() {
            public boolean isDragPossible(DragSourceEvent event,
                    ISelectionProvider selectionProvider) {
            	
            	// Clears any record left from an earlier drag, so a rejected drag leaves null and
            	// every later drop check fails.
            	transferData = null;
            	
                ISelection selection = selectionProvider.getSelection();
                if (!(selection instanceof IStructuredSelection)) {
                    return false;
                }
                Collection selectedItems = ((IStructuredSelection) selection).toList();
                // Null means some item is not IModuleData, not movable, or the items share no
                // allowed parent type.
                Collection possibleParentDataTypes = checkSourceData(selectedItems);
                if (possibleParentDataTypes == null) {
                    return false;
                }
                
                // The project UID is stored so the drop handler can refuse drops into a different
                // project.
                transferData = new ModuleDataMoveTransferContent(selectedItems, possibleParentDataTypes, modelController.getProjectUID());

                return true;
            }

            public Object getDragData(DragSourceEvent event,
                    ISelectionProvider selectionProvider) {
                // Relies on isDragPossible having stored a record for this drag; only its uid
                // travels through the transfer.
                return transferData.uid;
            }

            public void finishDrag(DragSourceEvent event,
                    ISelectionProvider selectionProvider) {
            	transferData = null;
            }
        };
        return dragHandler;
    }

    private IDropHandler getDropHandler() {
        IDropHandler dropHandler = new IDropHandler() {
            public boolean isDropPossible(DropTargetEvent event,
                    int location, Control targetControl,
                    DropTargetParameters parametersToChoose) {
            	
                // Null when no drag was accepted or the drag has already finished.
                if(transferData == null){
                    return false;
                }
                
                // An item under the cursor must carry IModuleData; a null item means empty space
                // and is handled further down as the hierarchy root.
                if (event.item != null) {
                    if (event.item.getData() == null || !(event.item.getData() instanceof IModuleData)) {
                        return false;
                    }
                }

                TransferData dataType = extractRequiredDatatype(event.dataTypes);
                if (dataType != null) {
                    parametersToChoose.requestedTransferType = dataType;
                } else {
                    return false;
                }

                // For example, detail DROP_DEFAULT with DROP_MOVE among the offered operations
                // yields DROP_MOVE; DROP_NONE rejects the drop.
                int operation = extractRequiredOperation(event.operations, event.detail);
                if (operation != DND.DROP_NONE) {
                    parametersToChoose.requestedOperation = operation;
                } else {
                    return false;
                }

                // drop onto an item, or onto empty space (hierarchy root)
                if (location == 3 || location == 4 && event.item == null) {

                    // Reached when location is 3, or location is 4 with no item under the cursor,
                    // since && binds tighter than ||; the drag's project must equal the current
                    // controller's project.
                    if(transferData == null || transferData.projectUID == null || !transferData.projectUID.equals(modelController.getProjectUID())){
                        // this drop was not started from within the current project.
                        return false;
                    }
                    
                    IModuleData targetData = null;
                    if (event.item != null) {
                        // The cast holds because items not carrying IModuleData were rejected
                        // above.
                        targetData = (IModuleData) event.item.getData();
                    }
                    if (!checkTarget(transferData.moduleData, targetData, transferData.possibleParentDataTypes)) {
                        return false;
                    }


                    // Selection, expand and scroll feedback are requested only for drops that
                    // passed every check.
                    parametersToChoose.requestedFeedbackTypes = DND.FEEDBACK_SELECT | DND.FEEDBACK_EXPAND | DND.FEEDBACK_SCROLL;

                    return true;
                } else {
                    return false;
                }
            }

            public boolean performDrop(DropTargetEvent event, int location,
                    Control targetControl) {

            	
                // A null target stands for the hierarchy root.
                IModuleData target = event.item!=null? (IModuleData) event.item.getData() : null;

				// A copy of the recorded items is handed to doMove, which makes its own copy again
				// before pruning.
				Collection sourceData = new ArrayList(transferData.moduleData);
                
                // The returned list of moved items is not used; the drop is reported as performed
                // in every case.
                doMove(sourceData, target,targetControl.getShell());

                
                return true;
            }
        };
        return dropHandler;
    }

    /**
     * Returns only DROP_MOVE or DROP_NONE. Example: requested DROP_DEFAULT with only DROP_COPY
     * offered gives DROP_NONE; requested DROP_MOVE|DROP_COPY gives DROP_MOVE because the move bit
     * is set.
     */
    private int extractRequiredOperation(int operations, int requestedOperation) {
        if (requestedOperation == DND.DROP_DEFAULT) {
            if ((operations & DND.DROP_DEFAULT) != 0) {
                return DND.DROP_MOVE;
            } else if ((operations & DND.DROP_MOVE) != 0) {
                return DND.DROP_MOVE;
            } else {
                return DND.DROP_NONE;
            }
        } else if ((requestedOperation & DND.DROP_MOVE) != 0) {
            return DND.DROP_MOVE;
        } else {
            return DND.DROP_NONE;
        }
    }

    /**
     * Returns the first data type this instance's transfer supports, or null for an empty or
     * unmatched array.
     */
    private TransferData extractRequiredDatatype(TransferData[] dataTypes) {
        for (TransferData dataType : dataTypes) {
            if (this.transfer.isSupportedType(dataType)) {
                return dataType;
            }
        }
        return null;
    }

    /**
     * 
     * @param sourceData
     * @return The possible datatypes a dropped item may be moved to. Or
     *         <code>null</code> if the dragged items may not be moved (not
     *         movable at all, or at least two do not have a common datatype).
     */
    private Collection checkSourceData(Collection sourceData) {
        // Stays null until the first item, then holds the intersection of every item's allowed
        // parent types. Example: A allows {hierarchyroot, folder}, B allows {folder, group},
        // giving {folder}. An empty selection also yields null.
        Collection possibleParentDataTypes = null;
        for (Object sourceItem : sourceData) {
            if (!(sourceItem instanceof IModuleData)) {
                return null;
            }

            IModuleData moduleData = (IModuleData) sourceItem;

            if (possibleParentDataTypes == null) {
                // The first item's collection becomes the accumulator and is shrunk by retainAll
                // for later items.
                possibleParentDataTypes = getPossibleParentDataTypes(moduleData
                        .getTypeID());
            } else {
                possibleParentDataTypes
                        .retainAll(getPossibleParentDataTypes(moduleData
                                .getTypeID()));
            }

            // Any single unmovable item rejects the whole selection.
            if (!isMovable(moduleData)) {
                return null;
            }
        }

        // An empty intersection is reported as null, the same as "not movable".
        if (possibleParentDataTypes != null && possibleParentDataTypes.isEmpty()) {
            possibleParentDataTypes = null;
        }

        return possibleParentDataTypes;
    }

    private boolean checkTarget(Collection sourceData, IModuleData target,
            Collection possibleParentDataTypes) {
        String parentTypeID;
        if (target != null) {
            parentTypeID = target.getTypeID();
        } else {
            // Drops onto empty space are matched against this type ID; isMovePossible uses the
            // same literal.
            parentTypeID = "hierarchyroot"; //$NON-NLS-1$
        }
        if (possibleParentDataTypes.contains(parentTypeID)) {
            // position to drop on dataType
        } else {
            return false;
        }

        // Parent types are not checked again here because the lines above already did that.
        if (!isMovePossible(sourceData, target, false)) {
            return false;
        }

        return true;
    }

    /**
     * Returns the items actually moved, or an empty list when a license is missing or the
     * permission and lock step rejects the move.
     */
    public Collection doMove(Collection sourceData, IModuleData target, Shell shell) {
    	
        // Check licenses
        if(!getDragSource().licenseAvailable()){
            return Collections.EMPTY_LIST;
        }
        if(!getDropTarget().licenseAvailable()){
            return Collections.EMPTY_LIST;
        }

        // The copy is needed because checkPermissionsAndAquireLocks removes entries in place; the
        // caller's collection stays unchanged.
        final Collection itemsToMove = new ArrayList(sourceData);

        if (!checkPermissionsAndAquireLocks(itemsToMove, target, shell)) {
            return Collections.EMPTY_LIST;
        }

        // All link changes and notifications in moveItems run as one controller transaction.
        modelController.executeTransaction(new Runnable() {
            public void run() {
                moveItems(itemsToMove, target);
            }
        });

        return itemsToMove;
    }

    /**
     * Rejects a move when a license is missing, when parent types are checked and the target type
     * is not allowed, when any item is not IModuleData or not movable to newParent, when the
     * target is an item itself or one of its descendants, or when a root drop targets an item that
     * already has no parent.
     */
    public boolean isMovePossible(Collection items, IModuleData newParent,
            boolean checkParentDataType) {
    	
        // Check licenses
        if(!getDragSource().licenseAvailable()){
            return false;
        }
        if(!getDropTarget().licenseAvailable()){
            return false;
        }
        
        // Check if parent type is legal
        if(checkParentDataType){
            Collection possibleParentDataTypes = checkSourceData(items);
            if (possibleParentDataTypes==null
                    || (newParent!=null && !possibleParentDataTypes.contains(newParent.getTypeID())) 
                    || (newParent==null && !possibleParentDataTypes.contains("hierarchyroot"))) { //$NON-NLS-1$
                return false;
            }
        }
        
        // Check if items are movable
        Iterator i = items.iterator();
        while (i.hasNext()){
            Object item = i.next();
            if (!(item instanceof IModuleData)) {
                return false;
            }
            
            if(!isMovable((IModuleData)item, newParent)){
                return false;
            }
            
            if(newParent!=null){
                // Example: moving A onto its grandchild C fails because A is among C's ascendants,
                // which would otherwise create a cycle.
                if(newParent.equals(item) || modelController.getAllAscendants(newParent).contains(item)){
                    return false;
                }
            } else {
                // An item without a parent already sits at the root, so a root drop is refused.
                if(modelController.getParent((IModuleData)item)==null){
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Prunes sourceData in place through Iterator.remove, so the collection must support removal.
     * Returns true only if at least one item remains, the target lock is held, and the user
     * confirmed any partial move; on success the acquired locks stay held.
     */
    protected boolean checkPermissionsAndAquireLocks(Collection sourceData, IModuleData target, Shell shell) {

        AbstractLockManager lockManager = modelController.getLockMgr();
        AbstractPermissionMgr permissionMgr = modelController.getPermissionMgr();

        Collection itemsWithoutPermission = new HashSet();
        Collection itemsWithoutLock = new HashSet();
        Collection preMovingLocks = new HashSet(sourceData.size());

        for (Iterator i = sourceData.iterator(); i.hasNext();) {
            IModuleData element = (IModuleData) i.next();

            // Both the right to restructure the item under its current parent and the right to
            // create a child of its type under the target are needed; target is null for root
            // drops.
            if (permissionMgr.mayEditItemStructurally(element, modelController.getParent(element))
                    && permissionMgr.mayCreateChildren(target, element.getTypeID())
            ) {
                // check locks
                LockAccess lock = lockManager.acquireMoveLockBeforeMoving(element, getDatatypeForMoveLock(), false);
                // Held locks are collected so they can be released if the target is locked or the
                // user cancels.
                if (lock.hasLock()) {
                    preMovingLocks.add(lock);
                } else {
                    // remove items without any lock
                    i.remove();
                    itemsWithoutLock.add(element);
                }
            } else {
                // remove items without permission
                i.remove();
                itemsWithoutPermission.add(element);
            }
        }


        // check target lock
        if (target != null) {
            // Without a lock on the target nothing is moved and every pre-moving lock is released.
            LockAccess moveLock = lockManager.acquireMoveLock(target, false);
            if (!moveLock.hasLock()) {
                MessageDialog
                        .openInformation(
                                shell,
                                Messages.getString("MoveDragNDropSupport.TargetLockedTitle"), //$NON-NLS-1$
                                Messages.getString("MoveDragNDropSupport.TargetLockedMessage")); //$NON-NLS-1$
                releaseLocks(preMovingLocks);
                return false;
            }
        }

        // An empty list means every item was removed, and then no pre-moving lock was collected,
        // since only kept items hold one.
        if (!sourceData.isEmpty()) {
            if (!itemsWithoutPermission.isEmpty()) {
                String message = createMovePermissionMessage(
                        itemsWithoutPermission,
                        Messages.getString("MoveDragNDropSupport.NoPermissionProblem")); //$NON-NLS-1$
                // Cancelling the confirmation aborts the whole move and releases the locks already
                // taken.
                if (!MessageDialog.openConfirm(shell, Messages.getString("MoveDragNDropSupport.NoPermissionTitle"), message)) { //$NON-NLS-1$
                    releaseLocks(preMovingLocks);
                    return false;
                }
            }
            if (!itemsWithoutLock.isEmpty()) {
                String message = createMovePermissionMessage(itemsWithoutLock,
                        Messages.getString("MoveDragNDropSupport.NoLockProblem")); //$NON-NLS-1$
                if (!MessageDialog.openConfirm(shell, Messages
                        .getString("MoveDragNDropSupport.NoLockTitle"), message)) { //$NON-NLS-1$
                    releaseLocks(preMovingLocks);
                    return false;
                }
            }
        } else {
            MessageDialog
                    .openInformation(
                            shell,
                            Messages.getString("MoveDragNDropSupport.NoMovableItemsTitle"), //$NON-NLS-1$
                            Messages.getString("MoveDragNDropSupport.NoMovableItemsMessage")); //$NON-NLS-1$
            return false;
        }
        return true;
    }

    /**
     * Lists at most five item names; with more than five, four are listed followed by "...".
     * Example: seven items give four names and "...", exactly five items give five names.
     */
    private String createMovePermissionMessage(Collection droppedItems, String reason) {
        final int MAX_ITEMS_TO_BE_WRITTEN_OUT = 5;
        int maxItemsToBeWrittenOut = MAX_ITEMS_TO_BE_WRITTEN_OUT;

        String message = Messages
                .getString("MoveDragNDropSupport.MoveAnywayProblem") + reason; //$NON-NLS-1$
        boolean paneTooSmall = MAX_ITEMS_TO_BE_WRITTEN_OUT < droppedItems.size();
        if (paneTooSmall) {
            maxItemsToBeWrittenOut--;
        }

        for (Iterator i = droppedItems.iterator(); i.hasNext() && maxItemsToBeWrittenOut > 0;) {
            IModuleData element = (IModuleData) i.next();
            message += "\n" + element.getDisplayRepresentation(); //$NON-NLS-1$
            maxItemsToBeWrittenOut--;
        }

        if (paneTooSmall) {
            message += "\n..."; //$NON-NLS-1$
        }

        message += "\n"; //$NON-NLS-1$
        message += Messages.getString("MoveDragNDropSupport.MoveAnywayQuestion"); //$NON-NLS-1$

        return message;
    }

    /**
     * Releases each LockAccess collected before moving.
     */
    private void releaseLocks(Collection preMovingLocks) {
        for (Iterator i = preMovingLocks.iterator(); i.hasNext();) {
            LockAccess lock = (LockAccess) i.next();
            lock.releaseLocks();
        }
    }

    /**
     * For each item, removes the link to its old parent, records that parent, and links the item
     * under the target; for a root target only the old link is removed. Afterwards the controller
     * is told about the moves and one refresh is fired per type ID.
     */
    private void moveItems(Collection sourceData, IModuleData target) {
        Map movedItemsByDataType = new HashMap();
        HashMap sourceDataWithOldParent = new HashMap();
        for (Iterator i = sourceData.iterator(); i.hasNext();) {
            IModuleData element = (IModuleData) i.next();

            // remove old link
            IModuleData oldParent = modelController.getParent(element);
            // Items without a parent have no old link to remove.
            if (oldParent != null) {
                String oldLinkTypeID = getHierarchyLinkType(
                        oldParent.getTypeID(), element.getTypeID());
                if (oldLinkTypeID != null) {
                    modelController.deleteLink(oldParent.getUID(),
                            element.getUID(), oldLinkTypeID);
                }
            }
            // Root items are recorded with a null old parent.
            sourceDataWithOldParent.put(element, oldParent);

            // add new link
            if (target != null) {
                String newLinkTypeID = getHierarchyLinkType(
                        target.getTypeID(), element.getTypeID());
                // A null link type means no hierarchy link is created for this parent and child
                // type pair.
                if (newLinkTypeID != null) {
                    modelController.createLink(target.getUID(), element,
                            newLinkTypeID);
                }
            }

            // collect items moved per type, to execute the property change
            // events for refreshing below.
            addModuleDataItemToDataTypeMap(movedItemsByDataType, element);
        }

        // notify the model controller about the moved items and their old parents
        modelController.movedItems(sourceDataWithOldParent, target);

        // fire refresh events for tables
        IPropertyChangesProviderManager propertiesManager = modelController
                .getProjectAgent().getPropertyChangesProviderManager();
        // Each group of moved items with one type ID is refreshed once, keyed by the class of its
        // first item.
        Iterator movedItemsTypeIterator = movedItemsByDataType.entrySet().iterator();
        while(movedItemsTypeIterator.hasNext()){
            Map.Entry entry = (Map.Entry) movedItemsTypeIterator.next(); 
            Collection itemCollection = (Collection) entry.getValue(); 
            if(!itemCollection.isEmpty()){
                propertiesManager.modelRefreshed(new PropertyChanges(null, itemCollection, null),
                        itemCollection.iterator().next().getClass());
            }
        }
    }

    /**
     * Groups items by type ID, creating the list on the first item of each type.
     */
    private void addModuleDataItemToDataTypeMap(Map map, IModuleData item) {
        if (map.containsKey(item.getTypeID())) {
            ((Collection) map.get(item.getTypeID())).add(item);
        } else {
            ArrayList newList = new ArrayList();
            newList.add(item);
            map.put(item.getTypeID(), newList);
        }
    }

    /**
     * Returns the parent type IDs allowed for a child type, including "hierarchyroot" if root
     * drops are allowed; the collection must accept retainAll when several items are dragged.
     */
    protected abstract Collection getPossibleParentDataTypes(String type);
    /**
     * Data type passed to the lock manager when acquiring each item's move lock.
     */
    protected abstract String getDatatypeForMoveLock();
    /**
     * Link type joining a parent and child type; null makes moveItems skip deleting or creating
     * that link.
     */
    protected abstract String getHierarchyLinkType(String parentType, String childType);
    /**
     * By default every item is movable; subclasses override this to veto single items during drag
     * start.
     */
    protected boolean  isMovable(IModuleData item){
        assert item!= null;
        return true;
    }
    /**
     * Target-specific veto used by isMovePossible; the default accepts every target.
     */
    protected boolean  isMovable(IModuleData item, IModuleData newParent){
        assert item!= null;
        assert newParent==null||newParent.getProjectUID()!=null;
        return true;
    }
    
    protected abstract IProjectAgentProvider getProjectManager();
    protected abstract IModelControllerProvider getModelControllerProvider();
    /**
     * Default of null is passed on to the DragSource and DropTarget built by this class.
     */
    protected IClientFunctionLicenseType2 getRequiredLicenseType(){
        return null;
    }

    /**
     * After a switch, drags recorded with the old project's UID no longer pass the project check
     * in isDropPossible.
     */
    public void projectSwitched(String projectUID) {
        modelController = getModelControllerProvider().getModelController(projectUID);
    }

    public String getActiveProject() {
        return modelController!=null? modelController.getProjectUID() : null;
    }


}
