/*
 * Supplies a category's name as its fixed-attribute search text, and gives the base generator the
 * document module's project manager.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.DocumentModulePlugin;
import com.velrevia.cockpit.modulelib2.client.core.ProjectMgr;
import com.velrevia.cockpit.modulelib2.client.gui.search.AbstractModuleSearchStringGenerator;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

public class CategorySearchStringGenerator extends AbstractModuleSearchStringGenerator {

	public void appendSearchStringForFixAttributes(StringBuilder searchString, IModuleData data) {
		// The cast is unchecked, so data that is not a Category throws ClassCastException before
		// anything is appended.
		Category category = (Category) data;

		searchString.append(category.getName().getDisplayStringRepresentation());
	}

	protected ProjectMgr getProjectManager() {
		return DocumentModulePlugin.getDefault().getProjectManager();
	}

}
