/*
 * Publishes change batches per class and runs code with event propagation suspended.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

public interface IPropertyChangesProviderManager {

	void modelRefreshed(IPropertyChanges<?> propertyChanges, Class<?> clazz);

	void doWithSuspendedPropertyEventPropagation(Runnable runnable);
}
