package com.velrevia.cockpit.docgen.writer.reporttypesandtemplates;

import com.velrevia.cockpit.frame.client.project.docgenerator.interFace.IReportOutputTemplateType;

import java.util.Collection;

/**
 * The output template types (style sheets, document templates, ...) of the Velocity reports, as
 * the writer plug-ins contribute them as ReportOutputTemplateType elements (attribute class) of
 * the DocGenDocumentationWriter extension point.
 */
public class VelocityReportOutputTemplateTypes {

	private static final String OUTPUT_TEMPLATE_TYPE_ELEMENT = "ReportOutputTemplateType"; //$NON-NLS-1$

	private VelocityReportOutputTemplateTypes() {
	}

	public static Collection<IReportOutputTemplateType> getReportOutputTemplateTypes() {
		return VelocityReportOutputFormats.<IReportOutputTemplateType> createContributions(OUTPUT_TEMPLATE_TYPE_ELEMENT);
	}
}
