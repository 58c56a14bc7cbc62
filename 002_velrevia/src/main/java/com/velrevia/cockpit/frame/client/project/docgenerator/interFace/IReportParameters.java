package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;

import java.util.List;
import java.util.Map;

/**
 * What is needed to make a report again: project, template and the stored settings.
 */
public interface IReportParameters {

	public String getProjectUID();

	public ReportJob createReportJob(String reportFileName, Map<String, List<IFilterItemProvider>> projectUID2filterItemProviders) throws ReportGenerationException;
}
