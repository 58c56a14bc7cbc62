/*
 * Wraps a frame project agent so report code can query, open, commit, discard and remove a project
 * and get its project-related report providers. The agent is either passed in directly or looked
 * up through ProjectMgr from a doc-generator agent's project UID. Two provider maps are built on
 * first request: one with the root provider's filter collection and one with no filters. A
 * successful discard clears both maps, so they are rebuilt from the reloaded state. Both provider
 * getters require the project to be open.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.cockpitlib.client.filter.AbstractFilter;
import com.velrevia.cockpit.docgen.ExtensionMgr;
import com.velrevia.cockpit.docgen.graphicsandfiles.GraphicsAndFilesHelper;
import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredProject;
import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredServerConnection;
import com.velrevia.cockpit.docgen.provider.interfaces.IPermission;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IFrameServerProxy;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.client.project.docgenerator.DocGeneratorProjectAgent;
import com.velrevia.cockpit.frame.client.project.docgenerator.IDocGeneratorProjectAgent;
import com.velrevia.lib.eclipse.gui.EclipseSWTHelper;
import com.velrevia.lib.java.locale.PresentationContext;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.shared.message.EOPermission;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ConfiguredProject implements IConfiguredProject {

	private static final ILogger logger = Logger.getLogger(ConfiguredProject.class);

	private final RootDataProvider rootDataProvider;

	private final IFrameProjectAgent frameProjectAgent;

	/**
	 * With the first constructor this stays null until a provider getter creates it from the frame
	 * agent.
	 */
	private IDocGeneratorProjectAgent docGenProjectAgent = null;

	/**
	 * Cached provider maps; null means not yet built or cleared by discard.
	 */
	private Map<String, IProjectRelatedReportProvider> projectRelatedReportDataProvidersWithFilters = null;
	private Map<String, IProjectRelatedReportProvider> projectRelatedReportDataProvidersWithoutFilters = null;
	
	/**
	 * May be null; commit and deleteFromClient then pass a null shell on.
	 */
	private final IWorkbenchPage currentPage;

	public ConfiguredProject(final RootDataProvider rootDataProvider, final IFrameProjectAgent frameProjectAgent,
			final IWorkbenchPage currentPage) {
		this.rootDataProvider = rootDataProvider;
		this.frameProjectAgent = frameProjectAgent;
		this.currentPage = currentPage;
	}

	/**
	 * Resolves the frame agent from the doc-generator agent's project UID and throws if the
	 * project is unknown. The given provider map becomes the filtered cache, so
	 * getProjectRelatedReportDataProviders returns it without rebuilding.
	 */
	public ConfiguredProject(final RootDataProvider rootDataProvider, final IDocGeneratorProjectAgent docGenProjectAgent,
			final Map<String, IProjectRelatedReportProvider> projectRelatedReportDataProviders,
			final IWorkbenchPage currentPage) {
		this.rootDataProvider = rootDataProvider;

		final ProjectMgr projectMgr = ProjectMgr.getProjectMgr();

		this.frameProjectAgent = projectMgr.getProjectAgent(docGenProjectAgent.getProjectUID());

		if (this.frameProjectAgent == null) {
			throw new RuntimeException("Project " + docGenProjectAgent.getProjectName() + " ("
					+ docGenProjectAgent.getProjectUID() + ") is unknown.");
		}

		this.docGenProjectAgent = docGenProjectAgent;
		this.projectRelatedReportDataProvidersWithFilters = projectRelatedReportDataProviders;
		this.projectRelatedReportDataProvidersWithoutFilters = null;
		this.currentPage = currentPage;
	}

	@Override
	public IConfiguredServerConnection getServerConnection() {
		// Returns the connection configured for the agent's server ID, or null if the root
		// provider has none for that ID.
		final String serverID = frameProjectAgent.getServerID();

		final Map<String, IConfiguredServerConnection> configuredServerConnections = rootDataProvider.getConfiguredServerConnections();
		final IConfiguredServerConnection serverConnection = configuredServerConnections.get(serverID);

		return serverConnection;
	}

	@Override
	public String getProjectUID() {
		return frameProjectAgent.getProjectUID();
	}

	@Override
	public String getProjectName() {
		return frameProjectAgent.getProjectName();
	}

	@Override
	public boolean isOpen() {
		return frameProjectAgent.isOpened();
	}

	@Override
	public boolean open() {

		final boolean success;
		try {
			// Opens without user on-open actions. Any exception is logged and reported as false
			// rather than thrown.
			final boolean triggerUserOnOpenActions = false;

			success = frameProjectAgent.open(false, triggerUserOnOpenActions,
					EclipseSWTHelper.getWorkbenchPage(null));
		} catch (final Exception e) {
			logger.error(e);
			return false;
		}

		return success;
	}

	@Override
	public void close() {
		frameProjectAgent.close(null);
	}

	@Override
	public synchronized Map<String, IProjectRelatedReportProvider> getProjectRelatedReportDataProviders() {
		// Throws if the project is not open. Otherwise it builds the filtered map once, without
		// global providers, and returns the same map until discard clears it.
		if (!isOpen()) {
			throw new RuntimeException("Project " + frameProjectAgent.getProjectName() + " ("
					+ frameProjectAgent.getProjectUID() + ") is not open.");
		}

		if (docGenProjectAgent == null) {
			docGenProjectAgent = new DocGeneratorProjectAgent(frameProjectAgent);
		}

		if (projectRelatedReportDataProvidersWithFilters == null) {
			final GraphicsAndFilesHelper graphicsAndFilesHelper = rootDataProvider.getGraphicsProvider();
			final PresentationContext presentationContext = rootDataProvider.getPresentationContext();
			final Map<String, Collection<AbstractFilter>> filterCollection = rootDataProvider.getFilterCollection();
			final boolean includingGlobalProviders = false;
			projectRelatedReportDataProvidersWithFilters = ExtensionMgr.createProjectRelatedReportDataProviders(
					graphicsAndFilesHelper, filterCollection, presentationContext, docGenProjectAgent,
					includingGlobalProviders, currentPage);
		}
		
		return projectRelatedReportDataProvidersWithFilters;
	}
	
	@Override
	public Map<String, IProjectRelatedReportProvider> getProjectRelatedReportDataProvidersWithoutFilter() {
		if (!isOpen()) {
			throw new RuntimeException("Project " + frameProjectAgent.getProjectName() + " ("
					+ frameProjectAgent.getProjectUID() + ") is not open.");
		}

		if (docGenProjectAgent == null) {
			docGenProjectAgent = new DocGeneratorProjectAgent(frameProjectAgent);
		}

		if (projectRelatedReportDataProvidersWithoutFilters == null) {
			final GraphicsAndFilesHelper graphicsAndFilesHelper = rootDataProvider.getGraphicsProvider();
			final PresentationContext presentationContext = rootDataProvider.getPresentationContext();
			// An empty filter map makes the providers come out without any filters applied.
			final Map<String, Collection<AbstractFilter>> filterCollection = Collections.emptyMap();
			final boolean includingGlobalProviders = false;
			projectRelatedReportDataProvidersWithoutFilters = ExtensionMgr.createProjectRelatedReportDataProviders(
					graphicsAndFilesHelper, filterCollection, presentationContext, docGenProjectAgent,
					includingGlobalProviders, currentPage);
		}
		
		return projectRelatedReportDataProvidersWithoutFilters;
	}

	@Override
	public boolean hasChanges() {
		// Only an opened project is asked for modifications, so a closed project reports no
		// changes.
		if (frameProjectAgent.isOpened() && frameProjectAgent.getCommitMgr().areModificationsPresent()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isCommittable() {
		// All five conditions must hold, including the server allowing concurrent work and the
		// disk state matching memory.
		if (frameProjectAgent.isOpened() && frameProjectAgent.isCommitable()
				&& frameProjectAgent.isInMemoryStateConsistent()
				&& frameProjectAgent.getFrameServerProxy().concurrentWorkPossible()
				&& frameProjectAgent.isDiskStateInSynchWithInMemoryState()) {
			return true;
		}
		return false;
	}

	@Override
	public boolean commit(final String modificationComment) {
		boolean success = false;

		// && binds tighter than ||. So this throws when the in-memory state is inconsistent, or
		// when concurrent work is possible and the disk is out of sync. With a consistent state,
		// no concurrent work and the disk out of sync, it does not throw.
		if (!frameProjectAgent.isInMemoryStateConsistent()
				|| frameProjectAgent.getFrameServerProxy().concurrentWorkPossible()
				&& !frameProjectAgent.isDiskStateInSynchWithInMemoryState()) {

			throw new ReportDataProviderException(
											"The client state is inconsistent or can not be saved permanently in the work space. In this condition, commiting the local changes is not possible.",
											true);
		}

		// A project that is not opened commits nothing, and false is returned.
		if (frameProjectAgent.isOpened()) {
			final Shell shell = currentPage == null ? null : currentPage.getWorkbenchWindow().getShell();

			try {
				success = frameProjectAgent.commitProject(modificationComment, false, true, shell);
			} catch (final Exception e) {
				final String serverID = frameProjectAgent.getServerID();
				final IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr()
						.getProjectManagerServerProxy(serverID);
				final String descriptionOfConsequence = projectMgrServerProxy
						.getVersionDependendDescription("commitfailed");

				final Throwable t;
				// A premature end of transfer that has a cause is unwrapped, so the underlying
				// error is attached to the server's version-dependent "commitfailed" message.
				if (e instanceof ExPrematureEndOfTransfer && e.getCause() != null) {
					t = e.getCause();
				} else {
					t = e;
				}

				throw new RuntimeException(descriptionOfConsequence, t);
			}
		}

		return success;
	}

	@Override
	public void discard() {

		// Unlike commit, discard requires both a consistent state and disk sync, regardless of
		// whether concurrent work is possible.
		if (!frameProjectAgent.isInMemoryStateConsistent()
				|| !frameProjectAgent.isDiskStateInSynchWithInMemoryState()) {

			throw new ReportDataProviderException(
											"The client state is inconsistent or can not be saved permanently in the work space. In this condition, discarding the local changes is not possible.",
											true);
		}

		if (frameProjectAgent.isOpened()) {
			final IProjectManagerServerProxy projectManagerServerProxy = ProjectMgr.getProjectMgr()
					.getProjectManagerServerProxy(frameProjectAgent.getServerID());

			try {
				projectManagerServerProxy.reloadProject(frameProjectAgent, false, currentPage, false);

				// The caches are cleared only after the reload succeeds, so the next getter
				// rebuilds the providers against the reloaded project.
				this.projectRelatedReportDataProvidersWithFilters = null;
				this.projectRelatedReportDataProvidersWithoutFilters = null;
			} catch (final Exception e) {
				final String serverID = frameProjectAgent.getServerID();
				final IProjectManagerServerProxy projectMgrServerProxy = ProjectMgr.getProjectMgr()
						.getProjectManagerServerProxy(serverID);
				final String humanReadableDescriptionOfConsequence = projectMgrServerProxy
						.getVersionDependendDescription("reloadfailed");

				throw new RuntimeException(humanReadableDescriptionOfConsequence, e);
			}
		} else {
			throw new RuntimeException("Cannot discard changes as project " + this.getProjectName() + " is not open.");
		}
	}

	@Override
	public void deleteFromClient() {
		// Refuses only when local modifications exist. A closed project reports none, so it can be
		// deleted, and the user is not asked.
		if (!hasChanges()) {
			final boolean askUser = false;

			final IWorkbenchWindow workbenchWindow = currentPage == null ? null : currentPage.getWorkbenchWindow();
			final Shell parentShell = workbenchWindow == null ? null : workbenchWindow.getShell();
			ProjectMgr.getProjectMgr().deleteProjectOnClient(frameProjectAgent, askUser, parentShell);
		} else {
			throw new RuntimeException("Cannot delete project " + this.getProjectUID() + " / " + this.getProjectName()
					+ " from client: Project has local modificatoins.");
		}
	}

	@Deprecated
	public Collection<IPermission> getServerPermissions() {
		return getProjectPermissions();
	}

	@Override
	public Collection<IPermission> getProjectPermissions() {
		// Fetches every permission from the server through the frame server proxy on each call and
		// converts them with the server connection's converter.
		final IFrameServerProxy frameServerProxy = frameProjectAgent.getFrameServerProxy();
		final List<EOPermission> eoPermissions = frameServerProxy.getAllPermissions();
		final Collection<IPermission> permissions = ConfiguredServerConnection.convertPermissions(eoPermissions);

		return permissions;
	}

}
