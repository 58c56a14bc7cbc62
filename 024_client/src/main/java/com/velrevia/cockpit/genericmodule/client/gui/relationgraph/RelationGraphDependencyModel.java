/*
 * Supplies the dependency net for a relation graph over one link type of a generic module. Items
 * of the link's end type get predecessors, and items of its start type get successors. Both
 * directions find the model controller from the module ID and the item's project UID. They return
 * an empty collection when there is no controller or the item's type does not match. If the start
 * and end types are equal, one item gets both directions.
 */
package com.velrevia.cockpit.genericmodule.client.gui.relationgraph;

import com.velrevia.cockpit.frame.client.lib.relationviews.dependencynet.IDependencyModel;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;
import java.util.Collections;

public class RelationGraphDependencyModel implements IDependencyModel {

	private final String moduleID;
	private final String linkTypeID;
	/**
	 * The start type gates getDependencySuccessors and the end type gates
	 * getDependencyPredecessors.
	 */
	private final String linkStartDataTypeID;
	private final String linkEndDataTypeID;

	public RelationGraphDependencyModel(final String moduleID, final String linkTypeID, final String linkStartDataTypeID, final String linkEndDataTypeID) {
		this.moduleID = moduleID;
		this.linkTypeID = linkTypeID;
		this.linkStartDataTypeID = linkStartDataTypeID;
		this.linkEndDataTypeID = linkEndDataTypeID;
	}
	
	/**
	 * If item is of the type at the end of the given link, returns the module data linked to the item by that link type. For any other type, returns an empty list.
	 */
	@Override
	public Collection<? extends ICockpitProjectData> getDependencyPredecessors(final ICockpitProjectData item) {
		// The controller comes from the item's own project UID, so items from different projects
		// resolve to their own controllers.
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		if (modelController != null){
			if (item.getTypeID().equals(linkEndDataTypeID)){
				return modelController.getModuleData(item.getUID(), linkTypeID);
			} else {
				return Collections.emptyList();
			}
		} else {
			return Collections.emptyList();
		}
	}

	@Override
	public Collection<? extends ICockpitProjectData> getDependencySuccessors(final ICockpitProjectData item) {
		final IModelController modelController = GenericModulePlugin.getDefault().getProjectManager(moduleID).getModelController(item.getProjectUID());
		if (modelController != null){
			// Only start-type items have successors: the objects getLinkableObjects returns for
			// this item and link type.
			if (item.getTypeID().equals(linkStartDataTypeID)){
				return modelController.getLinkableObjects((IModuleData)item, linkTypeID);
			} else {
				return Collections.emptyList();
			}
		} else {
			return Collections.emptyList();
		}
	}

}
