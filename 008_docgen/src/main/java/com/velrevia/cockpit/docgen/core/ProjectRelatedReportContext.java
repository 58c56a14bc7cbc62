/*
 * Holds the context that a project-related report data provider works with. The shared report
 * settings go to the base context, and this class adds the project agent and the map of
 * project-related providers. The provider map is given separately through setup after
 * construction, so it is null until setup runs. getFilterCollection ties the two together by
 * picking the filter entry keyed by the agent's project UID.
 */
package com.velrevia.cockpit.docgen.core;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.lib.java.locale.PresentationContext;

import java.util.Collection;
import java.util.Map;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Implementation of the project related report data provider context.
 */
public class ProjectRelatedReportContext extends AbstractReportContext implements IProjectRelatedReportContext
{
	private final IDocGeneratorProjectAgent projectAgent;
	/**
	 * Stays null until setup is called; the getter hands back this same map instance.
	 */
	private Map<String,IProjectRelatedReportProvider> repDataProviders;

	public ProjectRelatedReportContext(
			GraphicsAndFilesHelper graphicsProvider, 
			Map<String, Collection<AbstractFilter>> filters,
			PresentationContext presentationContext, 
			IDocGeneratorProjectAgent projectAgent, 
			IWorkbenchPage currentPage) {
		super(graphicsProvider, filters, presentationContext, currentPage);
		this.projectAgent = projectAgent;
	}

	public void setup(Map<String,IProjectRelatedReportProvider> repDataProviders) {
		this.repDataProviders = repDataProviders;
	}

	public Map<String,IProjectRelatedReportProvider> getProjectRelatedReportDataProviders() {
		return this.repDataProviders;
	}
	
	public IDocGeneratorProjectAgent getProjectAgent() {
		return this.projectAgent;
	}

	/**
	 * The project agent must be non-null here, since its project UID is the lookup key.
	 */
	public Collection<AbstractFilter> getFilterCollection() {
		return this.getProjectUID2FilterCollection().get(this.projectAgent.getProjectUID());
	}

}
