/*
 * Provides the context for report-related report data providers. It adds no state of its own. The
 * constructor only forwards the filters, presentation context, graphics helper and workbench page
 * to the base context, in a different parameter order than the one the base constructor takes.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.IReportRelatedReportContext;
import com.velrevia.lib.java.locale.PresentationContext;

import java.util.Collection;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Implementation of the report related report data provider context.
 */
public class ReportRelatedReportContext extends AbstractReportContext implements IReportRelatedReportContext
{
	public ReportRelatedReportContext(Map<String, Collection<AbstractFilter>> filters, 
	                                  PresentationContext presentationContext,
	                                  GraphicsAndFilesHelper graphicsProvider, 
	                                  IWorkbenchPage currentPage)
	{
   super(graphicsProvider, filters, presentationContext, currentPage);
	}
	
}
