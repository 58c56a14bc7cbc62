/*
 * Implements the listener manager by forwarding both calls to an IPropertyChangesMultiplexer,
 * adding the view facade fixed at construction so that each registration and removal is made on
 * behalf of that view.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager.IPropertyChangesMultiplexer;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IViewFacade;

public class ModuleUIPropertyChangesListenerManager implements
		IUIPropertyChangesListenerManager {

	/**
	 * Both fields are set once in the constructor; the multiplexer is dereferenced on every call,
	 * so a null one fails at the first registration.
	 */
	IViewFacade viewFacade;
	IPropertyChangesMultiplexer propertyChangesMultiplexer;
	
	/**
	 * The second argument, named projectManager, is stored as the multiplexer.
	 */
	public ModuleUIPropertyChangesListenerManager(IViewFacade viewFacade, IPropertyChangesMultiplexer projectManager){
		this.viewFacade = viewFacade;
		this.propertyChangesMultiplexer = projectManager;
	}
	
	public void registerPropertyChangesListener(IPropertyChangesListener propertyChangesListener, Class<?> objectClass) {
		propertyChangesMultiplexer.registerPropertyChangesListener(viewFacade, propertyChangesListener, objectClass);
	}

	public void deregisterPropertyChangesListener(IPropertyChangesListener propertyChangesListener) {
		propertyChangesMultiplexer.deregisterPropertyChangesListener(viewFacade, propertyChangesListener);
	}

}
