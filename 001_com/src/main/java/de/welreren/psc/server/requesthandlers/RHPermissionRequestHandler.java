/*
 * Handles permission records: it registers four "permission" request operations with the broker
 * and also registers itself as the IPermissionServices service for other server code. Every write
 * goes through DBPermissionTableMgr, and each insert or delete that reports an affected row posts
 * a notification whose type encodes the owner kind and, for users and groups, the owner ID. The
 * class also writes all permissions to an XML dump file with optional filtering, loads them back
 * from a dump, and removes every non-mandatory permission when data is cleared. construct must run
 * first, because it sets the table manager and the user handler that almost every method uses.
 */
package de.welreren.psc.server.requesthandlers;

import com.velrevia.lib.UUIDGenerator;

import de.welreren.lib.database.EXDatabaseException;
import de.welreren.lib.util.Notification;
import de.welreren.lib.xml.encoding.EOGenericMessage;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.psc.server.RHAbstractRequestHandler;
import de.welreren.psc.server.RequestBroker;
import de.welreren.psc.server.context.IRequestContext;
import de.welreren.psc.server.database.DBPermissionTableMgr;
import de.welreren.psc.shared.DumpFileAccessException;
import de.welreren.psc.shared.PSCPermissionConstants;
import de.welreren.psc.shared.message.EOPermission;
import de.welreren.psc.shared.serverexceptions.EXMessageException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RHPermissionRequestHandler extends RHAbstractRequestHandler implements IPermissionServices {

	/**
	 * Add and delete requests pass true, so the bus notification goes to every listener.
	 * updatePermissions instead passes false to both paths and takes the exclusive-client route.
	 */
	private List<SingleTransactionConcreteRequestHandlerImpl> getSupportedConcreteRequests() {
		return Arrays.asList(
				new SingleTransactionConcreteRequestHandlerImpl("permission", "addPermissions") {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHPermissionRequestHandler.this.addPermissions(requestParameter, true, context);
					}
				},
				new SingleTransactionConcreteRequestHandlerImpl("permission", "deletePermissions") {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						// This is an unchecked cast: the request parameter must be a collection of
						// EOPermission.
						return RHPermissionRequestHandler.this.removePermissions(((Collection<EOPermission>)requestParameter), true, context);
					}
				},
				new SingleTransactionConcreteRequestHandlerImpl("permission", "updatePermissions") {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHPermissionRequestHandler.this.updatePermissions(requestParameter, context);
					}
				},
				new SingleTransactionConcreteRequestHandlerImpl("permission", "getPermissionOfSubSet") {
					@Override
					public EncodableObjectBase handleRequest(EncodableObjectBase requestParameter, IRequestContext context) throws EXServerException {
						return RHPermissionRequestHandler.this.getPermissionsOfSubSet(requestParameter, context);
					}
				}
				);
	}

	/**
	 * Both fields stay null until construct has run.
	 */
	private DBPermissionTableMgr permissionTableMgr;
	private RHUserRequestHandler userRequestHandler;

	public void construct(DBPermissionTableMgr p_permissionTableMgr,
			RHUserRequestHandler p_userRequestHandler, RequestBroker requestBroker)
					throws EXServerException {
		this.permissionTableMgr = p_permissionTableMgr;
		this.userRequestHandler = p_userRequestHandler;

		registerAtRequestBroker(requestBroker, getSupportedConcreteRequests());
		// The broker can then return this object to any code that asks it for IPermissionServices.
		requestBroker.registerService(IPermissionServices.class, this);
	}

	/**
	 * A database error stops the loop with an EXServerException, so no list comes back even for
	 * permissions that were inserted before the failure.
	 */
	private EOList<EOPermission> addPermissions(EncodableObjectBase parameter, boolean informCurrentClient, IRequestContext context) throws EXServerException {
		Collection<EOPermission> permissions = (Collection<EOPermission>)parameter;
		final EOList<EOPermission> addedPermissions = new EOList<EOPermission>();

		for (EOPermission permission:permissions) {
			try {
				// An insert count of 0 leaves the permission out of the result and posts nothing.
				// For example, with three inputs where one insert returns 0, two permissions come
				// back and two notifications are posted.
				if (permissionTableMgr.insertPermission(permission, context)>0) {
					addedPermissions.add(permission);
					postAddPermissionChange(permission, informCurrentClient, context);
				}
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}

		}
		return addedPermissions;
	}

	@Override
	public void removePermissionsOfSubSet(String subSetType, String subSetUID,
			IRequestContext rc) {
		permissionTableMgr.deleteAllPermissions(subSetType, subSetUID, rc);
	}


	/**
	 * For a user owner with ID "u1", the type is "psc.permission.user.add.u1". Any owner that is
	 * neither user nor group gets the fixed type with no ID.
	 */
	private  void postAddPermissionChange(EOPermission permission, boolean informCurrentClient, IRequestContext rc) {
		String notificationType;

		if(permission.isOwnerTypeUser()) {
			notificationType = "psc.permission.user.add."+permission.getOwnerID();
		} else if (permission.isOwnerTypeGroup()) {
			notificationType = "psc.permission.group.add."+permission.getOwnerID();
		} else {
			// PERMISSION_ROLE
			notificationType = "psc.permission.stakeholderrole.add";
		}
		Notification n = new Notification(notificationType, null, permission);
		if (informCurrentClient) {
			rc.getNotificationBus().postNotification(n);
		} else {
			// When the current client is not to be informed through the bus, the type, the
			// permission and the request context go to postExclusiveClientNotification instead of
			// a Notification object.
			rc.getNotificationBus().postExclusiveClientNotification(
					notificationType, permission, rc);
		}
	}

	/**
	 * Works like addPermissions but deletes. Only rows the table manager reports as deleted are
	 * returned and announced.
	 */
	public EOList<EOPermission> removePermissions(Collection<EOPermission> permissionsToRemove, boolean informCurrentClient, IRequestContext context) throws EXServerException {
		EOList<EOPermission> removedPermissions = new EOList<EOPermission>();

		for (EOPermission permission:permissionsToRemove) {
			try {
				if (permissionTableMgr.deletePermission(permission, context)>0) {
					removedPermissions.add(permission);
					postDeletePermissionChange(permission, informCurrentClient, context);
				}
			} catch (EXDatabaseException e) {
				throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
			}
		}
		return removedPermissions;
	}

	/**
	 * Reads a message whose children may include EOList entries with the roles "added" and
	 * "removed". Each one is applied in child order, and its result list, tagged with the same
	 * role, is appended to the answer. Children that are not lists, or that carry any other role,
	 * are skipped without error.
	 */
	private EOGenericMessage updatePermissions(EncodableObjectBase parameter,
			IRequestContext context) throws EXServerException {
		EOGenericMessage par=(EOGenericMessage)parameter;

		EOGenericMessage answer = new EOGenericMessage();

		for (Object o : par.getChilds()) {
			if (!(o instanceof EOList)) {
				continue;
			}
			EOList list = (EOList) o;
			if (list.getRole().equals("added")) {
				// The EOList itself serves as the permission collection. false routes the
				// notifications through the exclusive-client path.
				EOList<EOPermission> added = addPermissions(list, false, context);
				added.setRole("added");
				answer.addChild(added);
			} else if (list.getRole().equals("removed")) {
				EOList<EOPermission> removed = removePermissions(list, false, context);
				removed.setRole("removed");
				answer.addChild(removed);
			}
		}
		return answer;
	}

	/**
	 * Same type scheme as postAddPermissionChange, with "delete" in place of "add". Here the
	 * Notification object is built only on the informCurrentClient branch.
	 */
	private void postDeletePermissionChange(EOPermission permission, boolean informCurrentClient, IRequestContext rc ) {
		String notificationType;

		if(permission.isOwnerTypeUser()) {
			notificationType = "psc.permission.user.delete."+permission.getOwnerID();
		} else if (permission.isOwnerTypeGroup()) {
			notificationType = "psc.permission.group.delete."+permission.getOwnerID();
		} else {
			// PERMISSION_ROLE
			notificationType = "psc.permission.stakeholderrole.delete";
		}
		if (informCurrentClient) {
			Notification n = new Notification(notificationType, null, permission);
			rc.getNotificationBus().postNotification(n);
		} else {
			rc.getNotificationBus().postExclusiveClientNotification(
					notificationType, permission, rc);
		}

	}

	protected EOList<EOPermission> getPermissionsOfSubSet(EncodableObjectBase parameter, IRequestContext rc) throws EXServerException {
		// These asserts only run when assertions are enabled. Without them, a null parameter fails
		// at the cast's first use.
		assert parameter != null : "parameter is missing";

		final EOGenericMessage genericParameter = (EOGenericMessage) parameter;

		final String subSetUID = genericParameter.getAttribute("permissionSubSetUID");
		final String subSetType = genericParameter.getAttribute("permissionSubSetType");

		// The overload takes the UID first and the type second, which is the reverse of the order
		// the attributes are read in.
		return getPermissionsOfSubSet(subSetUID, subSetType, rc);
	}

	@Override
	public EOList<EOPermission> getPermissionsOfSubSet(String subSetUID, String subSetType, IRequestContext rc) throws EXServerException {
		assert subSetUID != null : "subSetUID is missing";
		assert subSetType!=null: "subSetType is missing";
		try {
			// The manager's list is wrapped in an EOList so that it can be encoded as a response.
			List<EOPermission> permissions = permissionTableMgr.getPermissionsOfSubSet(subSetUID, subSetType, rc);
			return new EOList<EOPermission>(permissions);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	public EOList<EOPermission> getPermissionsOfUser(String userName, IRequestContext rc) throws EXServerException {
		assert userName != null : "userName is missing";
		List<EOPermission> permissions = null;
		try {
			permissions = permissionTableMgr.getPermissionsOfUser(userName, rc);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
		return new EOList<EOPermission>(permissions);
	}

	public EOList<EOPermission> getPermissionsOfGroup(String groupName, IRequestContext rc) throws EXServerException {
		assert groupName != null : "groupName is missing";
		List<EOPermission> permissions = null;
		try {
			permissions = permissionTableMgr.getPermissionsOfGroup(groupName, rc);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
		return new EOList<EOPermission>(permissions);
	}

	public EOList<EOPermission> getAllRolesPermissions(IRequestContext rc) throws EXServerException {
		assert rc != null;
		List<EOPermission> permissions = null;
		try {
			permissions = permissionTableMgr.getAllRolesPermissions(rc);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
		return new EOList<EOPermission>(permissions);
	}

	/**
	 * Writes pscPermissionTable.xml into dumpDirectory. Every permission is loaded first, then the
	 * two filters run in order. For example, with the blacklist {"p1"} and the flag false, a
	 * SERVER permission on subset "p1" is dropped by the first filter, and a permission on project
	 * "p2" is dropped by the second.
	 */
	public void dumpData(File dumpDirectory, boolean dumpNonServerPermissionsInServerDumpPart, IRequestContext context,
			final Set<? extends String> projectUIDBlackList) throws EXServerException {
		final File permissionDataDumpFile = new File(dumpDirectory, "pscPermissionTable.xml");

		EOList<EOPermission> permissions;
		try {
			permissions = new EOList<EOPermission>(permissionTableMgr.getAllPermissions(context));
		} catch (EXDatabaseException e1) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e1.getLocalizedMessage());
		}
		permissions.setRole("PSC_PERMISSIONS");
		if (!projectUIDBlackList.isEmpty()) {
			Iterator<EOPermission> permissionIterator = permissions.iterator();
			while (permissionIterator.hasNext()) {
				final EOPermission permission = permissionIterator.next();
				final String candidate = permission.getSubSetUID();
				// Permissions with a null or empty subset UID are never removed by the blacklist.
				if (candidate!=null && candidate.length()>0 && projectUIDBlackList.contains(candidate)) {
					permissionIterator.remove();
				}
			}
		}

		// When the flag is false, only permissions whose subset type is exactly "SERVER" are kept.
		if (!dumpNonServerPermissionsInServerDumpPart) {
			// keep only permissions whose subset type is the server
			Iterator<EOPermission> permissionIterator = permissions.iterator();
			while (permissionIterator.hasNext()) {
				final EOPermission permission = permissionIterator.next();
				if (!permission.getSubSetType().equals("SERVER")) {
					permissionIterator.remove();
				}
			}
		}

		try {
			permissions.writeToFile(permissionDataDumpFile);
		} catch (IOException e) {
			// An IOException while writing the file is wrapped in an EXMessageException.
			throw new EXMessageException("InputOutputException", "IO-Exception when creating dump of table PSC_USER", e);
		}
	}

	@Override
	public void addPermissionFromDump(EOPermission permission,
			IRequestContext rc) throws EXServerException {
		// Requires auto-commit mode, which is checked only when assertions are enabled.
		assert rc.getTransactionController().isAutoCommitActivated();

		try {
			// Permissions owned by a user or group that no longer exists are skipped without
			// notice. Role-owned permissions are not checked.
			if (permission.isOwnerTypeUser()) {
				String userName = permission.getOwnerID();
				if (!userRequestHandler.userExists(userName, rc)) {
					return;
				}
			} else if (permission.isOwnerTypeGroup()) {
				String groupName = permission.getOwnerID();
				if (!userRequestHandler.groupExists(groupName, rc)) {
					return;
				}
			}
			final EOPermission permissionInDatabase = permissionTableMgr.getPermission(permission.getPermissionUID(), rc);
			// If no row has this UID, the dump entry is inserted unchanged, UID included.
			if (permissionInDatabase == null) {
				permissionTableMgr.insertPermission(permission, rc);
				postAddPermissionChange(permission, true, rc);
			} else {
				final List<EOPermission> permissionsInDatabase = permissionTableMgr.getPermissions(
						permission.getSubSetUID(),
						permission.getSubSetType(),
						permission.getOperandUID(),
						permission.getOperandType(),
						permission.getOperation(),
						permission.getOperation2(),
						permission.getOwnerID(),
						permission.getOwnerType(),
						rc);
				// When the UID is already taken, the permission is inserted only if no stored row
				// matches all eight subset, operand, operation and owner fields. An exact match
				// means it is already present, and nothing is done.
				if(permissionsInDatabase == null || permissionsInDatabase.size() <= 0) {
					// A fresh UID keeps both rows. For example, if a dump entry shares its UID
					// with a different stored permission, the entry is added under a new UID
					// instead of clashing.
					permission.setPermissionUID(UUIDGenerator.getUniqueID());
					permissionTableMgr.insertPermission(permission, rc);
					postAddPermissionChange(permission, true, rc);
				}
			}
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	/**
	 * Inserts every permission from the dump without checking for existing rows or owners, and it
	 * announces each one whatever the insert count was. A read or database error ends the loop
	 * partway through.
	 */
	public void restoreData(ServerDumpFileAccess_ForServer dumpFile, IRequestContext context) throws EXServerException {
		try {
			EOList<EOPermission> permissions = dumpFile.getPermissionList();
			for (EOPermission permission : permissions) {
				permissionTableMgr.insertPermission(permission, context);
				postAddPermissionChange(permission, true, context);
			}
		} catch (DumpFileAccessException e) {
			throw new EXMessageException("InvalidOrIncompleteDumpFile", "restoreData()- Could not read permission file for restore " + e.getLocalizedMessage(), e);
		} catch (EXDatabaseException e) {
			throw new EXServerException("SeriousErrorException", "DatabaseError", e.getLocalizedMessage());
		}
	}

	@Override
	public void removePermission(EOPermission permission, IRequestContext context) throws EXDatabaseException {
		// Only a nonzero delete count leads to a notification. Database errors reach the caller as
		// EXDatabaseException rather than being wrapped.
		if (permissionTableMgr.deletePermission(permission, context)!=0) {
			postDeletePermissionChange(permission, true, context);
		}
	}

	private void removeAllPermissions(IRequestContext context) throws EXDatabaseException {
		List<EOPermission> allPermissions = permissionTableMgr.getAllPermissions(context);
		for (EOPermission permission : allPermissions) {
			// Permissions that PSCPermissionConstants reports as mandatory are kept. Every other
			// one is deleted and announced one at a time.
			if (!PSCPermissionConstants.isMandatoryPermission(permission)) {
				removePermission(permission, context);
			}
		}
	}

	protected void clearData(IRequestContext context) throws EXDatabaseException {
		removeAllPermissions(context);
	}
}
