/*
 * Maps document-module type IDs to client data classes. It turns encoded objects into Category,
 * DocumentContainer, RLFileSystemLink or RLWebLink instances, reports the sets of type IDs the
 * module handles, and lists their frame descriptions. These four instantiable types form the
 * "true" set. "dcm.ResourceLocator" is added only to the all-types set and to the class lookup, so
 * it resolves to a class but is never built from an encoded object.
 */
package com.velrevia.cockpit.documentmodule.client.messages;

import com.velrevia.cockpit.documentmodule.client.messages.description.CategoryDescription;
import com.velrevia.cockpit.documentmodule.client.messages.description.DocumentContainerDescription;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLFileSystemLinkDescription;
import com.velrevia.cockpit.documentmodule.client.messages.description.RLWebLinkDescription;
import com.velrevia.cockpit.modulelib2.client.core.AbstractClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.client.messages.description.ModuleDataTypeDescriptionForFrame;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ClientDataFactory extends AbstractClientDataFactory {

	public static final List						trueDataTypeIDs_AsList;
	private static final Set							trueDataTypeIDs_AsSet;
	private static final Set							allDataTypeIDs_AsSet;

	static {
		// The order here fixes the order of the public list: container, file-system link, web
		// link, category; both list and sets are unmodifiable, so callers cannot change them.
		List truedataTypeIDs = Arrays.asList(new String[] { DocumentContainer.DATA_TYPE_UID, "dcm.filesystemlink", "dcm.weblink", Category.DATA_TYPE_UID });
		trueDataTypeIDs_AsList = Collections.unmodifiableList(truedataTypeIDs);
		trueDataTypeIDs_AsSet = Collections.unmodifiableSet(new HashSet(truedataTypeIDs));

		// Copies into a new ArrayList because the list from Arrays.asList is fixed-size and would
		// reject add.
		List allDataTypeIDs = new ArrayList(truedataTypeIDs);
		allDataTypeIDs.add("dcm.ResourceLocator");
		allDataTypeIDs_AsSet = Collections.unmodifiableSet(new HashSet(allDataTypeIDs));
	}

	/**
	 * Dispatches on the type ID with equals, so a null item or null type ID throws
	 * NullPointerException; unknown IDs, including "dcm.ResourceLocator", return null.
	 */
	public IModuleData convertFromEO(EOModuleData item) {
		if (item.getTypeID().equals(DocumentContainer.DATA_TYPE_UID)) {
			return new DocumentContainer(item);
		} else if (item.getTypeID().equals("dcm.filesystemlink")) {
			return new RLFileSystemLink(item);
		} else if (item.getTypeID().equals("dcm.weblink")) {
			return new RLWebLink(item);
		} else if (item.getTypeID().equals(Category.DATA_TYPE_UID)) {
			return new Category(item);
		} else {
			return null;
		}
	}

	public Set getTrueModuleDataTypes() {
		return trueDataTypeIDs_AsSet;
	}

	public Set getAllModuleDataTypes() {
		return allDataTypeIDs_AsSet;
	}

	/**
	 * Same dispatch as convertFromEO plus the ResourceLocator branch; for example "dcm.weblink"
	 * gives RLWebLink.class, and an unknown ID gives null.
	 */
	public Class getClassForDataTypeID(String dataTypeId) {
		if (dataTypeId.equals(DocumentContainer.DATA_TYPE_UID)) {
			return DocumentContainer.class;
		} else if (dataTypeId.equals("dcm.filesystemlink")) {
			return RLFileSystemLink.class;
		} else if (dataTypeId.equals("dcm.weblink")) {
			return RLWebLink.class;
		} else if (dataTypeId.equals(Category.DATA_TYPE_UID)) {
			return Category.class;
		} else if (dataTypeId.equals("dcm.ResourceLocator")) {
			return ResourceLocator.class;
		} else {
			return null;
		}
	}

	/**
	 * Builds a new fixed-size list on each call, in the order category, container, file-system
	 * link, web link.
	 */
	public Collection getAllModuleDataTypes_asDescriptionForFrame() {
		return Arrays.asList(new ModuleDataTypeDescriptionForFrame[] { CategoryDescription.MODULEDATATYPEDESCRIPTION_FORFRAME, DocumentContainerDescription.MODULEDATATYPEDESCRIPTION_FORFRAME,
				RLFileSystemLinkDescription.MODULEDATATYPEDESCRIPTION_FORFRAME, RLWebLinkDescription.MODULEDATATYPEDESCRIPTION_FORFRAME });
	}

}
