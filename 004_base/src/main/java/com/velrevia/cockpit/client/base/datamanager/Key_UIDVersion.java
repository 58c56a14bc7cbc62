package com.velrevia.cockpit.client.base.datamanager;

/**
 * This class is intended to be used as keys in maps of objects that have a UID
 * and a version counter but which do not identify a specific version of an
 * object per se.
 */
public class Key_UIDVersion implements IObjectKey {
	
	/**
	 * hashCode depends on both fields, so they must not change while the key is in a hash-based
	 * collection.
	 */
	private String UID;
	private int modCount;

	public Key_UIDVersion(String UID, int modCount) {
		this.UID = UID;
		this.modCount = modCount;
	}

	public int getModCount() {
		return modCount;
	}

	public void setModCount(int modCount) {
		this.modCount = modCount;
	}

	public String getUID() {
		return UID;
	}

	public void setUID(String uid) {
		UID = uid;
	}

	@Override
	public boolean equals(Object obj) { //check if the objects would be "Identical"
		
		if ( !(obj instanceof Key_UIDVersion))
			return false;
		
		Key_UIDVersion key = (Key_UIDVersion)obj;
		
		String UID_ = key.getUID();
		int version = key.getModCount();
		
		// A key with a null UID equals no key, not even itself.
		if (UID_ == null || this.UID == null) {
			return false;
		}
		
		return  UID_.equals(this.UID)&&(version==this.modCount);
	}

	@Override
	public int hashCode() {
		// For example, UID "abc" with modCount 3 hashes the string "UID: abcmodCount: 3".
		return new StringBuilder("UID: ").append(UID).append("modCount: ").append(modCount).toString().hashCode();
	}
}
