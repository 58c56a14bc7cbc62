/*
 * Adds and removes IObjectTypeCategoryChangeListener instances; adding also takes a
 * callForCurrentCategory flag.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

public interface IObjectTypeCategoryChangeProvider {

	public void addCategoryChangeListener(IObjectTypeCategoryChangeListener listener, boolean callForCurrentCategory);

    public void removeCategoryChangeListener(IObjectTypeCategoryChangeListener listener);

}
