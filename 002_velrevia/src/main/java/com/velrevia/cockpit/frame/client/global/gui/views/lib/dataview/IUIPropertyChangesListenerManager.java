/*
 * Contract for registering a property-changes listener for one object class and removing it later;
 * removal takes only the listener.
 */
package com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;

public interface IUIPropertyChangesListenerManager {

	public abstract void registerPropertyChangesListener(IPropertyChangesListener propertyChangesListener, Class<?> objectClass);
	
	public abstract void deregisterPropertyChangesListener(IPropertyChangesListener propertyChangesListener);

}
