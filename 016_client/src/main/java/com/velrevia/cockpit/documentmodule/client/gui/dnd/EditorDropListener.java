/*
 * Handles drops of document containers onto a unique element's editor. createLink links the item
 * to the unique element under the link type "DocumentContainerUE".
 * getExistingLinksForModuleDataItem reports links of that same type. Both go through the model
 * controller of the item's own project.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dnd;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.dnd.AbstractEditorDropListener;

import java.util.Collection;

public class EditorDropListener extends AbstractEditorDropListener {

	@Override
	protected void createLink(final IUniqueElement uniqueElement, final Object moduleDataItem) {
		// The cast assumes a DocumentContainer; any other item throws here.
		final DocumentContainer element = (DocumentContainer) moduleDataItem;
		final IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager()
				.getModelController(element.getProjectUID());
		// The link is created inside a controller transaction rather than directly.
		modelController.executeTransaction(new Runnable() {
			@Override
			public void run() {
				modelController.createLink(uniqueElement.getUID(), element, "DocumentContainerUE");
			}
		});
	}
	@Override
	protected Collection<? extends EOLink> getExistingLinksForModuleDataItem(final Object moduleDataItem) {
		
		final DocumentContainer item = (DocumentContainer) moduleDataItem;
		final IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager()
				.getModelController(item.getProjectUID());
		// Queries the same "DocumentContainerUE" type that createLink writes, so the two must
		// change together.
		return modelController.getLinksForModuleDataItem(item, "DocumentContainerUE"); 

	}


}
