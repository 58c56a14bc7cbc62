/*
 * Holds everything getDataToBeExported gathers for an export adapter: parent-to-children groups,
 * localized attribute names, user-defined attributes, the compiled repository snippet with its
 * type and lock managers, and the export locale.
 */
package com.velrevia.cockpit.genericmodule.client.gui.adapter;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.exporter.IExportableData;
import com.velrevia.repository.interFace.dataaccess.locksandpermissions.ILocksAndPermissionsManagerDeprecated;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;
import com.velrevia.repository.interFace.registration.type.IRepositoryTypeManagerRO;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GenericModuleExportableData implements IExportableData {

	@Deprecated
	public Map<ImExGenericModuleData, List<ImExGenericModuleData>> map_parentItem_childItemsToExport;
	@Deprecated
	public Map<String, String> map_attributeID_attributeName;
	@Deprecated
	public List<? extends IAttributeType> userDefinedAttributesForChildType;
	/**
	 * Set only when snippet compilation succeeds, as are the two managers below.
	 */
	public IRepositorySnippetRO repositorySnippet;
	public IRepositoryTypeManagerRO typeManager;
	public ILocksAndPermissionsManagerDeprecated deprecationManager;
	public Locale locale;

	public GenericModuleExportableData(Locale locale) {
		// A LinkedHashMap keeps the sorted parent order in which the exporter inserts groups; a
		// null key holds the root objects.
		this.map_parentItem_childItemsToExport = new LinkedHashMap<ImExGenericModuleData, List<ImExGenericModuleData>>();
		this.map_attributeID_attributeName = new HashMap<String, String>();
		this.locale = locale;
	}

}
