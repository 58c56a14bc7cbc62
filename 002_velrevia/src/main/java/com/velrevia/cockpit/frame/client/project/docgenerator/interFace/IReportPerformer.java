package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.ReportPerformer;
import com.velrevia.lib.ui.IModificationProblem;

import java.io.File;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Makes a report again from stored report parameters.
 */
public interface IReportPerformer {

	public static final IReportPerformer GLOBAL_REPORT_PERFOMER = new ReportPerformer();

	/**
	 * Null when the report can be made, else the problem that prevents it.
	 */
	public IModificationProblem canPerformReport(IReportParameters reportParameters, String reportFileName);

	public File performReport(IWorkbenchPage workbenchPage, IReportParameters reportParameters, String reportFileName) throws ReportGenerationException;
}
