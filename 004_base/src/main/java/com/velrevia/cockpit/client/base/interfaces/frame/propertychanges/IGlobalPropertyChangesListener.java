/*
 * Callback told which classes of model objects changed in a refresh.
 */
package com.velrevia.cockpit.client.base.interfaces.frame.propertychanges;

import java.util.Collection;

public interface IGlobalPropertyChangesListener {

	public void modelRefreshed(Collection<Class<?>> changedObjectArts);

}
