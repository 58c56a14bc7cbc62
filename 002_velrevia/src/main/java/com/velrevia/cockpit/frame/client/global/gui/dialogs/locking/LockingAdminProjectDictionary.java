/*
 * Caches project names for the locking dialogs, keyed by project UID and server ID together. The
 * first lookup for a server loads all of that server's available projects in one call and marks
 * the server as loaded. Later lookups for that server are answered from the map, and unknown
 * projects yield null.
 */
package com.velrevia.cockpit.frame.client.global.gui.dialogs.locking;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.shared.message.EOProject;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.stringtools.StringPairKey;

import java.util.HashMap;
import java.util.HashSet;

public class LockingAdminProjectDictionary {
	
	private static final ILogger logger = Logger.getLogger(LockingAdminProjectDictionary.class);
	
	private final HashSet<String> initialisedServerIDs;
	private final HashMap<StringPairKey, String> projectIDAndServerID2ProjectName;

	public LockingAdminProjectDictionary() {
		this.initialisedServerIDs = new HashSet<String>();
		this.projectIDAndServerID2ProjectName = new HashMap<StringPairKey, String>();
	}

	public String getProjectName(final String projectID, final String serverID) {

		if (!this.initialisedServerIDs.contains(serverID)) {
			fillHashMapWithProjectNames(serverID);
			// The server is marked loaded even when loading failed, so it is not retried and its
			// lookups return null.
			this.initialisedServerIDs.add(serverID);
		}

		StringPairKey pairKey = new StringPairKey(projectID, serverID);
		return this.projectIDAndServerID2ProjectName.get(pairKey);

	}

	private void fillHashMapWithProjectNames(final String serverID) {
		EOProject[] projects;
		try {
			projects = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(serverID).getAvailableProjectsFromServer(null);
			for (EOProject project : projects) {
				this.projectIDAndServerID2ProjectName.put(new StringPairKey(project.getProjectUID(), serverID), Project.getProjectName(project));
			}
		} catch (Throwable ta) {
			logger.error("could not retrieve projects", ta);  //$NON-NLS-1$
		}
	}
}
