/*
 * Implements the "reqifsync" console command, which runs a JavaScript file against a project.
 * execute first validates the server, project, script file and log directory. It then finds the
 * project's document-generator agent and hands a callback to FilterProviderManager. Inside that
 * callback, context objects from ScriptContextHelper are merged into one map, and
 * JavaScriptProcessor runs the script with it while the frame project agent suspends asynchronous
 * updates. Each failure along the way surfaces as a ScriptExecutionException naming the target.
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
import com.velrevia.cockpit.frame.client.global.consoleui.VarargsParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.LogDirectoryParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ProjectParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ServerParameterSpecification;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.filters.FilterProviderManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.cockpit.reqifadapter.Activator;
import com.velrevia.cockpit.reqifadapter.JavaScriptProcessor;
import com.velrevia.cockpit.reqifadapter.ScriptContextHelper;
import com.velrevia.lib.eclipse.resources.ResourceLoader;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.resource.JvmExternalResourceInteractionException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqIFSyncAction implements ICockpitConsoleAction {

	private static final ILogger LOGGER = Logger.getLogger(ReqIFSyncAction.class);

	private static final String COMMAND_NAME = "reqifsync";

	/**
	 * Lists the six parameters the command accepts; execute reads each one through the same
	 * singleton instance used here.
	 */
	@SuppressWarnings("unchecked")
	private final static CockpitConsoleActionParameterSpecifications parameterSpecifications = new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
					ServerParameterSpecification.getSingleton(),
					ProjectParameterSpecification.getSingleton(),
					ScriptFileParameterSpecification.getSingleton(),
					LogDirectoryParameterSpecification.getSingleton(),
					VarargsParameterSpecification.getSingleton(),
					JavaScriptDebugParameterSpecification.getSingleton()
			));

	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public CockpitConsoleActionParameterSpecifications getParametersSpecifications() {
		return parameterSpecifications;
	}

	@Override
	public void execute(final ConsoleActionParameterBindings parameters, final IParameterLog parameterLog, final ScriptCommandContext uiContext) throws ScriptExecutionException {

		// Server and project are required. An unbound parameter yields null here and is rejected
		// just below, before any other parameter is read.
		final String serverName;
		if (parameters.isParameterBound(ServerParameterSpecification.getSingleton())) {
			serverName = parameters.getValue(ServerParameterSpecification.getSingleton());
		}
		else {
			serverName = null;
		}

		if (serverName == null) {
			throw new ScriptExecutionException("Could not execute reqifsync. Servername is missing.");
		}

		final String projectName;
		if (parameters.isParameterBound(ProjectParameterSpecification.getSingleton())) {
			projectName = parameters.getValue(ProjectParameterSpecification.getSingleton());
		}
		else {
			projectName = null;
		}

		if (projectName == null) {
			throw new ScriptExecutionException("Could not execute reqifsync. (server: " + serverName
					+ "). Projectname is missing.");
		}

		// script: read from parameter or from resources only
		final String scriptFileName = parameters.getValue(ScriptFileParameterSpecification.getSingleton());

		// Resolution rule: a null or empty scriptfile selects ReqIF.js inside the bundle's
		// "scripting" resource directory. Any other value is taken as a file path as given, and a
		// relative path resolves against the process working directory.
		final File scriptFile;

		if (scriptFileName == null || scriptFileName.length() == 0) {
			final String DEFAULT_SCRIPT_FILE = "ReqIF.js";
			final File scriptFileParentDir = ResourceLoader.getFile(Activator.getBundleSymbolicName(), "scripting");
			// If the resource directory cannot be located, scriptFile stays null and the check
			// below rejects the command.
			if (scriptFileParentDir != null) {
				scriptFile = new File(scriptFileParentDir, DEFAULT_SCRIPT_FILE);
			}
			else {
				LOGGER.debug("Unable to locate default scriptFile\"" + DEFAULT_SCRIPT_FILE + "\".");
				scriptFile = null;
			}
		}
		else {
			scriptFile = new File(scriptFileName);
		}

		if (scriptFile == null) {
			throw new ScriptExecutionException("Could not execute reqifsync. (project: " + projectName + " , server: "
					+ serverName
					+ "). ScriptFileName is missing and no default scriptfile is accessible.");
		}
		// canRead is false both for a missing file and for one without read permission, so both
		// cases give the same error.
		if (!scriptFile.canRead()) {
			throw new ScriptExecutionException("Could not execute reqifsync. (project: " + projectName + " , server: "
					+ serverName
					+ "). Unable to read ScriptFile - maybe it does not exist.");
		}
		// Logs the parameter as supplied, not the resolved path, so it is null or empty when the
		// default script was chosen.
		parameterLog.logParameters(scriptFileName);

		// The log directory has no fallback: an unbound or null value stops the command.
		if (parameters.getValue(LogDirectoryParameterSpecification.getSingleton()) == null) {
			throw new ScriptExecutionException("Could not execute reqifsync. (project: " + projectName + " , server: "
					+ serverName + "). logDir is missing.");
		}
		final File logDir = new File(parameters.getValue(LogDirectoryParameterSpecification.getSingleton()));

		final String javaScriptDebugParameters = parameters.getValue(JavaScriptDebugParameterSpecification.getSingleton());

		// This agent is used only inside the callback, to supply the repository interface and to
		// suspend asynchronous updates around the script run.
		final IFrameProjectAgent frameProjectAgent = ProjectMgr.getProjectMgr().getProjectAgent(serverName, projectName);

		// Whether the project exists is judged by this lookup; the "could not find project" error
		// is raised only when it returns null.
		final IDocGeneratorProjectAgent docGeneratorProjectAgent = DocGeneratorProjectAgent.getInstance(serverName, projectName);
		if (docGeneratorProjectAgent == null) {
			throw new ScriptExecutionException("Could not execute reqifsync. (project: " + projectName + " , server: "
					+ serverName + "). Could not find project with this name.");
		}

		// The callback receives a map from project UID to filter item providers. Context building
		// and script execution both happen inside it, and ScriptExecutionException is declared as
		// the exception type the processor may throw.
		FilterProviderManager.doWithFilterItemProviders(
				docGeneratorProjectAgent,
				new FilterProviderManager.IProcessor<ScriptExecutionException>() {
					@Override
					public void run(final Map<String, List<IFilterItemProvider>> projectUID2filterItemProviders) throws ScriptExecutionException {
						// The processor is built outside the try, so an exception from its
						// constructor is not wrapped by the catch below.
						final JavaScriptProcessor javaScriptProcessor = new JavaScriptProcessor(scriptFile);
						try {
							// Each helper's context objects are merged into this single map, which
							// the script receives, and each block's assert checks that no new key
							// already exists. With assertions enabled, a clash throws
							// AssertionError, which the catch below does not intercept. With
							// assertions disabled, removeAll is never evaluated and putAll lets
							// the later helper's value win.
							final HashMap<String, Object> cummulatedContextObjects = new HashMap<String, Object>();

							{
								final HashMap<String, Object> contextObjects = ScriptContextHelper
										.getReportProviderContextObjects(docGeneratorProjectAgent, projectUID2filterItemProviders, uiContext.getWorkbenchPage());
								assert(!cummulatedContextObjects.keySet().removeAll(contextObjects.keySet()));
								cummulatedContextObjects.putAll(contextObjects);
							}
							{
								final HashMap<String, Object> contextObjects = ScriptContextHelper
										.getImportInterfaceContextObjects(frameProjectAgent.getRepositoryInterface(), uiContext);
								assert(!cummulatedContextObjects.keySet().removeAll(contextObjects.keySet()));
								cummulatedContextObjects.putAll(contextObjects);
							}
							{
								final HashMap<String, Object> contextObjects = ScriptContextHelper.getShemaProviderContextObjects(frameProjectAgent
										.getRepositoryInterface());
								assert(!cummulatedContextObjects.keySet().removeAll(contextObjects.keySet()));
								cummulatedContextObjects.putAll(contextObjects);
							}
							{
								final HashMap<String, Object> contextObjects = ScriptContextHelper.getLogDirContextObjects(logDir);
								assert(!cummulatedContextObjects.keySet().removeAll(contextObjects.keySet()));
								cummulatedContextObjects.putAll(contextObjects);
							}
							// The batch from getVarargsContextObjects is added only when the
							// varargs parameter is bound.
							if (parameters.isParameterBound(VarargsParameterSpecification.getSingleton())) {
								final HashMap<String, Object> contextObjects = ScriptContextHelper.getVarargsContextObjects(parameters
										.getValue(VarargsParameterSpecification.getSingleton()));
								assert(!cummulatedContextObjects.keySet().removeAll(contextObjects.keySet()));
								cummulatedContextObjects.putAll(contextObjects);
							}

							// Runnable.run cannot throw checked exceptions, so an IOException or
							// JvmExternalResourceInteractionException from the script is stored in
							// this one-element array. The anonymous class can write to it although
							// the local reference is final, and the stored exception is checked
							// once doWithSuspendedAsynchronousUpdate returns.
							final Exception[] returnValueContainer = new Exception[1];

							// The script runs while the frame project agent has asynchronous
							// updates suspended.
							frameProjectAgent.doWithSuspendedAsynchronousUpdate(new Runnable() {
								@Override
								public void run() {
									try {
										javaScriptProcessor.execute(cummulatedContextObjects, javaScriptDebugParameters);
									} catch (IOException e) {
										returnValueContainer[0] = e;
									} catch (JvmExternalResourceInteractionException e) {
										returnValueContainer[0] = e;
									}
								}
							});

							// Null here means no checked exception was stored by the script run.
							if (returnValueContainer[0] != null) {
								throw returnValueContainer[0];
							}

						}
						catch (final Exception e) {
							// Wraps any Exception from building the context or running the script.
							// The original is kept as the cause, and its localized message goes
							// into the text.
							throw new ScriptExecutionException("Could not execute reqifsync. (project: " + projectName + " , server: "
									+ serverName
									+ "). Cause: " + e.getLocalizedMessage(), e);
						}

					}
				});

	}

}
