package com.velrevia.planagent.controllinginterface.planagent.plugin;

import com.velrevia.planagent.controllinginterface.planfilefactory.IPlanFileFactory;

/**
 * A registered way to create the file of a new plan of a plan type, optionally from a template.
 */
public class PlanFileFactoryDescription {

	private final String planTypeID;
	private final String templateName;
	private final IPlanFileFactory planFileFactory;

	public PlanFileFactoryDescription(String planTypeID, String templateName, IPlanFileFactory planFileFactory) {
		this.planTypeID = planTypeID;
		this.templateName = templateName;
		this.planFileFactory = planFileFactory;
	}

	public String getPlanTypeID() {
		return this.planTypeID;
	}

	/**
	 * Null or empty for the plain empty plan.
	 */
	public String getTemplateName() {
		return this.templateName;
	}

	public IPlanFileFactory getPlanFileFactory() {
		return this.planFileFactory;
	}
}
