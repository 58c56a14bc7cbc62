/*
 * Change batch split into created, modified and deleted elements, with an asynchronous-update
 * flag.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

import java.util.Collection;

public interface IPropertyChanges<T> {

	Collection<T> getCreatedElements();

	Collection<T> getModifiedElements();

	Collection<T> getDeletedElements();

	boolean isAsynchronousUpdate();
}
