/*
 * Adapts an exportable module item for report generation with graphics support. The superclass
 * receives the item's readable custom properties, the graphics helper, the project agent and the
 * locale. The creation and modification getters forward to a ModuleDataDocGenProxyImplementation
 * built over the same item. Because the class is abstract, reports need a concrete subclass of it.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider;

import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.AbstractGraphicsProvidingDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Locale;

public abstract class AbstractGraphicsProvidingModuleDataDocGenProxy extends AbstractGraphicsProvidingDocGenProxy implements IModuleData {
	
	/**
	 * Wraps the same module item the superclass was built from, so metadata and custom properties
	 * describe one object.
	 */
	private final ModuleDataDocGenProxyImplementation implementation;	

	/**
	 * moduleData must be non-null, because the super call dereferences it before this field is
	 * set.
	 */
	public AbstractGraphicsProvidingModuleDataDocGenProxy(AbstractImExModuleData moduleData, IGraphicsAndFilesHelper graphicsProvider, Locale locale) {
		super(moduleData.getCustomPropertiesExtension_forReading(), graphicsProvider,moduleData.getProjectAgent(), locale);
		this.implementation = new ModuleDataDocGenProxyImplementation(moduleData);
	}
	
	public String getCreationDate() {
		return this.implementation.getCreationDate();
	}

	public Long getCreationDate_MilliSecondsSince_01_01_1970() {
		return this.implementation.getCreationDate_MilliSecondsSince_01_01_1970();
	}

	public String getCreator() {
		return this.implementation.getCreator();
	}

	public String getDateOfLastModification() {
		return this.implementation.getDateOfLastModification();
	}

	public Long getDateOfLastModification_MilliSecondsSince_01_01_1970() {
		return this.implementation.getDateOfLastModification_MilliSecondsSince_01_01_1970();
	}

	public String getLastModifier() {
		return this.implementation.getLastModifier();
	}

	public String getModificationCount() {
		return this.implementation.getModificationCount();
	}
	


}
