/*
 * Import adapter contract adding a construct step with module ID and data name.
 */
package com.velrevia.cockpit.genericmodule.client.gui.adapter;

import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportAdapter;

public interface IGenericModuleImportAdapter extends IImportAdapter {
	
	public void construct(String moduleID, String dataName);
	
}
