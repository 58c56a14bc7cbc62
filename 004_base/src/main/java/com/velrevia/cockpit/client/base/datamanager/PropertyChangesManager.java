/*
 * Facade over the frame's property-change provider and listener managers. The default constructor
 * leaves both null, so construct must be called before any other method, or the calls throw
 * NullPointerException. The signal methods wrap items into a PropertyChanges object and pass it
 * with the class to the provider manager's modelRefreshed. The listener methods forward to the
 * listener manager.
 */
package com.velrevia.cockpit.client.base.datamanager;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListenerManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesProviderManager;
import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.PropertyChanges;

import java.util.Collection;

public class PropertyChangesManager {

	private IPropertyChangesProviderManager framePropertyChangesProviderManager;
	private IPropertyChangesListenerManager framePropertyChangesListenerManager;

	public PropertyChangesManager () {
	}

	public void construct (IPropertyChangesProviderManager framePropertyChangesProviderManager, IPropertyChangesListenerManager framePropertyChangesListenerManager) {
		this.framePropertyChangesProviderManager = framePropertyChangesProviderManager;
		this.framePropertyChangesListenerManager = framePropertyChangesListenerManager;
	}

	/**
	 * Collection variant: each argument holds several added, modified or removed items for one
	 * class.
	 */
	public void signalPropertyChanges(Collection addedItems, Collection modifiedItems, Collection removedItems, Class clazz) {
		PropertyChanges propertyChanges = new PropertyChanges(addedItems, modifiedItems, removedItems);

		framePropertyChangesProviderManager.modelRefreshed(propertyChanges, clazz);
	}

	/**
	 * Single-object variant for one added, modified or removed item.
	 */
	public void signalPropertyChanges(Object addedItem, Object modifiedItem, Object removedItem, Class clazz) {
		PropertyChanges propertyChanges = new PropertyChanges(addedItem, modifiedItem, removedItem);

		framePropertyChangesProviderManager.modelRefreshed(propertyChanges, clazz);
	}

	/**
	 * Forwards an already built PropertyChanges object unchanged.
	 */
	public void signalPropertyChanges(PropertyChanges propertyChanges, Class clazz) {
		framePropertyChangesProviderManager.modelRefreshed(propertyChanges, clazz);
	}

	public void registerPropertyChangesListener(IPropertyChangesListener listener, Class clazz) {
		framePropertyChangesListenerManager.register(listener, clazz);
	}


	public void deregisterPropertyChangesListener(IPropertyChangesListener listener, Class clazz) {
		framePropertyChangesListenerManager.deregister(listener, clazz);
	}


	/**
	 * Uses the listener manager's overload without a class argument.
	 */
	public void deregisterPropertyChangesListener(IPropertyChangesListener listener) {
		framePropertyChangesListenerManager.deregister(listener);
	}
}
