/*
 * Describes the document module's data types to the shared DataTypesHelper: which type IDs are
 * administrative (none here), documentation or virtual, which parent types each type may sit
 * under, and the description object for each type. Callers reach it through getDefault, which
 * wraps a single private instance in a DataTypesHelper. The lookup tables are static and filled
 * once at class load.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.documentmodule.client.messages.description.DocumentContainerDescription;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLFileSystemLinkDescription;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLWebLinkDescription;
import com.velrevia.cockpit.modulelib2.client.messages.DataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper;
import com.velrevia.cockpit.modulelib2.client.messages.IDataTypesHelper_Core;
import com.velrevia.cockpit.modulelib2.client.messages.description.IModuleDataTypeDescription;
import com.velrevia.lib.java.collectionmaps.SetMap;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DCMDataTypesHelper implements IDataTypesHelper_Core {

	private static IDataTypesHelper singleton;

	/**
	 * Returns the DataTypesHelper wrapper, not this class; the wrapper is created on the first
	 * call and the same one is returned afterwards.
	 */
	public static IDataTypesHelper getDefault() {
		if (DCMDataTypesHelper.singleton == null) {
			DCMDataTypesHelper.singleton = new DataTypesHelper(new DCMDataTypesHelper());
		}
		return DCMDataTypesHelper.singleton;
	}

	private DCMDataTypesHelper() {
		// singleton
	}

	private static final Collection<String>						administrativeDataTypes		= Collections.emptySet();

	private static final Collection<String>						documentationDataTypes		= Arrays.asList(new String[] {
			Category.DATA_TYPE_UID,
			DocumentContainer.DATA_TYPE_UID,
			"dcm.weblink",
			"dcm.filesystemlink"				});

	private static final Collection<String>						virtualDataTypes			= Arrays.asList(new String[] {
			"dcm.ResourceLocator"				});

	/**
	 * Parent hierarchy: category under "hierarchyroot", container under category, and both link
	 * types under container. For example, getParentTypeIDs("dcm.weblink") yields the collection
	 * stored for it, holding "dcm.documentcontainer". "dcm.ResourceLocator" has no entry.
	 */
	private static final SetMap<String, String>													map_childTypeID_parentTypeIDs;
	static {
		map_childTypeID_parentTypeIDs = new SetMap<String, String>();
		map_childTypeID_parentTypeIDs.add(Category.DATA_TYPE_UID, "hierarchyroot");
		map_childTypeID_parentTypeIDs.add(DocumentContainer.DATA_TYPE_UID, Category.DATA_TYPE_UID);
		map_childTypeID_parentTypeIDs.add("dcm.filesystemlink", DocumentContainer.DATA_TYPE_UID);
		map_childTypeID_parentTypeIDs.add("dcm.weblink", DocumentContainer.DATA_TYPE_UID);
	}

	/**
	 * No description is registered for "dcm.ResourceLocator", so getTypeDescription returns null
	 * for it, as HashMap.get does for any unknown ID.
	 */
	private static final Map<String, IModuleDataTypeDescription>								map_typeID_typeDescription;
	static {
		map_typeID_typeDescription = new HashMap<String, IModuleDataTypeDescription>();
		map_typeID_typeDescription.put(Category.DATA_TYPE_UID, new CategoryDescription());
		map_typeID_typeDescription.put(DocumentContainer.DATA_TYPE_UID, new DocumentContainerDescription());
		map_typeID_typeDescription.put("dcm.filesystemlink", new RLFileSystemLinkDescription());
		map_typeID_typeDescription.put("dcm.weblink", new RLWebLinkDescription());
	}

	public Collection<String> getAdministrativeDataTypes() {
		return DCMDataTypesHelper.administrativeDataTypes;
	}

	public Collection<String> getDocumentationDataTypes() {
		return DCMDataTypesHelper.documentationDataTypes;
	}

	public Collection<String> getVirtualDataTypes() {
		return DCMDataTypesHelper.virtualDataTypes;
	}

	public Collection<String> getParentTypeIDs(String childTypeID) {
		return DCMDataTypesHelper.map_childTypeID_parentTypeIDs.get(childTypeID);
	}

	public IModuleDataTypeDescription getTypeDescription(String typeID) {
		return DCMDataTypesHelper.map_typeID_typeDescription.get(typeID);
	}
}
