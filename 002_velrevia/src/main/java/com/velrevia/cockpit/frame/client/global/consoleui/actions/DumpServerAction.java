/*
 * Implements the "dumpServer" script command: it finds the connection for the named server, gets
 * the project-manager proxy for that server's ID and has it write a dump into the named file.
 * Connection and server-side failures come back as ScriptExecutionException, so the interpreter
 * logs them and stops the script.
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
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.FileParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ServerParameterSpecification;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class DumpServerAction implements ICockpitConsoleAction {

	private static final String COMMAND_NAME = "dumpServer";

	
	/**
	 * Script parameters for this command: the server name and the target file name.
	 */
	private static final CockpitConsoleActionParameterSpecifications parameterSpecifications = new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
					new ICockpitConsoleActionParameterSpecification[]
					        {
					         ServerParameterSpecification.getSingleton(),
					         FileParameterSpecification.getSingleton(),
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
		// The file name is used as given; java.io.File resolves a relative path against the
		// process working directory.
		String fileName = parameters.getValue(FileParameterSpecification.getSingleton());
		ServerConnection sc = ProjectMgr.getProjectMgr().getServerConnection(serverName);
		
		// An unknown server name is a hard failure here, unlike the close command, which ignores
		// unmatched names.
		if (sc != null) {
			IProjectManagerServerProxy proxy = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(sc.getServerID());
			
			// The server and target file are recorded before the dump is attempted.
			parameterLog.logParameters(serverName + " to " + fileName);

			File dumpFile = new File(fileName);
			
			// no projects are excluded from the dump
			Set<? extends String> projectUIDBlackList = Collections.emptySet();
			
			try {
				// Each checked exception of the dump (server unreachable, login cancelled, server
				// error, unknown server) is wrapped with the original as its cause.
				proxy.dumpServer(dumpFile, projectUIDBlackList, null);
			} catch (ServerNotAvailableException e) {
				throw new ScriptExecutionException(e);
			} catch (LoginCanceledException e) {
				throw new ScriptExecutionException(e);
			} catch (EXServerException e) {
				throw new ScriptExecutionException(e);
			} catch (UnknownServerException e) {
				throw new ScriptExecutionException(e);
			}

		} else {
			throw new ScriptExecutionException("server " + serverName + " not found");				
		}
	}

}
