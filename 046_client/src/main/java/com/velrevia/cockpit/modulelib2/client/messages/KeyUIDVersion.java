/*
 * Mutable key for one version of a module data item: two keys are equal only when both UIDs are
 * non-null, equal, and the modification counts match.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

public class KeyUIDVersion implements IModuleDataKey
{
	private String UID;
	private int modCount;

	public KeyUIDVersion(String UID, int modCount)
	{
		this.UID = UID;
		this.modCount = modCount;
	}

	public KeyUIDVersion(IModuleData pData)
	{
		this(pData.getUID(), pData.getModificationCount());
	}

	public int getModCount()
	{
		return modCount;
	}

	/**
	 * Changing either field changes hashCode, so a key must not be modified while it sits in a
	 * hash-based collection.
	 */
	public void setModCount(int modCount)
	{
		this.modCount = modCount;
	}

	public String getUID()
	{
		return UID;
	}

	public void setUID(String uid)
	{
		UID = uid;
	}

	@Override
	public boolean equals(Object obj)
	{
		if(!(obj instanceof KeyUIDVersion)) {
			return false;
		}

		KeyUIDVersion key = (KeyUIDVersion) obj;
		String UID = key.getUID();
		int version = key.getModCount();
		// A null UID on either side makes the result false.
		if(UID == null || this.UID == null) {
			return false;
		}

		if(UID.equals(this.UID) && version == modCount) {
			return true;
		}
		return false;
	}

	@Override
	public int hashCode()
	{
		// Hashes a string built from both fields, e.g. UID "a" and count 3 give "UID: amodCount:
		// 3", so equal keys always hash alike.
		return ("UID: " + UID + "modCount: " + modCount).hashCode();
	}
}
