/*
 * Report proxy for a module item that keeps the item, graphics helper and locale itself instead of
 * passing them to a superclass. Its metadata getters delegate to
 * ModuleDataDocGenProxyImplementation. toRecord builds a Record over this proxy and adds
 * categoryID when the white list allows it. getLinkForShow produces an encoded show link to the
 * item.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider;

import com.velrevia.cockpit.docgen.graphicsandfiles.IGraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.Record;
import com.velrevia.cockpit.docgen.provider.interfaces.IRecord;
import com.velrevia.cockpit.interFace.client.eclipse.interFace.ICOCKPITEclipseClientController;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.provider.interfaces.IModuleData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.util.HTMLEncoder;

import java.util.Collections;
import java.util.Locale;
import java.util.Set;

public abstract class AbstractModuleDataWithoutCustomPropertiesDocGenProxy implements IModuleData {
	private static final ILogger logger = Logger.getLogger(AbstractModuleDataWithoutCustomPropertiesDocGenProxy.class);
	
	/**
	 * Handed to every Record that toRecord builds, and supplies the context for the link built in
	 * getLinkForShow.
	 */
	private final IGraphicsAndFilesHelper graphicsProvider;

	private final ModuleDataDocGenProxyImplementation implementation;
	private final AbstractImExModuleData moduleData;
	private final Locale locale;

	public AbstractModuleDataWithoutCustomPropertiesDocGenProxy(AbstractImExModuleData moduleData, IGraphicsAndFilesHelper graphicsProvider, Locale locale) {
		this.graphicsProvider = graphicsProvider;
		this.implementation = new ModuleDataDocGenProxyImplementation(moduleData);
		this.moduleData = moduleData;
		this.locale = locale;
	}
	
	protected IGraphicsAndFilesHelper getGraphicsProvider() {
		return this.graphicsProvider;
	}
	
	public final String getProjectUniqueIdentifier() {
		return this.moduleData.getProjectAgent().getProjectUID();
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
	
	/**
	 * Defaults to null, the same category ID that ReportDataProvider's default-category lookups
	 * filter for; subclasses can override it.
	 */
	public String getCategoryID() {
		return null;
	}
	
	/**
	 * Final shortcut with a null white list, so it yields the same record as toRecord(null).
	 */
	public final IRecord toRecord() {
		Set<String> keyWhiteList = null;
		return toRecord(keyWhiteList);
	}
	
	public IRecord toRecord(Set<String> keyWhiteList) {
		// Besides the white list, the Record receives this proxy; categoryID is then added here.
		// For example, a white list of {"categoryID"} sets it to getCategoryID(), while
		// {"creator"} leaves it out.
		IRecord record = new Record(this.graphicsProvider, this.locale, this, keyWhiteList);

		// a null white list means all keys are included
		if(keyWhiteList == null || keyWhiteList.contains("categoryID")) {
			record.set("categoryID", getCategoryID());
		}
		
		return record;
	}	
	
	/**
	 * Deprecated alias that returns the same string as getLinkForShow.
	 */
	@Deprecated
	public String getLinkForOpen() {
		return getLinkForShow();
	}	
	
	public String getLinkForShow() {
		// Builds the link from the item's project-data view with an empty parameter map, then runs
		// its toString result through HTMLEncoder.encode.
		return HTMLEncoder.encode(ICOCKPITEclipseClientController.INSTANCE.getLinkForShow(this.moduleData.asCockpitProjectData(), Collections.emptyMap(), this.graphicsProvider.getTinyizeContext()).toString());
	}	
}
