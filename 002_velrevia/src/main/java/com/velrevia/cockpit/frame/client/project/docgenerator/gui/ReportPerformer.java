/*
 * Checks and runs reports from saved IReportParameters. Both methods resolve the project by UID,
 * wrap it in a DocGeneratorProjectAgent and do their work inside
 * FilterProviderManager.doWithFilterItemProviders, whose callback receives the filter item
 * providers keyed by project UID. canPerformReport builds a job only as a trial and turns a
 * ReportGenerationException into a ModificationProblem of severity 2. performReport builds the job
 * again, runs it with the generator for its report type, and returns the main result file.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.gui;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.Messages;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.filters.FilterProviderManager;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IFrameDocGenerator;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportParameters;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportPerformer;
import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportTemplate;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

public class ReportPerformer implements IReportPerformer {

	/**
	 * Returns null when a job can be built from the parameters. Otherwise it returns a problem
	 * whose consequence text is the exception title, or a fixed message when the parameters are
	 * null.
	 */
	public IModificationProblem canPerformReport( final IReportParameters reportParameters, final String reportFileName) {
		IModificationProblem modificationProblem;
		if ( reportParameters != null) {
			try{
				final String projectUID = reportParameters.getProjectUID();
				ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
				ProjectAgent projectAgent = projectMgr.getProjectAgent ( projectUID );
				IDocGeneratorProjectAgent docGenProjectAgent = new DocGeneratorProjectAgent ( projectAgent );
				// The built job is thrown away; only whether createReportJob throws is of interest
				// here.
				FilterProviderManager.doWithFilterItemProviders( docGenProjectAgent, new FilterProviderManager.IProcessor<ReportGenerationException>() {

					public void run ( Map<String, List<IFilterItemProvider>> projectUID2filterItemProviders ) throws ReportGenerationException {
						reportParameters.createReportJob( reportFileName, projectUID2filterItemProviders );
					}
				});
				modificationProblem = null;
			}catch ( ReportGenerationException e ) {
				String humanReadableDescriptionOfCause = Messages.getString("ReportPerformer.CannotPerformReport"); //$NON-NLS-1$
				String humanReadableDescriptionOfConsequence = e.getTitle();
				// Both failure branches report severity 2.
				int severity = 2;
				modificationProblem = new ModificationProblem ( humanReadableDescriptionOfCause, humanReadableDescriptionOfConsequence, severity);
			}
		} else {
			String humanReadableDescriptionOfCause = Messages.getString("ReportPerformer.CannotPerformReport"); //$NON-NLS-1$
			String humanReadableDescriptionOfConsequence = Messages.getString("ReportPerformer.NoReportParameters"); //$NON-NLS-1$
			int severity = 2;
			modificationProblem = new ModificationProblem ( humanReadableDescriptionOfCause, humanReadableDescriptionOfConsequence, severity);
		}
		return modificationProblem;
	}
	
	public File performReport ( final IWorkbenchPage workbenchPage, final IReportParameters reportParameters, final String reportFileName) throws ReportGenerationException { 
		// A one-element array carries the result out of the anonymous callback, because run
		// returns void and captured locals must be final.
		final File[] resultFile = new File[1];
		final String projectUID = reportParameters.getProjectUID();
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		final ProjectAgent projectAgent = projectMgr.getProjectAgent ( projectUID );
		final IDocGeneratorProjectAgent docGenProjectAgent = new DocGeneratorProjectAgent ( projectAgent );
		FilterProviderManager.doWithFilterItemProviders( docGenProjectAgent, new FilterProviderManager.IProcessor<ReportGenerationException>() {

			public void run ( Map<String, List<IFilterItemProvider>> projectUID2filterItemProviders ) throws ReportGenerationException {
				ReportJob reportJob = reportParameters.createReportJob( reportFileName, projectUID2filterItemProviders );
				IReportTemplate reportTemplate = reportJob.getReportTemplate();
				if (reportTemplate==null) {
					throw new ReportGenerationException ( "Report template not found.", "The corresponding report template is not available anymore.", null); //$NON-NLS-1$			
				}else {
					// The generator is looked up by the ID of the report type that createReportJob
					// set on the job.
					IFrameDocGenerator generator = docGenProjectAgent.getReportGeneratorForReportType( reportJob.getReportType().getID() );
					generator.executeReportJob( reportJob, workbenchPage );
					// The main file name is read only after the generator has run. A name that
					// does not exist on disk is treated as an error.
					String filename = reportJob.getReportMainFileName();
					if ( filename != null) {
						File file = new File ( filename );
						if ( file.exists() ) { 						
							resultFile [0] = file;
						}else {
							throw new ReportGenerationException ( "File not found", "The report processor returned a non existing file name.", null ); //$NON-NLS-1$
						}
					}
					else {
						// No main file name means the report produced no file, and null is
						// returned to the caller.
						resultFile [0] = null;
					}
				}
			}
		});
		
		return resultFile[0];
	}

}
