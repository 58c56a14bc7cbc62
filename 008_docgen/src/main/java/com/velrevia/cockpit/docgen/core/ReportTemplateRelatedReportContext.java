/*
 * Provides the context for report-template-related data providers by combining the shared base
 * context with one configuration item. The constructor forwards filters, presentation context,
 * graphics helper and page to the base context, reordered to the base constructor's parameter
 * order. It also keeps the configuration item, which getConfiguration returns as given.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.IReportTemplateRelatedReportContext;
import com.velrevia.cockpit.frame.client.project.docgenerator.configuration.DocGenConfigurationItem;
import com.velrevia.lib.java.locale.PresentationContext;

import java.util.Collection;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Implementation of the report template related report data provider context.
 */
public class ReportTemplateRelatedReportContext extends AbstractReportContext implements IReportTemplateRelatedReportContext
{

	/**
	 * Final, so the context always reports the configuration it was built with.
	 */
	private final DocGenConfigurationItem velocityConfigurationItem;
	
	public ReportTemplateRelatedReportContext(DocGenConfigurationItem velocityConfigurationItem, 
	                                          Map<String, Collection<AbstractFilter>> filters, 
	                                          PresentationContext presentationContext,
	                                          GraphicsAndFilesHelper graphicsProvider,
	                                          IWorkbenchPage currentPage)
	{
	   super(graphicsProvider, filters, presentationContext, currentPage);
	   this.velocityConfigurationItem = velocityConfigurationItem;
	}

	public DocGenConfigurationItem getConfiguration() {
		return this.velocityConfigurationItem;
	}

}
