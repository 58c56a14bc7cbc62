/*
 * Wraps a resource locator for import/export and reads its URL and kind from the wrapped module
 * data on each call, instead of copying them at construction.
 */
package com.velrevia.cockpit.documentmodule.client.core.project.datafacade;

import com.velrevia.cockpit.documentmodule.client.messages.RLFileSystemLink;
import com.velrevia.cockpit.documentmodule.client.messages.RLWebLink;
import com.velrevia.cockpit.documentmodule.client.messages.ResourceLocator;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;

import java.util.Locale;

public class ImExResourceLocator extends AbstractImExModuleData {


	public ImExResourceLocator(ResourceLocator resourceLocator, IModelController modelController, Locale locale) {
		super(resourceLocator, modelController, locale);
	}

	public String getURL() {
		return ((ResourceLocator)getModuleData()).getURL().getDisplayStringRepresentation();
	}
	
	/**
	 * Both flags test the concrete class, so a locator of any other ResourceLocator subtype would
	 * report false for each.
	 */
	public boolean isFileLink () {
		return getModuleData() instanceof RLFileSystemLink;
	}
	
	public boolean isWebLink () {
		return getModuleData() instanceof RLWebLink;
	}
}
