/*
 * Fits reordering of items in a tree view to one module, using the natural-order drag-and-drop
 * base class. The constructor hands the tree view and the existing move and copy executers to the
 * base class. Only the project lookups and the required license are module-specific, and each of
 * them is keyed by the stored module ID.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dnd;

import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataView;
import com.velrevia.cockpit.genericmodule.client.GenericModulePlugin;
import com.velrevia.cockpit.genericmodule.client.core.licensetypes.ClientFunctionLicenseTypeGMReorderItems;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractNaturalOrderDragNDropSupport;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.ICopyDragNDropExecuter;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.IMoveDragNDropExecuter;

public class NaturalOrderDragNDropSupport extends AbstractNaturalOrderDragNDropSupport {
	final private String moduleID;

	public NaturalOrderDragNDropSupport(String moduleID, IModelController modelController,
			TreeDataView<?> dataView, IMoveDragNDropExecuter moveDragNDropExecuter, ICopyDragNDropExecuter copyDragNDropExecuter) {
		// The raw cast drops the wildcard type argument of the tree view before it is passed to
		// the base constructor.
		super(modelController, (TreeDataView) dataView, moveDragNDropExecuter, copyDragNDropExecuter);
		this.moduleID = moduleID;
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		// The same project manager object is returned as both providers, so its type must
		// implement both interfaces.
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return GenericModulePlugin.getDefault().getProjectManager(moduleID);
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Reordering has its own license type, separate from the modify-items license that move
		// and copy require.
		return	ClientFunctionLicenseTypeGMReorderItems.getInstance(moduleID);
	}

}
