/*
 * Lets users reorder module data items in a tree view by drag and drop, rewriting the target
 * parent's sequencer chain and, when the drop lands under a different parent, handing the items to
 * a move or copy executer first. The drag handler checks the selection and records it in a static
 * transfer record. The drop handler reads that record to decide which operation is allowed.
 * performDrop then gets sequence-change permissions, asks the user about items that cannot be
 * reordered, and runs copy or move, view-order normalization and chaining inside one model
 * transaction. projectSwitched rebinds the model controller, project agent and sequencer manager
 * that the drop path relies on.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DropTarget;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataView;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockTypeProvider;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencer;
import com.velrevia.cockpit.frame.client.project.sequences.ISequencerManager;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.transfer.dnd.DropTargetParameters;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.lib.eclipse.transfer.dnd.IDropHandler;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.dialogs.IDialogConstants;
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


/**
 * <code>AbstractNaturalOrderDragNDropSupport</code> uses the
 * sequencer manager to reorder dragged module data items when the user
 * drops them on a target item.
 */
public abstract class AbstractNaturalOrderDragNDropSupport implements IModuleProjectSwitchListener, IActiveProjectProvider {

	/**
	 * Prefix for the transfer type name; the constructor appends a unique ID, so each instance
	 * gets its own type name.
	 */
	private static final String TRANSFER_TYPE_BASE = "ModuleData_Reordering_";

	/**
	 * The single transfer offered by both the drag source and the drop target;
	 * extractRequiredDatatype matches incoming data types against it.
	 */
	private final Transfer transfer;

	/**
	 * Replaced by projectSwitched; the handlers read it on every call, so they follow the project
	 * that is currently bound.
	 */
	private IModelController modelController;

	/**
	 * Taken from the model controller and cast to module or frame agent interfaces wherever
	 * sequencers and transaction controllers are needed.
	 */
	private IProjectAgent projectAgent;

	/**
	 * Supplies the sequencer that holds the natural order of the children under a given attribute
	 * owner and ordering data type.
	 */
	private ISequencerManager sequencerManager;

	private final TreeDataView<?> dataView;

	/**
	 * Can be replaced later through setMoveDragNDropExecuter; while null, moves to another parent
	 * are refused.
	 */
	private IMoveDragNDropExecuter moveDragNDropExecuter;

	/**
	 * While null, copying is refused, and isDragPossible rejects a selection with differing
	 * parents if the move executer is null too.
	 */
	private final ICopyDragNDropExecuter copyDragNDropExecuter;

	/**
	 * Static, so every instance shares it: set when a drag starts, read by the drop handler in
	 * place of the transferred payload, and cleared when the drag finishes.
	 */
	private static ModuleDataReorderingTransferContent transferData = null;

	/**
	 * With a null model controller, the project agent and sequencer manager stay unset until
	 * projectSwitched supplies them.
	 */
	public AbstractNaturalOrderDragNDropSupport(IModelController modelController, TreeDataView<?> dataView, IMoveDragNDropExecuter moveDragNDropExecuter, ICopyDragNDropExecuter copyDragNDropExecuter) {
		this.dataView = dataView;
		this.modelController = modelController;
		if (modelController != null) {
			this.projectAgent = modelController.getProjectAgent();
			// Requires the project agent to be a module project agent; otherwise the cast throws.
			this.sequencerManager = ((IModuleProjectAgent)projectAgent).getSequencerManager();
		}
		this.moveDragNDropExecuter = moveDragNDropExecuter;
		this.copyDragNDropExecuter = copyDragNDropExecuter;
		transfer = new ModuleDataInternalTransfer(TRANSFER_TYPE_BASE+UUIDGenerator.getUniqueID());
	}
	
	public DragSource getDragSource() {
		// Builds a new drag source on every call from the same transfer and handlers, passing this
		// object as the active-project provider.
		return new DragSource(getDragOperations(), getTransfers(), getDragHandler(), getRequiredLicenseType(), getProjectManager(), this);
	}

	public DropTarget getDropTarget() {
		// Builds a new drop target on every call, sharing the transfer and license type with the
		// drag source.
		return new DropTarget(getDropOperations(), getTransfers(), getDropHandler(), getRequiredLicenseType(), getProjectManager(), this);
	}
	
	public void setMoveDragNDropExecuter(IMoveDragNDropExecuter executer) {
		// Takes effect for later drag and drop checks, because both handlers read the field each
		// time.
		this.moveDragNDropExecuter = executer;
	}
	
	private int getDragOperations() {
		// Offers default, move and copy; the drop handler narrows these to a single operation per
		// drop.
		return DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY;
	}
	
	private int getDropOperations() {
		return DND.DROP_DEFAULT | DND.DROP_MOVE | DND.DROP_COPY;
	}
	
	private Set<Transfer> getTransfers() {
		return Collections.singleton(transfer);
	}
	
	private IDragHandler getDragHandler() {
		// Returns a new anonymous handler on each call; all of them write the same static
		// transferData.
		IDragHandler dragHandler = new IDragHandler()
		{
			public boolean isDragPossible(DragSourceEvent event, ISelectionProvider selectionProvider)
			{	
				// Clears the previous drag's record first, so a rejected drag leaves nothing for
				// the drop handler to act on.
				AbstractNaturalOrderDragNDropSupport.transferData = null;
				// reordering requires the natural order sorting mode of the view
				if(dataView.getSortingMode() != 1)
					return false;
				
				ISelection selection = selectionProvider.getSelection();
				if(!(selection instanceof IStructuredSelection))
					return false;
				
				Collection<?> selectedItems = ((IStructuredSelection)selection).toList();
				if(selectedItems.size() == 0)
					return false;
				
				// Walks the selection once. Every item must be module data with a user-determined
				// natural order and the same ordering data type, and the loop also tracks whether
				// all items share one parent. Example: A and B under P, then C under Q, makes
				// commonParent false at C.
				String dataType = null;
				IModuleData parent = null;
				boolean parentSet = false;
				boolean commonParent = true;
				for(Object selectedItem : selectedItems)
				{
					if(!(selectedItem instanceof IModuleData))
						return false;
					
					IModuleData selectedModuleDataItem = (IModuleData)selectedItem;
					if(!selectedModuleDataItem.getTypeDescription().isNaturalOrderUserDetermined())
						return false;
					
					// The first item sets the data type that every later item must match.
					if(dataType == null)
						dataType = selectedModuleDataItem.getTypeDescription().getDataTypeForNaturalOrdering().getCockpitDataTypeID();
					else
					{
						if(!dataType.equals(selectedModuleDataItem.getTypeDescription().getDataTypeForNaturalOrdering().getCockpitDataTypeID()))
							return false;
					}
					
					if(commonParent)
					{
						IModuleData itemParent = modelController.getParent(selectedModuleDataItem);
						if(!parentSet)
						{
							parent = itemParent;
							parentSet = true;
						}
						else
						{
							// Null-aware comparison: a null parent matches only another null
							// parent.
							if(parent == null ? itemParent != null : !parent.equals(itemParent))
							{
								commonParent = false;
								
								// Differing parents are acceptable only if a move or copy executer
								// exists to carry the items to another parent.
								if(moveDragNDropExecuter == null && copyDragNDropExecuter == null)
									return false;
							}
						}
					}
					// Once the parents differ, the recorded parent is dropped, so the record holds
					// null plus the multipleParents flag.
					if(!commonParent)
						parent = null;
				}
			
				// The record keeps the selection list in selection order, and that order later
				// decides the chaining order.
				transferData = new ModuleDataReorderingTransferContent((Collection<IModuleData>)selectedItems, dataType, parent, !commonParent);
				return true;
			}

			public Object getDragData(DragSourceEvent event, ISelectionProvider selectionProvider)
			{
				// Only a unique ID goes through the transfer; the items themselves stay in the
				// static record.
				return transferData.uid;
			}

			public void finishDrag(DragSourceEvent event, ISelectionProvider selectionProvider) {
				// Discards the record when the drag ends.
				transferData = null;
			}
		};
		
		return dragHandler;
	}
	
	private IDropHandler getDropHandler()
	{
		IDropHandler dropHandler = new IDropHandler()
		{
			public boolean isDropPossible(DropTargetEvent event, int location, Control targetControl, DropTargetParameters parametersToChoose)
			{
				// A null record means no drag accepted by isDragPossible is in progress.
				if(transferData == null)
					return false;
				
				// The drop must land on a tree item whose data is module data.
				if(event.item == null || event.item.getData() == null || !(event.item.getData() instanceof IModuleData))
					return false;
				
				// Picks the first offered data type that this transfer supports and requests it
				// for the drop.
				TransferData dataType = extractRequiredDatatype(event.dataTypes);
				if(dataType == null)
					return false;
				
				parametersToChoose.requestedTransferType = dataType;
				
				// Narrows the request to at most one of move or copy. Example: a plain drag that
				// requests and offers DROP_DEFAULT yields move.
				int appropriateOperations = extractAppropriateOperations(event.operations, event.detail);
				if(appropriateOperations == 0)
					return false;
				
				// only drops before (1) or after (2) the target item are supported
				if(location != 1 && location != 2)
					return false;
				
				IModuleData targetData = (IModuleData)event.item.getData();
				IModuleData targetParent = modelController.getParent(targetData);
				
				// The target must use the dragged items' ordering data type, so that all of them
				// can be chained into the same sequence.
				if(!targetData.getTypeDescription().getDataTypeForNaturalOrdering().getCockpitDataTypeID().equals(transferData.dataType)) 
					return false;
				
				if((appropriateOperations & DND.DROP_MOVE) != 0)
				{
					// This check only runs when move survived the narrowing step.
					boolean movingPossible = true;
					for(IModuleData sourceItem : transferData.moduleData)
					{
						if(sourceItem.equals(targetData))
						{
							// Dropping onto one of the dragged items rules out moving
							movingPossible = false;
							break;
						}
					}
					if(!movingPossible)
					{
						// XOR with all ones inverts every bit, giving a mask that clears only the
						// move bit; if move was the only operation, the result is zero and the
						// drop is refused.
						int xorComposition = DND.DROP_MOVE ^ 0xFFFFFFFF;
						appropriateOperations = appropriateOperations & xorComposition;
						if(appropriateOperations == 0)
							return false;
					}
				}
				
				// The items come from several parents, or the target sits under a different
				// parent. A plain reorder is impossible here, so an executer must allow a move or
				// copy. Example: items under P dropped beside an item under Q, with move
				// requested, are checked by isMovePossible for Q.
				if(transferData.multipleParents || (targetParent == null && transferData.parent != null) || (targetParent != null && !targetParent.equals(transferData.parent)))
				{
					// Only move or copy to other parent is possible
					if((appropriateOperations & DND.DROP_MOVE) != 0 && moveDragNDropExecuter != null && moveDragNDropExecuter.isMovePossible(transferData.moduleData, targetParent, true))
					{
						parametersToChoose.requestedOperation = DND.DROP_MOVE;
					}
					else if((appropriateOperations & DND.DROP_COPY) != 0 && copyDragNDropExecuter != null && copyDragNDropExecuter.isCopyPossible(transferData.moduleData, targetParent, true))
					{
						parametersToChoose.requestedOperation = DND.DROP_COPY;
					}
					else
					{
						return false;
					}
				}
				else
				{
					// Same parent: a move is a pure reorder within the parent's sequencer and
					// needs no executer, while a copy still needs the copy executer.
					if((appropriateOperations & DND.DROP_MOVE) != 0)
					{
						parametersToChoose.requestedOperation = DND.DROP_MOVE;
					}
					else if((appropriateOperations & DND.DROP_COPY) != 0 && copyDragNDropExecuter != null && copyDragNDropExecuter.isCopyPossible(transferData.moduleData, targetParent, true))
					{
						parametersToChoose.requestedOperation = DND.DROP_COPY;
					}
					else
					{
						return false;
					}
				}
				
				// Stores the chosen operation in the shared record for performDrop, so the last
				// isDropPossible call decides what the drop does.
				transferData.operation = parametersToChoose.requestedOperation;
				// Insert-before and insert-after feedback match the two drop locations accepted
				// above.
				parametersToChoose.requestedFeedbackTypes = DND.FEEDBACK_INSERT_BEFORE | DND.FEEDBACK_INSERT_AFTER | DND.FEEDBACK_SCROLL;
				
				return true;
			}

			public boolean performDrop(DropTargetEvent event, final int location, final Control targetControl) {
				// Relies on isDropPossible having run for this drop; it reads the shared record's
				// operation, parent and items without checking them again.
				final IModuleData targetData = (IModuleData)event.item.getData();
				final IModuleData targetParent = modelController.getParent(targetData);
				
				Object attributeOwner;
				// Top-level targets use the project as the attribute owner, so root items are
				// sequenced under the project.
				if (targetParent != null) {
					attributeOwner = modelController.getAttributeOwner(targetParent);
				} else {
					attributeOwner = ((IModuleProjectAgent)projectAgent).getProject();
				}
				
				// Sequencer for the target's siblings, keyed by attribute owner and ordering data
				// type, with an empty lock-type list.
				final ISequencer targetSequencer = sequencerManager.getSequencer((IAttributeOwner)attributeOwner, new ArrayList<ILockTypeProvider>(), targetData.getTypeDescription().getDataTypeForNaturalOrdering());

				// Requests the permission to change the sequence of the target's children
				ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController((IFrameProjectAgent)projectAgent);
				targetSequencer.requestSequenceChangePermission(transactionController);
				// If any problems are reported, everything below is skipped and the error dialog
				// at the end is shown.
				Collection<IModificationProblem> modificationProblems = transactionController.execute();

				if (modificationProblems.isEmpty()) {

					Collection<IModuleData> notReorderableItems = new ArrayList<IModuleData>();

					// Collects the controllers whose source-side permission succeeded, so they can
					// be rolled back if the user declines to continue.
					Collection<ILocksAndPermissionsTransactionController> transactionControllers = new HashSet<ILocksAndPermissionsTransactionController>();
					// Matches the cross-parent condition of isDropPossible for a move; such a move
					// also changes each source parent's sequence, so that permission is requested
					// for each item.
					boolean moveBetweenDifferentParents = transferData.operation == DND.DROP_MOVE
							&& (transferData.multipleParents
									|| (transferData.parent == null && targetParent != null)
									|| (transferData.parent != null && !transferData.parent.equals(targetParent)));

					// A move within one parent only needs structural edit permission for each
					// item; copies go through neither check.
					boolean reorderWithinParents = transferData.operation == DND.DROP_MOVE && !transferData.multipleParents
							&& (
									((transferData.parent == null && targetParent == null))
									||
									(transferData.parent != null && transferData.parent.equals(targetParent))
							);

					// An item that fails either check is marked as not reorderable, and the loop
					// keeps going so that all failures are reported together.
					for (IModuleData sourceItem : transferData.moduleData) {
						IModuleData sourceParent = modelController.getParent(sourceItem);

						boolean lockOK = true;
						if (moveBetweenDifferentParents) {
							Object attributeOwner1;
							if (sourceParent != null) {
								attributeOwner1 = ((IFrameProjectAgent)projectAgent).getModuleController().getModuleForData(sourceParent).getAttributeOwner(sourceParent);
							} else {
								attributeOwner1 = ((IModuleProjectAgent)projectAgent).getProject();
							}
							
							ISequencer sourceSequencer = sequencerManager.getSequencer((IAttributeOwner)attributeOwner1, new ArrayList<ILockTypeProvider>(), sourceItem.getTypeDescription().getDataTypeForNaturalOrdering());
	
							transactionController = new LocksAndPermissionsTransactionController((IFrameProjectAgent)projectAgent);
							sourceSequencer.requestSequenceChangePermission(transactionController);
	
							modificationProblems = transactionController.execute();
							if (!modificationProblems.isEmpty()) {
								lockOK = false;
							} else {
								transactionControllers.add(transactionController);
							}
						}

						boolean permissionOk = true;
						if (reorderWithinParents)
							permissionOk = modelController.getPermissionMgr().mayEditItemStructurally(sourceItem, sourceParent);

						if (!lockOK || !permissionOk) {
							notReorderableItems.add(sourceItem);
						}
					}

					if (!notReorderableItems.isEmpty()) {
						// If every item failed, the user is informed and the drop ends without a
						// question.
						if (transferData.moduleData.size() == notReorderableItems.size()) {
							MessageDialog.openInformation(
									targetControl.getShell(),
									Messages.getString("ReorderingDragNDropSupport.ReorderingToTargetImpossible_Title"), //$NON-NLS-1$
									Messages.getString("ReorderingDragNDropSupport.AllItemsCantBeMoved") //$NON-NLS-1$
										+ Messages.getString("ReorderingDragNDropSupport.NoLockOrPermissionProblem")); //$NON-NLS-1$

							return false;
						}
						
						// Otherwise the user may go on with the remaining items; declining rolls
						// back the source permissions gathered above.
						String message = createReorderAnywayMessage(notReorderableItems, Messages.getString("ReorderingDragNDropSupport.NoLockOrPermissionProblem")); //$NON-NLS-1$

						if (!MessageDialog.openConfirm(
								targetControl.getShell(),
								Messages.getString("ReorderingDragNDropSupport.NoLockOrPermissionTitle"), //$NON-NLS-1$
								message)) {
							for	(ILocksAndPermissionsTransactionController tc : transactionControllers) {
								tc.rollback();
							}
							return false;
						}
					}

					// Holds the dragged items minus those that failed a lock or permission check.
					// reorderItems chains them in this list's order.
					final Collection<IModuleData> itemsToReorder_final = new ArrayList<IModuleData>(transferData.moduleData);
					itemsToReorder_final.removeAll(notReorderableItems);

					// Mutable holder that lets the Runnable pass its result out of the
					// transaction, since captured locals must be effectively final.
					final BooleanWrapper success = new BooleanWrapper();

					// Copy or move, view-order normalization, chaining and the controller
					// notification all run in one model transaction.
					modelController.executeTransaction(new Runnable() {
						public void run() {
							Collection<IModuleData> itemsToReorder = itemsToReorder_final;
							// A copy or a cross-parent move returns the items now under the target
							// parent, and those are chained instead of the originals; a
							// same-parent move chains the originals.
							if (transferData.operation == DND.DROP_COPY) {
								itemsToReorder = copyDragNDropExecuter.doCopy(itemsToReorder, targetParent, targetControl.getShell());
							} else {
								if (transferData.multipleParents
										|| (transferData.parent == null && targetParent != null)
										|| (transferData.parent != null && !transferData.parent.equals(targetParent))) {
									itemsToReorder = moveDragNDropExecuter.doMove(itemsToReorder, targetParent, targetControl.getShell());
								}
							}

							// If the executer returns no items, the drop ends as failed.
							if (itemsToReorder.isEmpty()) {
								success.value = false;
								return;
							}

							// Before inserting, the target parent's children of this data type are
							// written into the sequencer in the view's current sorted order, so
							// the chain starts from what the user sees.
							if (!ensureChildrenOrder(
									targetParent,
									itemsToReorder.iterator().next().getTypeDescription().getDataTypeForNaturalOrdering().getCockpitDataTypeID(),
									targetSequencer)) {
								success.value = false;
								return;
							}

							// Before the target means after its current predecessor; after the
							// target means after the target itself.
							IModuleData predecessor = determinePredecessor(targetData, location, targetSequencer);
							success.value = reorderItems(itemsToReorder, predecessor, targetSequencer);

							// Listeners learn of the reorder only when the chaining succeeded.
							if (success.value)
								modelController.reorderedItems(itemsToReorder, targetParent);
						}
					});
					
					if (success.value) {
						// also send an event to make sure that the new hierarchy in a tree agrees
						// with the sequencer data.
						if (targetParent != null) {
							PropertyChanges<IModuleData> propertyChanges = new PropertyChanges<IModuleData>(null, targetParent, null);
							projectAgent.getPropertyChangesProviderManager().modelRefreshed(propertyChanges, targetParent.getClass());
						} else {
							// At root level there is no parent to refresh, so the event names the
							// target item and its class instead.
							PropertyChanges<IModuleData> propertyChanges = new PropertyChanges<IModuleData>(null, targetData, null);
							projectAgent.getPropertyChangesProviderManager().modelRefreshed(propertyChanges, targetData.getClass());
							
						}
					}

					return success.value;
				}

				// Reached only when the permission to change the target sequence could not be
				// obtained.
				MessageDialog mDialog = new MessageDialog(
						targetControl.getShell(),
						Messages.getString("ReorderingDragNDropSupport.ReorderingToTargetImpossible_Title"), //$NON-NLS-1$
						null,
						Messages.getString("ReorderingDragNDropSupport.ReorderingToTargetImpossible_Message"), //$NON-NLS-1$
						MessageDialog.ERROR,
						new String[] { IDialogConstants.OK_LABEL }, 0);

				mDialog.open();

				return false;
			}
		};
		
		return dropHandler;
	}

	/**
	 * Lists at most five items by display representation. Example: eight items show the first four
	 * plus an ellipsis line, while exactly five items show all five with no ellipsis.
	 */
	private String createReorderAnywayMessage(Collection<IModuleData> droppedItems, String reason) {
		int maxItemsToBeWrittenOut = 5;
		int itemsLeft = maxItemsToBeWrittenOut;
		String message;
		message = Messages.getString("MoveDragNDropSupport.MoveAnywayProblem") + reason; //$NON-NLS-1$
		// Reserves one of the five slots for the ellipsis line when the list is longer than the
		// limit.
		boolean paneTooSmall = itemsLeft < droppedItems.size();
		if (paneTooSmall)
			itemsLeft--;
		for (Iterator<IModuleData> i = droppedItems.iterator(); i.hasNext()	&& itemsLeft > 0;) {
			IModuleData element = i.next();
			message += "\n" + element.getDisplayRepresentation(); //$NON-NLS-1$
			itemsLeft--;
		}
		if (paneTooSmall) {
			message += "\n" + "..."; //$NON-NLS-1$ //$NON-NLS-2$
		}
		message += "\n" + Messages.getString("MoveDragNDropSupport.MoveAnywayQuestion"); //$NON-NLS-1$ //$NON-NLS-2$
		return message;
	}
	
	/**
	 * Places the first item right after the predecessor, or at the head when the predecessor is
	 * null, then inserts each later item after the one before it, so the items end up contiguous
	 * in collection order. Example: X and Y with predecessor P give P, X, Y. Needs a non-empty
	 * collection, which performDrop ensures beforehand.
	 */
	private boolean reorderItems(Collection<IModuleData> sourceData, IModuleData predecessor, ISequencer targetSequencer)
	{
		Iterator<IModuleData> i = sourceData.iterator();
		IModuleData firstItem = i.next();
		
		// Inserting the first item after itself is refused, and the method returns false without
		// changing the sequence.
		if(firstItem.equals(predecessor))
			return false;
		
		if (predecessor != null) {
			targetSequencer.insertElement(firstItem, predecessor);
		} else {
			targetSequencer.setFirstElement(firstItem);
		}
		
		IModuleData previousItem = firstItem;
		while(i.hasNext())
		{
			IModuleData nextItem = i.next();
			targetSequencer.insertElement(nextItem, previousItem);
			previousItem = nextItem;
		}
		
		return true;
	}
	
	private IModuleData determinePredecessor(IModuleData target, int location, ISequencer targetSequencer)
	{
		IModuleData predecessor;
		if(location == 1) //drop before
		{
			// A null result here makes reorderItems put the items at the head of the sequence.
			predecessor = (IModuleData)targetSequencer.getPredecessor(target);
		}
		else if (location == 2) //drop after
		{
			predecessor = target;
		}
		else
		{
			predecessor = null;
		}
		
		return predecessor;
	}
	
	/**
	 * Rebuilds the whole chain: gets the parent's children of the data type, sorts them with the
	 * view's sorters, makes the first one the head and inserts each following child after the
	 * previous one. Example: a view showing C, A, B gives head C, then A after C, then B after A.
	 * With no children, the sequencer is not called.
	 */
	private boolean ensureChildrenOrder(IModuleData parent, String childDataType, ISequencer sequencer)
	{
		List<IModuleData> children = new ArrayList<IModuleData>(modelController.getChildren(parent, childDataType));
		children = dataView.applySorters(children);
		
		Iterator<IModuleData> childrenIterator = children.iterator();
		IModuleData currentElement = null;
		IModuleData lastElement = null;
		
		if (childrenIterator.hasNext())
		{
			lastElement = childrenIterator.next();
			sequencer.setFirstElement(lastElement);
		}
		
		while(childrenIterator.hasNext())
		{
			currentElement = childrenIterator.next();
			sequencer.insertElement(currentElement, lastElement);
			lastElement = currentElement;
		}
		
		return true;
	}
	
	/**
	 * Maps the requested operation and the offered operations to a single operation bit or none. A
	 * default request gives move if default or move is offered, and none otherwise. Any request
	 * containing move gives move. Any other request gives copy if copy is requested, and none
	 * otherwise. A default request therefore never yields copy.
	 */
	private int extractAppropriateOperations(int operations, int requestedOperation)
	{
		int appropriateOperations;
		
		if(requestedOperation == DND.DROP_DEFAULT)
		{
			// Prefer MOVE in the default case
			if((operations & DND.DROP_DEFAULT) != 0)
				appropriateOperations = DND.DROP_MOVE;
			else
			{
				appropriateOperations = DND.DROP_NONE;
				
				if((operations & DND.DROP_MOVE) != 0)
					appropriateOperations = appropriateOperations | DND.DROP_MOVE;
			}
		}
		else if((requestedOperation & DND.DROP_MOVE) != 0) // MOVE operation
		{
			appropriateOperations = DND.DROP_MOVE;
		}
		else
		{
			if((requestedOperation & DND.DROP_COPY) != 0) //COPY operation
				appropriateOperations = DND.DROP_COPY;
			else
				appropriateOperations = DND.DROP_NONE;
		}
		
		return appropriateOperations;
	}
	
	/**
	 * Returns the first offered data type, in the order given, that the transfer accepts, or null
	 * when none does.
	 */
	private TransferData extractRequiredDatatype(TransferData[] dataTypes)
	{
		for(TransferData dataType : dataTypes)
		{
			if(transfer.isSupportedType(dataType))
				return dataType;
		}
		return null;
	}
	
	
	protected abstract IProjectAgentProvider getProjectManager();

	protected abstract IModelControllerProvider getModelControllerProvider();
	
	/**
	 * The null returned here is passed to both the drag source and the drop target; subclasses may
	 * override it to require a license type.
	 */
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}
	
	public void projectSwitched(String projectUID) {
		// Looks up the controller for the new project, then refreshes the agent and sequencer
		// manager derived from it, or clears both when there is no controller.
		this.modelController = getModelControllerProvider().getModelController(projectUID);
		if(modelController != null){
			this.projectAgent = modelController.getProjectAgent();
			this.sequencerManager = ((IModuleProjectAgent)projectAgent).getSequencerManager();
		} else {
			this.projectAgent = null;
			this.sequencerManager = null;
		}
	}
	
	public String getActiveProject(){
		// Reports the project UID of the controller currently bound, or null when no controller is
		// bound.
		return modelController == null ? null : modelController.getProjectUID();
	}
	
	
	
	/**
	 * Snapshot of the selection taken when the drag starts: the items, their common ordering data
	 * type, their shared parent (null if the parents differ or the items are roots), the
	 * multiple-parents flag and, once isDropPossible has chosen one, the operation. The uid is a
	 * new ID for each drag and is the only payload that goes through the transfer.
	 */
	private static class ModuleDataReorderingTransferContent
	{
		public String uid;
		public Collection<IModuleData> moduleData;
		public String dataType;
		public IModuleData parent;
		public boolean multipleParents;
		public int operation;
		
		public ModuleDataReorderingTransferContent(Collection<IModuleData> data, String dataType, IModuleData parent, boolean multipleParents)
		{
			this.moduleData = data;
			this.dataType = dataType;
			this.parent = parent;
			this.multipleParents = multipleParents;
			this.uid = UUIDGenerator.getUniqueID();
		}
	}
	
	private static class BooleanWrapper {
		boolean value;
	}
	
}
