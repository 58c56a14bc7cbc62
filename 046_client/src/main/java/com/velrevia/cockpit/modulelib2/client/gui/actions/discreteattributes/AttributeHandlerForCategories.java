/*
 * Lets the user pick an item's object-type category from a list. getValueRange rebuilds the shared
 * categories list from the project's sorted categories for the data type. That list always starts
 * with a default-category entry that carries no category ID. getCurrentValueIndex and changeValue
 * then work against the list as last built. Permission here is structural edit permission on the
 * item within its parent, and registration also requires the item's type to support categories.
 */
package com.velrevia.cockpit.modulelib2.client.gui.actions.discreteattributes;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.frame.client.lib.dataviews.util.IModuleProjectSwitchListenerManager;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategory;
import com.velrevia.cockpit.frame.client.project.core.categories.ObjectTypeCategoryIconProvider;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.ModuleLib2Plugin;
import com.velrevia.cockpit.modulelib2.client.core.IModelControllerProvider;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.java.Equals;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.editor.ObjectTypeCategoryLabels;

import de.welreren.lib.localisation.ILabelProvider;
import de.welreren.lib.localisation.LabelProviderUnlocalisedString;
import de.welreren.lib.resources.IIconResource;
import de.welreren.lib.util.valueranges.DiscreteValue;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AttributeHandlerForCategories extends AbstractModuleHandler {
    private static final ILogger logger = Logger.getLogger(AttributeHandlerForCategories.class);

    /**
     * Refilled on each getValueRange call; positions in it are the indexes exchanged with callers,
     * and it stays empty until getValueRange first runs.
     */
    private final List<DiscreteValueWithCategoryID> categories = new ArrayList<DiscreteValueWithCategoryID>();
    /**
     * This class extends AbstractModuleHandler directly, so it keeps its own permission and lock
     * statuses built from the same messages.
     */
    private static final IStatus STATUS_NO_PERMISSION = new Status(IStatus.ERROR, ModuleLib2Plugin.getDefault().getBundle().getSymbolicName(), 0,
            Messages.getString("AbstractModuleAttributeHandler.ErrMsgPermission"), null);
    private static final IStatus STATUS_NO_LOCK = new Status(IStatus.ERROR, ModuleLib2Plugin.getDefault().getBundle().getSymbolicName(), 0,
            Messages.getString("AbstractModuleAttributeHandler.ErrMsgLock"), null);

    public AttributeHandlerForCategories(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, String dataTypeID) {
        this(projectSwitchListenerManager, modelControllerProvider, dataTypeID, true);

    }

    public AttributeHandlerForCategories(IModuleProjectSwitchListenerManager projectSwitchListenerManager,
            IModelControllerProvider modelControllerProvider, String dataTypeID, boolean checkAttributePermission) {
        super(projectSwitchListenerManager, modelControllerProvider, ObjectTypeCategoryLabels.LABEL_CATEGORY, dataTypeID, checkAttributePermission);
    }

    /**
     * Permission comes first, so no edit lock is requested for an item the user may not
     * restructure; acquiring the lock is a side effect of passing.
     */
    public IStatus canChangeValue(Object domainItem, int index) {
        IModuleData moduleData = (IModuleData) domainItem;
        if (isCheckPermissions()
                && !getModelController().getPermissionMgr().mayEditItemStructurally(moduleData, getModelController().getParent(moduleData))) {
            return STATUS_NO_PERMISSION;
        } else if (!getModelController().getLockMgr().acquireEditLock((IModuleData) domainItem).hasLock()) {
            return STATUS_NO_LOCK;
        } else {
            return Status.OK_STATUS;
        }
    }

    public boolean enableFor(Object domainItem) {
        IModuleData moduleData = (IModuleData) domainItem;
        if (isCheckPermissions()
                && !getModelController().getPermissionMgr().mayEditItemStructurally(moduleData, getModelController().getParent(moduleData))) {
            return false;
        } else {
            return true;
        }
    }

    public String getID() {
        return "object-type-category";
    }

    public boolean registerFor(Object domainItem) {
        assert domainItem instanceof IModuleData : "Expected IModuleData. Got " + domainItem.getClass();
        IModuleData moduleData = ((IModuleData) domainItem);
        // Both conditions must hold: an item with the right type ID is still skipped if its type
        // description does not support categories.
        return (moduleData.getTypeDescription().isSupportingCategories() && moduleData.getTypeID().equals(getDataTypeID()));
    }

    /**
     * Returns the live list, not a copy; a later call clears and refills it, so a list held from
     * an earlier call changes under its holder.
     */
    public List<? extends DiscreteValue> getValueRange() {
        calculateValueRange();
        return categories;
    }

    public int getCurrentValueIndex(Object item) {
        assert item instanceof IModuleData : "Expected IModuleData. Got " + item.getClass();
        // Linear scan over the list as last filled. Example: with categories A and B the list is
        // [default, A, B], and an item in B gives 2; before any getValueRange call the list is
        // empty and the result is -1.
        for (int i = 0; i < categories.size(); i++) {
            if (Equals.equals(categories.get(i).categoryID, ((IModuleData) item).getCategoryID())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The index is ignored; the category ID comes from the chosen value, so the value must be an
     * entry from this handler's list. Picking the default entry sets the category ID to null.
     */
    public void changeValue(Object domainItem, int index, DiscreteValue value) {
        assert domainItem instanceof IModuleData : "Expected IModuleData. Got " + domainItem.getClass();
        assert value instanceof DiscreteValueWithCategoryID : "Expected DiscreteValueWithCategoryID. Got " + value.getClass();
        IModuleData moduleData = (IModuleData) domainItem;
        DiscreteValueWithCategoryID categoryDiscreteValue = (DiscreteValueWithCategoryID) value;
        moduleData.setCategoryID(categoryDiscreteValue.categoryID);
        getModelController().itemPropertiesModified((IModuleData) domainItem, null);
    }

    private void calculateValueRange() {
        List<ObjectTypeCategory> allCategories = getModelController().getProjectAgent().getObjectTypeCategoriesManager().getAllCategoriesForObjectTypeSorted(
                getDataTypeID());
        // Clearing happens only after the lookup returns, so a failing lookup leaves the previous
        // entries in place.
        categories.clear();

        // Index 0 is always the default category, with no icon and a null ID, so real categories
        // start at index 1.
        categories.add(new DiscreteValueWithCategoryID(new LabelProviderUnlocalisedString(ObjectTypeCategoryLabels.LABEL_DEFAULTCATEGORY), null, null));

        for (ObjectTypeCategory objectTypeCategory : allCategories) {
            IIconResource iconResource = ObjectTypeCategoryIconProvider.getDefault().getObjectTypeCategoryIconResource(getModelController().getProjectUID(),
                    objectTypeCategory.getObjectTypeCategoryID());
            categories.add(new DiscreteValueWithCategoryID(new LabelProviderUnlocalisedString(objectTypeCategory.getDisplayName()), iconResource,
                    objectTypeCategory.getObjectTypeCategoryID()));
        }

    }

    /**
     * List entry that carries the category ID next to the label and icon shown to the user.
     */
    private class DiscreteValueWithCategoryID extends DiscreteValue {
        private final ObjectTypeCategoryID categoryID;

        public DiscreteValueWithCategoryID(ILabelProvider label, IIconResource image, ObjectTypeCategoryID categoryID) {
            super(label, image);
            this.categoryID = categoryID;
        }
    }
}
