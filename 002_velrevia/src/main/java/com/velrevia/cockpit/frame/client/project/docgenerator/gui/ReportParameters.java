/*
 * Holds what is needed to rebuild a report job later: the project UID, the template UID, extra
 * arguments and the per-report configuration, all taken from an existing ReportJob.
 * createReportJob looks the project up through ProjectMgr, requires it to be open, and finds the
 * template by UID in the project's template folder tree. It then applies the report type, the
 * output template and the filter settings from the stored configuration, using static helpers of
 * the wizard pages. It asks for a result file name only when the job produces output and its
 * report type does not fix the file itself. Every failure is reported as a
 * ReportGenerationException.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateRW;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationPerReport;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputFormat;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportParameters;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportType;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.ReportResultFileType;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportParameters implements IReportParameters {

	/**
	 * Stored as a UID rather than an agent, so the project is resolved again each time a job is
	 * built.
	 */
	private final String projectUID;
	/**
	 * Null when the source job had no template. equals(null) never matches, so createReportJob
	 * then always ends in the template-not-found exception.
	 */
	private final String reportTemplateUID;
	private final Map<String, Object> varArgs;
	/**
	 * Source of the report type, output template and filter settings that are applied to every job
	 * built here.
	 */
	private final DocGenConfigurationPerReport docGenConfiguration;
	
	
	public ReportParameters ( ReportJob reportJob, DocGenConfigurationPerReport docGenConfiguration ) {
		IReportTemplate reportTemplate = reportJob.getReportTemplate();
		this.projectUID = reportJob.getProjectAgent().getProjectUID();
		this.reportTemplateUID = reportTemplate == null ? null : reportTemplate.getUID();
		this.varArgs = reportJob.getVarArgs();
		this.docGenConfiguration = docGenConfiguration;
	}

	public String getProjectUID () {
		return this.projectUID;
	}
	
	/**
	 * Builds a new ReportJob from the stored values. It throws if the project is gone or closed,
	 * if the template is not found, or if a needed file name is missing. The filter providers come
	 * from the caller, keyed by project UID.
	 */
	public ReportJob createReportJob ( String reportFileName, Map<String, List<IFilterItemProvider>> projectUID2filterItemProviders ) throws ReportGenerationException {
	
		ReportJob reportJob = null;
		
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		ProjectAgent projectAgent = projectMgr.getProjectAgent ( this.projectUID );
	
		// The order of checks gives separate messages: first whether the project is configured at
		// all, then whether it is open and not closing.
		if ( projectAgent == null ) {
			throw new ReportGenerationException ( Messages.getString( "ReportPerformer.ProjectNotFound" ), "The corresponding project is not configured anymore.", null); //$NON-NLS-1$ //$NON-NLS-2$
	
		}else if ( projectAgent.isOpenAndNotClosing() == false ) { 
			throw new ReportGenerationException ( Messages.getString( "ReportPerformer.ProjectClosed" ), "The corresponding project is not open anymore.", null); //$NON-NLS-1$ //$NON-NLS-2$
			
		} else {
			IDocGeneratorProjectAgent docGenProjectAgent = new DocGeneratorProjectAgent ( projectAgent );
			reportJob = new ReportJob ( new DocGeneratorProjectAgent ( projectAgent ) );
	
			IReportTemplateFolder rootReportTemplateFolder = docGenProjectAgent.getRootReportTemplateFolder();
			IReportTemplateRW reportTemplate = findReportTemplate ( docGenProjectAgent, rootReportTemplateFolder, this.reportTemplateUID );
			if ( reportTemplate == null ) {
				throw new ReportGenerationException ( Messages.getString( "ReportPerformer.ReportTemplateNotFound" ), "The corresponding report template is not available anymore.", null); //$NON-NLS-1$ //$NON-NLS-2$
				
			} else {
				reportJob.setReportTemplate ( reportTemplate );
				
				// The report type must be set before it is read on the next line and before
				// getOutputFileType, which returns NO_OUTPUT for a job without a type.
				CreateReportWizard_MainPage.setReportTypeFromConfiguration(docGenProjectAgent, this.docGenConfiguration, reportJob);		
				IReportType reportType = reportJob.getReportType();
				
				CreateReportWizard_MainPage.setOutputTemplateFromConfiguration(docGenProjectAgent, this.docGenConfiguration, reportJob);
	
				// The allowed filters depend on both the report type and the template, so this
				// runs only after both are set.
				Set<String> allowedFilterIDs = CreateReportWizard.calculateAllowedFilterIDs ( reportType, reportTemplate );
				List<IFilterItemProvider> activeFilterItemProviders = CreateReportWizard_FilterConfigurationPage.getActiveFilterProvidersList ( docGenProjectAgent, projectUID2filterItemProviders, reportTemplate, allowedFilterIDs);	
				CreateReportWizard_FilterConfigurationPage.readFilterSettingsFromConfiguration ( this.docGenConfiguration, activeFilterItemProviders );
				// Only this project's providers are passed on, in a single-entry map keyed by its
				// UID.
				reportJob.setFilterSettings(Collections.singletonMap(this.projectUID, activeFilterItemProviders));
	
				reportJob.setVarArgs(this.varArgs);
				
				// The output file type is derived from the report type's output format for this
				// template; see getOutputFileType.
				ReportResultFileType outputFileType = getOutputFileType(reportJob, docGenProjectAgent);
				if ( outputFileType != ReportResultFileType.NO_OUTPUT ) {
					// A report type that determines its own output file ignores reportFileName, so
					// null is accepted in that case.
					if ( reportType.hasDeterminedOutputFile() ==  false) {
						if ( reportFileName == null) {
							throw new ReportGenerationException ( Messages.getString( "ReportPerformer.OutputFileUndefined" ), "The file name of the result file is not defined.", null); //$NON-NLS-1$ //$NON-NLS-2$
						} else {
							reportJob.setReportFileName( reportFileName );
						}
					}
				}
			}
		}
		
		return reportJob;
	}

	// Depth-first search for the template with the given UID, starting at the given folder.
	private static IReportTemplateRW findReportTemplate( IDocGeneratorProjectAgent projectAgent, IReportTemplateFolder reportTemplateFolder, String uidToFind ) {
		IReportTemplate found = null;
		// Templates directly in this folder are checked before any subfolder is entered, and the
		// first match wins. For example, a match in the root beats one nested in a subfolder.
		List<IReportTemplate> childReportTemplates = projectAgent.getChildReportTemplates(reportTemplateFolder);
		for(IReportTemplate childReportTemplate:childReportTemplates){
			String uid = childReportTemplate.getUID();
			if ( uid.equals(uidToFind)) {
				found = childReportTemplate;
				break;
			}
		}
		if (found == null) {
			List<IReportTemplateFolder> childReportTemplateFolders = projectAgent.getChildReportTemplateFolders(reportTemplateFolder);
			for(IReportTemplateFolder childReportTemplateFolder:childReportTemplateFolders){
				found = findReportTemplate(projectAgent, childReportTemplateFolder, uidToFind);
				if (found != null) {
					break;
				}
			}
		}
		return (IReportTemplateRW) found;
	}
	
	/**
	 * Yields NO_OUTPUT when the job has no report type or the format ID resolves to no known
	 * output format. Otherwise it yields that format's file type.
	 */
	private static ReportResultFileType getOutputFileType ( ReportJob reportJob, IDocGeneratorProjectAgent docGenProjectAgent) {

		ReportResultFileType outputFileType = ReportResultFileType.NO_OUTPUT;

		IReportType reportType = reportJob.getReportType();
		if ( reportType != null) {
			String outputFormatID = reportType.getOutputFormat( reportJob.getReportTemplate() );
			IReportOutputFormat outputFormat = docGenProjectAgent.getReportOutputFormat(outputFormatID);
			if ( outputFormat != null) {
				outputFileType = outputFormat.getOutputFileType();
			}
		}
		return outputFileType;
	}
}
