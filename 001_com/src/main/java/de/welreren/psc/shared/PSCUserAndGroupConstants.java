/*
 * Names the fixed users and groups and turns those names into add-user requests and group objects,
 * building new collections on each call. The two name sets are the single source: the request
 * list, the group list and the isMandatory checks all derive from them, so a name added there
 * reaches all of them. LinkedHashSet keeps insertion order, so the lists come out in the order the
 * names are added.
 */
package de.welreren.psc.shared;

import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOUser;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The users and groups every server has and keeps: the user "Administrator" and the groups
 * "Administrators" and "Everyone".
 */
public class PSCUserAndGroupConstants {

	public static final String USER_NAME_ADMINISTRATOR = "Administrator";

	private PSCUserAndGroupConstants() {
	}

	/**
	 * A new set on each call, so a caller may modify it without changing later results.
	 */
	public static Set<String> getNamesOfMandatoryUsers() {
		Set<String> names = new LinkedHashSet<String>();
		names.add(USER_NAME_ADMINISTRATOR);
		return names;
	}

	/**
	 * Insertion order puts the admins group before the everyone group, and getMandatoryGroups
	 * keeps that order.
	 */
	public static Set<String> getNamesOfMandatoryGroups() {
		Set<String> names = new LinkedHashSet<String>();
		names.add(EOGroup.GROUP_NAME_ADMINS);
		names.add(EOGroup.GROUP_NAME_EVERYONE);
		return names;
	}

	/**
	 * The administrator starts with an empty password, to be changed at the first login.
	 */
	public static List<EOAddUserRequest> getAddUserRequestsForMandatoryUsers() {
		// One request per mandatory user name, with the display name set equal to the user name.
		List<EOAddUserRequest> requests = new ArrayList<EOAddUserRequest>();
		for (String name : getNamesOfMandatoryUsers()) {
			EOUser user = new EOUser();
			user.setUserName(name);
			user.setDisplayName(name);
			EOAddUserRequest request = new EOAddUserRequest();
			request.setUser(user);
			request.setPasswd("");
			requests.add(request);
		}
		return requests;
	}

	public static List<EOGroup> getMandatoryGroups() {
		List<EOGroup> groups = new ArrayList<EOGroup>();
		for (String name : getNamesOfMandatoryGroups()) {
			EOGroup group = new EOGroup();
			group.setGroupName(name);
			group.setDisplayName(name);
			groups.add(group);
		}
		return groups;
	}

	/**
	 * Compares by user name only and case-sensitively, so "administrator" in lower case does not
	 * count as mandatory; a null user throws NullPointerException.
	 */
	public static boolean isMandatoryUser(EOUser user) {
		return isMandatoryUser(user.getUserName());
	}

	public static boolean isMandatoryUser(String userName) {
		return getNamesOfMandatoryUsers().contains(userName);
	}

	/**
	 * Compares by group name only and case-sensitively; a null group throws NullPointerException,
	 * while a null name gives false.
	 */
	public static boolean isMandatoryGroup(EOGroup group) {
		return isMandatoryGroup(group.getGroupName());
	}

	public static boolean isMandatoryGroup(String groupName) {
		return getNamesOfMandatoryGroups().contains(groupName);
	}
}
