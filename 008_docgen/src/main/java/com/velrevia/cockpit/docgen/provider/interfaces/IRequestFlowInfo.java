package com.velrevia.cockpit.docgen.provider.interfaces;

/**
 * This interface describes the flow of information within the document settings information from attached plans to the user
 * The request flow for Attached Plans for example starts at the User (UserAttachedPlanDirection), traverses the Project and 
 * the Type-Plan hierarchy level until it becomes data which comes from the attached plans themselves (AttachedPlan)
 */
public interface IRequestFlowInfo {
	
	/**
	 * The role names the flow. The angle counts clockwise from the top, so 90 points right and 180
	 * points down.
	 */
	String getRole();
	
	/**
	 * 
	 * @return angle position in degrees (starting on top with 0, going clockwise)
	 */
	int getAngleInDegrees();
}
