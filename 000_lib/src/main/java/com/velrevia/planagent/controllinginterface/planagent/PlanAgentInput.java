package com.velrevia.planagent.controllinginterface.planagent;

import java.io.File;

/**
 * The plan a plan agent works on: its UID and type, the file with its content, what is known
 * about it and the controller for it.
 */
public class PlanAgentInput {

	private final String planUID;
	private final String planTypeID;
	private final File planFile;
	private final IPlanInfo planInfo;
	private final IAbstractPlanAgentController abstractPlanAgentController;

	public PlanAgentInput(String planUID, String planTypeID, File planFile, IPlanInfo planInfo, IAbstractPlanAgentController abstractPlanAgentController) {
		this.planUID = planUID;
		this.planTypeID = planTypeID;
		this.planFile = planFile;
		this.planInfo = planInfo;
		this.abstractPlanAgentController = abstractPlanAgentController;
	}

	public String getPlanUID() {
		return this.planUID;
	}

	/**
	 * Null for a plan still to be created.
	 */
	public String getPlanTypeID() {
		return this.planTypeID;
	}

	public File getPlanFile() {
		return this.planFile;
	}

	public IPlanInfo getPlanInfo() {
		return this.planInfo;
	}

	public IAbstractPlanAgentController getAbstractPlanAgentController() {
		return this.abstractPlanAgentController;
	}
}
