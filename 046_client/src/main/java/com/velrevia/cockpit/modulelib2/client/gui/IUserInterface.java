package com.velrevia.cockpit.modulelib2.client.gui;

import com.velrevia.cockpit.frame.client.lib.dataviews.view.AbstractDataView;
import com.velrevia.cockpit.frame.client.project.modules.IModuleUserInterface;

/**
 * Module user interface that also gives access to the module's data views.
 */
public interface IUserInterface extends IModuleUserInterface{



	/**
	 * Returns an empty array if the module provides no data views.
	 */
	public AbstractDataView[] getDataViews(boolean restorePerspective);
}
