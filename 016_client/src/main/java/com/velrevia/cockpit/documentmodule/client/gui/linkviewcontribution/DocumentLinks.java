/*
 * Builds the root list of a document link view entry: for each linked module data item it looks up
 * the document container with the same UID in the project's model controller and adds it. The list
 * holds plain Objects, so LinkContentProvider can later append indirect-link containers to the
 * same root.
 */
package com.velrevia.cockpit.documentmodule.client.gui.linkviewcontribution;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.IModuleLinkViewContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DocumentLinks extends ArrayList<Object> implements IModuleLinkViewContent {

	public DocumentLinks(ICockpitProjectData linkableObject, Collection linkedModuleData, String projectUID) {
		super();
		
		// The assert fires only when assertions are enabled; otherwise a null collection fails at
		// the iterator() call.
		assert linkedModuleData != null : "collection of links is null";

		IModelController modelController = DocumentModulePlugin.getDefault().getProjectManager().getModelController(projectUID);		
		
		for (Iterator iterator = linkedModuleData.iterator(); iterator.hasNext();) {
			ICockpitProjectData data = (ICockpitProjectData) iterator.next();
			
			String containerUid= data.getUID();
			
			DocumentContainer container = (DocumentContainer) modelController.getItem("dcm.documentcontainer", containerUid);					
				
			add(container);
		}

	}
}
