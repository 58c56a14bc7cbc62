/*
 * Context passed to project-related providers, adding the project agent, the providers keyed by
 * name and the project's filters to the shared report context.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;

import java.util.Collection;
import java.util.Map;

public interface IProjectRelatedReportContext extends IReportContext {

	public IDocGeneratorProjectAgent getProjectAgent();
	
	public Map<String, IProjectRelatedReportProvider> getProjectRelatedReportDataProviders();

	public Collection<AbstractFilter> getFilterCollection();
}
