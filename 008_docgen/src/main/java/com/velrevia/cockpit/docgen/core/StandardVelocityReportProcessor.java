/*
 * Runs a report job by handing it, together with the current workbench page, straight to the
 * inherited generateReport; it adds no setup, state or error handling of its own.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;

import org.eclipse.ui.IWorkbenchPage;

public class StandardVelocityReportProcessor 
	extends AbstractVelocityReportProcessor	
{
	
	public StandardVelocityReportProcessor() {
		// no init
	}

	public void executeReportJob(final ReportJob reportJob, final IWorkbenchPage currentPage) 
	throws ReportGenerationException
	{
		generateReport(reportJob, currentPage);
	}

}
