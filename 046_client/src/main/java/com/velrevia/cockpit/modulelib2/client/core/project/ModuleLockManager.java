/*
 * Gives the base lock manager the module's data hierarchy by querying the model controller.
 * getParents climbs from an item to its root, getChildren gathers all descendants recursively, and
 * itemExists checks by type ID and UID. construct must run first, because it sets the controller
 * that every hierarchy method reads.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.modules.IModuleLockManager;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.ArrayList;
import java.util.Collection;

public class ModuleLockManager extends AbstractLockManager {
	
	// Dependencies
	private IModelController modelController;
	
	
	public void construct(IModuleLockManager lockManager, IModelController controller, String projectUID) {
		super.construct(lockManager,controller,projectUID);
		// The controller is passed to the superclass and also kept here for the hierarchy queries
		// below.
		modelController=controller;
	}
	
	
	protected Collection<ICockpitProjectData> getParents(ICockpitProjectData data) {
		assert data != null : " data must not be null";
		final Collection<ICockpitProjectData> parents = new ArrayList<ICockpitProjectData>();
		// The loop ends when getParent returns null at the root. Ancestors are listed nearest
		// first: for an item under parent P under root R, the result is [P, R].
		ICockpitProjectData parent = getModelController().getParent((IModuleData) data);
		while (parent != null) {
			parents.add(parent);
			parent = getModelController().getParent((IModuleData) parent);
		}
		return parents;
	}
	
	protected Collection<ICockpitProjectData> getChildren(ICockpitProjectData data) {
		assert data != null : " data must not be null";
		// The cast requires data to be IModuleData.
		final Collection<IModuleData> children = getModelController().getChildren((IModuleData) data);
		Collection<ICockpitProjectData> directAndIndirectChildren = null;

		if (children != null) {
			// Direct children come first, then each child's descendants. For A with children B and
			// C, where B has child D, the result is [B, C, D]. If the controller returns null, the
			// method returns null instead of an empty collection.
			directAndIndirectChildren = new ArrayList<ICockpitProjectData>(children);
			if (!children.isEmpty()) {
				for (IModuleData directChild : children) {
					directAndIndirectChildren.addAll(getChildren(directChild));
				}
			}
		}
		return directAndIndirectChildren;
	}

	protected ICockpitProjectData getParent(ICockpitProjectData data) {
		assert data != null : "data must not be null";
		return getModelController().getParent((IModuleData) data);
	}
	
	protected IModelController getModelController() {
		return modelController;
	}
		
	protected boolean itemExists(ICockpitProjectData data) {
		// Existence is decided by the controller from the item's type ID and UID.
		return modelController.itemExists(data.getTypeID(), data.getUID());
	}
	

}
