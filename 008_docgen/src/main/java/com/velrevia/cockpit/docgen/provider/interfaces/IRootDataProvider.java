/*
 * Root report provider that also reports whether it runs as a reader client and exposes configured
 * server connections and projects as string-keyed maps.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import com.velrevia.cockpit.docgen.provider.IPotentionallyProjectRelatedReportProvider;

import java.util.Map;

public interface IRootDataProvider extends IPotentionallyProjectRelatedReportProvider {

	public boolean isReaderClient();
	
	
	public Map<String, IConfiguredServerConnection> getConfiguredServerConnections();
	
	public Map<String, IConfiguredProject> getConfiguredProjects();
}
