/*
 * Identifies one cockpit data object by the pair of its type ID and its UID, either given directly
 * or read from an ICockpitProjectData. The hash is computed once in the constructor, and equals
 * accepts any ICockpitDataID with equal strings.
 */
package com.velrevia.repository.clientadapter.interFace;

import com.velrevia.cockpit.interFace.ICockpitProjectData;

public class CockpitDataID implements ICockpitDataID {
	private final String cockpitDataTypeID;
	private final String cockpitDataUID;
	/**
	 * Cached at construction, since both strings are final.
	 */
	private final int hashCode;

	public CockpitDataID(String cockpitDataTypeID, String cockpitDataUID) {
		this.cockpitDataTypeID = cockpitDataTypeID;
		this.cockpitDataUID = cockpitDataUID;
		// XOR of the two string hashes; a null string throws NullPointerException here, and equal
		// type ID and UID, such as "a" and "a", hash to 0.
		this.hashCode = getCockpitDataTypeID().hashCode() ^ getCockpitDataUID().hashCode();
	}

	/**
	 * Takes the type ID and UID from the data object once; later changes to that object do not
	 * affect this ID.
	 */
	public CockpitDataID(ICockpitProjectData cockpitData) {
		this.cockpitDataTypeID = cockpitData.getTypeID();
		this.cockpitDataUID = cockpitData.getUID();
		this.hashCode = getCockpitDataTypeID().hashCode() ^ getCockpitDataUID().hashCode();
	}

	@Override
	public String getCockpitDataTypeID() {
		return cockpitDataTypeID;
	}

	@Override
	public String getCockpitDataUID() {
		return cockpitDataUID;
	}

	@Override
	public int hashCode() {
		return this.hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Compares against the interface, not this class, so another ICockpitDataID with the same
		// type ID and UID counts as equal.
		if (!(obj instanceof ICockpitDataID)) {
			return false;
		}
		ICockpitDataID cockpitDataID = (ICockpitDataID) obj;
		if (cockpitDataID.getCockpitDataTypeID().equals(getCockpitDataTypeID())
				&& cockpitDataID.getCockpitDataUID().equals(getCockpitDataUID())) {
			return true;
		}
		return false;

	}
}
