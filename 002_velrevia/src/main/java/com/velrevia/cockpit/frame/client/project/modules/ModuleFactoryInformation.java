/*
 * Holds, in final fields, a module factory together with the module's name, its data name and an
 * SWT image for that data; each value is set in the constructor and returned unchanged by its
 * getter.
 */
package com.velrevia.cockpit.frame.client.project.modules;

import org.eclipse.swt.graphics.Image;

public class ModuleFactoryInformation {

	private final IFMCAModuleFactory moduleFactory;
	private final String moduleName;
	private final String moduleDataName;
	/**
	 * Keeps the caller's image reference; this class neither copies nor disposes the image.
	 */
	private final Image moduleDataImage;

	public ModuleFactoryInformation(final IFMCAModuleFactory moduleFactory, final String moduleName, final String moduleDataName, final Image moduleDataImage) {
		this.moduleFactory = moduleFactory;
		this.moduleName = moduleName;
		this.moduleDataName = moduleDataName;
		this.moduleDataImage = moduleDataImage;
	}

	public String getModuleDataName() {
		return moduleDataName;
	}

	public IFMCAModuleFactory getModuleFactory() {
		return moduleFactory;
	}

	public String getModuleName() {
		return moduleName;
	}

	public Image getModuleDataImage() {
		return moduleDataImage;
	}

}
