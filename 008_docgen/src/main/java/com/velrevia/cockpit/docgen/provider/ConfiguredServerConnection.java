/*
 * Exposes one live server connection to document generation as read-only views of server and user
 * identity, configured and server-side projects, users, groups, permissions, locks and a server
 * dump file. Simple properties pass straight through to the wrapped ServerConnection. Project,
 * dump and lock queries go through the ProjectMgr singleton's proxy for this connection's server
 * ID. Users and groups are loaded into fresh client models on each call and wrapped in anonymous
 * adapters that keep reading those models afterwards. Permission and lock records are wrapped by
 * static converters whose views forward each getter to the underlying record.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredProject;
import com.velrevia.cockpit.docgen.provider.interfaces.IConfiguredServerConnection;
import com.velrevia.cockpit.docgen.provider.interfaces.ILockOnServer;
import com.velrevia.cockpit.docgen.provider.interfaces.IPermission;
import com.velrevia.cockpit.docgen.provider.interfaces.IProjectOnServer;
import com.velrevia.cockpit.docgen.provider.interfaces.IServerGroup;
import com.velrevia.cockpit.docgen.provider.interfaces.IServerUser;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.serverproxy.IProjectManagerServerProxy;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.eclipse.file.tmp.SessionTempDirectoryManager;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.client.model.GroupListModel;
import de.welreren.psc.client.model.GroupWithUsers;
import de.welreren.psc.client.model.PermissionListModel;
import de.welreren.psc.client.model.User;
import de.welreren.psc.client.model.UserGroup;
import de.welreren.psc.client.model.UserListModel;
import de.welreren.psc.client.model.UserWithGroups;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;

public class ConfiguredServerConnection implements IConfiguredServerConnection {
	
	private static final ILogger LOGGER = Logger.getLogger(ConfiguredServerConnection.class);

	/**
	 * Supplies the map of all configured projects keyed by project UID, which
	 * getConfiguredProjects narrows to this server.
	 */
	private final RootDataProvider rootDataProvider;
	private final ServerConnection serverConnection;
	/**
	 * Page handed to each ProjectOnServer and used to find a shell for the dump; it may be null,
	 * which getServerDumpAsFileName tolerates.
	 */
	private final IWorkbenchPage currentPage;
	
	public ConfiguredServerConnection(RootDataProvider rootDataProvider, ServerConnection serverConnection, IWorkbenchPage currentPage) {
		super();
		this.rootDataProvider = rootDataProvider;
		this.serverConnection = serverConnection;
		this.currentPage = currentPage;
	}
	
	@Override
	public boolean isSingleUserEnvironment(){
		// Putting the literal first makes a null directory type yield false rather than throw.
		return "Single-User".equals(this.serverConnection.getDirectoryType());
	}
	
	@Override
	public boolean isConnected() {
		return this.serverConnection.isConnected();
	}

	@Override
	public String getServerID() {
		return this.serverConnection.getServerID();
	}

	@Override
	public String getServerName() {
		return this.serverConnection.getServerName();
	}

	@Override
	public String getServerURL() {
		return this.serverConnection.getURL();
	}

	@Override
	public String getUserDistinguishedName() {
		return this.serverConnection.getDistinguishedName();
	}

	@Override
	public String getUserLoginID() {
		return this.serverConnection.getLoginID();
	}

	@Override
	public String getUserRealName() {
		return this.serverConnection.getRealName();
	}

	@Override
	public Map<String, IConfiguredProject> getConfiguredProjects() {
		// The result keeps exactly the UIDs that ProjectMgr lists for this server ID, and a UID
		// missing from the root provider's map still appears, mapped to null. For example, server
		// projects A and B with only A known to the root provider give {A → configured A, B →
		// null}.
		Map<String, IConfiguredProject> configuredProjects =  this.rootDataProvider.getConfiguredProjects();
		
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		List<ProjectAgent> projectsOfServer = projectMgr.getConfiguredProjectsOfServer(this.serverConnection.getServerID());
		
		Map<String, IConfiguredProject> configuredProjectsOfServer = new HashMap<String, IConfiguredProject>();
		
		for (ProjectAgent projectOfServer : projectsOfServer) {
			String projectUID = projectOfServer.getProjectUID();
			IConfiguredProject configuredProject = configuredProjects.get(projectUID);
			configuredProjectsOfServer.put(projectUID, configuredProject);
		}
		
		return configuredProjectsOfServer;
	}

	@Override
	public Map<String, IProjectOnServer> getProjectsOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		// Each call fetches the full project list from the server, and a repeated UID overwrites
		// the earlier entry, so the map holds one view per UID.
		String serverID = this.serverConnection.getServerID();
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		IProjectManagerServerProxy projectManagerServerProxy = projectMgr.getProjectManagerServerProxy(serverID);
		EOProject[] projects = projectManagerServerProxy.getAllProjectsOfServer();

		Map<String, IProjectOnServer> projectsOnServer = new HashMap<String, IProjectOnServer>();
		

		for (EOProject project : projects) {
			String uid = project.getProjectUID();

			projectsOnServer.put(uid, new ProjectOnServer(this, project, this.currentPage));
		}
		return projectsOnServer;
	}

	@Override
	public Map<String, IServerUser> getUsers() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		
		String serverID = this.serverConnection.getServerID();

		// Both models are filled once here, and the adapters created below keep references to
		// them, so later getter calls answer from this snapshot without going back to the server.
		final UserListModel userListModel = new UserListModel();
		userListModel.loadUsersWithGroupsFromServer(serverID);
		final PermissionListModel permissionListModel = new PermissionListModel();
		permissionListModel.loadPermissionsFromServer(serverID);

		// The TreeMap orders users by user name, and a duplicate name replaces the earlier
		// adapter.
		Map<String, IServerUser> allServerUsers = new TreeMap<String, IServerUser>();

		for (int i = 0; i<userListModel.getSize(); i++) {
			// The cast relies on loadUsersWithGroupsFromServer filling the model with
			// UserWithGroups elements.
			final UserWithGroups userWithGroups = (UserWithGroups) userListModel.getElement(i);
			final String userName = userWithGroups.getUserName();

			allServerUsers.put(userName, new IServerUser() {

				@Override
				public String getUserName() {
					return userName;
				}

				@Override
				public String getDisplayName() {
					return userWithGroups.getDisplayName();
				}

				@Override
				public String getEMail() {
					return userWithGroups.getEMail();
				}

				@Override
				public String getDescription() {
					return userWithGroups.getDescription();
				}

				@Override
				public Set<String> getGroupNames() {
					List<UserGroup> userGroups = userWithGroups.getGroups();
					// A capacity of twice the group count keeps the set under its default load
					// factor, so adding every name needs no rehash. The set is rebuilt on each
					// call, so changing it does not touch the model.
					Set<String> groupNames = new HashSet<String>(2*userGroups.size());
					for (UserGroup userGroup : userGroups) {
						String groupName = userGroup.getGroupName();
						groupNames.add(groupName);
					}
					return groupNames;
				}

				@Override
				public Collection<IPermission> getServerPermissions() {
					// Permissions are looked up by user name in the shared snapshot on every call
					// and are wrapped anew each time.
					List<EOPermission> eoPermissions = permissionListModel.getPermissionsOfUser(userName);
					Collection<IPermission> permissions = convertPermissions(eoPermissions);
					return permissions;
				}
			});
		}
		return allServerUsers;
	}

	@Override
	public Map<String, IServerGroup> getGroups() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		
		String serverID = this.serverConnection.getServerID();

		final GroupListModel groupListModel = new GroupListModel();
		// Groups are loaded together with their users and privileges, and permissions come from a
		// separate model, in the same way as in getUsers.
		groupListModel.loadGroupsWithUsersAndPrivilegesFromServer(serverID);
		final PermissionListModel permissionListModel = new PermissionListModel();
		permissionListModel.loadPermissionsFromServer(serverID);
		
		// Sorted by group name, and a duplicate group name keeps only the last adapter.
		Map<String, IServerGroup> allServerUsers = new TreeMap<String, IServerGroup>();

		for (int i = 0; i<groupListModel.getSize(); i++) {
			final GroupWithUsers groupWithUsers = (GroupWithUsers) groupListModel.getElement(i);
			final String groupName = groupWithUsers.getGroupName();

			allServerUsers.put(groupName, new IServerGroup() {

				@Override
				public String getGroupName() {
					return groupName;
				}

				@Override
				public String getDisplayName() {
					return groupWithUsers.getDisplayName();
				}

				@Override
				public String getDescription() {
					return groupWithUsers.getDescription();
				}

				@Override
				public Set<String> getUserNames() {
					List<User> users = groupWithUsers.getUsers();
					// The same doubled capacity as in getGroupNames avoids rehashing while the
					// user names are added.
					Set<String> userNames = new HashSet<String>(2*users.size());
					for (User user : users) {
						String userName = user.getUserName();
						userNames.add(userName);
					}
					return userNames;
				}

				@Override
				public Collection<IPermission> getServerPermissions() {
					// Looked up by group name in the permission snapshot loaded at the start of
					// getGroups.
					List<EOPermission> eoPermissions = permissionListModel.getPermissionsOfGroup(groupName);
					Collection<IPermission> permissions = convertPermissions(eoPermissions);
					return permissions;
				}
			});
		}
		return allServerUsers;
	}
	

	/**
	 * Wraps each EOPermission in an IPermission view that forwards every getter to it, keeping
	 * list order. An empty list gives an empty collection, and a null list fails on size(). The
	 * method is public and static and needs no connection state.
	 */
	public static Collection<IPermission> convertPermissions(List<EOPermission> eoPermissions) {
		Collection<IPermission> permissions = new ArrayList<IPermission>(eoPermissions.size());

		for (final EOPermission eoPermission : eoPermissions) {
			permissions.add(new IPermission() {

				@Override
				public String getOperandType() {
					return eoPermission.getOperandType();
				}

				@Override
				public String getOperandUID() {
					return eoPermission.getOperandUID();
				}

				@Override
				public String getOperation() {
					return eoPermission.getOperation();
				}

				@Override
				public String getOperation2() {
					return eoPermission.getOperation2();
				}

				@Override
				public boolean isOwnerTypeUser() {
					return eoPermission.isOwnerTypeUser();
				}

				@Override
				public boolean isOwnerTypeGroup() {
					return eoPermission.isOwnerTypeGroup();
				}

				@Override
				public String getOwnerID() {
					return eoPermission.getOwnerID();
				}

				@Override
				public int getOwnerType() {
					return eoPermission.getOwnerType();
				}

				@Override
				public String getPermissionUID() {
					return eoPermission.getPermissionUID();
				}

				@Override
				public String getSubSetType() {
					return eoPermission.getSubSetType();
				}

				@Override
				public String getSubSetUID() {
					return eoPermission.getSubSetUID();
				}
			});
		}
		return permissions;
	}
	
	@Override
	public String getServerDumpAsFileName(String fileNamePrefix, Collection<? extends String> projectUIDsToExclude) {		
		
		String serverID = this.serverConnection.getServerID();
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		// The proxy is fetched before the try, so a failure in this lookup reaches the caller
		// instead of turning into a null result.
		IProjectManagerServerProxy projectManagerServerProxy = projectMgr.getProjectManagerServerProxy(serverID);
		
        try {             
        	// A session temp file with the given prefix and a zip extension is the dump target.
        	File tempFile = SessionTempDirectoryManager.createSessionTempFile(fileNamePrefix, "zip");
        	
        	// If the page or its window is absent, the shell passed to dumpServer is null.
        	IWorkbenchWindow workbenchWindow = (this.currentPage == null) ? null : this.currentPage.getWorkbenchWindow();
        	Shell shell = (workbenchWindow == null) ? null : workbenchWindow.getShell();
        	
        	// A null exclusion collection is replaced by an empty set, so no project is excluded.
        	projectManagerServerProxy.dumpServer(tempFile, projectUIDsToExclude==null ? Collections.emptySet() : projectUIDsToExclude, shell);
        	// The file is marked for deletion at JVM exit, and callers receive only a name derived
        	// from it.
        	tempFile.deleteOnExit();
        	return AbstractAttributeOwnerDocGenProxy.getFileName(tempFile);
        } 
        catch (Exception e) {
			// Any failure, including one while creating the file, is logged with the server ID and
			// name and reported as a null file name.
			LOGGER.error("Error while dumping the server " + serverID + " / " + this.serverConnection.getServerName(), e);
        	return null;
        } 
	}

	@Override
	public Collection<? extends ILockOnServer> getAllLocksOnServer() throws ServerNotAvailableException, EXServerException, LoginCanceledException, UnknownServerException {
		String serverID = this.serverConnection.getServerID();
		ProjectMgr projectMgr = ProjectMgr.getProjectMgr();
		IProjectManagerServerProxy projectManagerServerProxy = projectMgr.getProjectManagerServerProxy(serverID);
		// All locks of the server are fetched in one call and then wrapped by convertLocks.
		Collection<EOLock> allEOLocksOnServer = projectManagerServerProxy.getAllLocksOnServer();
		Collection<? extends ILockOnServer> allLocksOnServer = convertLocks(allEOLocksOnServer);
		return allLocksOnServer;
	}

	/**
	 * Wraps each EOLock in a forwarding ILockOnServer view, in the collection's iteration order.
	 * The list is presized to the input size.
	 */
	private static Collection<? extends ILockOnServer> convertLocks(Collection<EOLock> allEOLocksOnServer) {
		Collection<ILockOnServer> allLocksOnServer = new ArrayList<ILockOnServer>(allEOLocksOnServer.size());
		
		for(final EOLock eoLock : allEOLocksOnServer){
			allLocksOnServer.add(new ILockOnServer() {
				
				@Override
				public String getUserName() {
					return eoLock.getUserName();
				}
				
				@Override
				public String getUID() {
					return eoLock.getUID();
				}
				
				@Override
				public String getProjectUID() {
					return eoLock.getProjectUID();
				}
				
				@Override
				public String getLockedItemUID() {
					return eoLock.getLockedItemUID();
				}
				
				@Override
				public String getLockedItemType() {
					return eoLock.getLockedItemType();
				}
				
				@Override
				public String getLockTypeID() {
					return eoLock.getLockTypeID();
				}
				
				@Override
				public Long getCreationTime() {
					// Converts the lock's Date to epoch milliseconds, which is autoboxed to Long.
					return eoLock.getCreationTime().getTime();
				}
				
				@Override
				public String getClientName() {
					return eoLock.getClientName();
				}
			});
		}
		
		return allLocksOnServer;
	}

}
