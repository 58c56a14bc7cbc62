package com.velrevia.cockpit.frame.client.project.core.serverproxy;

import com.velrevia.cockpit.frame.client.global.license.IClientProductLicenseManager;

import de.welreren.psc.client.communication.IServerStatusChangedListener;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.shared.message.EOServer;

import java.io.File;
import java.util.Collection;

import org.eclipse.ui.IWorkbenchPage;

/**
 * Server access that is not tied to one project: connections, listeners, licensing and workspace
 * setup.
 */
public interface IGeneralServerProxy {
	
	/**
	 * Returns a collection of {@link ServerConnection} containing all connections
	 * @return {@link ServerConnection}
	 */
	public Collection<ServerConnection> getServerConnections();
	
	/**
	 * Returns the connection to the server with the specified name
	 * @param serverName Server name
	 * @return the connection to the server with the specified name or <code>null</code> if no server with
	 * the specified name exists. 
	 */
	public ServerConnection getServerConnection(String serverName);
	
	/**
	 * disconnects the connection to the server with the specified name
	 * @param serverName Server name
	 */
	public void disconnect(String serverName);
	
	public boolean mayAdministrateServers();
	
	public void addServerStatusChangedListener(IServerStatusChangedListener listener);
	public void removeServerStatusChangedListener(IServerStatusChangedListener listener);
	
	/**
	 * Reports the outcome as a boolean instead of throwing.
	 */
	public boolean deleteServer(EOServer serverToDelete);

	boolean arePermissionsNeeded();
	
	/**
	 * Checks the same folder that setupWorkspace takes as its old workspace.
	 */
	public boolean isOldWorkspaceMigratable(File oldWorkspaceFolder);

	/**
	 * Declares no checked exceptions. The page gives the workbench context for the setup.
	 */
	public void setupWorkspace(IWorkbenchPage page, File oldWorkspaceFolder);

	public boolean canServerProvideLicenses();

	public IClientProductLicenseManager getProductLicenseManager();
	
	
}
