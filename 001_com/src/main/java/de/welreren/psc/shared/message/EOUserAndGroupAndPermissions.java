/*
 * Bundles a user, its groups, its permissions and the permissions of all roles into one XML
 * element. Its children are the user and three lists told apart by role name. Decoding replaces
 * each default list with the child list of the matching role. Changes made through addPermission
 * and removePermission are passed to the registered listeners, which are not written to XML and
 * exist only in this instance.
 */
package de.welreren.psc.shared.message;

import de.welreren.lib.xml.encoding.EOEncodableObject;
import de.welreren.lib.xml.encoding.EOList;
import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.EncodableObjectBase;
import de.welreren.lib.xml.encoding.XMLContext;

import de.welreren.psc.shared.IPermissionsChangeListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the client learns of the logged in user: the user, its groups, the permissions given to
 * it and its groups, and the permissions of all roles.
 */
public class EOUserAndGroupAndPermissions extends EOEncodableObject {

	public static final String XML_NAME = "UserAndGroupAndPermissions";

	private static final String ROLE_GROUPS = "groups";
	private static final String ROLE_PERMISSIONS = "permissions";
	private static final String ROLE_ROLES_PERMISSIONS = "rolesPermissions";

	private EOUser user;
	private EOList<EOGroup> groups = new EOList<EOGroup>(ROLE_GROUPS);
	private EOList<EOPermission> permissions = new EOList<EOPermission>(ROLE_PERMISSIONS);
	private EOList<EOPermission> rolesPermissions = new EOList<EOPermission>(ROLE_ROLES_PERMISSIONS);
	/**
	 * A copy-on-write list lets listeners register or unregister while a notification loop runs;
	 * each loop walks the list as it was when the loop started.
	 */
	private final List<IPermissionsChangeListener> listeners = new CopyOnWriteArrayList<IPermissionsChangeListener>();

	public EOUserAndGroupAndPermissions() {
		super(XML_NAME);
	}

	public EOUserAndGroupAndPermissions(XMLContext xmlContext) {
		super(XML_NAME, xmlContext);
	}

	/**
	 * groups and permissions must not be null, because addAll is called on them directly; a null
	 * rolesPermissions leaves that list empty.
	 */
	public EOUserAndGroupAndPermissions(EOUser user, List<? extends EOGroup> groups, List<? extends EOPermission> permissions, List<? extends EOPermission> rolesPermissions) {
		super(XML_NAME);
		this.user = user;
		this.groups.addAll(groups);
		this.permissions.addAll(permissions);
		if (rolesPermissions != null) {
			this.rolesPermissions.addAll(rolesPermissions);
		}
	}

	public EOUser getUser() {
		return user;
	}

	public void setUser(EOUser user) {
		this.user = user;
	}

	public EOList<EOGroup> getGroups() {
		return groups;
	}

	/**
	 * Returns the live list, so changes made through it bypass the listeners.
	 */
	public Collection<EOPermission> getAllPermissions() {
		return permissions;
	}

	public Collection<EOPermission> getAllRolesPermissions() {
		return rolesPermissions;
	}

	/**
	 * @return the permissions of the user and its groups in the subset for the operand
	 */
	public Collection<EOPermission> getAllPermissionsOfSubsetForOperand(String subSetUID, String operandUID) {
		List<EOPermission> result = new ArrayList<EOPermission>();
		for (EOPermission permission : permissions) {
			// Both arguments must be non-null, because equals is called on them; a permission with
			// a null subset or operand UID never matches.
			if (subSetUID.equals(permission.getSubSetUID()) && operandUID.equals(permission.getOperandUID())) {
				result.add(permission);
			}
		}
		return result;
	}

	/**
	 * Adds a permission the user got and tells the listeners.
	 */
	public void addPermission(EOPermission permission) {
		// There is no duplicate check: adding an equal permission twice stores it twice and
		// notifies the listeners twice.
		permissions.add(permission);
		for (IPermissionsChangeListener listener : listeners) {
			listener.permissionAdded(permission);
		}
	}

	/**
	 * Removes a permission the user lost and tells the listeners.
	 */
	public void removePermission(EOPermission permission) {
		// Listeners hear only when something was removed. remove uses EOPermission.equals, which
		// ignores the UID, so it removes the first stored permission with the same owner, subset,
		// operand and operations, even if its UID differs.
		if (permissions.remove(permission)) {
			for (IPermissionsChangeListener listener : listeners) {
				listener.permissionsRemoved(permission);
			}
		}
	}

	public void addPermissionsChangeListener(IPermissionsChangeListener listener) {
		listeners.add(listener);
	}

	public void removePermissionsChangeListener(IPermissionsChangeListener listener) {
		listeners.remove(listener);
	}

	protected void appendAttributesToXML(WriteContext writeContext) {
	}

	protected boolean setAttributeFromXML(String name, String value) {
		return false;
	}

	/**
	 * Always true, so the three lists are written even when empty; the user is written only when
	 * set.
	 */
	protected boolean hasChildren() {
		return true;
	}

	protected void writeChildrenToXML(WriteContext writeContext, int depth) throws EXEncoderException {
		if (user != null) {
			user.writeXMLBody(writeContext, depth);
		}
		groups.writeXMLBody(writeContext, depth);
		permissions.writeXMLBody(writeContext, depth);
		rolesPermissions.writeXMLBody(writeContext, depth);
	}

	@SuppressWarnings("unchecked")
	protected boolean addChildFromXML(EncodableObjectBase newChild) {
		if (newChild instanceof EOUser) {
			user = (EOUser) newChild;
		} else if (newChild instanceof EOList && ROLE_GROUPS.equals(((EOList<?>) newChild).getRole())) {
			groups = (EOList<EOGroup>) newChild;
		} else if (newChild instanceof EOList && ROLE_PERMISSIONS.equals(((EOList<?>) newChild).getRole())) {
			permissions = (EOList<EOPermission>) newChild;
		} else if (newChild instanceof EOList && ROLE_ROLES_PERMISSIONS.equals(((EOList<?>) newChild).getRole())) {
			rolesPermissions = (EOList<EOPermission>) newChild;
		} else {
			return false;
		}
		return true;
	}
}
