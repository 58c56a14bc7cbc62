/*
 * Loads the server-level permissions into a list once and then answers, with no further requests,
 * which of them belong to a given user or group.
 */
package de.welreren.psc.client.model;

import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.psc.client.PSCClientServiceFacade;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.PSCPermissionConstants;
import de.welreren.psc.shared.message.EOClientRequest;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOServerResponse;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The permissions of a server on the server itself, as loaded from the server.
 */
public class PermissionListModel {

	private final List<EOPermission> permissions = new ArrayList<EOPermission>();

	public void loadPermissionsFromServer(String serverID) throws ServerNotAvailableException, EXServerException, LoginCanceledException,
			UnknownServerException {
		EOGenericMessage parameter = new EOGenericMessage();
		// The same constant names both the UID and the type of the sub-set, which selects the
		// permissions held on the server itself.
		parameter.addAttribute("permissionSubSetUID", PSCPermissionConstants.SUB_SET_SERVER);
		parameter.addAttribute("permissionSubSetType", PSCPermissionConstants.SUB_SET_SERVER);
		EOServerResponse response = PSCClientServiceFacade.getFacade().sendRequest(serverID, new EOClientRequest("permission", "getPermissionOfSubSet", parameter));
		// The list is cleared after the request has returned, so a failed request keeps the
		// earlier permissions; the response data must be a collection of EOPermission.
		permissions.clear();
		for (Object permission : (Collection<?>) response.getResponseData()) {
			permissions.add((EOPermission) permission);
		}
	}

	/**
	 * Matches on owner type and owner ID together, so a user and a group both named "admin" stay
	 * apart and the group's permissions never show up here. Returns a new list, which is empty
	 * before any load; a null userName throws a NullPointerException.
	 */
	public List<EOPermission> getPermissionsOfUser(String userName) {
		List<EOPermission> result = new ArrayList<EOPermission>();
		for (EOPermission permission : permissions) {
			if (permission.isOwnerTypeUser() && userName.equals(permission.getOwnerID())) {
				result.add(permission);
			}
		}
		return result;
	}

	public List<EOPermission> getPermissionsOfGroup(String groupName) {
		List<EOPermission> result = new ArrayList<EOPermission>();
		for (EOPermission permission : permissions) {
			if (permission.isOwnerTypeGroup() && groupName.equals(permission.getOwnerID())) {
				result.add(permission);
			}
		}
		return result;
	}
}
