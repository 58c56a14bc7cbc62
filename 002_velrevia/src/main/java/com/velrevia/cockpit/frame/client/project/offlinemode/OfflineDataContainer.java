/*
 * Holds what a project needs offline: the server data container, the current user with its groups
 * and permissions, and all server groups, users and permissions. Every field is final and set once
 * by the constructor, and each getter returns the stored reference, so callers share these
 * collections.
 */
package com.velrevia.cockpit.frame.client.project.offlinemode;

import com.velrevia.cockpit.frame.client.project.core.serverproxy.ServerDataContainer;

import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroupAndPermissions;

import java.util.Collection;

public class OfflineDataContainer {

	private final ServerDataContainer serverDataContainer;
	private final EOUserAndGroupAndPermissions userData;
	private final Collection<EOGroup> allServerGroups;
	private final Collection<EOUser> allServerUsers;
	private final Collection<EOPermission> allPermissions;

	/**
	 * allGroups and allUsers are stored as allServerGroups and allServerUsers; no argument is
	 * checked for null.
	 */
	public OfflineDataContainer(final ServerDataContainer serverDataContainer, final EOUserAndGroupAndPermissions userData, final Collection<EOGroup> allGroups, final Collection<EOUser> allUsers, final Collection<EOPermission> allPermissions) {
		this.serverDataContainer = serverDataContainer;
		this.userData = userData;
		allServerGroups = allGroups;
		allServerUsers = allUsers;
		this.allPermissions = allPermissions;
	}

	public ServerDataContainer getServerDataContainer() {
		return serverDataContainer;
	}
	
	public EOUserAndGroupAndPermissions getUserData() {
		return userData;
	}

	public Collection<EOGroup> getAllServerGroups() {
		return allServerGroups;
	}

	public Collection<EOUser> getAllServerUsers() {
		return allServerUsers;
	}

	public Collection<EOPermission> getAllPermissions() {
		return allPermissions;
	}

}
