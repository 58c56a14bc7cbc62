/*
 * Maps lock type IDs to localized description strings, which are constants on ILockManager and
 * IProjectLockFetcher, through a static table filled once when the class loads. The table uses a
 * custom hasher under which every ID beginning with "uniqueName" hashes and compares as the single
 * "uniqueName" entry, while all other IDs match only exactly. A lookup with no matching entry
 * falls back to the raw ID.
 */
package com.velrevia.cockpit.frame.client.project.core.locking;

import com.velrevia.lib.java.collections.IHasher_;
import com.velrevia.lib.java.maps.HashMap_;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import org.eclipse.osgi.util.NLS;

public class LockTypeDescriptionProvider {

	
	/**
	 * Hash and equality agree for the shared prefix, so an ID such as "uniqueNameX" lands in the
	 * same bucket as the "uniqueName" key and compares equal to it. Both methods call startsWith
	 * on their arguments, so the IDs must be non-null.
	 */
	private static final IHasher_<String> LOCK_TYPE_ID_HASHER = new IHasher_<String>() {
		
		@Override
		public int getHashCode(String lockTypeID) {
			int hash=0;
			if(lockTypeID.startsWith("uniqueName")) {
				//all lock types starting with "uniqueName" 
				//will result in the same hash.				
				hash = ("uniqueName").hashCode();
			}else {
				hash = lockTypeID.hashCode();
			}
			return hash;
		}

		@Override
		public boolean isEqual(String lockTypeID1, String lockTypeID2) {
			boolean equal = false;
			// Both IDs must carry the prefix. For example, "uniqueNameA" against "uniqueID" falls
			// through to equals and gives false.
			if(lockTypeID1.startsWith("uniqueName")&&lockTypeID2.startsWith("uniqueName")) {
				//all lock types starting with "uniqueName" 
				//will be regarded as equal.				
				equal = true;
			}else {
				equal = lockTypeID1.equals(lockTypeID2);
			}
			return equal;
		}
	};


	/**
	 * This table is written only in the static block below and read only by
	 * getLocalizedLockTypeDescription.
	 */
	private final static HashMap_<String, String> localizedLockTypes = new HashMap_<String, String>(LOCK_TYPE_ID_HASHER);

	static {
		localizedLockTypes.put("add",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_ADD);

		localizedLockTypes.put("delete",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_DEL);

		localizedLockTypes.put("modify",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_MOD);

		localizedLockTypes.put("move",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_MOV);

		localizedLockTypes.put("project_lock_exclusive",
				IProjectLockFetcher.LOCALIZED_DESCRIPTION_LOCK_TYPE_PROJECT_LOCK_EXCLUSIVE);

		localizedLockTypes.put("project_lock_shared",
				IProjectLockFetcher.LOCALIZED_DESCRIPTION_LOCK_TYPE_PROJECT_LOCK_SHARED);

		localizedLockTypes.put("project_lock_block_offline",
				IProjectLockFetcher.LOCALIZED_DESCRIPTION_LOCK_TYPE_PROJECT_LOCK_BLOCK_OFFLINE_MODE);

		localizedLockTypes.put("uniqueID",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_UNIQUE_ID);

		//all lock types which start with "uniqueName" refer
		//to unique name and share this description.

		localizedLockTypes.put("uniqueName",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_UNIQUE_NAME);
		
		localizedLockTypes.put("link_lock_linkable_object",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_LINK_LOCK_LO);
		localizedLockTypes.put("link_lock_module_data",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_LINK_LOCK_MD);
		localizedLockTypes.put("link_lock_stakeholder_stakeholder_role",
				ILockManager.LOCALIZED_DESCRIPTION_LOCK_TYPE_STAKEHOLDER_ROLES);
	}

	final static ILogger logger = Logger.getLogger(LockTypeDescriptionProvider.class);

	/**
	 * For example, "uniqueNameX" returns the unique-name description. "commit" has no entry, so it
	 * is logged at debug level and returned unchanged as its own description.
	 */
	public static String getLocalizedLockTypeDescription(String lockTypeID) {
		String localizedLockTypeDescription = localizedLockTypes.getByKey(lockTypeID);
		if (localizedLockTypeDescription == null) {
			logger.debug(NLS.bind(
					"No matching lock type description for lockTypeID: {0}",
					lockTypeID));
			localizedLockTypeDescription = lockTypeID;
		}
		return localizedLockTypeDescription;
	}
}
