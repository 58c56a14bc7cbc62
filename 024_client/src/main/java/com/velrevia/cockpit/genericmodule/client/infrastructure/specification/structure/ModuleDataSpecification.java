/*
 * Forms a module data specification from three groups of parts: required modules, object types and
 * relation types. For each group the constructor copies the parts into a list, keeps a map keyed
 * by getID and numbers the parts from 1, with a separate count per group. Getters look parts up by
 * ID through the maps or by position through the lists, getChildren joins the three lists in a
 * fixed order, and relation types can also be filtered by class.
 */
package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModuleDataSpecification extends AbstractModuleSpecificationPart {
	/**
	 * Each group keeps the map and list side by side: the list holds every part in input order,
	 * and the map holds only the last part added for each ID.
	 */
	private final Map<String, RequiredModule> requiredModuleMap;
	private final List<RequiredModule> requiredModuleList;
	private final Map<String, ObjectType> objectTypeMap;
	private final List<ObjectType> objectTypeList;
	private final Map<String, RelationType> relationTypeMap;
	private final List<RelationType> relationTypeList;
	
	public ModuleDataSpecification(final List<RequiredModule> requiredModuleList, final List<ObjectType> objectTypeList, final List<RelationType> relationTypeList) {
		this.requiredModuleMap = new HashMap<String, RequiredModule>();
		this.requiredModuleList = new ArrayList<RequiredModule>();
		// Counting restarts at 1 for each group, so the first object type and the first required
		// module both receive index 1.
		int requiredModuleListCounter = 1;
		// A null list for any group throws NullPointerException here or in the loops below, and
		// the parts of the groups handled earlier have already been numbered by then.
		for (final RequiredModule part : requiredModuleList) {
			part.setIndex(requiredModuleListCounter);
			final String partID = part.getID();
			requiredModuleMap.put(partID, part);
			this.requiredModuleList.add(part);
			requiredModuleListCounter++;
		}
		this.objectTypeMap = new HashMap<String, ObjectType>();
		this.objectTypeList = new ArrayList<ObjectType>();
		int objectTypeListCounter = 1;
		for (final ObjectType part : objectTypeList) {
			part.setIndex(objectTypeListCounter);
			final String partID = part.getID();
			objectTypeMap.put(partID, part);
			this.objectTypeList.add(part);
			objectTypeListCounter++;
		}
		this.relationTypeMap = new HashMap<String, RelationType>();
		this.relationTypeList = new ArrayList<RelationType>();
		int relationTypeListCounter = 1;
		for (final RelationType part : relationTypeList) {
			((AbstractModuleSpecificationPart)part).setIndex(relationTypeListCounter);
			final String partID = part.getID();
			relationTypeMap.put(partID, part);
			this.relationTypeList.add(part);
			relationTypeListCounter++;
		}
	}
	
	
	/**
	 * Returns the internal list, not a copy, so caller changes affect getChildren and positional
	 * lookup but not ID lookup.
	 */
	public List<RequiredModule> getRequiredModuleList() {
		return requiredModuleList;
	}
	
	/**
	 * Returns null when no required module has that ID.
	 */
	public RequiredModule getRequiredModule(final String id) {
		return requiredModuleMap.get(id);
	}
	
	/**
	 * Positions count from zero, while the indexes set in the constructor start at 1.
	 */
	public RequiredModule getRequiredModule(final int index) {
		return getRequiredModuleList().get(index);
	}
	
	public List<ObjectType> getObjectTypeList() {
		return objectTypeList;
	}
	
	/**
	 * Returns null for an unknown ID.
	 */
	public ObjectType getObjectType(final String id) {
		return objectTypeMap.get(id);
	}
	
	public ObjectType getObjectType(final int index) {
		return getObjectTypeList().get(index);
	}
	
	public List<RelationType> getRelationTypeList() {
		return relationTypeList;
	}
	
	/**
	 * Returns null for an unknown ID, and for a shared ID it returns the relation type added last.
	 */
	public RelationType getRelationType(final String id) {
		return relationTypeMap.get(id);
	}
	
	public RelationType getRelationType(final int index) {
		return getRelationTypeList().get(index);
	}
	
	/**
	 * Returns the relation types whose runtime class is the given type or a subclass of it, each
	 * cast to that type. For example, passing ModelElementLinkType.class leaves out every
	 * ModuleDataRelationType, while passing RelationType.class keeps all of them.
	 */
	public <T extends RelationType> List<T> getRelationTypeListOfType(final Class<T> type) {
		// The map's size is an upper bound for the result, so the list never has to grow.
		final List<T> list = new ArrayList<T>(relationTypeMap.size());
		// Reading from the map rather than the list means that only the last relation type per ID
		// can appear; HashMap gives no iteration order, so the list is passed to
		// sortSpecificationPartList before it is returned.
		for (final RelationType child : relationTypeMap.values()) {
			if (type.isAssignableFrom(child.getClass())) {
				list.add(type.cast(child));
			}
		}
		sortSpecificationPartList(list);
		return list;
	}
	
	@Override
	public List<IModuleSpecificationPart> getChildren() {
		// Children come in a fixed order: all required modules, then object types, then relation
		// types, each group in input order and including entries that share an ID.
		final List<IModuleSpecificationPart>children = new ArrayList<IModuleSpecificationPart>();
		
		children.addAll(getRequiredModuleList());
		children.addAll(getObjectTypeList());
		children.addAll(getRelationTypeList());
		
		return children;
	}
	
	@Override
	public String getTypeID() {
		return "ModuleDataSpecification";
	}
}
