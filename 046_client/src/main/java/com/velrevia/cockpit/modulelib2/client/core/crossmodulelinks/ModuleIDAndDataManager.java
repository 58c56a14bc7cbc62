/*
 * Bundles a module id with the data manager and data facade given at construction. The fields are
 * final, so each getter returns the reference that was passed in.
 */
package com.velrevia.cockpit.modulelib2.client.core.crossmodulelinks;

import com.velrevia.cockpit.modulelib2.client.core.project.AbstractDataMgr;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractDataFacade;

public class ModuleIDAndDataManager {

	private final String moduleID;
	private final AbstractDataMgr dataManager;
	private final AbstractDataFacade dataFacade;

	/**
	 * No argument is checked, so a null passed here comes back unchanged from the matching getter.
	 */
	public ModuleIDAndDataManager(final String moduleID, final AbstractDataMgr dataManager, final AbstractDataFacade dataFacade) {
		this.moduleID = moduleID;
		this.dataManager = dataManager;
		this.dataFacade = dataFacade;
	}

	public AbstractDataMgr getDataManager() {
		return dataManager;
	}

	public String getModuleID() {
		return moduleID;
	}


	public AbstractDataFacade getDataFacade() {
		return dataFacade;
	}

}
