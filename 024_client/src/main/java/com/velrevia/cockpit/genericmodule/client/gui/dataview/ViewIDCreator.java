/*
 * Builds a view ID by joining the full module ID, the view's type ID and the view's own ID with
 * dots.
 */
package com.velrevia.cockpit.genericmodule.client.gui.dataview;

import com.velrevia.cockpit.genericmodule.client.core.ModuleIdentification;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure.View;

public class ViewIDCreator {

	public static String getViewID(final String moduleID, final View view) {
		return ModuleIdentification.getFullModuleID(moduleID) + "." + view.getTypeID() + "." + view.getID();
	}
}
