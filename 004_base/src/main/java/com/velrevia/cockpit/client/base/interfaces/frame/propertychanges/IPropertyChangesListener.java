package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

/**
 * Registered per class with IPropertyChangesListenerManager; receives the change sets for that
 * class.
 */
public interface IPropertyChangesListener {

	/**
	 *
	 * @param clazz the class for which the changes are provided. The propertyChanges must only
	 * reference elements of class clazz or subclasses of clazz.
	 */
	public void modelRefreshed(IPropertyChanges<?> propertyChanges, Class<?> clazz, String transactionOperationName);
}
