/*
 * Pairs a role UID with a stakeholder UID, both exposed as strings.
 */
package com.velrevia.cockpit.frame.shared.message;

public interface IRoleAndStakeholder {	

	public String getRoleUID();
	
	public String getStakeholderUID();

}
