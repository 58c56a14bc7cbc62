/*
 * Carries import data: child objects grouped under a string key, a canImport flag that starts
 * true, a repository snippet, and whether enumeration values are given by ID, fixed at
 * construction.
 */
package com.velrevia.cockpit.genericmodule.client.gui.adapter;

import com.velrevia.cockpit.genericmodule.client.core.datamanagement.ImExGenericModuleData;
import com.velrevia.cockpit.modulelib2.client.dataexchange.adapter.importer.IImportableData;
import com.velrevia.repository.interFace.importexport.IRepositorySnippetRO;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericModuleImportableData implements IImportableData {

	public Map<String, List<ImExGenericModuleData>> map_parentItem_childItemsToImport;
	public boolean canImport = true;
	private final boolean isUsingIDsForEnumerationValues;
	public IRepositorySnippetRO repositorySnippet;

	public GenericModuleImportableData(boolean isUsingIDsForEnumerationValues) {
		this.isUsingIDsForEnumerationValues = isUsingIDsForEnumerationValues;
		// A HashMap, so the order of the groups is not kept, unlike the export side.
		this.map_parentItem_childItemsToImport = new HashMap<String, List<ImExGenericModuleData>>();
	}

	public boolean isUsingIDsForEnumerationValues() {
		return this.isUsingIDsForEnumerationValues;
	}
}
