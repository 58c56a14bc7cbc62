/*
 * Creates a new item for one or more selected model elements. run lets the user pick a parent in a
 * tree dialog and then opens the item editor for the linked object type, under the chosen parent
 * or as a root item, passing the UIDs of all selected elements.
 * ParentSelectionDialogueContentProvider fills the tree with items that are or contain valid
 * parents, and ParentSelectionDialogueLabelProvider labels them. A validator built with the
 * project's lock and permission managers checks the choice. The validator's lock is released here
 * only when the dialog does not end with OK.
 */
package com.velrevia.cockpit.genericmodule.client.gui.menu.actions;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.DataView;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.ViewIDCreator;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors.ItemEditorManager;
import com.velrevia.lib.eclipse.gui.dialogs.UsableElementTreeSelectionDialogue;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPart;

public class ActionNewItemViaModelElement extends Action {
	/**
	 * Not final because it is set only when the element list is non-empty; with an empty list it
	 * stays null, which run does not allow.
	 */
	private IModelController modelCtrl;
	private final List<IUniqueElement> uniqueElements;
	private final Shell activeShell;
	private final IWorkbenchPart activePart;
	private final String moduleID;
	private final ObjectType linkedObjectType;
	private final ModuleSpecification moduleSpecification;

	public ActionNewItemViaModelElement(Shell activeShell, IWorkbenchPart activePart, List<IUniqueElement> uniqueElements, String moduleID, ObjectType linkedObjectType) {
		this.activeShell = activeShell;
		this.activePart = activePart;
		this.uniqueElements = uniqueElements;
		this.moduleID = moduleID;
		this.linkedObjectType = linkedObjectType;

		// The project of the first element picks the controller, so all elements are assumed to
		// share that project.
		if (uniqueElements.size() > 0) {
			String projectUID = uniqueElements.get(0).getProjectUID();
			modelCtrl = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUID);
		}

		moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(moduleID);
	}

	@Override
	public void run() {
		assert (modelCtrl != null);

		DataView dataView = null;
		// Takes the first open table-tree data view of this module on the active page; if none is
		// open, dataView stays null and the content provider skips sorting.
		for (final TableTreeDataView view : moduleSpecification.getModuleUISpecification().getViewListOfType(TableTreeDataView.class)) {
			dataView = (DataView) activePart.getSite().getPage().findView(ViewIDCreator.getViewID(moduleID, view));
			if (dataView != null) {
				break;
			}
		}

		ModuleLockManager lockManager = (ModuleLockManager) modelCtrl.getLockMgr();
		PermissionManager permissionManager = (PermissionManager) modelCtrl.getPermissionMgr();

		ITreeContentProvider contentProvider = new ParentSelectionDialogueContentProvider(modelCtrl, dataView, linkedObjectType);
		ILabelProvider labelProvider = new ParentSelectionDialogueLabelProvider();
		ParentSelectionDialogueSelectionValidator validator = new ParentSelectionDialogueSelectionValidator(linkedObjectType, lockManager, permissionManager);

		UsableElementTreeSelectionDialogue parentSelectionDialogue = new UsableElementTreeSelectionDialogue(activeShell, labelProvider, contentProvider);
		parentSelectionDialogue.setValidator(validator);
		// Only one parent can be chosen, which matches the single getFirstResult read after the
		// dialog closes.
		parentSelectionDialogue.setAllowMultiple(false);
		parentSelectionDialogue.setDoubleClickSelects(true);
		parentSelectionDialogue.setMessage(Messages.getString("ActionDelegateNewItemViaModelElement.DialogMessage"));
		parentSelectionDialogue.setTitle(Messages.getString("ActionDelegateNewItemViaModelElement.DialogTitle"));
		parentSelectionDialogue.setAutoExpandLevel(3);
		// The input object is only a marker; the content provider ignores it and always returns
		// the ROOT node as the single top element.
		parentSelectionDialogue.setInput(ParentSelectionDialogueContentProvider.INPUT);

		int result = parentSelectionDialogue.open();
		// On cancel the insert lock on the parent is released.
		if (result != Window.OK) {
			validator.releaseLock();
		}
		if (result == Window.OK) {

			// Every selected element gives its UID, and the whole collection is handed to the
			// editor in both branches below.
			Collection<String> modelElementUIDs = new ArrayList<String>();
			for (final IUniqueElement uniqueElement : uniqueElements) {
				modelElementUIDs.add(uniqueElement.getUID());
			}

			// ROOT is compared by identity: choosing it means the new item gets no parent and is
			// created as a root item, and any other choice is a GenericModuleData item from the
			// tree.
			if (parentSelectionDialogue.getFirstResult() != ParentSelectionDialogueContentProvider.ROOT) {
				GenericModuleData newParent = (GenericModuleData) parentSelectionDialogue.getFirstResult();

				ItemEditorManager.openEditorForCreatingChildItem(modelCtrl, ModuleIdentification.getModuleIDForPlatform(moduleID), ClientDataFactory_TypesHelper.getDataTypeID(moduleID, linkedObjectType.getObjectTypeID()), newParent, modelElementUIDs);
			} else {
				ItemEditorManager.openEditorForCreatingRootItem(modelCtrl, ModuleIdentification.getModuleIDForPlatform(moduleID), ClientDataFactory_TypesHelper.getDataTypeID(moduleID, linkedObjectType.getObjectTypeID()), modelElementUIDs);
			}
		}
	}
}
