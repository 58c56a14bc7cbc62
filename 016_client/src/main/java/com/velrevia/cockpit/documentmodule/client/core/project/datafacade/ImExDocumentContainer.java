/*
 * Captures a document container's UID, name, keywords and localized status, plus its sorted
 * resource locators, when the wrapper is built. The category is instead looked up through the
 * facade on each call.
 */
package com.velrevia.cockpit.documentmodule.client.core.project.datafacade;

import com.velrevia.cockpit.documentmodule.client.messages.DocumentContainer;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImExDocumentContainer extends AbstractImExModuleData {
	private final String uID;

	private final String displayName;

	private final String keywords;

	private final String status;

	private final List<ImExResourceLocator> resourceLocators = new ArrayList<ImExResourceLocator>();

	private final DataFacade dataFacade;
	
	/**
	 * Kept so that getCategory can build its category wrapper in the same locale as this
	 * container.
	 */
	Locale locale;
	
	public ImExDocumentContainer(DocumentContainer documentContainer, DataFacade dataFacade, IModelController modelController, Locale locale) {
		super(documentContainer, modelController, locale);
		this.dataFacade = dataFacade;
		this.locale = locale;

		uID = documentContainer.getUID();
		displayName = documentContainer.getName().getDisplayStringRepresentation();
		keywords = documentContainer.getKeywords().getDisplayStringRepresentation();
		// Unlike the name and keywords, the state's display text depends on the locale.
		status = documentContainer.getState().getDisplayStringRepresentation(locale);

		// Loads the merged, sorted file and web links of this container through the facade.
		resourceLocators.addAll(dataFacade.getResourceLocators(documentContainer, locale));
	}

	
	public String getUID() {
		return uID;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getKeywords() {
		return keywords;
	}

	public String getStatus() {
		return status;
	}

	public List<ImExResourceLocator> getResourceLocators() {
		return resourceLocators;
	}

	public ImExCategory getCategory() {
		// Not cached. Each call creates a new ImExCategory, which reloads all of that category's
		// containers, this one included, and their locators. The result is null when the container
		// has no category.
		return dataFacade.getCategory((DocumentContainer) getModuleData(), locale);
	}
}
