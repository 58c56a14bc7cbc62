/*
 * Implements the "close" script command: it resolves the bound server and project names into a
 * project agent through the project manager and closes that project.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.actions;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.consoleui.CockpitConsoleActionParameterSpecifications;
import com.velrevia.cockpit.frame.client.global.consoleui.ConsoleActionParameterBindings;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleAction;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.IParameterLog;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ProjectParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ServerParameterSpecification;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;

import java.util.Arrays;

public class CloseProjectAction implements ICockpitConsoleAction  {

	
	private static final String COMMAND_NAME = "close";

	
	/**
	 * Parameters a script may bind for this command, server name and project name, as shared
	 * singletons also used by the open command.
	 */
	private static final CockpitConsoleActionParameterSpecifications parameterSpecifications = new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
					new ICockpitConsoleActionParameterSpecification[]
					        {
					         ServerParameterSpecification.getSingleton(),
							 ProjectParameterSpecification.getSingleton(),
					         })
					        ) ;
	
	
			
	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public CockpitConsoleActionParameterSpecifications getParametersSpecifications() {
		return parameterSpecifications;
	}


	/**
	 * Returns without error when no agent matches the names, so closing an unknown or unconfigured
	 * project does not stop the script.
	 */
	@Override
	public void execute(
			ConsoleActionParameterBindings parameters, 
			IParameterLog parameterLog, 
			ScriptCommandContext uiContext) throws ScriptExecutionException {
		
		String serverName = parameters.getValue(ServerParameterSpecification.getSingleton());	
		String projectName = parameters.getValue(ProjectParameterSpecification.getSingleton());
		IFrameProjectAgent pa = ProjectMgr.getProjectMgr().getProjectAgent(serverName, projectName);
		if (pa != null) {
			// The names go to the parameter log only when both are bound; the project is closed in
			// either case once an agent was found.
			if (serverName != null && projectName != null) {
				parameterLog.logParameters(serverName + " / " + projectName);
			}
	        ProjectMgr.getProjectMgr().closeProject(pa, false);
		}
	}

}
