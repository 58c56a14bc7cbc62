/*
 * Checks a plan name for a JFace input dialog, returning a localized error or null when it is
 * acceptable. The checks run in order: blank text, more than 250 characters, then a
 * case-insensitive clash with another child plan of the parent section, which is fetched through
 * the project agent's section manager. When built from an existing plan, that plan is excluded, so
 * it can keep its own name.
 */
package com.velrevia.cockpit.frame.client.global.gui.validators;

import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.IPlan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;

import java.util.Iterator;

import org.eclipse.jface.dialogs.IInputValidator;

public class RenamePlanValidator implements IInputValidator {

	private final IFrameProjectAgent projectAgent;
	private final String sectionUID;
	/**
	 * Null when built from an agent and a parent section UID; then every same-named child counts
	 * as a clash.
	 */
	private IPlan originalPlan;
	
	public RenamePlanValidator(IPlan plan) {
		projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(plan.getProjectUID());
		sectionUID = plan.getSectionUID();
		this.originalPlan=plan;
	}
	
	public RenamePlanValidator(IFrameProjectAgent projectAgent, String parentSectionUID) {
		this.projectAgent = projectAgent;
		this.sectionUID = parentSectionUID;
		this.originalPlan=null;
	}

	public String isValid(String newText) {
		
		String answer = null;
		
		// is empty
		if (newText == null || newText.trim().equals("")) {
		    answer = Messages.getString("RenamePlanValidator.The_plan_name_mustn__t_be_empty._3");
		}
		// is too long
		else if (newText.length() > 250) {
		    // The length is measured on the untrimmed text, so leading and trailing spaces count
		    // toward the 250.
		    answer = Messages.getString("RenamePlanValidator.0") + 250 + Messages.getString("RenamePlanValidator.1");
		}
		else if (planAlreadyExistsInParent(newText.trim())){
			answer = Messages.getString("RenamePlanValidator.The_parent_folder_already_contains_a_plan_with_that_name_!_5");
		}
		
		return answer;
	}
	private boolean planAlreadyExistsInParent(String planName) {
		
		ISection parentSection = projectAgent.getFrameSectionManager().getSection(sectionUID);
		Iterator iterator = projectAgent.getFrameSectionManager().getChildPlans(parentSection).iterator();

		IPlan child;
		while (iterator.hasNext()) {
			child = (IPlan) iterator.next();
			if (child.getPlanName().equalsIgnoreCase(planName)){
				if(originalPlan!=null){
					// Compared by UID, so renaming a plan from "Draft" to "draft" finds only
					// itself and passes.
					if(!child.getUID().equals(originalPlan.getUID())){
						return true;
					}
				}
				else{
					return true;
				}
			}
		}
		
		return false;
	}
}
