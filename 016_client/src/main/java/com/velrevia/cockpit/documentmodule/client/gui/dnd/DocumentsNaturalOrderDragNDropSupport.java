/*
 * Adds reordering by drag and drop to this module's tree data view. The controller, view and move
 * and copy executers are passed unchanged to the base class. This class only supplies the project
 * manager, the model controller provider and the reorder license.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMReorderItems;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.lib.dataviews.view.jfaceviewer.tree.TreeDataView;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractNaturalOrderDragNDropSupport;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.ICopyDragNDropExecuter;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.IMoveDragNDropExecuter;

public class DocumentsNaturalOrderDragNDropSupport extends AbstractNaturalOrderDragNDropSupport {

	public DocumentsNaturalOrderDragNDropSupport(final IModelController modelController, final TreeDataView dataView,
			final IMoveDragNDropExecuter moveDragNDropExecuter, final ICopyDragNDropExecuter copyDragNDropExecuter) {
		// The executers are handed straight to the base class; nothing here calls them.
		super(modelController, dataView, moveDragNDropExecuter, copyDragNDropExecuter);
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		// Both provider hooks return the same project manager object.
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Reordering has its own license type, separate from the modify-items license used by the
		// copy and move supports.
		return ClientFunctionLicenseTypeDCMReorderItems.getInstance();
	}
}
