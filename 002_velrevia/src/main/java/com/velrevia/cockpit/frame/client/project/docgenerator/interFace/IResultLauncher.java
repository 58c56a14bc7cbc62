package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;

import java.io.File;

import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;

/**
 * Shows a finished report, or its failure, in the workbench, instead of opening the result file.
 */
public interface IResultLauncher {

	/**
	 * The context under which the report's image names are shortened.
	 */
	public String getTinyizeContext(String resultFile) throws PartInitException;

	public void showResult(IWorkbenchPage page, File resultMainFile, File resultFile, IReportParameters reportParameters) throws PartInitException;

	public void showErrorResult(IWorkbenchPage page, ReportGenerationException rgE, IReportParameters reportParameters) throws PartInitException;
}
