/*
 * Lets views be stored, activated and removed with a manager that binds each view to a project.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;

public interface IProjectAssociationManager {
	void storeView(final IViewFacade viewFacade);
	
	void activateView(final IViewFacade viewFacade);
	
	void removeView(final IViewFacade viewFacade);
}
