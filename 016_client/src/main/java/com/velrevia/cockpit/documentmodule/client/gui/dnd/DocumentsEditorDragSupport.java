/*
 * Lets items of this module be dragged onto an editor to link them there. Only
 * "dcm.documentcontainer" is offered as a linkable type. Drops are handled by one
 * EditorDropListener per instance, and linking requires the link-items license rather than the
 * modify license.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.core.licensetypes.ClientFunctionLicenseTypeDCMLinkItems;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IProjectAgentProvider;
import com.velrevia.cockpit.frame.client.project.editors.IDropListener;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractEditorDragSupport;

import java.util.Arrays;
import java.util.Collection;

public class DocumentsEditorDragSupport extends AbstractEditorDragSupport {

	/**
	 * Created once per support object; every call to getEditorDropListener returns this same
	 * instance.
	 */
	IDropListener editorDropListener = new EditorDropListener();

	public DocumentsEditorDragSupport(final IModelController modelController) {
		super(modelController);
	}

	@Override
	protected Collection getLinkableDataTypes() {
		// Builds a new fixed-size list on each call; adding types here also requires
		// EditorDropListener to accept them, since it casts every item to DocumentContainer.
		return Arrays.asList(new String[] { "dcm.documentcontainer" });
	}

	@Override
	protected IDropListener getEditorDropListener() {
		return editorDropListener;
	}

	@Override
	protected IProjectAgentProvider getProjectManager() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IModelControllerProvider getModelControllerProvider() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

	@Override
	protected IClientFunctionLicenseType2 getRequiredLicenseType() {
		// Linking is licensed separately from modifying, so a user may link items they cannot
		// change.
		return ClientFunctionLicenseTypeDCMLinkItems.getInstance();
	}
}
