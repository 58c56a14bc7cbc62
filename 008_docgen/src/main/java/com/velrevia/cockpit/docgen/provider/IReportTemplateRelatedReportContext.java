/*
 * Template-related context that also exposes the template's configuration item, whose children
 * hold parameters.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;

public interface IReportTemplateRelatedReportContext extends IReportContext {
	
	public DocGenConfigurationItem getConfiguration();

}
