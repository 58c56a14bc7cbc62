/*
 * Finds the report proxy for an exportable module item by asking the project's registered report
 * providers. On the first lookup it copies every provider in the report context's provider map
 * that also implements IModuleReportDataProvider into a cached list. Each later lookup reuses that
 * list and returns the proxy from the first provider that declares itself responsible.
 */
package com.velrevia.cockpit.modulelib2.client.docgen.provider;

import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportContext;
import com.velrevia.cockpit.docgen.provider.IProjectRelatedReportProvider;
import com.velrevia.cockpit.modulelib2.client.dataexchange.AbstractImExModuleData;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleDataDocGenProxy;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IModuleReportDataProvider;
import com.velrevia.cockpit.modulelib2.client.docgen.interfaces.IProjectRelatedModuleReportContext;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ProjectRelatedModuleReportContext implements IProjectRelatedModuleReportContext {

	private final IProjectRelatedReportContext reportContext;
	
	/**
	 * Null until the first getDocGenProxy call; providers registered after that call are never
	 * picked up.
	 */
	private List<IModuleReportDataProvider> moduleReportDataProviderList = null;

	public ProjectRelatedModuleReportContext(IProjectRelatedReportContext reportContext){
		this.reportContext = reportContext;
	}

	@Override
	public IModuleDataDocGenProxy getDocGenProxy(AbstractImExModuleData exportableItem){
		
		// collect the module report data providers lazily on first use
		if(this.moduleReportDataProviderList == null){
			this.moduleReportDataProviderList = new LinkedList<IModuleReportDataProvider>();
			
			final Map<String, IProjectRelatedReportProvider> registeredDataProviders = this.reportContext.getProjectRelatedReportDataProviders();
			for (final IProjectRelatedReportProvider reportProvider : registeredDataProviders.values()) {
				if(reportProvider instanceof IModuleReportDataProvider){
					moduleReportDataProviderList.add((IModuleReportDataProvider) reportProvider);
				}
			}
		}
		

		// Order follows the map's value iteration, so when two providers claim the same item, that
		// map decides which one wins.
		for (IModuleReportDataProvider reportDataProvider : moduleReportDataProviderList) {
			if(reportDataProvider.isResponsibleFor(exportableItem)){
				return reportDataProvider.getDocGenProxy(exportableItem);
			}
		}
		
		// Fires only with assertions enabled; otherwise callers receive null when no provider
		// claims the item.
		assert false : "No report data provider found for exportable item: "+exportableItem.toString();
		
		return null;
	}

}
