/*
 * Adapts an exportable module item for reports that read its custom properties. The constructor
 * hands the item's readable custom-properties extension, graphics helper, project agent and locale
 * to the superclass. Each creation and modification getter delegates to a
 * ModuleDataDocGenProxyImplementation over the same item. Apart from its superclass, it mirrors
 * the graphics-providing variant.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider;

import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.AbstractCustomPropertiesAccessDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;

import java.util.Locale;

public abstract class AbstractModuleDataDocGenProxy extends AbstractCustomPropertiesAccessDocGenProxy implements IModuleData {
	
	/**
	 * Created once in the constructor and never reassigned, so every getter reads the item given
	 * at construction.
	 */
	private final ModuleDataDocGenProxyImplementation implementation;	

	/**
	 * A null moduleData fails at once, because the super call dereferences it.
	 */
	public AbstractModuleDataDocGenProxy(AbstractImExModuleData moduleData, IGraphicsAndFilesHelper graphicsProvider, Locale locale) {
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
