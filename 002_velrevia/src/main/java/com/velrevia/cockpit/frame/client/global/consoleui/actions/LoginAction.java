/*
 * Implements the "login" script command, which logs into a named server with a username and
 * password bound in the script. The credentials are first handed to ScriptAuthenticator, then the
 * project-manager proxy found by server name performs the login. A missing server or any login
 * failure ends in ScriptExecutionException.
 */
package com.velrevia.cockpit.frame.client.global.consoleui.actions;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.consoleui.AbstractStringParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.CockpitConsoleActionParameterSpecifications;
import com.velrevia.cockpit.frame.client.global.consoleui.ConsoleActionParameterBindings;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleAction;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.IParameterLog;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptAuthenticator;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ServerParameterSpecification;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.net.PasswordAuthentication;
import java.util.Arrays;

public class LoginAction implements ICockpitConsoleAction {
	
	private static final String COMMAND_NAME = "login";
	
	
	
	/**
	 * Script-local parameter specs defined as anonymous string specs; only the name differs, so a
	 * script binds them as "username" and "password".
	 */
	private static final ICockpitConsoleActionParameterSpecification<String> USERNAME_PARAM_SPEC =
		new AbstractStringParameterSpecification() {
		@Override
		public String getParameterName() { return "username"; }
	}; 

	private static final ICockpitConsoleActionParameterSpecification<String> PASSWORD_PARAM_SPEC =
		new AbstractStringParameterSpecification() {
		@Override
		public String getParameterName() { return "password"; }
	}; 

	
	/**
	 * Parameters in declaration order: server name, username and password.
	 */
	private static final CockpitConsoleActionParameterSpecifications parameterSpecifications = new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
					new ICockpitConsoleActionParameterSpecification[]
					        {
					         ServerParameterSpecification.getSingleton(),
					         USERNAME_PARAM_SPEC,
					         PASSWORD_PARAM_SPEC,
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
		String username = parameters.getValue(USERNAME_PARAM_SPEC);
		String password = parameters.getValue(PASSWORD_PARAM_SPEC);
		
		// make the credentials available to the ScriptAuthenticator
		ScriptAuthenticator.memorizePasswordAuthentication(new PasswordAuthentication(username, password.toCharArray()));

		IProjectManagerServerProxy sp = ProjectMgr.getProjectMgr().getProjectManagerServerProxyByServerName(serverName);
		if (sp != null) {
			// Only the server and username are written to the parameter log; the password is kept
			// out of it.
			parameterLog.logParameters(serverName + " / " + username);
			try {
				// All three failure kinds get the same "Login failed. Cause:" message with the
				// original exception attached.
				sp.login(username, password);
			} catch (ServerNotAvailableException e) {
				throw new ScriptExecutionException("Login failed. Cause: "+e.getLocalizedMessage(), e);
			} catch (EXServerException e) {
				throw new ScriptExecutionException("Login failed. Cause: "+e.getLocalizedMessage(), e);
			} catch (LoginCanceledException e) {
				throw new ScriptExecutionException("Login failed. Cause: "+e.getLocalizedMessage(), e);
			}
		} else {
			// Reached when no configured server carries the given label; the message shows the
			// name as written in the script.
			throw new ScriptExecutionException("Login failed. None of the configured servers was labeled with the name: "+serverName);
		}

	}

}
