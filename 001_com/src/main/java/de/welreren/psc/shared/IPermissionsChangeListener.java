package de.welreren.psc.shared;

import de.welreren.psc.shared.message.EOPermission;

/**
 * Told when a permission of the logged in user is added or removed.
 */
public interface IPermissionsChangeListener {

	void permissionAdded(EOPermission addedPermission);

	void permissionsRemoved(EOPermission removedPermission);
}
