/*
 * Keeps the report-side registry of configured server connections and projects, kept in step with
 * the ProjectMgr singleton. Either setup overload first copies the graphics helper, presentation
 * context and filter map from its context, then syncs both maps; the project overload also
 * pre-registers a ConfiguredProject carrying the project-related providers for its own project.
 * The sync methods reuse existing wrappers, create wrappers for newly listed IDs and drop IDs no
 * longer listed, and the two getters sync again before returning copies.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredProject;
import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredServerConnection;
import com.velrevia.cockpit.docgen.provider.interfaces.IRootDataProvider;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.lib.java.locale.PresentationContext;

import de.welreren.psc.client.communication.ServerConnection;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.ui.IWorkbenchPage;

public class RootDataProvider implements IRootDataProvider {

	/**
	 * Keyed by server ID; entries are created and removed only by
	 * updateConfiguredServerConnections, which keeps existing wrapper instances across syncs.
	 */
	public final Map<String, IConfiguredServerConnection> serverID2configuredServerConnection = new HashMap<String, IConfiguredServerConnection>();
	
	private final Map<String, ConfiguredProject> projectUID2configuredProject = new HashMap<String, ConfiguredProject>();

	
	private GraphicsAndFilesHelper graphicsAndFilesHelper;
	private PresentationContext presentationContext;
	private Map<String, Collection<AbstractFilter>> projectUID2filterCollection;
	private IWorkbenchPage currentPage;

	@Override
	public void setup(
			final IReportRelatedReportContext reportContext
	) {
		graphicsAndFilesHelper = reportContext.getGraphicsProvider();
		presentationContext = reportContext.getPresentationContext();
		projectUID2filterCollection = reportContext.getProjectUID2FilterCollection();
		// currentPage is set only here, so wrappers created during a project-related setup get
		// whatever page was set before, null if none.
		currentPage = reportContext.getCurrentPage();
		
		updateConfiguredServerConnections();
		updateConfiguredProjects();
	}

	@Override
	public void setup(
			final IProjectRelatedReportContext reportContext
	) {
		graphicsAndFilesHelper = reportContext.getGraphicsProvider();
		presentationContext = reportContext.getPresentationContext();
		projectUID2filterCollection = reportContext.getProjectUID2FilterCollection();
		
		updateConfiguredServerConnections();

		final IDocGeneratorProjectAgent projectAgent = reportContext.getProjectAgent();
		
		final Map<String, IProjectRelatedReportProvider> projectRelatedReportDataProviders = reportContext.getProjectRelatedReportDataProviders();

		// Registered before the sync: the sync only adds missing UIDs, so this provider-carrying
		// wrapper survives when ProjectMgr lists the same UID and is removed when it does not.
		final ConfiguredProject configuredProject = new ConfiguredProject(this, projectAgent, projectRelatedReportDataProviders, currentPage);
		
		final String projectUID = projectAgent.getProjectUID();
		projectUID2configuredProject.put(projectUID, configuredProject);
		
		updateConfiguredProjects();
	}
	
	
	public GraphicsAndFilesHelper getGraphicsProvider() {
		return graphicsAndFilesHelper;
	}

	public PresentationContext getPresentationContext() {
		return presentationContext;
	}

	public Map<String, Collection<AbstractFilter>> getFilterCollection() {
		return projectUID2filterCollection;
	}


	private void updateConfiguredServerConnections(){
		final ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		final Collection<ServerConnection> configuredServerConnections = projectMgr.getConfiguredServerConnections();		
		// Starts as every known ID; each ID the manager still lists is struck off, and whatever
		// remains is removed at the end. Example: map holds A and B, manager lists B and C, so C
		// gets a new wrapper, B keeps its old one and A is removed. A duplicate ID in the manager
		// list creates no second wrapper.
		final Set<String> unknownServerConnections = new HashSet<String>(serverID2configuredServerConnection.keySet());
				
		for(final ServerConnection serverConnection : configuredServerConnections){
			final String serverID=serverConnection.getServerID();
			unknownServerConnections.remove(serverID);
			
			if(!serverID2configuredServerConnection.containsKey(serverID)){
				final ConfiguredServerConnection configuredServerConnection = new ConfiguredServerConnection(this, serverConnection, currentPage);
				serverID2configuredServerConnection.put(serverID, configuredServerConnection);
			}
		}
		
		for(final String unknownServerID : unknownServerConnections){
			serverID2configuredServerConnection.remove(unknownServerID);
		}
	}
	
	
	private void updateConfiguredProjects() {
		final ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		final ProjectAgent[] configuredProjectAgents = projectMgr.getConfiguredProjects();
		
		// Same reconciliation as for server connections, keyed by project UID.
		final Set<String> unknownProjects = new HashSet<String>(projectUID2configuredProject.keySet());
		
		for(final ProjectAgent projectAgent : configuredProjectAgents){
			final String projectUID = projectAgent.getProjectUID();

			unknownProjects.remove(projectUID);
			
			if(!projectUID2configuredProject.containsKey(projectUID)){
				final ConfiguredProject configuredProject = new ConfiguredProject(this, projectAgent, currentPage);
				projectUID2configuredProject.put(projectUID, configuredProject);
			}
		}
		
		for(final String unknownProjectUID : unknownProjects){
			projectUID2configuredProject.remove(unknownProjectUID);
		}
	}

	@Override
	public boolean isReaderClient() {
		final ProjectMgr p = ProjectMgr.getProjectMgr();
		// Read from ProjectMgr on every call, so a changed license configuration shows up without
		// a new setup.
		final int lc = p.getLicenseConfiguration();
		// 2 is the reader-only license configuration
		if (lc == 2) {
			return true;
		}
		return false;
	}
	
	@Override
	public Map<String, IConfiguredServerConnection> getConfiguredServerConnections() {
		updateConfiguredServerConnections();
		// Returns a shallow copy after a fresh sync, so callers can't alter the registry map but
		// share its wrapper objects.
		return new HashMap<String, IConfiguredServerConnection>(serverID2configuredServerConnection);
	}


	@Override
	public Map<String, IConfiguredProject> getConfiguredProjects() {
		updateConfiguredProjects();
		return new HashMap<String, IConfiguredProject>(projectUID2configuredProject);
	}
	
}
