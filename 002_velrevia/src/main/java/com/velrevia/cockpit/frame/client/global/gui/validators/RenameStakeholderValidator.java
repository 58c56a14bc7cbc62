/*
 * Checks a stakeholder name for blank input and for other stakeholders with the same name,
 * ignoring case and surrounding spaces. The stakeholder to exclude is given by UID, either at
 * construction or later through setStakeholder, which replaces it. With none set, every name match
 * is a clash.
 */
package com.velrevia.cockpit.frame.client.global.gui.validators;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.Collection;

import org.eclipse.jface.dialogs.IInputValidator;

public class RenameStakeholderValidator implements IInputValidator {

	/**
	 * Not final because setStakeholder may change it between validations; null means no
	 * stakeholder is excluded.
	 */
	private String stakeholderUID;
	private final IFrameProjectAgent projectAgent;

	public RenameStakeholderValidator(IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}
	
	public RenameStakeholderValidator(IFrameProjectAgent projectAgent, String stakeholderUID) {
		this.projectAgent = projectAgent;
		this.stakeholderUID = stakeholderUID;
	}
	
	public void setStakeholder(IStakeholder stakeholder){
		if(stakeholder==null){
			stakeholderUID=null;
		}
		else{
			stakeholderUID=stakeholder.getUID();
		}
	}

	public String isValid(String newText) {
		
		String answer = null;
		
		// is empty
		if (newText == null || newText.trim().equals("")) {
		    answer = Messages.getString("RenameStakeholderValidator.Please_enter_a_name_for_the_stakeholder_3");  
		}

		else if (stakeholderExists(newText.trim())){
			answer = Messages.getString("RenameStakeholderValidator.There_is_already_a_stakeholder_with_the_same_name_4");
		}
		
		return answer;
	}
	
	private boolean stakeholderExists(String name){

		 // No length limit is checked here, unlike the plan and section validators.
		 Collection<? extends IStakeholder> stakeholders = projectAgent.getFrameStakeholderManager().getStakeholders();
		
		 for (IStakeholder stakeholder : stakeholders) {
			if (stakeholder.getStakeholderName().equalsIgnoreCase(name)){
				if(stakeholderUID!=null){
					// A same-named stakeholder that carries the excluded UID is the one being
					// renamed, so it is skipped.
					if(!stakeholder.getUID().equals(stakeholderUID)){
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
