/*
 * Declares six lookups that return module data reachable from a start item, either by object type
 * or by link type, each in plain, explicit-category and default-category forms.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces;

import java.util.Collection;

public interface IGeneralModuleReportProvider {

    /**
     * The wildcard return type lets an implementation return a collection of any IModuleData
     * subtype.
     */
    Collection<? extends IModuleData> getModuleDataItems(IModuleData start, String objectType);

    Collection<? extends IModuleData> getModuleDataItemsWithCategory(IModuleData start, String objectType, String category);

    Collection<? extends IModuleData> getModuleDataItemsWithDefaultCategory(IModuleData start, String objectType);

    
    Collection<? extends IModuleData> getLinkableObjects(IModuleData start, String linkType);

    Collection<? extends IModuleData> getLinkableObjectsWithCategory(IModuleData start, String linkType, String category);
    
    Collection<? extends IModuleData> getLinkableObjectsWithDefaultCategory(IModuleData start, String linkType);
}
