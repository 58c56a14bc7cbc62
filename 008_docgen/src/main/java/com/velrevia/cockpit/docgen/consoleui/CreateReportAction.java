/*
 * Implements the console command "report". execute walks the parameter bindings, matches each one
 * by reference against the specification singletons in parameterSpecifications, and fills local
 * variables, folding the deprecated parameters into their current counterparts. It then adds the
 * log's error entries to the varargs tree, resolves the report project and the output template
 * project into project agents, and hands everything to a NonUIVelocityReportProcessor. A non-null
 * message from that processor counts as failure. The failure either aborts the script with an
 * exception or, when continueInCaseOfError is set, is logged and recorded as an error entry in the
 * parameter log.
 */
package com.velrevia.cockpit.docgen.consoleui;

import com.velrevia.cockpit.docgen.core.NonUIVelocityReportProcessor;
import com.velrevia.cockpit.frame.client.global.consoleui.CockpitConsoleActionParameterSpecifications;
import com.velrevia.cockpit.frame.client.global.consoleui.ConsoleActionParameterBindings;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleAction;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterBinding;
import com.velrevia.cockpit.frame.client.global.consoleui.ICockpitConsoleActionParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.IParameterLog;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptCommandContext;
import com.velrevia.cockpit.frame.client.global.consoleui.ScriptExecutionException;
import com.velrevia.cockpit.frame.client.global.consoleui.VarargsParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ProjectOfOutputTemplateParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ProjectParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ReportLanguageParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ServerOfOutputTemplateParameterSpecification;
import com.velrevia.cockpit.frame.client.global.consoleui.parameterspecifications.ServerParameterSpecification;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public class CreateReportAction implements ICockpitConsoleAction {

	private final static ILogger LOGGER = Logger.getLogger(CreateReportAction.class);

	/**
	 * Returned by getCommandName and also used as the prefix of error entries, for example
	 * "report: out.pdf".
	 */
	private static final String COMMAND_NAME = "report";

	/**
	 * Lists the parameters this command accepts, including the three deprecated ones that execute
	 * folds into reporttype and outputtemplate. The branch chain in execute matches bindings
	 * against these same singleton instances by reference.
	 */
	private final static CockpitConsoleActionParameterSpecifications parameterSpecifications = new CockpitConsoleActionParameterSpecifications(
			Arrays.asList(
					ServerParameterSpecification.getSingleton(),
					ProjectParameterSpecification.getSingleton(),
					ReportLanguageParameterSpecification.getSingleton(),
					ReportTypeParameterSpecification.getSingleton(),
					ReportTemplateParameterSpecification.getSingleton(),
					ServerOfOutputTemplateParameterSpecification.getSingleton(),
					ProjectOfOutputTemplateParameterSpecification.getSingleton(),
					OutputTemplateParameterSpecification.getSingleton(),
					OutputTemplateNameParameterSpecification.getSingleton(),
					OutputTemplateDescriptionParameterSpecification.getSingleton(),
					OutputTemplateImageWidthInMMParameterSpecification.getSingleton(),
					OutputTemplateImageHeightInMMParameterSpecification.getSingleton(),
					OutputGenerationTimeOutInSecondsParameterSpecification.getSingleton(),
					ContinueInCaseOfErrorParameterSpecification.getSingleton(),
					OutputParameterSpecification.getSingleton(),
					VarargsParameterSpecification.getSingleton(),
					FormatParameterSpecification.getSingleton(), // deprecated: use reporttype instead
					HTMLOutputTemplateParameterSpecification.getSingleton(), // deprecated: use outputtemplate instead
					WordOutputTemplateParameterSpecification.getSingleton() // deprecated: use outputtemplate instead
			)
	);

	/**
	 * Prepended to the processor's message when a failure aborts the script, so the exception text
	 * starts with "##".
	 */
	public static final String USER_MESSAGE_PREFIX = "##";


	@Override
	public String getCommandName() {
		return COMMAND_NAME;
	}

	@Override
	public CockpitConsoleActionParameterSpecifications getParametersSpecifications() {
		return parameterSpecifications;
	}

	@Override
	public void execute(ConsoleActionParameterBindings parameters, IParameterLog parameterLog, ScriptCommandContext uiContext) throws ScriptExecutionException {
		
		// Unset parameters keep these defaults (null strings, 0 for the three numbers, false for
		// continueInCaseOfError), and the defaults reach the processor as they are.
		String serverName = null;
		String projectName = null;
		String reportLanguage = null;
		String templateName = null;
		String reportType =  null;
		String outputName = null;

		String serverNameForOutputTemplate = null;
		String projectNameForOutputTemplate = null;
		String outputTemplateFile = null;
		String name = null;
		String description = null;
		Integer imageWidthInMM = 0;
		Integer imageHeightInMM = 0;
		Integer timeOutInSeconds = 0;
		boolean continueInCaseOfError = false;

		Map<String, Object> varArgs = null;

		// These stay null unless the matching project name is non-blank, and a null agent is
		// passed to the processor as it is.
		IDocGeneratorProjectAgent projectAgent = null;
		IDocGeneratorProjectAgent projectAgentForOutputTemplate = null;

		// Bindings are compared by reference to the getSingleton instances, so a specification
		// built with a public constructor instead would fall through to the ignore branch. When a
		// parameter appears more than once, the last binding wins.
		for (ICockpitConsoleActionParameterBinding parameter : parameters) {
			ICockpitConsoleActionParameterSpecification<?> parameterSpecification = parameter.getSpecification();
			if(parameterSpecification == ServerParameterSpecification.getSingleton()) {
				serverName = parameter.getValue(ServerParameterSpecification.getSingleton());
			} else if(parameterSpecification == ProjectParameterSpecification.getSingleton()) {
				projectName = parameter.getValue(ProjectParameterSpecification.getSingleton());
			} else if(parameterSpecification == ReportLanguageParameterSpecification.getSingleton()) {
				reportLanguage = parameter.getValue(ReportLanguageParameterSpecification.getSingleton());
			} else if(parameterSpecification == ReportTypeParameterSpecification.getSingleton() ||
					parameterSpecification == FormatParameterSpecification.getSingleton() /* deprecated */) {
								
				// The value is read untyped because two specification classes share this branch.
				String reportTypeString = (String) parameter.getValue();
				// A null value leaves reportType unchanged. The error message below shows
				// projectName and serverName only as far as earlier bindings have set them.
				if(reportTypeString != null) {
					// map old report type names to the current ones
					reportType = normaliseReportType(reportTypeString);
					
					if(reportType == null) {
						throw new ScriptExecutionException(
								"Could not create report. (project: " + projectName + " , server: " + serverName + "). " +
								"Invalid report type parameter: " + reportTypeString);
					}
				}
			} else if(parameterSpecification == ReportTemplateParameterSpecification.getSingleton()) {
				templateName = parameter.getValue(ReportTemplateParameterSpecification.getSingleton());
			} else if(parameterSpecification == OutputTemplateParameterSpecification.getSingleton() ||
					parameterSpecification == HTMLOutputTemplateParameterSpecification.getSingleton() /* deprecated */ ||
					parameterSpecification == WordOutputTemplateParameterSpecification.getSingleton() /* deprecated */) {
				
				// The current and the two deprecated output template parameters all write this one
				// variable, so whichever binding comes last wins.
				outputTemplateFile = (String) parameter.getValue();
			} else if(parameterSpecification == ServerOfOutputTemplateParameterSpecification.getSingleton()) {
				serverNameForOutputTemplate = parameter.getValue(ServerOfOutputTemplateParameterSpecification.getSingleton());
			} else if(parameterSpecification == ProjectOfOutputTemplateParameterSpecification.getSingleton()) {
				projectNameForOutputTemplate = parameter.getValue(ProjectOfOutputTemplateParameterSpecification.getSingleton());
			} else if(parameterSpecification == OutputTemplateNameParameterSpecification.getSingleton()) {
				name = parameter.getValue(OutputTemplateNameParameterSpecification.getSingleton());
			} else if(parameterSpecification == OutputTemplateDescriptionParameterSpecification.getSingleton()) {
				description = parameter.getValue(OutputTemplateDescriptionParameterSpecification.getSingleton());
			} else if(parameterSpecification == OutputTemplateImageWidthInMMParameterSpecification.getSingleton()) {
				// Integer.decode accepts decimal, hex with 0x or #, and octal with a leading 0:
				// "0x50" gives 80 and "050" gives 40. A non-numeric value throws
				// NumberFormatException out of execute.
				imageWidthInMM = Integer.decode(parameter.getValue(OutputTemplateImageWidthInMMParameterSpecification.getSingleton()));
			} else if(parameterSpecification == OutputTemplateImageHeightInMMParameterSpecification.getSingleton()) {
				imageHeightInMM = Integer.decode(parameter.getValue(OutputTemplateImageHeightInMMParameterSpecification.getSingleton()));
			} else if(parameterSpecification == OutputGenerationTimeOutInSecondsParameterSpecification.getSingleton()) {
				timeOutInSeconds = Integer.decode(parameter.getValue(OutputGenerationTimeOutInSecondsParameterSpecification.getSingleton()));
			} else if(parameterSpecification == ContinueInCaseOfErrorParameterSpecification.getSingleton()) {
				// parseBoolean yields true only for "true" in any letter case, so "yes" or "1"
				// give false.
				continueInCaseOfError = Boolean.parseBoolean(parameter.getValue(ContinueInCaseOfErrorParameterSpecification.getSingleton()));
			} else if(parameterSpecification == OutputParameterSpecification.getSingleton()) {
				outputName = parameter.getValue(OutputParameterSpecification.getSingleton());
			} else if(parameterSpecification == VarargsParameterSpecification.getSingleton()) {
				// The raw cast takes the value as the root of a varargs tree whose nodes are maps
				// with name, attributes and children keys.
				varArgs = (Map)parameter.getValue(VarargsParameterSpecification.getSingleton());
			} else {
				//ignore all the other parameters
			}
		}

		// An empty map gives addErrorEntriesToVarArgs a root to attach its errorEntries node to.
		if(varArgs==null){
			varArgs = new HashMap<String, Object>();
		}
		// This runs before the processor is built, so the template sees error entries from earlier
		// commands in the same log but not this command's own failure.
		addErrorEntriesToVarArgs(parameterLog, varArgs);

		// A null or blank language leaves the locale null; otherwise the string is used as the
		// language code, so "de" gives Locale("de").
		Locale reportLocale = null;
		if(reportLanguage != null && reportLanguage.trim().length() > 0) {
			reportLocale = new Locale(reportLanguage);
		}

		// A blank project name skips resolution entirely. Otherwise a missing server falls back to
		// getUniqueServerName, and a null from that call or from getInstance aborts with an
		// exception.
		if(projectName != null && projectName.trim().length() > 0) {
			if(serverName == null) {
				serverName = DocGeneratorProjectAgent.getUniqueServerName();
			}
			if(serverName == null) {
				throw new ScriptExecutionException(
						"Could not create report. (project: " + projectName + " , server: " + serverName + "). " +
						"Servername is missing.");
			}
			projectAgent = DocGeneratorProjectAgent.getInstance(serverName, projectName);
			if(projectAgent == null){
				throw new ScriptExecutionException(
						"Could not create report. (project: " + projectName + " , server: " + serverName + "). " +
						"Can not find project with this name.");
			}
		}
		if(projectNameForOutputTemplate != null && projectNameForOutputTemplate.trim().length() > 0) {
			// Without its own server, the output template project uses the report project's
			// server: project A on S1 plus output template project B gives B on S1. If that server
			// is null too, the command aborts.
			if(serverNameForOutputTemplate == null) {
				serverNameForOutputTemplate = serverName;
			}
			if(serverNameForOutputTemplate == null) {
				throw new ScriptExecutionException(
						"Could not create report. (project: " + projectNameForOutputTemplate + " , server: " + serverNameForOutputTemplate + "). " +
						"Servername is missing.");
			}
			projectAgentForOutputTemplate = DocGeneratorProjectAgent.getInstance(serverNameForOutputTemplate, projectNameForOutputTemplate);
			if(projectAgentForOutputTemplate == null){
				throw new ScriptExecutionException(
						"Could not create report. (project: " + projectNameForOutputTemplate + " , server: " + serverNameForOutputTemplate + "). " +
						"Can not find project with this name.");
			}
		}

		IWorkbenchPage workbenchPage = uiContext.getWorkbenchPage();

		// This one-element array holds the processor's result, and a non-null value is treated as
		// failure below.
		final String[] executionMessage = new String[1];

		Map<String, List<IFilterItemProvider>> projectUID2filterItems = uiContext.getProjectUID2filterItems();
		// A null map from the context is replaced by an empty one, and both branches then build
		// the same processor.
		if(projectUID2filterItems==null){
			projectUID2filterItems = Collections.emptyMap();
			NonUIVelocityReportProcessor commandContext = new NonUIVelocityReportProcessor(projectAgent, reportLocale, 
					reportType, templateName, 
					projectAgentForOutputTemplate, outputTemplateFile, outputName, name, description, imageWidthInMM, imageHeightInMM, 
					varArgs, timeOutInSeconds, workbenchPage, projectUID2filterItems);
			executionMessage[0] = commandContext.execute();
			
		} else {
			NonUIVelocityReportProcessor commandContext = new NonUIVelocityReportProcessor(projectAgent, reportLocale, 
					reportType, templateName, 
					projectAgentForOutputTemplate, outputTemplateFile, outputName, name, description, imageWidthInMM, imageHeightInMM, 
					varArgs, timeOutInSeconds, workbenchPage, projectUID2filterItems);
			executionMessage[0] = commandContext.execute();	
		}

		// The name is logged before the failure check, so failed runs are logged too; an
		// outputName of "out/report.pdf" logs "report.pdf".
		if(outputName == null) {
			parameterLog.logParameters(templateName);
		} else {
			parameterLog.logParameters(new File(outputName).getName());
		}

		// With continueInCaseOfError false the failure aborts the script; otherwise it is logged
		// and recorded as an error entry.
		if(executionMessage[0] != null) {
			if(continueInCaseOfError == false) {
				throw new ScriptExecutionException(
						USER_MESSAGE_PREFIX + executionMessage[0]);
			} else {
				String message =  "Could not create report. (" + "project: "
						+ projectName + " , server: " + serverName + "). "
						+ "Report generation failed with message: " + executionMessage[0];
				parameterLog.logErrorMessage(message);

				// outputName may be null here, giving "report: null". The entry goes into the
				// log's list, which addErrorEntriesToVarArgs reads on later calls with the same
				// log.
				String errorEntry = getCommandName() + ": " + outputName;
				parameterLog.getErrorEntries().add(errorEntry);
				
			}
		}
	}

	/**
	 * Ensures varArgs has a children list containing a node named errorEntries, creating both when
	 * absent. It then appends one entry node per string in parameterLog.getErrorEntries(), with
	 * the text in the value attribute. A non-List value under children at the root raises
	 * ClassCastException, and each call appends every current entry without checking what is
	 * already there.
	 */
	private static void addErrorEntriesToVarArgs(IParameterLog parameterLog, Map<String, Object> varArgs) {
		List<Object> varArgsChildren = (List)varArgs.get("children");
		if(varArgsChildren == null){
			varArgsChildren = new ArrayList<Object>();
			varArgs.put("children", varArgsChildren);
		}

		Map<String,Object> errorEntries = null;
		// The loop has no break, so if several children are named errorEntries the last one is
		// used.
		for (Object child : varArgsChildren) {
			if(child instanceof Map){
				@SuppressWarnings("unchecked")
				Map<String,Object> childMap = (Map)child;
				Object name = childMap.get("name");
				if(name != null && name instanceof String){
					String nameString = (String)name;
					if(nameString.equals("errorEntries")){
						errorEntries = childMap;
					}
				}
			}
		}

		if(errorEntries == null){
			errorEntries = new HashMap<String, Object>();
			errorEntries.put("name", "errorEntries");
			errorEntries.put("attributes", new HashMap<String, Object>());
			errorEntries.put("children", new ArrayList<Object>());
			varArgsChildren.add(errorEntries);
		}

		Object errorEntryListUntyped = errorEntries.get("children");
		List<Object> errorEntryList;
		// A missing or non-List children value in the found node is replaced by a fresh list,
		// which is stored back into the node.
		if(errorEntryListUntyped != null && errorEntryListUntyped instanceof List){
			List<Object> errorEntryListTyped = (List)errorEntryListUntyped;
			errorEntryList = errorEntryListTyped;
		} else {
			errorEntryList = new ArrayList<Object>();
			errorEntries.put("children", errorEntryList);
		}

		// For the log entry "report: a.pdf" this adds {name: entry, attributes: {value: report:
		// a.pdf}, children: []}.
		for (String errorEntry : parameterLog.getErrorEntries()) {
			Map<String,String> attributes = new HashMap<String, String>();
			attributes.put("value", errorEntry);
			Map<String,Object> entryRecord = new HashMap<String, Object>();
			entryRecord.put("name", "entry");
			entryRecord.put("attributes", attributes);
			entryRecord.put("children", new ArrayList<Object>());
			errorEntryList.add(entryRecord);
		}
	}

	/**
	 * Comparison is exact and case-sensitive: "pdf" gives "PDF_DOCUMENT", but "PDF" passes through
	 * unchanged.
	 */
	private static String normaliseReportType(String reportTypeParameter) {
		// Maps the old report type names to the report type ids; other values are passed through

		if(reportTypeParameter.equals("ascii")) {
			return "ASCII_DOCUMENT";
		} else if(reportTypeParameter.equals("plain")) {
			return "PLAIN";
		} else if(reportTypeParameter.equals("html")) {
			return "HTML_DOCUMENT";
		} else if(reportTypeParameter.equals("word")) {
			return "WORD_DOCUMENT";
		} else if(reportTypeParameter.equals("docbook")) {
			return "DOCBOOK_XML";
		} else if(reportTypeParameter.equals("pdf")) {
			return "PDF_DOCUMENT";
		} else if(reportTypeParameter.equals("odt")) {
			return "ODT_DOCUMENT";
		} else {
			return reportTypeParameter;
		}

	}
}
