/*
 * Project-level data manager hooks, covering new and initialized projects, clearing permissions
 * for one or many operands, the project agent and a pre-update hook.
 */
package com.velrevia.cockpit.modulelib2.client.core.project;

import com.velrevia.cockpit.frame.client.project.modules.IModuleProjectAgent;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;

import java.util.Collection;

public interface IDataMgr {

	public void newProjectCreated();
	
	public void projectInitialized();
	
	public void clearPermissions(Collection<? extends IPermissionOperand> ids);
	public void clearPermissions(IPermissionOperand id);

	public IModuleProjectAgent getProjectAgent();
	
	public void synchronousUpdateHook_pre();
}
