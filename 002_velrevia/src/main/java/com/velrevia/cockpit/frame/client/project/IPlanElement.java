package com.velrevia.cockpit.frame.client.project;

/**
 * An element on a plan, with the plan and the project it belongs to.
 */
public interface IPlanElement {

	public String getPlanElementUID();

	public String getPlanElementName();

	public String getPlanElementTypeID();

	public String getPlanElementDescription();

	public String getPlanUID();

	public String getProjectUID();
}
