/*
 * Gathers the user-defined property filters for one module data type and adds them to a caller's
 * collection. It looks up the attribute type manager and the type's display name from the model
 * controller, then delegates to the frame-level helper of the same name. It passes an adapter that
 * lets that helper read attributes of module data items.
 */
package com.velrevia.cockpit.modulelib2.client.gui.filters;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.cockpitlib.client.filter.gui.IFilterItem;
import com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.ICustomPropertyFiltersModelAccess;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IModuleUserDefinedAttributeTypesManager;
import com.velrevia.cockpit.modulelib2.client.core.project.IModelController;
import com.velrevia.cockpit.modulelib2.client.gui.ViewModuleAttributeAgent;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import java.util.Collection;
import java.util.Locale;

public class FilterHelper{

    /** collects all user defined filters for the given type from the given project
     *
     * @param dataTypeUid the data type id
     * @param filterItems_receiver the custom property filters found
     */
    public static final void getCustomPropertyFilters(final String dataTypeUid, final Collection<IFilterItem> filterItems_receiver, final IModelController modelController) {

        // The module manager is cast to the frame manager interface below, so it must implement
        // both, or a ClassCastException is thrown.
        final IModuleUserDefinedAttributeTypesManager userDefinedAttributeTypesManager = modelController.getProjectAgent().getModuleUserDefinedAttributeTypesManager();
        // The type name is resolved in the JVM default locale, so the name the filters use follows
        // that setting.
        final String typeName = modelController.getDataTypesHelper().getTypeDescription(dataTypeUid).getTypeName(Locale.getDefault());

        // Results are added to filterItems_receiver instead of returned, so existing entries in
        // that collection stay in place.
        com.velrevia.cockpit.frame.client.global.gui.views.lib.dataview.filters.FilterHelper.getCustomPropertyFilters(dataTypeUid, filterItems_receiver, typeName, (IFrameUserDefinedAttributeTypesManager) userDefinedAttributeTypesManager, new ICustomPropertyFiltersModelAccess<IModuleData>(){
			@Override
            public boolean isAttributeOwner(final IModuleData dataItem) {
                // Every module data item is treated as an attribute owner, with no check.
                return true;
            }

			@Override
            public IAttributeOwner getAttributeOwner(final IModuleData dataItem) {
                // Each call wraps the item in a new attribute agent that shares the manager and
                // controller captured from the enclosing method.
                return new ViewModuleAttributeAgent(dataItem, userDefinedAttributeTypesManager, modelController);
            }}, IModuleData.class);

    }
}
