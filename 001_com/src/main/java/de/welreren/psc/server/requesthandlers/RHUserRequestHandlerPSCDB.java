/*
 * Serves user and group administration for a realm whose users, groups and memberships are stored
 * in the server database. handleRequest matches a sub-ID string to a private operation. Each
 * mutating operation checks isUserAdmin on the user request handler, then delegates to
 * DBUserTableMgr, turning EXDatabaseException into a "SeriousErrorException" EXServerException.
 * Deleting a user or group also removes its permissions through the permission handler. Membership
 * changes and user deletion are reported to UserContextManager. The realm-agent methods cover
 * existence and password checks, an XML dump of the three tables, clearing all non-mandatory data,
 * and restoring from a dump; construct must run first, because every collaborator field starts out
 * null.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.database.EXDuplicateKeyException;
import de.welreren.lib.util.PasswordEncoder2;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EOTuple;
import de.welreren.lib.xml.encoding.EOValue;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.context.UserContextManager;
import de.welreren.psc.server.database.DBUserTableMgr;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.PSCUserAndGroupConstants;
import de.welreren.psc.shared.message.EOAddUserRequest;
import de.welreren.psc.shared.message.EOGroup;
import de.welreren.psc.shared.message.EOGroupAndUsers;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.message.EOUser;
import de.welreren.psc.shared.message.EOUserAndGroups;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXPermissionException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Holds no per-request state; the four collaborators set by construct are shared by every request
 * this instance handles.
 */
public class RHUserRequestHandlerPSCDB implements IRealmAcessAgent {

	/**
	 * Used only by restoreData, to record skipped duplicate rows at debug level.
	 */
	private static final ILogger logger = Logger.getLogger(RHUserRequestHandlerPSCDB.class);

	/**
	 * Data access for the user, group and user-group tables; every call passes the request context
	 * through.
	 */
	private DBUserTableMgr tableManager;
	/**
	 * Supplies isUserAdmin, the single check that gates every add, update, delete and membership
	 * change here.
	 */
	private RHUserRequestHandler userRequestHandler;
	/**
	 * Looks up and removes the permissions bound to a user or group that is being deleted.
	 */
	private RHPermissionRequestHandler permissionRequestHandler;
	/**
	 * Told about deleted users and changed memberships, so state it keeps per user can follow the
	 * database.
	 */
	private UserContextManager userContextManager;

	/**
	 * Plain assignments with no null checks, so a missing collaborator only fails once a request
	 * reaches code that uses it.
	 */
	public void construct(
			UserContextManager newUserContextManager,
			DBUserTableMgr newTableManager,
			RHUserRequestHandler newUserRequestHandler,
			RHPermissionRequestHandler newPermissionRequestHandler
			) {
		userContextManager    = newUserContextManager;
		tableManager          = newTableManager;
		userRequestHandler    = newUserRequestHandler;
		permissionRequestHandler = newPermissionRequestHandler; 

	}
	
	@Override
	public String getRealmRepositoryType() {
		// Fixed type label reported for this realm repository.
		return "PSC-Server";
	}

	@Override
	public String getRealmRepositoryNameOrURL() {
		// This repository has no name or URL to report, so callers of the interface must accept
		// null here.
		return null;
	}
	
	@Override
	public EncodableObjectBase handleRequest(String reqGroup, String reqSubID, EncodableObjectBase reqParam, IRequestContext context) throws EXServerException {

		// A null sub-ID is rejected before dispatch, because the equals chain below would
		// otherwise throw NullPointerException.
		if (reqSubID == null) {
			throw new EXMessageException("InvalidRequestException","RequestSubID is null");
		}

		// Stays null for every operation that returns nothing, and addUser, deleteUser and
		// updateUserData always return null too, so only the Get requests produce a value.
		EncodableObjectBase result = null;

		if (reqSubID.equals("GetAllUsers")) {
			result = getAllUsers(context);

		} else if (reqSubID.equals("GetAllUsersWithGroups")) {
			result = getAllUsersWithGroups(context);

		} else if (reqSubID.equals("AddUser")) {
			// Each branch casts reqParam to the payload type its operation expects; the client
			// must send the matching type, since a mismatch raises ClassCastException.
			result = addUser((EOAddUserRequest) reqParam, context);

		} else if (reqSubID.equals("DelUser")) {
			String userName = ((EOValue) reqParam).getValue();
			result = deleteUser(userName, context);

		} else if (reqSubID.equals("UpdateUserData")) {
			result = this.updateUserData((EOUser) reqParam, context);

		} else if (reqSubID.equals("ChangePassword")) {
			this.changePassword((EOGenericMessage) reqParam, context);

		} else if (reqSubID.equals("GetGroupsOfUser")) {
			// The raw parameter is passed on unchanged; the overload below checks its type itself.
			result = getGroupsOfUser(reqParam, context);

		} else if (reqSubID.equals("GetAllGroups")) {
			result = this.getAllGroups(context);

		} else if (reqSubID.equals("AddGroup")) {
			this.addGroup((EOGroup) reqParam, context);

		} else if (reqSubID.equals("DeleteGroup")) {
			String groupName = ((EOValue) reqParam).getValue();
			this.deleteGroup(groupName, context);

		} else if (reqSubID.equals("UpdateGroup")) {
			this.updateGroup((EOGroup) reqParam, context);

		} else if (reqSubID.equals("AddUsersToGroup")) {
			this.addUsersToGroup((EOGroupAndUsers) reqParam, context);

		} else if (reqSubID.equals("RemoveUsersFromGroup")) {
			this.removeUsersFromGroup((EOGroupAndUsers) reqParam, context);

		} else if (reqSubID.equals("AddUserToGroups")) {
			this.addUserToGroups((EOUserAndGroups) reqParam, context);

		} else if (reqSubID.equals("RemoveUserFromGroups")) {
			this.removeUserFromGroups((EOUserAndGroups) reqParam, context);

		} else if (reqSubID.equals("GetAllGroupsWithUsers")) {
			result = this.getAllGroupsWithUsers(context);

		} else {
			// Sub-IDs are compared case-sensitively; any string not matched above ends here.
			throw new EXMessageException("InvalidRequestException", "Unknown requestID " + reqSubID);
		}

		return result;
	}


	/**
	 * Admin-only. A plain password is encoded in place on the request object before storing, so
	 * after the call the caller's request holds the encoded form. A value that is already encoded
	 * is stored unchanged, which prevents it from being encoded twice.
	 */
	private EncodableObjectBase addUser(EOAddUserRequest userRequest, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			if (!PasswordEncoder2.isEncoded(userRequest.getPasswd())) {
				userRequest.setPasswd(PasswordEncoder2.encodePassword(userRequest.getPasswd()));
			}

			try {
				this.tableManager.addUser(userRequest, context);
			} catch (EXDatabaseException e) {
				// Only the message text of the database error is passed on; the cause is not
				// chained here.
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not add new users");
		}
		return null;
	}

	/**
	 * Admin-only. The Administrator account is refused before anything is changed. The steps run
	 * in order: the user's own permissions are removed, then the user row is deleted, then the
	 * context manager is told.
	 */
	private EncodableObjectBase deleteUser(String userName, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			if (userName.equals("Administrator")) {
				throw new EXPermissionException("InsufficientPrivileges","User Administrator must not be deleted");
			}

			// remove all Permissions of User that is to be deleted
			EOList<EOPermission> psOfUser = this.permissionRequestHandler.getPermissionsOfUser(userName, context);
			this.permissionRequestHandler.removePermissions(psOfUser, true, context);

			// do not remove group permissions. if group is deleted later, permission gets removed anyway

			try {
				this.tableManager.deleteUser(userName, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}

			// Runs only after the row delete succeeded, so the context manager hears about a user
			// that is already gone.
			this.userContextManager.userDeleted(userName);
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not delete users!");
		}
		return null;
	}

	/**
	 * The self check compares the name carried in the submitted EOUser with the session user's
	 * name. For example, a non-admin session "u1" passes only when the payload is named "u1"; any
	 * other name needs admin rights.
	 */
	private EncodableObjectBase updateUserData(EOUser user, IRequestContext context) throws EXPermissionException, EXServerException {
		// only admin or the user themself is allowed to change user data
		if (user.getUserName().equals(context.getUserContext().getUserName()) ||
				this.userRequestHandler.isUserAdmin(context)) {
			try {
				tableManager.updateUser(user, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not alter user data");
		}
		return null;
	}

	/**
	 * Reads the username, oldPassword2 and newPassword attributes from the generic message. Only a
	 * session logged in as Administrator may change Administrator's password, even when another
	 * admin is asking.
	 */
	private void changePassword(EOGenericMessage request, IRequestContext context) throws EXServerException {
		String userToChangeName  = request.getAttribute("username");
		
		if( userToChangeName.equals("Administrator")
			&& !context.getUserContext().getUserName().equals("Administrator")) {
			throw new EXPermissionException("InsufficientPrivileges", "Password of user 'Administrator' must only be changed by himself.");
		}
		
		String oldPassword2 = request.getAttribute("oldPassword2");
		String newPassword  = request.getAttribute("newPassword");

		// The stored value is fetched before the decision below, because the old-password check
		// compares against it.
		String passwordInDB;
		try {
			passwordInDB = this.tableManager.getPassword(userToChangeName,
					context);
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException",
					"DatabaseError", e1.getLocalizedMessage());
		}

		// the old password is required unless an admin changes another user's password
		String changingUserName = context.getUserContext().getUser()
				.getUserName();
		// Rejects only when the old password does not match and the caller is either not an admin
		// or is changing their own password. With a wrong old password, an admin resetting u1
		// passes, but an admin changing their own password fails. With the right old password, any
		// caller passes. The caller's name is read through getUser() here, while the Administrator
		// check above uses getUserName() directly.
		if (!PasswordEncoder2.passwordsMatch(oldPassword2, passwordInDB)
				&& (!this.userRequestHandler.isUserAdmin(context) || userToChangeName
						.equals(changingUserName))) {
			throw new EXPermissionException("InsufficientPrivileges",
					"User must not change password of user \""
							+ userToChangeName + '"');
		} else {
			String encodedNewPassword;
			// Encoded the same way as in addUser, so a value that is already encoded is stored as
			// given.
			if (!PasswordEncoder2.isEncoded(newPassword)) {
				encodedNewPassword = PasswordEncoder2.encodePassword(newPassword);
			} else {
				encodedNewPassword = newPassword;
			}

			try {
				this.tableManager.changePasswd(userToChangeName,
						encodedNewPassword, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException",
						"DatabaseError", e.getLocalizedMessage());
			}
		}
	}

	/**
	 * Read operations like this one need no admin right; the list from the table manager is
	 * wrapped in an EOList so it can be encoded as the reply.
	 */
	private EOList<EOUser> getAllUsers(IRequestContext context) throws EXServerException {

		try {
			return new EOList<EOUser>(this.tableManager.getAllUsers(context));
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	private EOList<EOGroup> getAllGroups(IRequestContext context) throws EXServerException {
		try {
			return new EOList<EOGroup>(this.tableManager.getAllGroups(context));
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException","DatabaseError", e.getLocalizedMessage());
		}
	}

	private void addGroup(EOGroup group, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) { // only administrator can add a group
			try {	
				this.tableManager.addGroup(group, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException","DatabaseError", e.getLocalizedMessage());
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not add new groups.");
		}
	}

	/**
	 * Admin-only. The Administrators group is refused with ForbiddenModification rather than
	 * InsufficientPrivileges. Unlike deleteUser, the group row is deleted first and its
	 * permissions are removed afterwards.
	 */
	private void deleteGroup(String groupName, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			if (groupName.equals("Administrators")) {
				throw new EXPermissionException("ForbiddenModification","Group Administrators must not be deleted");
			}

			try {
				this.tableManager.deleteGroup(groupName, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException","DatabaseError", e.getLocalizedMessage());
			}

			// remove all Permissions of Group that is to be deleted
			EOList<EOPermission> psOfGroup = this.permissionRequestHandler.getPermissionsOfGroup(groupName, context);
			this.permissionRequestHandler.removePermissions(psOfGroup, true, context);
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not delete groups!");
		}
	}

	/**
	 * Admin-only; the whole EOGroup is handed to the table manager to update.
	 */
	private void updateGroup(EOGroup group, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			try {
				this.tableManager.updateGroup(group, context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not alter group data");
		}
	}

	/**
	 * Admin-only. A null or empty user list makes this a silent no-op. The names are collected so
	 * the table manager adds all memberships in one call. Only after that call succeeds is each
	 * user's context refreshed, because that user's group set has changed.
	 */
	private void addUsersToGroup(EOGroupAndUsers groupAndUsers, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			
			List<? extends EOUser> users = groupAndUsers.getUsers();
			EOGroup group = groupAndUsers.getGroup();
			
			if(users != null && !users.isEmpty()) {
				ArrayList<String> userNames = new ArrayList<String>();
				for(EOUser user : users) {
					userNames.add(user.getUserName());
				}
				
				try {
					this.tableManager.addUsersToGroup(userNames, group.getGroupName(), context);
				} catch (EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
				}

				for(EOUser user : users) {
					this.userContextManager.userDataChanged(user.getUserName(), context);
				}
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not change user-group-relations!");
		}
	}

	/**
	 * Works like addUsersToGroup, but protects Administrator's membership in Administrators. The
	 * whole request is rejected before any row is touched, so removing [Administrator, u1] from
	 * Administrators removes neither of them.
	 */
	private void removeUsersFromGroup(EOGroupAndUsers groupAndUsers, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			
			List<? extends EOUser> users = groupAndUsers.getUsers();
			EOGroup group = groupAndUsers.getGroup();

			if(users != null && !users.isEmpty()) {
				if (group.getGroupName().equals("Administrators")) {
					for(EOUser user : users) {
						if(user.getUserName().equals("Administrator")) {
							throw new EXPermissionException("ForbiddenModification","User Administrator must retain its membership in group Administrators!");
						}	
					}
				}
				
				ArrayList<String> userNames = new ArrayList<String>();
				for(EOUser user : users) {
					userNames.add(user.getUserName());
				}
				
				try {
					this.tableManager.removeUsersFromGroup(userNames, group.getGroupName(), context);
				} catch (EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
				}

				for(EOUser user : users) {
					this.userContextManager.userDataChanged(user.getUserName(), context);
				}
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not change user-group-relations!");
		}
	}
	
	/**
	 * Mirror of addUsersToGroup for one user and many groups; the table manager gets one call, and
	 * the user's context is refreshed once after it succeeds.
	 */
	private void addUserToGroups(EOUserAndGroups userAndGroups, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			
			List<? extends EOGroup> groups = userAndGroups.getGroups();
			EOUser user = userAndGroups.getUser();
			
			if(groups != null && !groups.isEmpty()) {
				ArrayList<String> groupNames = new ArrayList<String>();
				for(EOGroup group : groups) {
					groupNames.add(group.getGroupName());
				}
				
				try {
					this.tableManager.addUserToGroups(user.getUserName(), groupNames, context);
				} catch (EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
				}

				this.userContextManager.userDataChanged(user.getUserName(), context);
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not change user-group-relations!");
		}
	}

	private void removeUserFromGroups(EOUserAndGroups userAndGroups, IRequestContext context) throws EXServerException {
		if (this.userRequestHandler.isUserAdmin(context)) {
			
			List<? extends EOGroup> groups = userAndGroups.getGroups();
			EOUser user = userAndGroups.getUser();

			if(groups != null && !groups.isEmpty()) {
				// Same guard as removeUsersFromGroup, checked from the user's side. clearData
				// relies on it by stripping the mandatory groups from mandatory users before it
				// calls here.
				if (user.getUserName().equals("Administrator")) {
					for(EOGroup group : groups) {
						if(group.getGroupName().equals("Administrators")) {
							throw new EXPermissionException("ForbiddenModification","User Administrator must retain its membership in group Administrators!");
						}	
					}
				}
				
				ArrayList<String> groupNames = new ArrayList<String>();
				for(EOGroup group : groups) {
					groupNames.add(group.getGroupName());
				}
				
				try {
					this.tableManager.removeUserFromGroups(user.getUserName(), groupNames, context);
				} catch (EXDatabaseException e) {
					throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
				}

				this.userContextManager.userDataChanged(user.getUserName(), context);
			}
		} else {
			throw new EXPermissionException("InsufficientPrivileges", "User must not change user-group-relations!");
		}
	}


	/**
	 * Request-facing variant. An EOValue carries the user name; any other parameter, including
	 * null, fails the instanceof test and yields an empty list instead of an error.
	 */
	private EOList<EOGroup> getGroupsOfUser(EncodableObjectBase parameter, IRequestContext context) throws EXServerException {
		EOList<EOGroup> result;
		if (parameter instanceof EOValue) {
			EOValue username = (EOValue) parameter;
			result = new EOList<EOGroup>(getGroupsOfUser(username.getValue(), context));
		} else {
			result = new EOList<EOGroup>();
		}
		return result;
	}

	/**
	 * Realm-agent entry point; unlike most methods here, it chains the database exception as the
	 * cause.
	 */
	@Override
	public List<EOGroup> getGroupsOfUser(String username, IRequestContext context) throws EXServerException {
		try {
			return tableManager.getGroupsForUser(username, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", "could not get groups of user", e);
		}
	}
	
	/**
	 * Makes one getGroupMembers query per group, so there are groups + 1 queries in all; one
	 * failing query aborts the whole reply.
	 */
	private EOList<EOGroupAndUsers> getAllGroupsWithUsers(IRequestContext context) throws EXServerException {
		List<EOGroup> groups;
		try {
			groups = this.tableManager.getAllGroups(context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}

		EOList<EOGroupAndUsers> result = new EOList<EOGroupAndUsers>();
		for (EOGroup group : groups) {
			List<EOUser> users;
			try {
				users = this.tableManager.getGroupMembers(group.getGroupName(), context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
			EOGroupAndUsers groupAndUsers = new EOGroupAndUsers(group, users);
			result.add(groupAndUsers);
		}

		return result;
	}

	
	/**
	 * Makes one getGroupsForUser query per user, so there are users + 1 queries in all. clearData
	 * also uses it to find every membership.
	 */
	private EOList<EOUserAndGroups> getAllUsersWithGroups(IRequestContext context) throws EXServerException {
		List<EOUser> users;
		try {
			users = this.tableManager.getAllUsers(context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}

		EOList<EOUserAndGroups> result = new EOList<EOUserAndGroups>();
		for (EOUser user : users) {
			List<EOGroup> groups;
			try {
				groups = this.tableManager.getGroupsForUser(user.getUserName(), context);
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
			EOUserAndGroups userAndGroups = new EOUserAndGroups(user, groups);
			result.add(userAndGroups);
		}

		return result;
	}

	/**
	 * Writes three XML files into dumpDirectory in turn: users, groups and user-group tuples. Each
	 * list is tagged with a role that names its table. If a later table fails, the files already
	 * written stay on disk. restoreData reads the user, group and user-group lists back in the
	 * same order.
	 */
	@Override
	public void dumpData(File dumpDirectory, IRequestContext context) throws EXServerException {

		// export Users
		final File userDataDumpFile = new File(dumpDirectory, "pscUserTable.xml");
		EOList<EOAddUserRequest> users;
		try {
			// Users are dumped as EOAddUserRequest, the type that restoreData passes to
			// tableManager.addUser, so each row can be re-added as it was read.
			users = new EOList<EOAddUserRequest>(this.tableManager.getAllUsersForDump(context));
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e1.getLocalizedMessage());
		}

		// The role labels the list with the table it came from, matching the table named in the IO
		// error message below.
		users.setRole("PSC_USER");
		try {
			users.writeToFile(userDataDumpFile);
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException","IO-Exception when creating dump of table PSC_USER", e);
		}
		
		// export Groups
		final File groupDataDumpFile = new File(dumpDirectory, "pscGroupTable.xml");
		EOList<EOGroup> groups;
		try {
			groups = new EOList<EOGroup>(this.tableManager.getAllGroups(context));
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e1.getLocalizedMessage());
		}

		groups.setRole("PSC_GROUP");
		try {
			groups.writeToFile(groupDataDumpFile);
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException","IO-Exception when creating dump of table PSC_GROUP", e);
		}
		
		// export UserGroups
		final File userGroupDataDumpFile = new File(dumpDirectory, "pscUserGroupTable.xml");
		EOList<EOTuple> userGroups;
		try {
			userGroups = new EOList<EOTuple>(this.tableManager.getAllUserGroupsForDump(context));
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e1.getLocalizedMessage());
		}

		userGroups.setRole("PSC_USER_GROUP");
		try {
			userGroups.writeToFile(userGroupDataDumpFile);
		} catch (IOException e) {
			throw new EXMessageException("InputOutputException","IO-Exception when creating dump of table PSC_USER_GROUP", e);
		}
	}

	/**
	 * Empties the realm except for mandatory users and groups, in three passes: memberships, then
	 * groups, then users. Every pass goes through the admin-checked operations, so the caller must
	 * be an admin. Each deleteGroup and deleteUser call also drops the permissions it owns.
	 */
	@Override
	public void clearData(IRequestContext context) throws EXServerException {

		// remove users from groups
		List<EOUserAndGroups> allUsersWithGroups = getAllUsersWithGroups(context);
		for(EOUserAndGroups userAndGroups : allUsersWithGroups) {
			if(PSCUserAndGroupConstants.isMandatoryUser(userAndGroups.getUser())) {
				EOList<? extends EOGroup> groups = userAndGroups.getGroups();
				// Removal goes through the iterator, so the list can shrink while it is walked.
				// This keeps Administrator in Administrators and avoids the guard in
				// removeUserFromGroups.
				Iterator<? extends EOGroup> g = groups.iterator();
				while(g.hasNext()) {
					EOGroup group = g.next();
					if(PSCUserAndGroupConstants.isMandatoryGroup(group)) {
						g.remove();
					}
				}
			}
			// Called for every user; a user whose group list is now empty is a no-op there.
			removeUserFromGroups(userAndGroups, context);
		}
		
		// delete all groups
		List<EOGroup> allGroups = getAllGroups(context);
		for(EOGroup group : allGroups) {
			if(!PSCUserAndGroupConstants.isMandatoryGroup(group)) {
				deleteGroup(group.getGroupName(), context);
			}
		}
		
		// delete all users
		List<EOUser> allUsers = getAllUsers(context);
		for(EOUser user : allUsers) {
			if(!PSCUserAndGroupConstants.isMandatoryUser(user)) {
				deleteUser(user.getUserName(), context);
			}
		}
	}

	/**
	 * Mandatory users and groups are never re-added. Rows that already exist raise
	 * EXDuplicateKeyException, which ends the transaction level the add opened and is only logged
	 * at debug level, so restoring into a non-empty table keeps the existing rows.
	 */
	@Override
	public void restoreData(ServerDumpFileAccess_ForServer dumpFile, IRequestContext context) throws EXServerException {		

		// import users
		EOList<EOAddUserRequest> users = null;
		// Users and groups are imported before memberships, so both sides exist when the mapping
		// rows are inserted.
		try {
			users = dumpFile.getUserList();
			if(users != null) {
				for (EOAddUserRequest user : users) {
					if (!PSCUserAndGroupConstants.isMandatoryUser(user.getUser())) {
						try {
							tableManager.addUser(user, context);
						} catch (EXDuplicateKeyException e) {
							// Processing then continues with the next entry of the dump.
							context.getTransactionController().commit();
							if (logger.isDebugEnabled()) {
								logger.debug("addUser() - Duplicate key exception when restoring user - User " + user.getUser().getUserName() + " already exists.");
							}
						}
					}
				}
			}
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile","restoreData()- Could not read user file for restore ", e);
		} catch (EXDatabaseException e) {
			// Any other database error aborts the restore here, so groups and memberships are not
			// attempted.
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage(), e);
		}

		// import groups
		EOList<EOGroup> groups = null;
		try {
			groups = dumpFile.getGroupList();
			if(groups != null) {
				for (EOGroup group : groups) {
					if (!PSCUserAndGroupConstants.isMandatoryGroup(group)) {
						try {
							tableManager.addGroup(group, context);
						} catch (EXDuplicateKeyException e) {
							// Same duplicate handling as for users above.
							context.getTransactionController().commit();
							if (logger.isDebugEnabled()) {
								logger.debug("addGroup() - Duplicate key exception when restoring group - Group " + group.getGroupName() + " already exists.");
							}
						}
					}
				}
			}
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile","restoreData()- Could not read user file for restore " + e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage(), e);
		}

		// import user-groups
		EOList<EOTuple> usergroups = null;
		try {
			usergroups = dumpFile.getUserGroupList();
			if(usergroups != null) {
				Iterator<EOTuple> itUserGroupMapping = usergroups.iterator();
				while(itUserGroupMapping.hasNext()){
					EOTuple userGroupMapping = itUserGroupMapping.next();
					// Each tuple holds the user name at index 0 and the group name at index 1.
					final String userName = userGroupMapping.getValues()[0];
					final String userGroup = userGroupMapping.getValues()[1];
					// Only pairs where both the user and the group are mandatory are dropped;
					// clearData leaves exactly those memberships in place. For example,
					// (Administrator, Administrators) is dropped, while (Administrator, g1) is
					// kept.
					if (PSCUserAndGroupConstants.isMandatoryUser(userName) && PSCUserAndGroupConstants.isMandatoryGroup(userGroup)) {
						itUserGroupMapping.remove();
					}
				}
				// All remaining tuples go to the table manager in one call; unlike the loops
				// above, duplicates get no special handling here.
				tableManager.insertUserGroupsFromDump(usergroups, context);
			}
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile","restoreData()- Could not read usergroups file for restore " + e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			// The cause is not chained here, unlike the two database catches above.
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	@Override
	public boolean userExists(String userName, IRequestContext context) throws EXServerException {
		try {
			return tableManager.userExists(userName, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	@Override
	public EOUser getUserData(String username, IRequestContext context) throws EXServerException {
		try {
			return tableManager.getUserData(username, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException","DatabaseError", "Could not retrieve user data.", e);
		}
	}

	@Override
	public boolean checkPassword(String user, String password2, IRequestContext context) throws EXServerException {
		String passwordInDB;
		try {
			passwordInDB = this.tableManager.getPassword(user, context);
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e1.getLocalizedMessage());
		}
		return PasswordEncoder2.passwordsMatch(password2, passwordInDB);
	}

	@Override
	public boolean groupExists(String groupName, IRequestContext context) throws EXServerException {
		try {
			return tableManager.groupExists(groupName, context);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}
	
	@Override
	public boolean isValidUserAliasName(String userName, String potentialAliasName, IRequestContext context) throws EXServerException {
		if(userName == null && potentialAliasName == null) {
			return true;
		}
		if(userName != null && userName.equals(potentialAliasName)) {
			return true;
		} else {
			return false;
		}
	}
}
