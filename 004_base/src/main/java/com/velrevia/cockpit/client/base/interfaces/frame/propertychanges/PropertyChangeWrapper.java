/*
 * Mutable holder that pairs a change batch with the class its elements belong to, through public
 * fields.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

public class PropertyChangeWrapper<T> {
	public PropertyChanges<? extends T> propertyChanges;
	public Class<T> clazz;

	public PropertyChangeWrapper(PropertyChanges<? extends T> propertyChanges, Class<T> clazz) {
		this.propertyChanges = propertyChanges;
		this.clazz = clazz;
	}

}
