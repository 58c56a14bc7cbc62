/*
 * Lets the user create a new item of a linked object type from selected model elements.
 * setInitializationData reads the module ID, module specification, model-element link spec and
 * linked object type from the extension data. determineEnabledStatus(ISelection) collects the
 * selected IUniqueElement objects and resolves the model controller from the first one's project.
 * run then asks for a parent in a tree dialog and opens an item editor that creates a child of
 * that parent, or a root item, carrying the selected elements' UIDs. run relies on modelController
 * and selectedModelElements, so an enabling selection check must come before it.
 */
package com.velrevia.cockpit.genericmodule.client.gui.actions;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChanges;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.ClientDataFactory_TypesHelper;
import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMModifyItems;
import com.velrevia.cockpit.genericmodule.client.core.permissions.PermissionManager;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.DataView;
import com.velrevia.cockpit.genericmodule.client.gui.dataview.ViewIDCreator;
import com.velrevia.cockpit.genericmodule.client.gui.dialogues.PropertiesSupport;
import com.velrevia.cockpit.genericmodule.client.infrastructure.resources.Messages;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.SpecificationProvider;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModelElementLinkType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ModuleSpecification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.ObjectType;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.TableTreeDataView;
import com.velrevia.cockpit.genericmodule.client.messages.GenericModuleData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;
import com.velrevia.cockpit.modulelib2.client.gui.editdialogs.itemeditors.ItemEditorManager;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.dialogs.ElementTreeSelectionDialog;

/**
 * Creates a new item in the selected parent item.
 * 
 * This action is integrated in the context menu of model elements.
 */
public class ActionDelegateNewItemViaModelElement extends GenericModuleActionDelegate implements
		IExecutableExtension {

	private String moduleID;
	/**
	 * Used in run to find the module's table tree views.
	 */
	private ModuleSpecification moduleSpecification;
	/**
	 * Its linked object type ID names the type of the item that is created.
	 */
	private ModelElementLinkType modelElementLinkSpec;
	/**
	 * The object type of the item that will be created.
	 */
	private ObjectType linkedObjectType;
	/**
	 * Properties support for the linked object type.
	 */
	private PropertiesSupport propertiesSupport;

	/**
	 * Model controller of the first selected element's project; set by the selection check and
	 * used by run.
	 */
	private IModelController modelController;
	/**
	 * Rebuilt on each selection check; its elements' UIDs are handed to the item editor.
	 */
	private ArrayList<IUniqueElement> selectedModelElements;
	/**
	 * Result of the last selection check; the other determineEnabledStatus overloads return it
	 * without recomputing.
	 */
	private boolean enablement = false;

	/**
	 * The order matters: the module ID is needed to look up the specification, and the link spec
	 * supplies the ID used to find the linked object type in it. If the specification part is not
	 * a ModelElementLinkType, the cast throws ClassCastException.
	 */
	public void setInitializationData(IConfigurationElement config, String propertyName, Object data) throws CoreException {
	
		this.moduleID = SpecificationProvider.getDefault().getModuleID(data);
		this.moduleSpecification = SpecificationProvider.getDefault().getModuleSpecification(this.moduleID);
		this.modelElementLinkSpec = (ModelElementLinkType) SpecificationProvider.getDefault().getModuleSpecificationPart(data);
		this.linkedObjectType = this.moduleSpecification.getModuleDataSpecification().getObjectType(this.modelElementLinkSpec.getLinkedObjectTypeID());
		this.propertiesSupport = new PropertiesSupport();
		this.propertiesSupport.construct(this.moduleID, this.linkedObjectType);
	}

	public boolean determineEnabledStatus(ISelection selection) {

		// A fresh list on every call, so elements from an earlier selection never carry over.
		this.selectedModelElements = new ArrayList<IUniqueElement>();
		if(selection instanceof IStructuredSelection) {

			// Objects that are not IUniqueElement are skipped rather than disabling the action, so
			// a mixed selection still enables it if one element qualifies.
			for(Object selectedObject : ((IStructuredSelection)selection).toList()) {
				if(selectedObject instanceof IUniqueElement) {
					this.selectedModelElements.add((IUniqueElement) selectedObject);
				}
			}

			if(selectedModelElements.size() > 0) {
				// Only the first element's project UID is used to pick the model controller.
				String projectUid = selectedModelElements.get(0).getProjectUID();
				modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(projectUid);

				enablement = true;
			} else {
				enablement = false;
			}
		} else {
			// A null selection also lands here, since instanceof is false for null.
			enablement = false;
		}

		return enablement;
	}

	public void run(IAction action) {

		assert this.modelController != null;

		/*
		 * The data view of the module's table tree views is looked up and
		 * handed to the content provider of the parent selection dialogue.
		 */  

		DataView dataView = null;
		// Each iteration overwrites dataView, so with several table tree views the last lookup
		// wins. With none, dataView stays null, and findView also returns null when the view is
		// not open on the page.
		for(TableTreeDataView view : moduleSpecification.getModuleUISpecification().getViewListOfType(TableTreeDataView.class) ) {
			dataView = (DataView) getIssuingPart().getSite().getPage().findView(ViewIDCreator.getViewID(moduleID, view));
		}

		
		ModuleLockManager lockManager = (ModuleLockManager) modelController.getLockMgr();
		PermissionManager permissionManager = (PermissionManager) modelController.getPermissionMgr();

		// The validator holds the lock and permission managers, which it uses to judge the parent
		// chosen in the dialog.
		ParentSelectionDialogueContentProvider contentProvider = new ParentSelectionDialogueContentProvider(modelController, dataView, this.linkedObjectType);
		ParentSelectionDialogueLabelProvider labelProvider = new ParentSelectionDialogueLabelProvider();
		ParentSelectionDialogueSelectionValidator validator = 
			new ParentSelectionDialogueSelectionValidator(this.linkedObjectType, lockManager, permissionManager);

		ElementTreeSelectionDialog parentSelectionDialogue = new ElementTreeSelectionDialog(getIssuingShell(), labelProvider, contentProvider);
		parentSelectionDialogue.setValidator(validator);
		// Exactly one parent is needed, which is why getFirstResult is read after the dialog
		// closes.
		parentSelectionDialogue.setAllowMultiple(false);
		parentSelectionDialogue.setDoubleClickSelects(true);
		parentSelectionDialogue.setMessage(Messages.getString("ActionDelegateNewItemViaModelElement.DialogMessage")); //$NON-NLS-1$
		parentSelectionDialogue.setTitle(Messages.getString("ActionDelegateNewItemViaModelElement.DialogTitle")); //$NON-NLS-1$
		parentSelectionDialogue.setInput(ParentSelectionDialogueContentProvider.INPUT);

		int result = parentSelectionDialogue.open();
		// On cancel nothing is created, and the insert lock on the parent is released.
		if(result != Window.OK) {
			validator.releaseLock();
		}
		if(result == Window.OK) {
			
			// The UIDs are gathered only after OK, so a cancelled dialog builds nothing.
			Collection<String> modelElementUIDs = new ArrayList<String>();
			for(IUniqueElement uniqueElement : this.selectedModelElements) {
				modelElementUIDs.add(uniqueElement.getUID());
			}
			
			// ROOT is compared by identity; any other result is cast to GenericModuleData and
			// becomes the parent.
			if(parentSelectionDialogue.getFirstResult() != ParentSelectionDialogueContentProvider.ROOT) {
				final GenericModuleData newParent = (GenericModuleData)parentSelectionDialogue.getFirstResult();
				
				ItemEditorManager.openEditorForCreatingChildItem(this.modelController,
						ModuleIdentification.getModuleIDForPlatform(this.moduleID),
						ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, this.linkedObjectType.getObjectTypeID()),
						newParent,
						modelElementUIDs);
				return;
			
			} else {
				/*
				 * Root item was selected
				 */
				
				ItemEditorManager.openEditorForCreatingRootItem(
						this.modelController,
						ModuleIdentification.getModuleIDForPlatform(this.moduleID),
						ClientDataFactory_TypesHelper.getDataTypeID(this.moduleID, this.linkedObjectType.getObjectTypeID()),
						modelElementUIDs);
				
				return;
			}
		}
	}

	/**
	 * Returns the last computed state; a project change does not recompute it.
	 */
	protected boolean determineEnabledStatus(final String projectUID) {

		return this.enablement;
	}

	/**
	 * Property changes also leave the last computed state unchanged.
	 */
	protected <T> boolean determineEnabledStatus(final IPropertyChanges<T> changes, final Class<T> clazz) {

		return this.enablement;
	}

	@Override
	protected String getModuleID() {

		return this.moduleID;
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {

		// Creating items needs the modify-items license of this module.
		return ClientFunctionLicenseTypeGMModifyItems.getInstance(this.moduleID);
	}

}
