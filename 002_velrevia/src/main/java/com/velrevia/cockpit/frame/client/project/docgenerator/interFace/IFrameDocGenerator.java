package com.velrevia.cockpit.frame.client.project.docgenerator.interFace;

import com.velrevia.cockpit.frame.client.project.docgenerator.ReportGenerationException;
import com.velrevia.cockpit.frame.client.project.docgenerator.ReportJob;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IDocGenWizardPage;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.eclipse.ui.IWorkbenchPage;

/**
 * A report generator: offers report types, template types, output formats and built-in
 * templates, and executes report jobs.
 */
public interface IFrameDocGenerator {

	public void init();

	public Collection<IReportType> getSupportedReportTypes();

	public Collection<IReportTemplateType> getRelevantReportTemplateTypes();

	public Collection<IReportOutputTemplateType> getRelevantReportOutputTemplateTypes();

	public Collection<IReportOutputFormat> getRelevantOutputFormats();

	public Collection<? extends IReportTemplate> getBuiltInReportTemplates(Locale locale);

	public Collection<? extends IReportOutputTemplate> getBuiltInOutputTemplates(String reportOutputTemplateTypeID, Locale locale);

	/**
	 * Further pages the report wizard shows for this generator.
	 */
	public List<IDocGenWizardPage> getDocGenWizardPages();

	public void executeReportJob(ReportJob job, IWorkbenchPage currentPage) throws ReportGenerationException;
}
