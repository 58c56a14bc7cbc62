/*
 * Supplies the attribute types available for one data type within one project, building a cache
 * lazily on the first lookup. The cache holds four meta types (creator, creation date, last
 * editor, last edit date), then the types from getDataTypeSpecificFixAttributeTypes, then the
 * project's user-defined types for the data type, in that order. A later type with the same ID
 * replaces an earlier one. refreshAttributeTypesCache drops the cache so the next lookup rebuilds
 * it from current definitions.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeSortCriterium;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.AttributeTypeID;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeDate;
import com.velrevia.cockpit.frame.client.project.core.framedata.datatypes.DataTypeString;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IFrameUserDefinedAttributeTypesManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public abstract class AbstractAttributeTypesProvider implements IAttributeTypesProvider{

	
	public static final String ATTRHRID_CREATOR = "creator";
	public static final IAttributeTypeID ATTRID_CREATOR = getAttributeTypeID(AbstractAttributeTypesProvider.ATTRHRID_CREATOR);	
	public static final String ATTRNAME_CREATOR = Messages.getString("AbstractAttributetypesProvider.Creator");
	
	public static final String ATTRHRID_CREATION_DATE = "creationDate";
	public static final IAttributeTypeID ATTRID_CREATION_DATE = getAttributeTypeID(AbstractAttributeTypesProvider.ATTRHRID_CREATION_DATE);	
	public static final String ATTRNAME_CREATION_DATE = Messages.getString("AbstractAttributetypesProvider.CreationDate");
	
	public static final String ATTRHRID_LAST_EDITOR = "lastEditor";
	public static final IAttributeTypeID ATTRID_LAST_EDITOR = getAttributeTypeID(AbstractAttributeTypesProvider.ATTRHRID_LAST_EDITOR);
	public static final String ATTRNAME_LAST_EDITOR = Messages.getString("AbstractAttributetypesProvider.LastEditor");
	
	public static final String ATTRHRID_LAST_EDIT_DATE = "lastEditDate";
	public static final IAttributeTypeID ATTRID_LAST_EDIT_DATE = getAttributeTypeID(AbstractAttributeTypesProvider.ATTRHRID_LAST_EDIT_DATE);
	public static final String ATTRNAME_LAST_EDIT_DATE = Messages.getString("AbstractAttributetypesProvider.LastEditDate");
	
	/**
	 * As a compile-time constant it is usable by the static ID fields above despite being declared
	 * after them.
	 */
	private final static String ATTRID_PREFIX = "framedata.";

	/**
	 * Prefixes the human-readable ID, so "creator" becomes the type ID for "framedata.creator".
	 */
	private static IAttributeTypeID getAttributeTypeID(String humanreadableID) {
		return AttributeTypeID.getAttributeTypeID(ATTRID_PREFIX + humanreadableID);
	}
	
	protected final String projectUID;
	private final String dataTypeID;
	private final IFrameUserDefinedAttributeTypesManager userDefinedAttributeTypesManager;
	private HashMap<IAttributeTypeID, IAttributeType> attributeTypesByID;
	private List<IAttributeType> attributeTypes;
	
	/**
	 * The project agent for projectUID must already be registered, since its user-defined types
	 * manager is fetched once here and kept.
	 */
	public AbstractAttributeTypesProvider(String dataTypeID, String projectUID) {
		this.dataTypeID = dataTypeID;
		this.projectUID = projectUID;
		final IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(projectUID);		
		userDefinedAttributeTypesManager = projectAgent.getFrameUserDefinedAttributeTypesManager();		
		attributeTypesByID = null;
		attributeTypes = null;
	}

	/**
	 * Builds both the map and the list; load factor 0.5 keeps the map sparse, rehashing after 8
	 * entries at the initial capacity of 16.
	 */
	private void initializeAttributeTypesCache() {
		attributeTypesByID = new HashMap<IAttributeTypeID, IAttributeType>(16, 0.5F);
		attributeTypes = new ArrayList<IAttributeType>();
		
		// Sort criteria 1 to 4 in the meta category keep the four built-in types ordered among
		// themselves.
		IAttributeType creator = new AttributeType(projectUID, ATTRID_CREATOR, ATTRHRID_CREATOR, ATTRNAME_CREATOR, new AttributeTypeSortCriterium(1, IAttributeTypeSortCriterium.CATEGORY_META_ATTRIBUTE), DataTypeString.getInstanceString(), dataTypeID, null, true, false, true, false, false);
		IAttributeType creationData = new AttributeType(projectUID, ATTRID_CREATION_DATE, ATTRHRID_CREATION_DATE, ATTRNAME_CREATION_DATE, new AttributeTypeSortCriterium(2, IAttributeTypeSortCriterium.CATEGORY_META_ATTRIBUTE), DataTypeDate.getSingleInstance(), dataTypeID, null, true, false, true, false, false);
		IAttributeType lastEditor = new AttributeType(projectUID, ATTRID_LAST_EDITOR, ATTRHRID_LAST_EDITOR, ATTRNAME_LAST_EDITOR, new AttributeTypeSortCriterium(3, IAttributeTypeSortCriterium.CATEGORY_META_ATTRIBUTE), DataTypeString.getInstanceString(), dataTypeID, null, true, false, true, false, false);
		IAttributeType lastEditDate = new AttributeType(projectUID, ATTRID_LAST_EDIT_DATE, ATTRHRID_LAST_EDIT_DATE, ATTRNAME_LAST_EDIT_DATE, new AttributeTypeSortCriterium(4, IAttributeTypeSortCriterium.CATEGORY_META_ATTRIBUTE), DataTypeDate.getSingleInstance(), dataTypeID, null, true, false, true, false, false);
	
		putAttributeType(creator);
		putAttributeType(creationData);
		putAttributeType(lastEditor);
		putAttributeType(lastEditDate);

		
		// Subclass types come after the meta types and replace any with the same ID; user-defined
		// types then replace either.
		for ( IAttributeType attributeType : getDataTypeSpecificFixAttributeTypes()) {
			putAttributeType(attributeType);
		}
		
		for (IAttributeType attributeType : userDefinedAttributeTypesManager.getSortedAttributeTypes(dataTypeID)) {
			putAttributeType(attributeType);
		}
		
		// Wrapping happens only after every put, since putAttributeType changes the list; callers
		// get a list they cannot modify.
		attributeTypes = Collections.unmodifiableList(attributeTypes);		
	}

	/**
	 * A replaced type is removed from the list and its replacement appended at the end, so
	 * replacement moves the type's position.
	 */
	private void putAttributeType(IAttributeType attributeType) {
		IAttributeType oldValue = attributeTypesByID.put(attributeType.getAttributeTypeID(), attributeType);
		if (oldValue != null) {
			attributeTypes.remove(oldValue);
		}
		attributeTypes.add(attributeType);
	}

	
	/**
	 * Clearing both fields makes whichever getter runs next rebuild the whole cache.
	 */
	public void refreshAttributeTypesCache() {		
		attributeTypesByID = null;
		attributeTypes = null;
	}
	
	
	public Collection<IAttributeType> getAttributeTypes() {

		if (attributeTypes == null) {
			initializeAttributeTypesCache();
		}

		return attributeTypes;
	}

	public IAttributeType getAttributeType(IAttributeTypeID attributeTypeID) {

		if (attributeTypesByID == null) {
			initializeAttributeTypesCache();
		}

		return attributeTypesByID.get(attributeTypeID);
	}


	/**
	 * Linear scan in cache order; the first match wins, and null means no type has that ID.
	 */
	public IAttributeType getAttributeTypeByHumanreadableID(String humanreadableID) {
		for (IAttributeType attributeType : getAttributeTypes()) {
			if (attributeType.getHumanReadableID().equals(humanreadableID)) {
				return attributeType;
			}
		}
		return null;
	}
	
	/**
	 * Called again on each rebuild of the cache.
	 */
	protected abstract Collection<IAttributeType> getDataTypeSpecificFixAttributeTypes();

	
}
