/*
 * Lets the user drag generic module data items onto another item to create relation links between
 * them. The constructor turns the module's relation types into lookup tables keyed by source type
 * and target type joined with a newline. The drag handler validates the selection and keeps it in
 * a static field shared with the drop handler, so only a unique id goes into the transfer itself.
 * The drop handler checks the project, the types, self-drops and "none-or-one" cardinalities.
 * performDrop then calls doLink, which asks for confirmation, checks permission, takes edit locks
 * and creates the links in one transaction. projectSwitched swaps the model controller that all
 * these steps use.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.GMLinkTypeHelper_Shared;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.MDRelationParticipant;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataRelationType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleDataSpecification;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.ModuleDataInternalTransfer;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.transfer.dnd.DropTargetParameters;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.lib.eclipse.transfer.dnd.IDropHandler;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.MessageDialogWithToggle;
import org.eclipse.jface.preference.IPreferenceStore;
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

public class RelationDragNDropSupport implements IModuleProjectSwitchListener,
        IActiveProjectProvider {

    /**
     * The prefix holds an ID generated once when the class loads, and the constructor appends the
     * module ID. As a result, each module gets its own transfer type name, and drops only match
     * transfers created with that same name.
     */
    private static final String TRANSFER_TYPE_PREFIX = "GenericModule_RelationDnD-"
            + UUIDGenerator.getUniqueID() + "-";

    private final String moduleID;
    /**
     * Maps a module data type to the set of types it may be linked to. isDragPossible only needs
     * the key to exist, while isDropPossible checks that the target type is in the set.
     */
    private final SetMap<String, String> map_moduleDataCockpitType_linkableObjectCockpitType;
    /**
     * Keys here and in the two cardinality maps are source type, a newline, and then target type,
     * for example "A\nB".
     */
    private final Map<String, String> map_mdTypePlusLoType_linkTypeID;
    /**
     * Cardinality of the module data side of the relation; isDropPossible only reacts to the value
     * "none-or-one".
     */
    private final Map<String, String> map_mdTypePlusLoType_mdCardinality;
    /**
     * Cardinality of the linkable object side; a "none-or-one" value limits the drop target to one
     * existing link of the type.
     */
    private final Map<String, String> map_mdTypePlusLoType_loCardinality;
    /**
     * Filled in the constructor with each relation link type ID mapped to its relation type.
     */
    private final Map<String, ModuleDataRelationType> map_RelationLinkTypeID_ModuleDataRelationType;
    private final Transfer transfer;

    /**
     * Not final because projectSwitched replaces it; every lock, link and permission call goes
     * through the current value.
     */
    protected IModelController modelController;

    /**
     * Static, so the drag handler and the drop handler share it even across instances. It is null
     * when no accepted drag is in progress. isDragPossible sets it, and isDragPossible and
     * finishDrag clear it.
     */
    private static GenericModuleRelationDnDTransferContent transferData = null;

    /**
     * Participant 0 of each relation type is read as the module data side and participant 1 as the
     * linkable object side. If two relation types share the same type pair, the later one
     * overwrites the earlier in the hash maps.
     */
    public RelationDragNDropSupport(String moduleID,
            ModuleDataSpecification moduleDataSpecification,
            IModelController modelController) {
        this.moduleID = moduleID;
        this.modelController = modelController;
        this.transfer = new ModuleDataInternalTransfer(TRANSFER_TYPE_PREFIX
                + moduleID);

        GMLinkTypeHelper_Shared linkTypeHelper = GMLinkTypeHelper_Shared.getDefault(moduleID);

        this.map_moduleDataCockpitType_linkableObjectCockpitType = new SetMap<String, String>();
        this.map_mdTypePlusLoType_linkTypeID = new HashMap<String, String>();
        this.map_mdTypePlusLoType_mdCardinality = new HashMap<String, String>();
        this.map_mdTypePlusLoType_loCardinality = new HashMap<String, String>();
        this.map_RelationLinkTypeID_ModuleDataRelationType = new HashMap<String, ModuleDataRelationType>();

        // For a relation between data type A and linkable type B, this adds B to A's set and
        // stores the link type and both cardinalities under the key "A\nB".
        for (ModuleDataRelationType relationType : moduleDataSpecification.getRelationTypeListOfType(ModuleDataRelationType.class)) {
            final MDRelationParticipant moduleDataParticipant = relationType.getMDRelationParticipant(0);
            final MDRelationParticipant linkableObjectParticipant = relationType.getMDRelationParticipant(1);

            final String mdCockpitType = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, moduleDataParticipant.getObjectTypeIDOfParticipant());
            final String loCockpitType = ClientDataFactory_TypesHelper.getDataTypeID(moduleID, linkableObjectParticipant.getObjectTypeIDOfParticipant());
            final String linkTypeID = linkTypeHelper.getRelationLinkTypeID(relationType.getRelationTypeID());

            this.map_moduleDataCockpitType_linkableObjectCockpitType.add(mdCockpitType, loCockpitType);
            this.map_mdTypePlusLoType_linkTypeID.put(mdCockpitType + "\n" + loCockpitType, linkTypeID);
            this.map_mdTypePlusLoType_mdCardinality.put(mdCockpitType + "\n" + loCockpitType, moduleDataParticipant.getCardinality());
            this.map_mdTypePlusLoType_loCardinality.put(mdCockpitType + "\n" + loCockpitType, linkableObjectParticipant.getCardinality());
            this.map_RelationLinkTypeID_ModuleDataRelationType.put(linkTypeID, relationType);
        }
    }

    /**
     * The drag source and drop target use the same single transfer, license type and project
     * manager, and pass this object as the active project provider.
     */
    public DragSource getDragSource() {
        return new com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource(
                getDragOperations(), getTransfers(), getDragHandler(),
                ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID),
                GenericModulePlugin.getDefault().getProjectManager(moduleID),
                RelationDragNDropSupport.this);
    }

    public DropTarget getDropTarget() {
        return new com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget(
                getDropOperations(), getTransfers(), getDropHandler(),
                ClientFunctionLicenseTypeGMModifyItems.getInstance(moduleID),
                GenericModulePlugin.getDefault().getProjectManager(moduleID),
                RelationDragNDropSupport.this);
    }

    /**
     * Only linking is offered; DROP_DEFAULT lets the platform pick its default, which
     * extractRequiredOperation later maps to a link.
     */
    private int getDragOperations() {
        return DND.DROP_LINK | DND.DROP_DEFAULT;
    }

    private int getDropOperations() {
        return DND.DROP_LINK | DND.DROP_DEFAULT;
    }

    private Set<Transfer> getTransfers() {
        return Collections.singleton(this.transfer);
    }

    private IDragHandler getDragHandler() {
        IDragHandler dragHandler = new IDragHandler() {

            // Clearing first means a rejected drag leaves no stale content behind. A drag is
            // accepted only for a non-empty structured selection whose items are all
            // GenericModuleData of one type, and that type must have at least one linkable type.
            // For example, two items of type A pass, while A plus B fails.
            public boolean isDragPossible(DragSourceEvent transferData_,
                    ISelectionProvider selectionProvider) {

                RelationDragNDropSupport.transferData = null;

                ISelection selection = selectionProvider.getSelection();
                if (!(selection instanceof IStructuredSelection)) {
                    return false;
                }

                Collection<?> selectedItems = ((IStructuredSelection) selection).toList();

                if (selectedItems.isEmpty()) {
                    return false;
                }

                String dataType = null;
                final Collection<GenericModuleData> validSelectedItems = new ArrayList<GenericModuleData>(
                        selectedItems.size());
                for (Object selectedItem : selectedItems) {
                    if (!(selectedItem instanceof GenericModuleData)) {
                        return false;
                    }

                    final GenericModuleData moduleData = (GenericModuleData) selectedItem;

                    // The first item fixes the type that all later items must match, and that type
                    // alone is checked against the relation table.
                    if (dataType == null) {
                        dataType = moduleData.getTypeID();
                        if (!RelationDragNDropSupport.this.map_moduleDataCockpitType_linkableObjectCockpitType.containsKey(dataType)) {
                            return false;
                        }
                    } else if (!moduleData.getTypeID().equals(dataType)) {
                        return false;
                    }
                    validSelectedItems.add(moduleData);
                }

                // Records the sources with the current project UID, so a drop into another project
                // can be refused.
                RelationDragNDropSupport.transferData = new GenericModuleRelationDnDTransferContent(
                        validSelectedItems, dataType,
                        RelationDragNDropSupport.this.modelController.getProjectUID());
                return true;
            }

            // Only the content's uid is put on the transfer; the drop side reads the dragged items
            // from the static field instead.
            public Object getDragData(DragSourceEvent transferData,
                    ISelectionProvider selectionProvider) {
                return RelationDragNDropSupport.transferData.uid;
            }

            public void finishDrag(DragSourceEvent transferData,
                    ISelectionProvider selectionProvider) {
                RelationDragNDropSupport.transferData = null;
            }
        };
        return dragHandler;
    }

    private IDropHandler getDropHandler() {
        IDropHandler dropHandler = new IDropHandler() {

            // The requested transfer type and operation are written into parametersToChoose as
            // soon as they are found, even when a later check rejects the drop.
            public boolean isDropPossible(DropTargetEvent transferData,
                    int autoScrollMovement, Control targetControl,
                    DropTargetParameters parametersToChoose) {

                if (RelationDragNDropSupport.transferData == null) {
                    return false;
                }

                if (transferData.item == null
                        || transferData.item.getData() == null
                        || !(transferData.item.getData() instanceof GenericModuleData)) {
                    return false;
                }

                // Without a data type this transfer supports, the drag did not come from a
                // matching transfer.
                TransferData dataType = extractRequiredDatatype(transferData.dataTypes);
                if (dataType == null) {
                    return false;
                } else {
                    parametersToChoose.requestedTransferType = dataType;
                }

                int operation = extractRequiredOperation(
                        transferData.operations, transferData.detail);
                if (operation == DND.DROP_NONE) {
                    return false;
                } else {
                    parametersToChoose.requestedOperation = operation;
                }

                // only drops directly onto an item create a relation
                if (autoScrollMovement != 3) {
                    return false;
                }

                // Refuses drops where the dragged items came from a project other than the one
                // currently active here.
                if (
                    !RelationDragNDropSupport.transferData.projectUID
                        .equals(RelationDragNDropSupport.this.modelController.getProjectUID())) {
                    return false;
                }

                final GenericModuleData targetItem = (GenericModuleData) transferData.item.getData();

                // The get cannot return null here, because isDragPossible only stores content for
                // a source type that is a key of this map.
                if (!RelationDragNDropSupport.this.map_moduleDataCockpitType_linkableObjectCockpitType.get(
                        RelationDragNDropSupport.transferData.sourceCockpitType).contains(targetItem.getTypeID())) {
                    return false;
                }

                // Dropping onto one of the dragged items would link an item to itself, so it is
                // refused.
                if (RelationDragNDropSupport.transferData.relationSources.contains(targetItem)) {
                    return false;
                }

                final String mdTypePlusLOType = RelationDragNDropSupport.transferData.sourceCockpitType + "\n" + targetItem.getTypeID();
                // The key is built the same way as in the constructor, so it finds the link type
                // and cardinalities of this source and target type pair.
                final String linkTypeID = RelationDragNDropSupport.this.map_mdTypePlusLoType_linkTypeID.get(mdTypePlusLOType);
                final String mdCardinality = RelationDragNDropSupport.this.map_mdTypePlusLoType_mdCardinality.get(mdTypePlusLOType);

                // When the module data side allows at most one link of this type, a single source
                // that already has a link refuses the whole drop.
                if (mdCardinality.equals("none-or-one")) {
                    // check that sources don't already have a relation
                    for (GenericModuleData sourceItem : RelationDragNDropSupport.transferData.relationSources) {
                        final Collection<? extends EOLink> existingLinks = RelationDragNDropSupport.this.modelController.getLinksForModuleDataItem(
                                sourceItem, linkTypeID);
                        if (existingLinks.size() >= 1) {
                            return false;
                        }
                    }
                }
                final String loCardinality = RelationDragNDropSupport.this.map_mdTypePlusLoType_loCardinality.get(mdTypePlusLOType);
                // Only the target's existing links of this type are counted here; the number of
                // sources being dropped does not enter the check.
                if (loCardinality.equals("none-or-one")) {
                    // check that target doesn't already have a relation
                    final Collection<EOLink> existingLinks = RelationDragNDropSupport.this.modelController.getLinksForLinkableObject(
                            targetItem.getUID(), linkTypeID);
                    if (existingLinks.size() >= 1) {
                        return false;
                    }
                }

                // Feedback is set only once every check has passed.
                parametersToChoose.requestedFeedbackTypes = DND.FEEDBACK_SELECT
                        | DND.FEEDBACK_SCROLL | DND.FEEDBACK_EXPAND;
                return true;
            }

            // The sources are copied into a new list before doLink runs. The method returns true
            // even when doLink stops on cancel, on missing permission or on a lock failure.
            public boolean performDrop(DropTargetEvent transferData,
                    int autoScrollMovement, Control targetControl) {
                GenericModuleData targetItem = (GenericModuleData) transferData.item.getData();

                Collection<GenericModuleData> sourceData = new ArrayList<GenericModuleData>(
                        RelationDragNDropSupport.transferData.relationSources);

                RelationDragNDropSupport.this.doLink(sourceData, targetItem,
                        targetControl.getShell());
                return true;
            }
        };
        return dropHandler;
    }

    /**
     * For example, a suggested DROP_DEFAULT with LINK or DEFAULT among the allowed operations
     * gives DROP_LINK. A suggestion containing LINK also gives DROP_LINK, and anything else, such
     * as COPY alone, gives DROP_NONE.
     */
    private int extractRequiredOperation(int requestedOperations,
            int suggestedOperation) {
        if (suggestedOperation == DND.DROP_DEFAULT) {
            if ((requestedOperations & DND.DROP_DEFAULT) != 0
                    || (requestedOperations & DND.DROP_LINK) != 0) {
                return DND.DROP_LINK;
            } else {
                return DND.DROP_NONE;
            }
        } else if ((suggestedOperation & DND.DROP_LINK) != 0) {
            return DND.DROP_LINK;
        } else {
            return DND.DROP_NONE;
        }
    }

    /**
     * Returns the first offered type that this class's transfer accepts, or null when none does.
     */
    private TransferData extractRequiredDatatype(TransferData[] dataTypes) {
        for (TransferData dataType : dataTypes) {
            if (RelationDragNDropSupport.this.transfer.isSupportedType(dataType)) {
                return dataType;
            }
        }
        return null;
    }

    /**
     * Upper bound on the lines createLinkMessage uses for its header, item lines and trailing
     * text.
     */
    private static final int MESSAGE_LINES = 8;

    /**
     * The steps run in order: optional confirmation, permission check, edit locks on every
     * involved item, and then link creation. An earlier step that fails stops the later ones.
     */
    private void doLink(final Collection<GenericModuleData> droppedItems,
            final GenericModuleData targetItem, Shell shell) {

        IPreferenceStore prefStore = ModuleLib2Plugin.getDefault().getPreferenceStore();
        // The dialog is shown only while the preference holds "prompt". The toggle writes its
        // choice back under the same key, so the user can turn the prompt off.
        if (prefStore.getString("PromptWhenLinking").equals("prompt")) {
            if (MessageDialogWithToggle.openOkCancelConfirm(shell,
                        Messages.getString("RelationDragNDropSupport.ConfirmDlgTitle"),  //$NON-NLS-1$
                        createLinkMessage(droppedItems, targetItem),
                        Messages.getString("RelationDragNDropSupport.DontAskToggleText"), //$NON-NLS-1$
                        false,
                        ModuleLib2Plugin.getDefault().getPreferenceStore(),
                        "PromptWhenLinking").getReturnCode() != IDialogConstants.OK_ID) { //$NON-NLS-1$
                return;
            }
        }

        // The permission check uses the link type of the first dropped item, which is enough
        // because the drag only admits items of one type.
        final GenericModuleData droppedItem = droppedItems.iterator().next();
        final String linkTypeID = this.map_mdTypePlusLoType_linkTypeID.get(droppedItem.getTypeID() + "\n" + targetItem.getTypeID());

        PermissionManager pm = (PermissionManager) this.modelController.getPermissionMgr();
        if (!pm.mayLinkItems(droppedItems, targetItem, linkTypeID)) {
            MessageDialog.openError(shell,
                        Messages.getString("RelationDragNDropSupport.NoLinkTitle"), //$NON-NLS-1$
                        Messages.getString("RelationDragNDropSupport.NoPermissionTxt")); //$NON-NLS-1$
            return;
        }

        // A set is used so that the target is locked only once, even if it appeared among the
        // dropped items.
        Collection<GenericModuleData> allItems = new HashSet<GenericModuleData>(
                droppedItems);
        allItems.add(targetItem);

        // acquire locks
        final Collection<LockAccess> locks = new HashSet<LockAccess>();
        for (GenericModuleData item : allItems) {
            LockAccess lock = this.modelController.getLockMgr().acquireEditLock(item, false);
            locks.add(lock);
            // On the first lock that cannot be had, every lock gathered so far, including the
            // failed one, is released and no link is made.
            if (!lock.hasLock()) {
                MessageDialog.openError(
                        shell,
                        Messages.getString("RelationDragNDropSupport.NoLinkTitle"), //$NON-NLS-1$
                        Messages.getString("RelationDragNDropSupport.NoLockTxt")); //$NON-NLS-1$

                for (LockAccess releasedLock : locks) {
                    releasedLock.releaseLocks();
                }
                return;
            }
        }

        // All links are created in a single transaction, with the link type looked up per source
        // item and target type.
        this.modelController.executeTransaction(new Runnable() {
            public void run() {

                for (GenericModuleData sourceItem : droppedItems) {
                    RelationDragNDropSupport.this.modelController.createLink(
                            targetItem.getUID(),
                            sourceItem,
                            RelationDragNDropSupport.this.map_mdTypePlusLoType_linkTypeID.get(sourceItem.getTypeID() + "\n" + targetItem.getTypeID()));
                }

            };
        });

        // Change notifications go out separately for the sources and for the target, so views
        // holding either side refresh.
        this.modelController.getPropertyChangesManager().signalPropertyChanges(null, droppedItems, null, GenericModuleData.class);
        this.modelController.getPropertyChangesManager().signalPropertyChanges(null, Collections.singleton(targetItem), null, GenericModuleData.class);

    }

    /**
     * Two of the eight lines are reserved for the blank line and the no-undo text, and one for the
     * header, which leaves five item lines. With seven items, the "..." line takes one more, so
     * four items are shown followed by "...". With five items, all five are shown and no dots are
     * added.
     */
    private String createLinkMessage(Collection<GenericModuleData> droppedItems,
            GenericModuleData targetItem) {

        int remainingLines = MESSAGE_LINES;

        remainingLines -= 2;

        String result = Messages.getString("RelationDragNDropSupport.LinkInformationMessage") + "\n"; //$NON-NLS-1$ //$NON-NLS-2$

        remainingLines--;
        // True only when there are more items than the lines still left after the header.
        boolean dotExtenderNeeded = ( remainingLines - droppedItems.size() ) < 0;
        if (dotExtenderNeeded) {
            remainingLines--;
        }

        for (GenericModuleData item : droppedItems) {
            // Stops before the budget runs out, which reserves the last line for the "..." marker.
            if (remainingLines <= 0) {
                break;
            }
            result += "\n" + item.getDisplayRepresentation() + " ==> " + targetItem.getDisplayRepresentation(); //$NON-NLS-1$ //$NON-NLS-2$
            remainingLines--;
        }

        if (dotExtenderNeeded) {
            result += "\n" + "..."; //$NON-NLS-1$ //$NON-NLS-2$
        }
        result += "\n" + "\n" + Messages.getString("RelationDragNDropSupport.NoUndo"); //$NON-NLS-1$ //$NON-NLS-2$
        return result;
    }

    /**
     * Transfer content recorded before the switch keeps the old project UID, so a drop started
     * before the switch is refused by isDropPossible.
     */
    public void projectSwitched(String projectUID) {
        this.modelController = GenericModulePlugin.getDefault().getProjectManager(this.moduleID).getModelController(projectUID);
    }

    /**
     * Returns null when no model controller is set.
     */
    public String getActiveProject() {
        return (this.modelController != null) ? this.modelController.getProjectUID() : null;
    }

    /**
     * Holds one drag: the dragged items, their shared type, the project UID at drag time and a
     * fresh unique id that is sent as the transfer data.
     */
    private static class GenericModuleRelationDnDTransferContent {
        public String uid;
        public String projectUID;
        public Collection<GenericModuleData> relationSources;
        public String sourceCockpitType;

        public GenericModuleRelationDnDTransferContent(
                Collection<GenericModuleData> relationSources,
                String sourceCockpitType, String projectUID) {
            this.relationSources = relationSources;
            this.sourceCockpitType = sourceCockpitType;
            this.projectUID = projectUID;
            this.uid = UUIDGenerator.getUniqueID();
        }

    }
}
