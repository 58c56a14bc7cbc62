/*
 * Adds and removes property-change listeners per view; the implementation forwards them to the
 * listener manager of the view's bound project.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;

public interface IPropertyChangesMultiplexer {
	void registerPropertyChangesListener(IViewFacade viewFacade, IPropertyChangesListener listener, Class<?> clazz);

	void deregisterPropertyChangesListener(IViewFacade viewFacade, IPropertyChangesListener listener);
}
