/*
 * Describes one object type: its ID, name, icons, label attribute IDs, rank, history mode and two
 * disable flags, plus lists of attributes, parent types and statuses and a permission-management
 * part. The constructor copies each list into its own ArrayList and an ID-keyed HashMap, giving
 * each part a 1-based index. Parts are then reachable by ID, by zero-based position or through the
 * whole list. getID returns the object type ID, getChildren exposes the parts to tree walkers, and
 * getAttributeListOfType selects attributes by runtime class.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ObjectType extends AbstractModuleSpecificationPart {
	
	/**
	 * Scalar arguments are stored unchanged, and typeRank is kept with no range check. List
	 * arguments must be non-null because they are iterated directly, and each list is numbered
	 * from 1 independently.
	 */
	public ObjectType(String objectTypeID, String objectTypeName, String objectTypeIcon, String statusDependentObjectIcons, String labelAttributeID,
				String platformLabelAttributeID, int typeRank, String historyRecordMode, boolean disableCustomProperties, boolean disableObjectTypeCategories,
				List<Attribute> attributeList, 
				List<ParentType> parentTypeList, List<Status> statusList, PermissionManagement permissionManagement)
	{
		super();
		this.objectTypeID = objectTypeID;
		this.objectTypeName = objectTypeName;
		this.objectTypeIcon = objectTypeIcon;
		this.statusDependentObjectIcons = statusDependentObjectIcons;
		this.labelAttributeID = labelAttributeID;
		this.platformLabelAttributeID = platformLabelAttributeID;
		this.typeRank = typeRank;
		this.historyRecordMode = historyRecordMode;
		this.disableCustomProperties = disableCustomProperties;
		this.disableObjectTypeCategories = disableObjectTypeCategories;
		{
			attributeMap = new HashMap<String, Attribute>();
			this.attributeList = new ArrayList<Attribute>();
			
			int attributeListCounter = 1;
			// Attributes are cast to AbstractModuleSpecificationPart to set their index, so an
			// Attribute whose class does not extend it throws ClassCastException here.
			for (final Attribute part : attributeList) {
				((AbstractModuleSpecificationPart) part).setIndex(attributeListCounter);
				final String partID = part.getID();
				// A repeated attribute ID overwrites the earlier map entry while the list keeps
				// both, so getAttribute by ID and by position can disagree.
				this.attributeMap.put(partID,part);
				this.attributeList.add(part);
				attributeListCounter++;
			}
		}
		{
			parentTypeMap = new HashMap<String, ParentType>();
			this.parentTypeList = new ArrayList<ParentType>();
			
			int parentTypeListCounter = 1;
			for (final ParentType part : parentTypeList) {
				part.setIndex(parentTypeListCounter);
				final String partID = part.getID();
				this.parentTypeMap.put(partID,part);
				this.parentTypeList.add(part);
				parentTypeListCounter++;
			}
		}
		{
			statusMap = new HashMap<String, Status>();
			this.statusList = new ArrayList<Status>();
			
			int statusListCounter = 1;
			for (final Status part : statusList) {
				part.setIndex(statusListCounter);
				final String partID = part.getID();
				this.statusMap.put(partID,part);
				this.statusList.add(part);
				statusListCounter++;
			}
		}
		this.permissionManagement = permissionManagement;
	}
	private final String objectTypeID;			
	private final String objectTypeName;			
	private final String objectTypeIcon;			
	private final String statusDependentObjectIcons;			
	private final String labelAttributeID;			
	private final String platformLabelAttributeID;			
	
	private final int typeRank;

	private final String historyRecordMode; 	
	private final boolean disableCustomProperties;
	private final boolean disableObjectTypeCategories;
			
	private final Map<String, Attribute> attributeMap;
	private final List<Attribute> attributeList;
	private final Map<String, ParentType> parentTypeMap;
	private final List<ParentType> parentTypeList;
	private final Map<String, Status> statusMap;
	private final List<Status> statusList;
	private final PermissionManagement permissionManagement;
			

	public String getObjectTypeID() {
		return objectTypeID;
	}
			
	public String getObjectTypeName() {
		return objectTypeName;
	}
			
	public String getObjectTypeIcon() {
		return objectTypeIcon;
	}
			
	public String getStatusDependentObjectIcons() {
		return statusDependentObjectIcons;
	}
			
	public String getLabelAttributeID() {
		return labelAttributeID;
	}
			
	public String getPlatformLabelAttributeID() {
		return platformLabelAttributeID;
	}
			
	public int getTypeRank() {
		return typeRank;
	}
			
	public String getHistoryRecordMode() {
		return historyRecordMode;
	}
			
	public boolean isDisableCustomProperties() {
		return disableCustomProperties;
	}
			
	public boolean isDisableObjectTypeCategories() {
		return disableObjectTypeCategories;
	}
			
	public List<Attribute> getAttributeList() {
		return attributeList;
	}
			
	public Attribute getAttribute(final String id) {
		return attributeMap.get(id);
	}

	/**
	 * Zero-based list position: getAttribute(0) returns the attribute stamped with index 1, and an
	 * out-of-range position throws IndexOutOfBoundsException.
	 */
	public Attribute getAttribute(final int index) {
		return getAttributeList().get(index);
	}

	/**
	 * Reads from the ID map, so an attribute shadowed by a duplicate ID is omitted. A matching
	 * subclass instance is included, and the result is sorted by the inherited
	 * sortSpecificationPartList because HashMap order is unspecified.
	 */
	public <T extends Attribute> List<T> getAttributeListOfType(final Class<T> type) {
		final List<T> list =  new ArrayList<T> (attributeMap.size());
		for (final Attribute child : this.attributeMap.values()) {
			if (type.isAssignableFrom(child.getClass())) {
				list.add(type.cast(child));
			}
		}
		sortSpecificationPartList(list);
		return list;
	}

			
	public List<ParentType> getParentTypeList() {
		return parentTypeList;
	}
			
	public ParentType getParentType(final String id) {
		return parentTypeMap.get(id);
	}

	public ParentType getParentType(final int index) {
		return getParentTypeList().get(index);
	}

			
	public List<Status> getStatusList() {
		return statusList;
	}
			
	public Status getStatus(final String id) {
		return statusMap.get(id);
	}

	public Status getStatus(final int index) {
		return getStatusList().get(index);
	}

			
	public PermissionManagement getPermissionManagement() {
		return permissionManagement;
	}
			
			

	/**
	 * Same value as getObjectTypeID; the object type ID doubles as the node ID.
	 */
	public String getID() {
		return objectTypeID;
	}
	

	public List<IModuleSpecificationPart> getChildren() {
		// The order is attributes, then parent types, then statuses, then permissionManagement.
		// With 3 attributes, 1 parent type and 2 statuses the list has 3+1+2+1 = 7 entries, and
		// permissionManagement is added even when it is null.
		final List<IModuleSpecificationPart> children =  new ArrayList<IModuleSpecificationPart>();
		children.addAll(getAttributeList());
		children.addAll(getParentTypeList());
		children.addAll(getStatusList());
		children.add(permissionManagement);
		return children;
	}

	/**
	 * Fixed kind name shared by all object types; getID tells one object type from another.
	 */
	public String getTypeID() {
		return "ObjectType";
	}
}
