package com.velrevia.cockpit.client.base.datamanager;

/**
 * This class is intended to be used as keys in maps of objects that have a UID
 * but do not identify objects per se.
 */
public class Key_UID implements IObjectKey {

	private final String UID;
	
	/**
	 * The hash is computed once, which holds because UID is final and String is immutable.
	 */
	private int cachedHashCode = 0;

	public Key_UID(String UID) {
		// With assertions off, a null UID still fails, with a NullPointerException two lines
		// below.
		assert UID != null;
		this.UID = UID;
		cachedHashCode = this.UID.hashCode();
	}

	public String getUID() {
		return UID;
	}


	@Override
	public boolean equals(Object pObj) { //check if the objects would be "Identical"
		
		if ( !(pObj instanceof Key_UID))
			return false;

		String pObjUID = ((Key_UID)pObj).getUID();
		if ((pObjUID == null) || (this.UID == null)) {
			return false;
		}
	
		return this.UID.equals(pObjUID);
	}

	@Override
	public int hashCode() {
		return cachedHashCode;
	}
}
