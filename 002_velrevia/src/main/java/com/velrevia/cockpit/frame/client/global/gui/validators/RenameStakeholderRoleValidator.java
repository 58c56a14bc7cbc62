/*
 * Checks a stakeholder role name and returns a localized error for blank text. It also returns one
 * for a name already used, ignoring case, by a role other than the one set through setRole. Roles
 * are read from the project agent's stakeholder manager.
 */
package com.velrevia.cockpit.frame.client.global.gui.validators;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.Collection;
import java.util.Iterator;

import org.eclipse.jface.dialogs.IInputValidator;

public class RenameStakeholderRoleValidator implements IInputValidator {

	private final IFrameProjectAgent projectAgent;
	/**
	 * UID of the role being renamed; it stays null until setRole gets a role and is reset to null
	 * by setRole(null).
	 */
	private String uID;
	
	public RenameStakeholderRoleValidator(IFrameProjectAgent projectAgent) {
		this.projectAgent=projectAgent;
	}
	
	public void setRole(IStakeholderRole role){
		if(role==null){
			uID=null;
		}
		else{
			uID=role.getUID();
		}
	}
	
	
	public String isValid(String newText) {
		
		String answer = null;
		
		// is empty
		if (newText == null || newText.trim().equals("")) {
		    answer = Messages.getString("RenameStakeholderRoleValidator.Please_enter_a_valid_name_for_the_stakeholder_role_!_4"); 	
		}
		else if (roleExists(newText.trim())){
			answer = Messages.getString("RenameStakeholderRoleValidator.There_is_already_a_stakeholder_role_with_this_name._5");
		}
		
		return answer;
	}
	
	private boolean roleExists(String name){

		 Collection<? extends IStakeholderRole> roles = projectAgent.getFrameStakeholderManager().getRoles();
		
		 Iterator iterator = roles.iterator();
		 IStakeholderRole role;
		 
		 while (iterator.hasNext()) {
			 role = (IStakeholderRole) iterator.next();
			if (role.getName().equalsIgnoreCase(name)){
				// When uID is null, this equals test is false for every role, so any name match
				// counts as a clash.
				if(!role.getUID().equals(uID)){
					return true;
				}
			}
		}
		return false;
	}
}
