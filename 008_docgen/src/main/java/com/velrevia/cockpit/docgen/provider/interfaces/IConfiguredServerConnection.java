/*
 * Describes one configured server connection: its state, server and user identity, the projects
 * configured on the client and those on the server, and the server's users, groups and locks. The
 * methods that ask the server for projects, users, groups or locks declare the client
 * communication exceptions for an unreachable or unknown server, a canceled login, and a
 * server-side error. The identity getters and getConfiguredProjects declare none of these, so
 * callers handle failures only on the server queries.
 */
package com.velrevia.cockpit.docgen.provider.interfaces;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;
import java.util.Map;

public interface IConfiguredServerConnection {

	public boolean isSingleUserEnvironment();
	public boolean isConnected();

	public String getServerID();
	public String getServerName();
	public String getServerURL();
	
	public String getUserDistinguishedName();
	public String getUserLoginID();
	public String getUserRealName();
	
	
	public Map<String, IConfiguredProject> getConfiguredProjects();
	public Map<String, IProjectOnServer> getProjectsOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	
	public Map<String, IServerUser> getUsers() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	public Map<String, IServerGroup> getGroups() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;

	public String getServerDumpAsFileName(String projectName, Collection<? extends String> reportEntries);
	
	public Collection<? extends ILockOnServer> getAllLocksOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException;
	
}
