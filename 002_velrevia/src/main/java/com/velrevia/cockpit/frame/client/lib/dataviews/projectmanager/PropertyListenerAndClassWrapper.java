/*
 * Holds a property changes listener and a class together in two package-visible fields, both set
 * by the constructor.
 */
package com.velrevia.cockpit.frame.client.lib.dataviews.projectmanager;

import com.velrevia.cockpit.client.base.interfaces.frame.propertychanges.IPropertyChangesListener;

/**
 * Pairs a property changes listener with a class.
 */
class PropertyListenerAndClassWrapper {
	IPropertyChangesListener listener;

	Class<?> clazz;

	public PropertyListenerAndClassWrapper(IPropertyChangesListener listener,
			Class<?> clazz) {
		this.listener = listener;
		this.clazz = clazz;
	}
}
