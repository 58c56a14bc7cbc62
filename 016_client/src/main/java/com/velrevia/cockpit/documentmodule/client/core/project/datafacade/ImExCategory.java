/*
 * Holds a category's display name and UID together with its sorted document containers, all read
 * once when the wrapper is built.
 */
package com.velrevia.cockpit.documentmodule.client.core.project.datafacade;

import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImExCategory extends AbstractImExModuleData {
	private final String displayName;
	private final List<ImExDocumentContainer> documentContainers = new ArrayList<ImExDocumentContainer>();
	private final String uID;

	
	public ImExCategory(Category category, DataFacade dataFacade,IModelController modelController, Locale locale) {
		super(category, modelController, locale);
		displayName = category.getName().getDisplayStringRepresentation();
		uID = category.getUID();
		// Runs last, after super has stored the category, because the facade is handed this
		// wrapper to find the category's children. It loads the whole subtree of containers and
		// locators.
		documentContainers.addAll(dataFacade.getDocumentContainers(this, locale));
	}
	

	
	public String getDisplayName() {
		return displayName;
	}

	public String getUID() {
		return uID;
	}

	public List<ImExDocumentContainer> getDocumentContainers() {
		return documentContainers;
	}
}
