/*
 * Holds a module's facade together with its ID, name and data name, all final; ModuleDataManager
 * reaches every module operation through getModuleFacade.
 */
package com.velrevia.cockpit.frame.client.project.modules;

public class ModuleInformation {

	private final IFMCAModule2 moduleFacade;
	private final String moduleID;
	private final String moduleName;
	private final String moduleDataName;

	/**
	 * The parameters are ordered facade, ID, name, data name; the three strings share a type, so
	 * swapped arguments compile without any warning.
	 */
	public ModuleInformation(final IFMCAModule2 moduleFacade, final String moduleID, final String moduleName, final String moduleDataName) {
		this.moduleFacade = moduleFacade;
		this.moduleName = moduleName;
		this.moduleDataName = moduleDataName;
		this.moduleID = moduleID;
	}

	public String getModuleDataName() {
		return moduleDataName;
	}

	public IFMCAModule2 getModuleFacade() {
		return moduleFacade;
	}

	public String getModuleName() {
		return moduleName;
	}

	public String getModuleID() {
		return moduleID;
	}

}
