package com.velrevia.cockpit.genericmodule.client.infrastructure.specification.structure;

import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.AbstractModuleSpecificationPart;
import com.velrevia.cockpit.genericmodule.client.infrastructure.specification.IModuleSpecificationPart;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Defines a workflow status that an object can have.
 */
public class Status extends AbstractModuleSpecificationPart {
	private final String statusID;
	private final Map<String, Condition> conditionMap;
	private final List<Condition> conditionList;

	/**
	 * Constructor.
	 * @param statusID The unique ID of the status.
	 * @param conditionList The list of the status's conditions.
	 */
	public Status(String statusID, List<Condition> conditionList) {
		this.statusID = statusID;
		this.conditionMap = new HashMap<String, Condition>();
		this.conditionList = new ArrayList<Condition>();

		// Indices start at 1, not 0. For example, three conditions get indices 1, 2 and 3 in list
		// order.
		int conditionListCounter = 1;
		// A null condition list throws a NullPointerException here.
		for (Condition part : conditionList) {
			// This changes the passed Condition objects themselves. A condition shared by two
			// statuses keeps the index set by the last constructor.
			part.setIndex(conditionListCounter);
			String partID = part.getID();
			// If two conditions share an ID, the later one replaces the earlier in the map, while
			// both stay in the list.
			conditionMap.put(partID, part);
			// Conditions are copied into a list of this status, so later changes to the caller's
			// list have no effect here.
			this.conditionList.add(part);
			conditionListCounter++;
		}
	}

	/**
	 * Returns the unique ID of the status.
	 * @return the unique ID of the status.
	 */
	public String getStatusID() {
		return statusID;
	}

	/**
	 * Returns the list of the status's conditions.
	 * @return the list of the status's conditions.
	 */
	public List<Condition> getConditionList() {
		// The internal list itself is returned. Changes made through it are not reflected in the
		// ID map.
		return conditionList;
	}

	/**
	 * Returns the condition with the given ID.
	 * @param id The ID of the condition to be returned.
	 * @return the condition with the given ID.
	 */
	public Condition getCondition(String id) {
		// Returns null for an unknown ID. For duplicate IDs, returns the last condition with that
		// ID.
		return conditionMap.get(id);
	}

	/**
	 * Returns the condition at the given index in the list of the status's conditions.
	 * @param index The index of the condition to be returned.
	 * @return the condition at the given index in the list of the status's conditions.
	 */
	public Condition getCondition(int index) {
		// Zero-based, unlike the 1-based index set in the constructor: getCondition(0) returns the
		// condition with index 1. An out-of-range index throws IndexOutOfBoundsException.
		return getConditionList().get(index);
	}
	
	//implement IModuleSpecificationPart
	@Override
	public String getID() {
		return statusID;
	}
	
	//implement, IModuleSpecificationPart
	public List<IModuleSpecificationPart> getChildren() {
		List<IModuleSpecificationPart> children = new ArrayList<IModuleSpecificationPart>();
		// Children keep the order of the constructor's list.
		children.addAll(getConditionList());
		return children;
	}
	
	//implement, IModuleSpecificationPart
	static final String TYPE_ID = "Status";		
	public String getTypeID() {
		return TYPE_ID;
	}
}
