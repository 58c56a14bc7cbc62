package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates.extensiontemplates;

import java.util.List;

/**
 * Contributes built-in report templates and output templates through the docgen extension point
 * ReportTemplateProvider.
 */
public interface IReportTemplateProvider {

	public List<IBuiltInReportTemplate> getReportTemplates();

	public List<IBuiltInReportOutputTemplate> getOutputTemplates();
}
