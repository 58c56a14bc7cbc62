/*
 * Runs one report without a user interface, using parameters given as plain values. The
 * constructor resolves the report template, then the report type, then the output template. Each
 * template comes either from a file path or from a name search through the project's template
 * folders. The constructor does not throw for bad input; it records the first problem instead.
 * execute returns that problem, or builds a ReportJob from the resolved parts and passes it to the
 * inherited generateReport. It returns null once generation completes without an exception, and an
 * error text otherwise.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.docgen.consoleui.util.DummyReportOutputTemplate;
import com.velrevia.cockpit.docgen.consoleui.util.DummyReportTemplate;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportOutputtemplateRW;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public class NonUIVelocityReportProcessor extends AbstractVelocityReportProcessor {
	
	private final static ILogger logger = Logger.getLogger(NonUIVelocityReportProcessor.class);
	
	/**
	 * A template argument wrapped in these markers is searched for by name in the project's
	 * folders instead of being opened as a file. "[-[Summary]-]" has 13 characters, so
	 * substring(3, 10) yields the infix "Summary".
	 */
	public final static String INFIX_PREFIX = "[-["; //$NON-NLS-1$
	public final static String INFIX_POSTFIX = "]-]"; //$NON-NLS-1$
	
	private final IDocGeneratorProjectAgent projectAgent;
	private final Locale reportLocale;
	private final IReportTemplateRW reportTemplate;
	private final IReportType reportType;
	private final String outputFileName;
	private final IReportOutputtemplateRW reportOutputTemplate;
	/**
	 * Not final, because the determine methods write it during construction; once it is set,
	 * execute returns it without running anything.
	 */
	private String errorMessage = null;
	private final Map<String, Object> varArgs;
	private final Integer timeOutInSeconds;
	private final IWorkbenchPage workbenchPage;
	private final Map<String, List<IFilterItemProvider>> projectUID2filterItems;

	/**
	 * Assignment order matters: determineReportType reads this.reportTemplate and
	 * determineReportOutputTemplate reads this.reportType. Moving either assignment earlier would
	 * make them see null and record misleading errors.
	 */
	public NonUIVelocityReportProcessor(
		IDocGeneratorProjectAgent p_projectAgent, 
		Locale reportLocale, 
		String reportTypeID,
		String templateFileName, 
		IDocGeneratorProjectAgent p_projectAgentForOutputTemplate,
		String outputTemplateFileName,
		String outputFileName, 
		String name, 
		String description,
		Integer imageWidthInMM, 
		Integer imageHeightInMM,
		Map<String, Object> varArgs,
		Integer timeOutInSeconds,
		IWorkbenchPage workbenchPage,
		Map<String, List<IFilterItemProvider>> projectUID2filterItems) {
		this.projectAgent = p_projectAgent;
		// Uses the project locale only when no locale is given and an agent exists; if both are
		// missing, the locale stays null.
		this.reportLocale = reportLocale == null && p_projectAgent != null ? p_projectAgent.getProjectLocale() : reportLocale;
		this.reportTemplate = determineReportTemplate(p_projectAgent, templateFileName);
		this.reportType = determineReportType(reportTypeID);
		this.outputFileName = outputFileName;
		// Output templates are resolved through the second agent when one is given, otherwise
		// through the main agent.
		this.reportOutputTemplate = determineReportOutputTemplate(p_projectAgentForOutputTemplate == null ? p_projectAgent : p_projectAgentForOutputTemplate, outputTemplateFileName, name, description, imageWidthInMM, imageHeightInMM);
		this.varArgs = varArgs;
		this.timeOutInSeconds = timeOutInSeconds;
		this.workbenchPage = workbenchPage;
		this.projectUID2filterItems = projectUID2filterItems;
	}

	/**
	 * Returns a project template found by infix, a DummyReportTemplate for an existing file, or
	 * null after recording why: no name, infix without a project, no match, or a missing file.
	 */
	private IReportTemplateRW determineReportTemplate(IDocGeneratorProjectAgent projectAgentForTemplate, String templateFileName) {
		if (templateFileName == null) {
			setErrorMessage("template is not specified");
			return null;
		}
		if (templateFileName.startsWith(INFIX_PREFIX) && templateFileName.endsWith(INFIX_POSTFIX)) {
			String templateInfix = templateFileName.substring(INFIX_PREFIX.length(), templateFileName.length() - INFIX_POSTFIX.length());
			if (projectAgentForTemplate == null) {
				setErrorMessage("template: template with infix " + templateInfix + " not found: no project specified.");
				return null;
			}
			IReportTemplateFolder rootReportTemplateFolder = projectAgentForTemplate.getRootReportTemplateFolder();
			IReportTemplateRW template = findReportTemplate(projectAgentForTemplate, rootReportTemplateFolder, templateInfix);
			if (template == null) {
				setErrorMessage("template: template with infix " + templateInfix + " not found in project " + projectAgentForTemplate.getProjectName() + ".");
				return null;
			}
			return template;
		} else {
			File templateFile = new File(templateFileName);
			if (!templateFile.exists()) {
				setErrorMessage("template file: " + templateFileName + " not found.");
				return null;
			}
			return new DummyReportTemplate(templateFileName, projectAgentForTemplate != null ? projectAgentForTemplate.getProjectUID() : null);
		}
	}

	/**
	 * Searches depth first, checking direct child templates in list order before descending into
	 * subfolders in order, and returns the first match. A null result passes through the cast
	 * unchanged.
	 */
	private static IReportTemplateRW findReportTemplate(IDocGeneratorProjectAgent projectAgent, IReportTemplateFolder reportTemplateFolder, String infix) {
		IReportTemplate found = null;
		List<IReportTemplate> childReportTemplates = projectAgent.getChildReportTemplates(reportTemplateFolder);
		for (IReportTemplate childReportTemplate : childReportTemplates) {
			String name = childReportTemplate.getName();
			// A case-sensitive substring test: the infix "Sum" matches both "Summary" and "Sum
			// totals", and whichever comes first wins.
			if (name.contains(infix)) {
				found = childReportTemplate;
				break;
			}
		}
		if (found == null) {
			List<IReportTemplateFolder> childReportTemplateFolders = projectAgent.getChildReportTemplateFolders(reportTemplateFolder);
			for (IReportTemplateFolder childReportTemplateFolder : childReportTemplateFolders) {
				found = findReportTemplate(projectAgent, childReportTemplateFolder, infix);
				if (found != null) {
					break;
				}
			}
		}
		return (IReportTemplateRW) found;
	}

	/**
	 * Looks anything up only when the report type requires an output template type. Otherwise it
	 * returns null with no error, even if a file name was given.
	 */
	private IReportOutputtemplateRW determineReportOutputTemplate(IDocGeneratorProjectAgent projectAgentForTemplate, String outputTemplateFileName, String name, String description, Integer imageWidthInMM, Integer imageHeightInMM) {
		if (this.reportType != null && this.reportType.getRequiredOutputTemplateTypeID() != null) {
			if (outputTemplateFileName == null) {
				setErrorMessage("output template is required but not specified");
				return null;
			}
			if (outputTemplateFileName.startsWith(INFIX_PREFIX) && outputTemplateFileName.endsWith(INFIX_POSTFIX)) {
				String outputTemplateInfix = outputTemplateFileName.substring(INFIX_PREFIX.length(), outputTemplateFileName.length() - INFIX_POSTFIX.length());
				if (projectAgentForTemplate == null) {
					setErrorMessage("output template: template with infix " + outputTemplateInfix + " not found: no project specified.");
					return null;
				}
				// Output templates are searched from the same root folder as report templates.
				IReportTemplateFolder rootReportTemplateFolder = projectAgentForTemplate.getRootReportTemplateFolder();
				IReportOutputtemplateRW outputTemplate = findReportOutputTemplate(projectAgentForTemplate, rootReportTemplateFolder, outputTemplateInfix);
				if (outputTemplate == null) {
					setErrorMessage("output template: output template with infix " + outputTemplateInfix + " not found in project " + projectAgentForTemplate.getProjectName() + ".");
					return null;
				}
				return outputTemplate;
			} else {
				File outputTemplateFile = new File(outputTemplateFileName);
				if (!outputTemplateFile.exists()) {
					setErrorMessage("output template file: " + outputTemplateFileName + " not found.");
					return null;
				}
				return new DummyReportOutputTemplate(outputTemplateFile.getAbsolutePath(), name, description, imageWidthInMM, imageHeightInMM);
			}
		}
		return null;
	}
	
	/**
	 * Uses the same depth-first, first-match search as findReportTemplate, applied to output
	 * templates.
	 */
	private static IReportOutputtemplateRW findReportOutputTemplate(IDocGeneratorProjectAgent projectAgent, IReportTemplateFolder reportTemplateFolder, String infix) {
		IReportOutputTemplate found = null;
		List<IReportOutputTemplate> childReportTemplates = projectAgent.getChildReportOutputTemplates(reportTemplateFolder);
		for (IReportOutputTemplate childReportTemplate : childReportTemplates) {
			String name = childReportTemplate.getName();
			if (name.contains(infix)) {
				found = childReportTemplate;
				break;
			}
		}
		if (found == null) {
			List<IReportTemplateFolder> childReportTemplateFolders = projectAgent.getChildReportTemplateFolders(reportTemplateFolder);
			for (IReportTemplateFolder childReportTemplateFolder : childReportTemplateFolders) {
				found = findReportOutputTemplate(projectAgent, childReportTemplateFolder, infix);
				if (found != null) {
					break;
				}
			}
		}
		return (IReportOutputtemplateRW) found;
	}
	
	/**
	 * Without an ID, it uses the template's single admitted report type; zero or several admitted
	 * types is an error. A given ID is looked up directly, not checked against the admitted types,
	 * and an unknown ID records an error.
	 */
	private IReportType determineReportType(String optionalReportTypeID) {
		
		// With no template the list is empty, so a missing ID is an error, but the earlier
		// template error is the one kept.
		Collection<IReportType> possibleReportTypes = this.reportTemplate == null ? Collections.<IReportType>emptyList() : DocGeneratorManager.getPossibleReportTypes(this.reportTemplate, true);
				
		String reportTypeID;
		
		if (optionalReportTypeID == null) {
			if (possibleReportTypes.size() == 1) {
				reportTypeID = possibleReportTypes.iterator().next().getID();
			} else {
				setErrorMessage("parameter reporttype is missing");
				return null;
			}
		} else {
			reportTypeID = optionalReportTypeID;
		}
		
		IReportType determinedReportType = DocGeneratorManager.getReportType(reportTypeID);
		
		if (determinedReportType == null) {
			setErrorMessage("invalid report type parameter: "+reportTypeID);
			return null;
		}
		
		return determinedReportType;
	}

	/**
	 * Keeps only the first message; with no template and no report type, the caller sees "template
	 * is not specified".
	 */
	private void setErrorMessage(String errorMessage) {
		if (this.errorMessage == null) {
			this.errorMessage = errorMessage;
		}
	}

	public String execute() {
		if (this.errorMessage != null) {
			return this.errorMessage;
		} else {
			try {			
				ReportJob reportJob;
				if (this.projectAgent != null) {
					reportJob = new ReportJob(this.projectAgent, this.reportLocale);
				} else {
					reportJob = new ReportJob(this.reportLocale);					
				}
				reportJob.setReportTemplate(this.reportTemplate);  
				reportJob.setReportType(this.reportType);
				reportJob.setOutputTemplate(this.reportOutputTemplate);

				if (this.timeOutInSeconds != null) {
					reportJob.setTimeOutInSeconds(this.timeOutInSeconds);
				}
								
				// Must follow setReportTemplate, because getOutputFileType reads the template back
				// from the job.
				ReportResultFileType outputFileType = getOutputFileType(reportJob);
				if (outputFileType != ReportResultFileType.NO_OUTPUT) {
					// reportType is non-null here, because every null return in
					// determineReportType also records an error, and execute returns that error
					// earlier.
					if (!this.reportType.hasDeterminedOutputFile()) {
						if (this.outputFileName == null) {
							return "parameter outputfilename is missing";
						} else {
							reportJob.setReportFileName(this.outputFileName);
						}
					} else {
						// reportFileName is set automatically
					}
				} else {
					// no output file required
				}
				
				reportJob.setFilterSettings(this.projectUID2filterItems);

				reportJob.setVarArgs(this.varArgs);
				
				generateReport(reportJob, this.workbenchPage);
				
				return null;
			} catch (Exception ex) {
				// Any failure during job setup or generation is logged and reported through its
				// localized message instead of being thrown.
				logger.error(ex);
				return ex.getLocalizedMessage();
			}
		}
	}

	/**
	 * Stays NO_OUTPUT without a report type, a project agent or a known output format, so without
	 * an agent no output file name is required or set.
	 */
	private ReportResultFileType getOutputFileType(ReportJob reportJob) {
		ReportResultFileType outputFileType = ReportResultFileType.NO_OUTPUT;
		if (this.reportType != null && this.projectAgent != null) {
			String outputFormatID = this.reportType.getOutputFormat(reportJob.getReportTemplate());
			IReportOutputFormat outputFormat = this.projectAgent.getReportOutputFormat(outputFormatID);
			if (outputFormat != null) {
				outputFileType = outputFormat.getOutputFileType();
			}
		}
		return outputFileType;
	}

}
