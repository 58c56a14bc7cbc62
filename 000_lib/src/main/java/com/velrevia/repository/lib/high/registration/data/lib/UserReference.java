/*
 * Immutable reference to a user, made only through the three factories, each of which fixes the
 * directory type and leaves null the fields that type does not use. Equality compares all five
 * fields, treating two nulls as equal. The hash code uses only the type, login ID and real name,
 * which stays consistent with equals because equal objects agree on those three.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

/**
 * A reference to a user: the directory the user comes from (a PSC server, an LDAP directory or
 * the single user of a standalone installation) and the user's IDs in it.
 */
public final class UserReference {

	/**
	 * These strings are also the first part of the stored form that RDTUserReference reads back,
	 * so changing one makes stored values of that type throw when read.
	 */
	public static final String DIRECTORY_TYPE_PSC_SERVER = "PSC-Server";
	public static final String DIRECTORY_TYPE_LDAP = "LDAP";
	public static final String DIRECTORY_TYPE_STANDALONE = "Standalone";

	private final String directoryType;
	private final String directoryNameOrURL;
	private final String distinguishedName;
	private final String loginID;
	private final String realName;

	/**
	 * Private, so directoryType is always one of the three constants and never null, which
	 * hashCode relies on.
	 */
	private UserReference(final String directoryType, final String directoryNameOrURL, final String distinguishedName, final String loginID, final String realName) {
		this.directoryType = directoryType;
		this.directoryNameOrURL = directoryNameOrURL;
		this.distinguishedName = distinguishedName;
		this.loginID = loginID;
		this.realName = realName;
	}

	public static UserReference createPSCUser(final String directoryNameOrURL, final String loginID, final String realName) {
		return new UserReference(DIRECTORY_TYPE_PSC_SERVER, directoryNameOrURL, null, loginID, realName);
	}

	public static UserReference createLDAPUser(final String directoryNameOrURL, final String distinguishedName, final String loginID, final String realName) {
		return new UserReference(DIRECTORY_TYPE_LDAP, directoryNameOrURL, distinguishedName, loginID, realName);
	}

	/**
	 * A standalone user has only a real name; directory, distinguished name and login ID stay
	 * null.
	 */
	public static UserReference createStandaloneUser(final String realName) {
		return new UserReference(DIRECTORY_TYPE_STANDALONE, null, null, null, realName);
	}

	public String getDirectoryType() {
		return this.directoryType;
	}

	public String getDirectoryNameOrURL() {
		return this.directoryNameOrURL;
	}

	public String getDistinguishedName() {
		return this.distinguishedName;
	}

	public String getLoginID() {
		return this.loginID;
	}

	public String getRealName() {
		return this.realName;
	}

	private static boolean isEqual(final String s1, final String s2) {
		// Null safe: two nulls are equal, and null never equals a non-null string.
		return s1 == null ? s2 == null : s1.equals(s2);
	}

	@Override
	public int hashCode() {
		// The login ID and real name can be null, for example the login ID of a standalone user,
		// so they count as 0.
		return this.directoryType.hashCode() + (this.loginID == null ? 0 : this.loginID.hashCode()) + (this.realName == null ? 0 : this.realName.hashCode());
	}

	@Override
	public boolean equals(final Object obj) {
		if (!(obj instanceof UserReference)) {
			return false;
		}
		final UserReference other = (UserReference) obj;
		return isEqual(this.directoryType, other.directoryType) && isEqual(this.directoryNameOrURL, other.directoryNameOrURL)
				&& isEqual(this.distinguishedName, other.distinguishedName) && isEqual(this.loginID, other.loginID) && isEqual(this.realName, other.realName);
	}

	@Override
	public String toString() {
		// Returns only the real name, which is null if a factory was given null.
		return this.realName;
	}
}
