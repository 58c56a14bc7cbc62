/*
 * Loads the filter item providers registered under an extension point once, keeps them keyed by
 * module ID, and hands them to report code. doWithFilterItemProviders marks a project as running
 * and binds every cached provider to that project's module data. It then passes a one-entry map
 * from project UID to the provider list to the caller's processor. The provider cache and the
 * running-project marker are static, so all reports share the same provider instances, each in the
 * state left by its latest initialization.
 */
package com.velrevia.cockpit.frame.client.project.docgenerator.filters;

import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.gui.IFilterItemProvider;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.modules.IModuleDataFacade;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FilterProviderManager {

	private static final ILogger logger = Logger.getLogger(FilterProviderManager.class);

	private static final String FILTER_ITEM_PROVIDER_EXTENSION_POINT_ID= "DocGenFilterItemProvider";

	private static final String FILTER_ITEM_PROVIDER_ELEMENT= "FilterItemProvider";

	private static final String FILTER_ITEM_PROVIDER_ATTRIBUTE= "FilterItemProvider";

	/**
	 * Created lazily by retrieveFilterItemProviders, and null means not loaded yet. Insertion
	 * order follows extension order, and a second provider with the same module ID replaces the
	 * first but keeps the first one's position.
	 */
	private static LinkedHashMap<String, IFilterItemProvider> moduleID2filterItemProviders = null;

	
	/**
	 * UID of the project whose report is using the shared providers; null while no run holds the
	 * marker.
	 */
	private static String runningProjectUID = null;
	/**
	 * When another run holds the marker, this returns false and leaves the marker unchanged. For
	 * example, with project A running, a start for B logs both UIDs.
	 */
	private static synchronized boolean lock(String projectUID){
		if(FilterProviderManager.runningProjectUID != null){
			logger.error("Concurrent filter access. A report is already running for project " + FilterProviderManager.runningProjectUID + " when a new report for project " + projectUID + " was started concurrently.");
			return false;
			
		} else {
			FilterProviderManager.runningProjectUID = projectUID;
			return true;
		}
	}

	private static synchronized void unlock(){
		FilterProviderManager.runningProjectUID = null;
	}

	public static <T extends Throwable> void doWithFilterItemProviders(IDocGeneratorProjectAgent projectAgent, com.velrevia.cockpit.frame.client.project.docgenerator.filters.FilterProviderManager.IProcessor<T> processor) throws T {
		// Set only when this call took the marker, so the finally block never clears a marker held
		// by another run. A refused lock only logs an error, and the run goes ahead.
		boolean locked = false;
		try{
			String projectUID = projectAgent.getProjectUID();
			locked = lock(projectUID);
			// Re-initializes the shared provider instances for this project before the processor
			// sees them.
			List<IFilterItemProvider> filterItemProviders = FilterProviderManager.initializeFilterItemProvidersAndGetFilterItemList(projectAgent);
			Map<String, List<IFilterItemProvider>> projectUID2FilterItemProviders = new HashMap<>();
			projectUID2FilterItemProviders.put(projectUID, filterItemProviders);
			processor.run(projectUID2FilterItemProviders);
		} finally {
			if(locked) FilterProviderManager.unlock();
		}
	}
	
	private static List<IFilterItemProvider>initializeFilterItemProvidersAndGetFilterItemList(IDocGeneratorProjectAgent projectAgent){
		FilterProviderManager.retrieveFilterItemProviders();
		
		// Copies the values, so the loop and the returned list do not iterate the shared map.
		List<IFilterItemProvider> filterItemProvidersList = new ArrayList<>(FilterProviderManager.moduleID2filterItemProviders.values());
		
		for (IFilterItemProvider provider: filterItemProvidersList) {
			IModuleDataFacade dataFacade = null;
			// The module may be absent in this project, and the provider is then initialized with
			// a null data facade.
			IFMCAModule module = projectAgent.getModule(provider.getModuleID());
			if(module != null) dataFacade = module.getModuleDataFacade(); 
			provider.initialize(dataFacade, (IFrameProjectAgent)projectAgent.getProjectAgent());
		}
		
		return filterItemProvidersList;
	}	
		
	public static boolean hasFilterItemProviderForModule(String moduleID) {
		FilterProviderManager.retrieveFilterItemProviders();
		
		return FilterProviderManager.moduleID2filterItemProviders.containsKey(moduleID);
	}
	
	/**
	 * Synchronized, so concurrent first calls load the extensions only once.
	 */
	private static synchronized void retrieveFilterItemProviders() {
		if(FilterProviderManager.moduleID2filterItemProviders == null) {
			
			FilterProviderManager.moduleID2filterItemProviders = new LinkedHashMap<>();
			List<IFilterItemProvider> filterItemProvidersList = ExtensionMgr.getDefault().getExtension(
						FILTER_ITEM_PROVIDER_EXTENSION_POINT_ID, 
						FILTER_ITEM_PROVIDER_ELEMENT, 
						FILTER_ITEM_PROVIDER_ATTRIBUTE, 
						IFilterItemProvider.class
					);
			
			for (IFilterItemProvider filterItemProvider: filterItemProvidersList){
				FilterProviderManager.moduleID2filterItemProviders.put(filterItemProvider.getModuleID(), filterItemProvider);
			}
		}
	}
	
	public static interface IProcessor<T extends Throwable> {
		void run(Map<String, List<IFilterItemProvider>> projectUID2FilterItemProviders) throws T;
	}
}
