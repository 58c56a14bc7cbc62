/*
 * Callback that receives the new object type category when a provider reports a change.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties;

import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;

public interface IObjectTypeCategoryChangeListener {

    public void categoryChanged(ObjectTypeCategory newCategory);

}
