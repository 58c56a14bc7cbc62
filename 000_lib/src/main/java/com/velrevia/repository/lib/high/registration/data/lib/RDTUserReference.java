/*
 * Defines the repository data type for UserReference values as one shared instance. A value is
 * stored by joining its five fields in a fixed order and read back by splitting the string into
 * parts. The first part, the directory type, chooses which UserReference factory rebuilds the
 * value.
 */
package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

import java.util.List;

/**
 * A reference to a user of a user directory.
 */
public final class RDTUserReference extends AbstractRepositoryDataType<UserReference> {

	public static final IRepositoryDataTypeID DATA_TYPE_ID = new RepositoryDataTypeID(RepositoryIDNameSpace.REPOSITORY_NAMESPACE, new KeySegment("userreference"));

	private static final RDTUserReference INSTANCE = new RDTUserReference();

	public static RDTUserReference getInstance() {
		return INSTANCE;
	}

	private RDTUserReference() {
		super(DATA_TYPE_ID);
	}


	public static class Parameters extends SetParameters {

		public static final Parameters PARAMETERS__IS_SET_POTENTIALLY = new Parameters(false);

		public Parameters(final boolean setAlways) {
			super(setAlways);
		}
	}

	@Override
	protected String convertValueToString(final UserReference value) {
		// The order here fixes the indices that convertStringToValue reads: 0 type, 1 directory
		// name or URL, 2 distinguished name, 3 login ID, 4 real name.
		return joinParts(value.getDirectoryType(), value.getDirectoryNameOrURL(), value.getDistinguishedName(), value.getLoginID(), value.getRealName());
	}

	@Override
	protected UserReference convertStringToValue(final String string) {
		final List<String> parts = splitParts(string);
		// Any part count other than five is rejected before the directory type is looked at.
		if (parts.size() != 5) {
			throw new IllegalArgumentException(string);
		}
		// A PSC user ignores part 2, and a standalone user keeps only part 4; for example ["LDAP",
		// d, dn, login, name] gives createLDAPUser(d, dn, login, name).
		if (UserReference.DIRECTORY_TYPE_PSC_SERVER.equals(parts.get(0))) {
			return UserReference.createPSCUser(parts.get(1), parts.get(3), parts.get(4));
		}
		if (UserReference.DIRECTORY_TYPE_LDAP.equals(parts.get(0))) {
			return UserReference.createLDAPUser(parts.get(1), parts.get(2), parts.get(3), parts.get(4));
		}
		if (UserReference.DIRECTORY_TYPE_STANDALONE.equals(parts.get(0))) {
			return UserReference.createStandaloneUser(parts.get(4));
		}
		// Any other type is rejected, including a differently cased one such as "ldap", because
		// equals is case sensitive.
		throw new IllegalArgumentException(string);
	}

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
