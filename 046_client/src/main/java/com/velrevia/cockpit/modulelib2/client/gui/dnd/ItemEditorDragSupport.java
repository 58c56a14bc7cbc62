/*
 * Lets a viewer drag its selected module data items as repository object references from the
 * active project. getDragSource puts one transfer agent and an anonymous drag handler into a
 * DragSource. When a drag starts, the handler checks the selection and stores it in the static
 * transferData field. When drop data is requested, it resolves each item against the current
 * repository snapshot, and it clears the field when the drag ends. projectSwitched changes the
 * project used for later lookups.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.transfer.SerializableDataTypeTransferAgentWithVariableDataType;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.lib.java.collections.ArrayList_;
import com.velrevia.repository.clientadapter.interFace.CockpitDataID;
import com.velrevia.repository.clientadapter.interFace.ICockpitDataID;
import com.velrevia.repository.interFace.data.object.DTCollection_RepositoryObjectReference;
import com.velrevia.repository.interFace.data.object.IRepositoryObject;
import com.velrevia.repository.interFace.dataaccess.EXNotReproducibleSnapshot;
import com.velrevia.repository.interFace.dataaccess.IRepositoryInterfaceRO;
import com.velrevia.repository.interFace.dataaccess.IRepositorySnapshotRO;
import com.velrevia.repository.interFace.dataaccess.IWithCurrentSnapshotProcessor;
import com.velrevia.repository.interFace.dataaccess.RepositoryInterfaces;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;
import com.velrevia.repository.lib.high.implementation.access.RepositoryObjectReference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public class ItemEditorDragSupport implements IModuleProjectSwitchListener,
		IActiveProjectProvider {
	/**
	 * The only transfer offered for drags. Its data type is the reference collection type from a
	 * project's type manager, and it is set again on every getDragData call.
	 */
	private final SerializableDataTypeTransferAgentWithVariableDataType transfer;

	private final IProjectAgentProvider projectAgentProvider;
	/**
	 * Project whose repository is searched when drop data is built. It may be null after
	 * construction and changes through projectSwitched.
	 */
	protected String projectUID;
	/**
	 * Selection captured by isDragPossible and cleared there and in finishDrag. Because it is
	 * static, all instances share this one slot.
	 */
	private static ItemEditorDnDTransferContent transferData = null;

	public ItemEditorDragSupport(final IProjectAgentProvider projectAgentProvider, String projectUID) {
		this.projectAgentProvider = projectAgentProvider;
		this.projectUID = projectUID;
		transfer = new SerializableDataTypeTransferAgentWithVariableDataType(
				"RelationsWidget");

		// With no project the data type stays unset here; getDragData sets it from the project in
		// use at drop time.
		if(projectUID != null) {
			IRepositoryTypeManagerRO typeManager = ProjectMgr.getProjectMgr().getProjectAgent(projectUID).getRepositoryInterface().getTypeManager();
			transfer.setDataType(DTCollection_RepositoryObjectReference.getInstance(typeManager));
		}
	}

	public DragSource getDragSource() {
		return new DragSource(getDragOperations(), getTransfers(),
				getDragHandler(), null, projectAgentProvider, this);
	}

	/**
	 * Bit mask of the default operation and the link operation.
	 */
	private int getDragOperations() {
		return DND.DROP_DEFAULT | DND.DROP_LINK;
	}

	private Set<Transfer> getTransfers() {
		return Collections.singleton((Transfer) transfer);
	}

	private IDragHandler getDragHandler() {
		final IDragHandler dragHandler = new IDragHandler() {
			
			@Override
			public boolean isDragPossible(DragSourceEvent event,
					ISelectionProvider selectionProvider) {
				// Cleared first so that a rejected selection leaves no items from an earlier drag.
				transferData = null;
				ISelection viewSelection = selectionProvider.getSelection();
				if (!(viewSelection instanceof IStructuredSelection)) {
					return false;
				}
				Collection<?> selectedItems = ((IStructuredSelection) viewSelection)
						.toList();
				
				Collection<IModuleData> selectedItemsAsModuleData = new ArrayList<IModuleData>(
						selectedItems.size());
				// One element that is not module data rejects the whole drag. An empty selection
				// passes the loop and returns true with an empty item collection.
				for (Object object : selectedItems) {
					if (!(object instanceof IModuleData)) {
						return false;
					} else {
						selectedItemsAsModuleData.add((IModuleData) object);
					}
				}
				// The project in effect at drag start is stored with the items, along with a
				// freshly generated id.
				transferData = new ItemEditorDnDTransferContent(
						selectedItemsAsModuleData, projectUID);
				return true;
			}

			@Override
			public void finishDrag(DragSourceEvent event,
					ISelectionProvider selectionProvider) {
				transferData = null;
			}

			@Override
			public Object getDragData(DragSourceEvent event,
					ISelectionProvider selectionProvider) {
				// Depends on isDragPossible having stored the items for this drag.
				Collection<IModuleData> items = transferData.itemsToBeDragged;

				final ArrayList_ result = new ArrayList_();
				// The project is looked up again from projectUID, so a switch between drag start
				// and drop resolves the items in the new project.
				final IModuleProjectAgent moduleProjectAgent = ProjectMgr
						.getProjectMgr().getProjectAgent(projectUID);
				final IRepositoryInterfaceRO repositoryInterface = moduleProjectAgent
						.getRepositoryInterface();
				// Each item becomes an ID from its type ID and UID, is found in the repository's
				// current snapshot, and is appended as a reference in selection order; two items
				// give a two-element list.
				for (final IModuleData moduleData : items) {
					
					final ICockpitDataID cockpitDataID = new CockpitDataID(
							moduleData.getTypeID(), moduleData.getUID());
					
					RepositoryInterfaces.doWithCurrentSnapshot(
							repositoryInterface,
							new IWithCurrentSnapshotProcessor() {
								
								@Override
								public void doWithCurrentSnapshot(
										IRepositorySnapshotRO repositorySnapshot)
										throws EXNotReproducibleSnapshot {
									IRepositoryObject repositoryObject = moduleProjectAgent
											.findRepositoryObject(
													repositorySnapshot,
													cockpitDataID);
									result.add(new RepositoryObjectReference(
											repositoryObject));
								}
							});
				}
				// Runs after the lookups so the transfer's data type matches the type manager of
				// the repository the references came from.
				updateTransferAgent(repositoryInterface.getTypeManager());
				return result;
			}
		};
		return dragHandler;
	}

	@Override
	public void projectSwitched(String newProjectUID) {
		// Only the field changes: a drag already under way keeps its stored items, but getDragData
		// uses the new project.
		this.projectUID = newProjectUID;
	}
	
	private void updateTransferAgent(IRepositoryTypeManagerRO typeManager) {
		transfer.setDataType(DTCollection_RepositoryObjectReference.getInstance(typeManager));
	}

	@Override
	public String getActiveProject() {
		return projectUID;
	}

	/**
	 * Record of one drag: the items, the project at drag start, and a generated id.
	 */
	private class ItemEditorDnDTransferContent {

		public String uid;
		public String projectUID_;
		public Collection<IModuleData> itemsToBeDragged;

		public ItemEditorDnDTransferContent(
				Collection<IModuleData> itemsToBeDragged, String projectUID) {
			this.itemsToBeDragged = itemsToBeDragged;
			this.projectUID_ = projectUID;
			this.uid = UUIDGenerator.getUniqueID();
		}
	}
}
