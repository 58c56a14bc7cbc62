package de.welreren.psc.shared.message;

/**
 * A user, group or role that permissions are given to.
 */
public interface IPermissionOwner {

	/** owner type of a user */
	int OWNER_TYPE_USER = 0;
	/** owner type of a group */
	int OWNER_TYPE_GROUP = 1;

	String getPermissionOwnerID();

	int getPermissionOwnerType();

	String getPermissionOwnerName();
}
