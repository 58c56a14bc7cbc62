/*
 * Implements the "open" script command: with both a server and a project name bound, it looks up
 * the project agent through the project manager and opens the project if it is not open yet. Every
 * refusal (missing name, unconfigured project, project already open) and every failure while
 * opening becomes a ScriptExecutionException whose message starts with "Could not open project"
 * and the project name.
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
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Arrays;

public class OpenProjectAction implements ICockpitConsoleAction  {

	
	private static final String COMMAND_NAME = "open";

	
	/**
	 * Same server and project parameters as the close command.
	 */
	private static final CockpitConsoleActionParameterSpecifications parameterSpecifications = new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
					new ICockpitConsoleActionParameterSpecification[]
					        {
					         ServerParameterSpecification.getSingleton(),
							 ProjectParameterSpecification.getSingleton()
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


	@Override
	public void execute(
			ConsoleActionParameterBindings parameters, 
			IParameterLog parameterLog, 
			ScriptCommandContext uiContext) throws ScriptExecutionException {

		String serverName = parameters.getValue(ServerParameterSpecification.getSingleton());	
		String projectName = parameters.getValue(ProjectParameterSpecification.getSingleton());

		// Both names must be bound; if either is null the last else branch throws.
		if (serverName != null && projectName != null) {
			parameterLog.logParameters(serverName + " / " + projectName);
			// Names are logged before the lookup, so the log shows them even when the project
			// turns out to be unknown.
			IFrameProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(serverName,projectName);
			if (projectAgent != null) {
				// Opening an already open project is an error rather than a no-op, so a script
				// that opens the same project twice stops at the second open.
				if (! projectAgent.isOpened()) {
					try {
						// Opened with the update check off and without the user's on-open actions,
						// in the workbench page EclipseSWTHelper returns for a null argument.
						boolean triggerUserOnOpenActions = false;
						projectAgent.open(
								false, // no update check
								triggerUserOnOpenActions,
								EclipseSWTHelper.getWorkbenchPage(null));
					} catch (LoginCanceledException e) {
						throw new ScriptExecutionException("Could not open project "+projectName+". Cause: "+e.getLocalizedMessage(), e);
					} catch (ServerNotAvailableException e) {
						throw new ScriptExecutionException("Could not open project "+projectName+". Cause: "+e.getLocalizedMessage(), e);
					} catch (UnknownServerException e) {
						throw new ScriptExecutionException("Could not open project "+projectName+". Cause: "+e.getLocalizedMessage(), e);
					} catch (EXServerException e) {
						throw new ScriptExecutionException("Could not open project "+projectName+". Cause: "+e.getLocalizedMessage(), e);
					} catch (ExProjectOpenAbortWithMessage e) {
						throw new ScriptExecutionException("Could not open project "+projectName+". Cause: "+e.getLocalizedMessage(), e);
					}
				} else {
					throw new ScriptExecutionException("Could not open project "+projectName+". Project is already open.");
				}
			} else {
				throw new ScriptExecutionException("Could not open project "+projectName+". Project is not configured in this workspace.");
			}
		} else {
			throw new ScriptExecutionException("Could not open project "+projectName+". None of the configured servers was labeled with the name: "+serverName);
		}

	}

}
