/*
 * Lets module data items be dragged onto an editor as link requests. The drag handler accepts a
 * structured selection only if every item is module data of a linkable type and passes isLinkable.
 * It then packages the editor drop listener, the current project UID and the items into an
 * FMCAEditorDNDData. That object is kept in a static field and also set on the shared callback
 * transfer. getDragData republishes the same object, and finishDrag clears both. projectSwitched
 * replaces the model controller whose project UID goes into each new drag's data.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.dnd.DragSource;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IActiveProjectProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.project.editors.FMCAEditorDNDData;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.eclipse.transfer.dnd.IDragHandler;
import com.velrevia.planagent.controllinginterface.planeditor.FMCAEditorDNDCallbackTransfer;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.Transfer;

public abstract class AbstractEditorDragSupport implements
		IModuleProjectSwitchListener, IActiveProjectProvider {

	protected IModelController modelController;
	/**
	 * Static, so it is shared by all instances; it holds the data of the current drag and is null
	 * between drags.
	 */
	private static FMCAEditorDNDData dndData = null;

	public AbstractEditorDragSupport(IModelController modelController) {
		this.modelController = modelController;
	}

	public DragSource getDragSource() {
		return new DragSource(getDragOperations(), getTransfers(),
				getDragHandler(), getRequiredLicenseType(), getProjectManager(), this);
	}

	private int getDragOperations() {
		// Offers the default and link operations; unlike the copy support, no copy operation is
		// offered.
		return DND.DROP_DEFAULT | DND.DROP_LINK;
	}

	private Set<Transfer> getTransfers() {
		return Collections.singleton((Transfer) FMCAEditorDNDCallbackTransfer.getInstance());
	}

	private IDragHandler getDragHandler() {
		IDragHandler dragHandler = new IDragHandler() {
			public boolean isDragPossible(DragSourceEvent event, ISelectionProvider selectionProvider) {
				ISelection selection = selectionProvider.getSelection();
				if (!(selection instanceof IStructuredSelection)) {
					return false;
				}

				Collection selectedItems = ((IStructuredSelection) selection)
						.toList();
				// Each item's type ID must be contained in this subclass-supplied collection; one
				// item that does not match rejects the whole selection.
				Collection linkableDataTypes = getLinkableDataTypes();
				for (Iterator i = selectedItems.iterator(); i.hasNext();) {
					Object selectedObject = i.next();
					if (!(selectedObject instanceof IModuleData)) {
						return false;
					} else {
						IModuleData selectedItem = (IModuleData) selectedObject;
						if (!linkableDataTypes.contains(selectedItem.getTypeID())) {
							return false;
						}
						if(!isLinkable(selectedItem)) {
							return false;
						}
					}
				}
				
				// The payload is published on the transfer singleton as soon as the drag is
				// accepted, not only when data is requested.
				dndData = new FMCAEditorDNDData(getEditorDropListener(), modelController.getProjectUID(), selectedItems);
				FMCAEditorDNDCallbackTransfer.getInstance().setData(dndData);
				return true;
			}


			public Object getDragData(DragSourceEvent event, ISelectionProvider selectionProvider) {
				// Sets the stored data on the transfer again, so the transfer and the returned
				// object refer to the same drag data.
				FMCAEditorDNDCallbackTransfer.getInstance().setData(dndData);
				return dndData;
			}

			public void finishDrag(DragSourceEvent event, ISelectionProvider selectionProvider) {
				// Both the static field and the transfer's data are cleared, so no stale payload
				// outlives the drag.
				dndData = null;
				FMCAEditorDNDCallbackTransfer.getInstance().setData(null);
			}

		};
		return dragHandler;
	}
	
	protected boolean isLinkable(IModuleData item) {
		assert item != null;
		return true;
	}

	// implementation of IModuleProjectSwitchListener (react on project/type
	// changes)

	protected abstract Collection getLinkableDataTypes();
	
	protected abstract IDropListener getEditorDropListener();
	
	protected abstract IProjectAgentProvider getProjectManager();

	protected abstract IModelControllerProvider getModelControllerProvider();

	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		return null;
	}

	public void projectSwitched(String projectUID) {
		// Subsequent drags use the new controller's project UID in their drag data.
		modelController = getModelControllerProvider().getModelController(projectUID);
	}

	// implementation of IActiveProjectProvider

	public String getActiveProject() {
		// Null while no model controller is set.
		return modelController != null ? modelController.getProjectUID() : null;
	}
}
