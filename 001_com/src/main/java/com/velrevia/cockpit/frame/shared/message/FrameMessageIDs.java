package com.velrevia.cockpit.frame.shared.message;

/**
 * IDs of frame specific messages and message parameters.
 */
public class FrameMessageIDs {
	
	/**
	 * Message to signal to the client, that the server has 
	 * an update for the local repository.
	 */
	public static final String NOTIFICATION_SERVER_UPDATE = "ac1.frame.serverupdate";
	
	/**
	 * Message to signal to the client a commit version update.
	 */
	public static final String NOTIFICATION_COMMIT_VERSION_UPDATE = "cockpit.commit.version.update";

	/**
	 * Identifier of a data lock that the client handles
	 * in a special way if it is part of lock messages.
	 */
	public static final String COMMIT_VERSION_LOCK_DATA_LOCK_IDENTIFIER = "%asyncUpd%";
	
	
	/**
	 * Signals that a project is deleted.
	 */
	public static final String NOTIFICATION_PROJECT_DELETED = "cockpit.frame.project.deleted";

	public static final String NOTIFICATION_PLATFORM_LOCKS_CHANGED = "cockpit.platform.locks.changed";
	
	public static final String PARAM_ID_UID = "uid";
	
	public static final String PARAM_ID_CLIENT_NAME = "clientname";
	public static final String PARAM_ID_USER_NAME = "username";
	
	/**
	 * Appends "." and the project UID, e.g. "cockpit.frame.project.deleted" with project "p1"
	 * gives "cockpit.frame.project.deleted.p1". A null projectUID becomes the text "null".
	 */
	public static String getProjectSpecificNotificationID(String notificationID, String projectUID){
		return notificationID + "." + projectUID;
	}
}
