/*
 * Implements the "commit" console command. It reads the server, project and commit comment from
 * the bound parameters and, if every precondition holds, asks the project agent to commit. The
 * checks run in a fixed order: missing parameters, unknown project, closed project, no concurrent
 * work possible, then an inconsistent or unsaved client state. The first check that fails stops
 * the command with a ScriptExecutionException. Every failure message names both project and
 * server, so a script log shows which target was refused.
 */
package com.velrevia.cockpit.reqifadapter.consoleui;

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
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.Arrays;

public class CommitAction implements ICockpitConsoleAction {

	/**
	 * Log output from this class is filed under the ProjectAgent logger category, not under
	 * CommitAction.
	 */
	private static final ILogger LOGGER = Logger.getLogger(ProjectAgent.class);

	private static final String COMMAND_NAME = "commit";

	private static final ServerParameterSpecification SERVER_PARAM_SPEC = ServerParameterSpecification.getSingleton();
	private static final ProjectParameterSpecification PROJECT_PARAM_SPEC = ProjectParameterSpecification.getSingleton();
	private static final CommitCommentParameterSpecification COMMITCOMMENT_PARAM_SPEC = CommitCommentParameterSpecification.getSingleton();

	/**
	 * Declares the three parameters this command accepts; execute reads each value through these
	 * same singleton instances.
	 */
	@SuppressWarnings("unchecked")
	private static final CockpitConsoleActionParameterSpecifications parameterSpecifications =
		new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
			SERVER_PARAM_SPEC,
			PROJECT_PARAM_SPEC,
			COMMITCOMMENT_PARAM_SPEC
			)
		);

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
		final ConsoleActionParameterBindings parameters,
		final IParameterLog parameterLog,
		final ScriptCommandContext uiContext) throws ScriptExecutionException {

		// Each value stays null when its parameter is unbound, and the null checks below turn that
		// into an error, so no default value is ever used.
		String serverName = null;
		String projectName = null;
		String commitComment = null;
		if (parameters.isParameterBound(SERVER_PARAM_SPEC)) {
			serverName = parameters.getValue(SERVER_PARAM_SPEC);
		}
		if (parameters.isParameterBound(PROJECT_PARAM_SPEC)) {
			projectName = parameters.getValue(PROJECT_PARAM_SPEC);
		}
		if (parameters.isParameterBound(COMMITCOMMENT_PARAM_SPEC)) {
			commitComment = parameters.getValue(COMMITCOMMENT_PARAM_SPEC);
		}

		if (serverName == null) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). Servername is missing.");
		}

		// Example: with server "S" bound and project unbound, the message reads "Could not commit
		// changes. (project: null , server: S). Projectname is missing.", because the null is
		// concatenated as is.
		if (projectName == null) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). Projectname is missing.");
		}

		// This runs only once server and project are known to be present, and before the comment
		// check, so a call that lacks only its comment still records its target.
		parameterLog.logParameters(serverName + " / " + projectName);

		if (commitComment == null) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). CommitComment is missing.");
		}

		// A null result means the manager knows no such project; a result that is not a
		// ProjectAgent would fail the cast with ClassCastException.
		final ProjectAgent projectAgent = (ProjectAgent) ProjectMgr.getProjectMgr().getProjectAgent(serverName, projectName);
		if (projectAgent == null) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). Could not find project with this name.");
		}

		if (!projectAgent.isOpened()) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). Project is not open.");
		}
		// When concurrent work is not possible, the message reports the project as probably
		// offline.
		if (!projectAgent.getFrameServerProxy().concurrentWorkPossible()) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). Can not commit - is project in Offline mode?");
		}
		// Both must hold: the in-memory state is consistent, and the disk state is in sync with
		// it.
		if (!projectAgent.isInMemoryStateConsistent() || !projectAgent.isDiskStateInSynchWithInMemoryState()) {
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName
					+ "). Commit impossible -The client state is inconsistent or can not be saved permanently in the work space. In this condition, commiting the local changes is not possible.");
		}

		try {
			// If there are no modifications, nothing is committed and the command returns
			// normally, so committing an unchanged project is not an error.
			if (projectAgent.getCommitMgr().areModificationsPresent()) {
				projectAgent.commitProject(commitComment, true, false, EclipseSWTHelper.getShell());
			}
		}
		catch (final Exception e1) {
			// Any exception from the modification check or the commit is logged at debug level
			// with its stack trace. It is then rethrown as a ScriptExecutionException that carries
			// only its localized message.
			LOGGER.debug("Commit failed - project name: " + projectName + " reason: " + e1.getLocalizedMessage(), e1);
			throw new ScriptExecutionException("Could not commit changes. (project: " + projectName + " , server: "
					+ serverName + "). Commit failed. Reason: " + e1.getLocalizedMessage());
		}
	}
}
