/*
 * Handles a discrete module attribute whose stored value is itself an index into a fixed array of
 * choices given at construction. getCurrentValueIndex reads that stored index and changeValue
 * writes the chosen index back. The array order must therefore match the attribute's stored
 * values.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.attributes.ModuleDataAttributeDiscrete;

import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.Arrays;
import java.util.List;

public class AttributeHandlerForDiscreteValues extends AbstractModuleAttributeHandler {

    /**
     * The caller's array is kept as given, not copied; getValueRange exposes it as a fixed-size
     * list backed by it.
     */
    private final DiscreteValue[] valueRange;

    public AttributeHandlerForDiscreteValues(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, String attributeTypeID, String attributeName,
            String dataTypeID, DiscreteValue[] valueRange) {

        this(projectSwitchListenerManager, modelControllerProvider, attributeTypeID, attributeName, dataTypeID, valueRange, true);
    }

    public AttributeHandlerForDiscreteValues(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, String attributeTypeID, String attributeName,
            String dataTypeID, DiscreteValue[] valueRange, boolean checkPermission) {

        super(projectSwitchListenerManager, modelControllerProvider, attributeTypeID, attributeName, dataTypeID, checkPermission);
        this.valueRange = valueRange;
    }

    /**
     * The chosen value object is ignored; only the index is stored. The attribute is set before
     * the transaction starts, and only the controller notification runs inside it.
     */
    public void changeValue(final Object domainItem, final int index, DiscreteValue value) {
        ((ModuleDataAttributeDiscrete) ((IModuleData) domainItem).getAttribute(getAttributeID())).setValue(index);
        final IModelController modelCtrl = getModelController();
        modelCtrl.executeTransaction(new Runnable() {

            public void run() {
                modelCtrl.itemPropertiesModified(((IModuleData) domainItem), null);
            }
        });
    }

    public List<? extends DiscreteValue> getValueRange() {
        return Arrays.asList(valueRange);
    }

    public int getCurrentValueIndex(Object item) {
        // For a non-module item the assertion fails when assertions are enabled; otherwise -1 is
        // returned.
        assert item instanceof IModuleData;
        if (!(item instanceof IModuleData)) {
            return -1;
        }

        // The cast assumes the attribute under this ID is a discrete attribute; its stored int is
        // returned as the index.
        return ((ModuleDataAttributeDiscrete) ((IModuleData) item).getAttribute(getAttributeID())).getValue();
    }

}
