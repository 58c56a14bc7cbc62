/*
 * Module-data report view that also exposes its wrapped exportable item and a category ID used
 * when filtering by category.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.interfaces;

import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

public interface IModuleDataDocGenProxy extends IModuleData {
	public AbstractImExModuleData getWrappedExportableItem();
    public String getCategoryID();
}
