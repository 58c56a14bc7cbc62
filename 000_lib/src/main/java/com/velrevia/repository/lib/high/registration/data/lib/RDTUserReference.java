package com.velrevia.repository.lib.high.registration.data.lib;

import com.velrevia.repository.interFace.declaration.data.key.KeySegment;
import com.velrevia.repository.interFace.declaration.type.data.IRepositoryDataTypeID;
import com.velrevia.repository.lib.high.declaration.data.item.RepositoryIDNameSpace;
import com.velrevia.repository.lib.high.registration.data.AbstractRepositoryDataType;
import com.velrevia.repository.lib.high.registration.data.RepositoryDataTypeID;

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

	public static class RepositoryDataTypeRegistration extends Registration {

		public RepositoryDataTypeRegistration() {
			super(INSTANCE);
		}
	}
}
