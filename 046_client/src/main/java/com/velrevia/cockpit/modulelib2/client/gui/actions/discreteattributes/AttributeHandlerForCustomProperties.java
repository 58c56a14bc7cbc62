/*
 * Edits one user-defined attribute of an item through a fixed list of choices, for boolean and
 * single-choice enumeration data types. Choices and stored values are mapped by position. For
 * booleans, index 0 is true and 1 is false. For enumerations, index 0 is an empty choice and index
 * i is entry i-1 of the attribute type's value range. changeValue writes the new value through a
 * view attribute agent and then notifies the model controller.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.EnumerationEntry;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategories;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeBoolean;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeEnumerationSingle;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.core.project.AbstractModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ViewModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.messages.CustomModuleAttribute;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.lib.localisation.LabelProviderUnlocalisedString;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AttributeHandlerForCustomProperties extends AbstractModuleAttributeHandler {

    /**
     * Its data type selects the boolean or the enumeration mapping in every method below.
     */
    private final IAttributeType attributeType;

    public AttributeHandlerForCustomProperties(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, IAttributeType attributeType, String dataTypeID, boolean checkPermission) {
        super(projectSwitchListenerManager, modelControllerProvider, attributeType.getAttributeTypeID().getUID(), attributeType.getDisplayName(),
                dataTypeID, checkPermission);
        // Only an assertion guards the type; with assertions off, any other data type yields a
        // null value range, index -1 and a null new value.
        assert attributeType.getDataType() instanceof DataTypeBoolean || attributeType.getDataType() instanceof DataTypeEnumerationSingle : "Change value actions are supported for boolean and single choice enumeration custom properties only";
        this.attributeType = attributeType;
    }

    /**
     * A custom property hidden for the item disables the entry before any permission check runs.
     */
    public boolean enableFor(Object domainItem) {
        IModuleData item = ((IModuleData) domainItem);
        boolean customPropertyIsVisibleForItem = ObjectTypeCategories.isUserDefinedAttributeTypeVisibleForItem(getModelController().getAttributeOwner(item),
                attributeType);

        if (!customPropertyIsVisibleForItem) {
            return false;
        } else {
            return super.enableFor(domainItem);
        }
    }

    public void changeValue(Object domainItem, int index, DiscreteValue value) {
        IModelController modelController = getModelController();
        IModuleUserDefinedAttributeTypesManager customPropertiesManager = modelController.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
        IModuleData item = (IModuleData) domainItem;
        AbstractModuleAttributeAgent attributeAgent = new ViewModuleAttributeAgent(item, customPropertiesManager, modelController);
        // The previous value, or null when the item has no such attribute yet, is handed to the
        // agent together with the new attribute.
        IAttribute oldAttribute = item.getCustomAttribute(attributeType);
        Object oldAttributeValue = (oldAttribute != null) ? oldAttribute.getAttributeValue() : null;
        Object newValue = null;
        if (attributeType.getDataType() instanceof DataTypeBoolean) {
            // Any index other than 0 becomes false.
            newValue = (index == 0) ? Boolean.TRUE : Boolean.FALSE;
        } else if (attributeType.getDataType() instanceof DataTypeEnumerationSingle) {
            if (index == 0) {
                newValue = Collections.emptyList();
            } else {
                // Example: entries [Low, Medium, High] and index 2 give a one-element list holding
                // Medium; index 0 stores an empty list, clearing the choice.
                newValue = Collections.singletonList(((List<?>) attributeType.getValueRange().getValueRange()).get(index - 1));
            }
        }

        IAttribute newAttribute = new CustomModuleAttribute(attributeType.getAttributeTypeID(), newValue);

        // The agent applies the change first; only afterwards is the controller told the item's
        // properties changed.
        attributeAgent.modifyAttributeAndNotifyDataType(newAttribute, oldAttributeValue);
        modelController.itemPropertiesModified(item, null);
    }

    public List<? extends DiscreteValue> getValueRange() {
        IModelController modelController = getModelController();
        List<DiscreteValue> valueRange = null;
        if (attributeType.getDataType() instanceof DataTypeBoolean) {
            valueRange = new ArrayList<DiscreteValue>(2);
            // Labels are the boolean type's own single-line rendering in the project language,
            // added true then false to match the index mapping.
            String labelTrue = DataTypeBoolean.getSingleInstance().getValueAsSingleLineString(Boolean.TRUE, null, null, modelController.getProjectLanguage());
            valueRange.add(new DiscreteValue(new LabelProviderUnlocalisedString(labelTrue)));
            String labelFalse = DataTypeBoolean.getSingleInstance().getValueAsSingleLineString(Boolean.FALSE, null, null, modelController.getProjectLanguage());
            valueRange.add(new DiscreteValue(new LabelProviderUnlocalisedString(labelFalse)));
        } else if (attributeType.getDataType() instanceof DataTypeEnumerationSingle) {
            List<?> valueList = (List<?>) attributeType.getValueRange().getValueRange();
            valueRange = new ArrayList<DiscreteValue>(valueList.size() + 1);
            // Leading entry is the no-choice slot paired with index 0 in changeValue, and it
            // shifts each enumeration entry up by one.
            valueRange.add(new DiscreteValue(new LabelProviderUnlocalisedString("")));
            for (Object value : valueList) {
                EnumerationEntry entry = (EnumerationEntry) value;
                // Each entry is shown by the string form of its value.
                valueRange.add(new DiscreteValue(new LabelProviderUnlocalisedString(entry.getValue().toString())));
            }
            return valueRange;
        }
        return valueRange;

    }

    public int getCurrentValueIndex(Object item) {
        assert item instanceof IModuleData;
        if (!(item instanceof IModuleData)) {
            return -1;
        }

        IAttribute attribute = ((IModuleData) item).getCustomAttribute(attributeType);
        // An item without the attribute is shown at the data type's default value.
        Object attributeValue = (attribute != null) ? attribute.getAttributeValue() : attributeType.getDataType().getDefaultValue();
        int index = -1;
        if (attributeType.getDataType() instanceof DataTypeBoolean) {
            // Any Boolean other than TRUE maps to 1.
            index = ((Boolean) attributeValue).equals(Boolean.TRUE) ? 0 : 1;
        } else if (attributeType.getDataType() instanceof DataTypeEnumerationSingle) {
            if (attributeValue == null || ((List<?>) attributeValue).isEmpty()) {
                index = 0;
            } else {
                // indexOf gives -1 for a value missing from the current range, so such a value
                // maps to 0, the empty choice. Example: stored [Medium] with range [Low, Medium,
                // High] gives 1 + 1 = 2.
                index = ((List<?>) attributeType.getValueRange().getValueRange()).indexOf(((List<?>) attributeValue).get(0)) + 1;
            }
        }

        return index;
    }

}
