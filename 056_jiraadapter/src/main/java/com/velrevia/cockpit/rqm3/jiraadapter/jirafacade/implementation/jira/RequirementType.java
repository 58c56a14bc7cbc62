/*
 * Implements a requirement type with ID 0 and a null name, a null field list, and a null result
 * for any field lookup.
 */
package com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.implementation.jira;

import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IFieldOfRequirementType;
import com.velrevia.cockpit.rqm3.jiraadapter.jirafacade.interFace.IRequirementType;

import java.util.List;

public class RequirementType implements IRequirementType {

	@Override
	public int getId() {
		
		return 0;
	}

	@Override
	public String getName() {
		
		return null;
	}

	@Override
	public List<IFieldOfRequirementType> getFields() {
		
		// Null, not an empty list, so callers iterating fields must check first.
		return null;
	}

	@Override
	public IFieldOfRequirementType getField(String fieldID) {
		
		return null;
	}
}
