/*
 * Holds a plan element's identifying and descriptive strings, together with the UIDs of its plan
 * and project, as an immutable value behind IPlanElement. Each getter returns a field set once in
 * a constructor.
 */
package com.velrevia.cockpit.frame.client.project.planeditors;

import com.velrevia.cockpit.frame.client.project.IPlanElement;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentPlanElement;

public class PlanElement implements IPlanElement {

	private final String planElementName;
	private final String planElementTypeID;
	private final String planElementUID;
	private final String planElementDescription;
	private final String planUID;
	private final String projectUID;

	/**
	 * The UID comes first here, in a different order from the fields, so positional callers must
	 * follow this parameter order.
	 */
	public PlanElement(String planElementUID, String planElementName, String planElementTypeID, String planElementDescription, String planUID, String projectUID) {
		super();
		this.planElementName = planElementName;
		this.planElementTypeID = planElementTypeID;
		this.planElementUID = planElementUID;
		this.planElementDescription = planElementDescription;
		this.planUID = planUID;
		this.projectUID = projectUID;
	}
	
	/**
	 * Reads the four element values once at construction, so later changes in the source element
	 * are not reflected; the plan and project UIDs come from the caller and are not taken from the
	 * source element.
	 */
	public PlanElement(IPlanAgentPlanElement planElement, String planUID, String projectUID ) {
		super();
		this.planElementName = planElement.getPlanElementName();
		this.planElementDescription = planElement.getPlanElementDescription();
		this.planElementTypeID = planElement.getPlanElementTypeID();
		this.planElementUID = planElement.getPlanElementUID();
		this.planUID = planUID;
		this.projectUID = projectUID;
	}

	@Override
	public String getPlanElementName() {
		return this.planElementName;
	}

	@Override
	public String getPlanElementDescription() {
		return this.planElementDescription;
	}

	@Override
	public String getPlanElementTypeID() {
		return this.planElementTypeID;
	}

	@Override
	public String getPlanElementUID() {
		return this.planElementUID;
	}

	@Override
	public String getPlanUID() {
		return this.planUID;
	}
	
	@Override
	public String getProjectUID() {
		return this.projectUID;
	}
}
