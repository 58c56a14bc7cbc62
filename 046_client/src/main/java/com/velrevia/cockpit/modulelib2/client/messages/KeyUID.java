/*
 * Map key that identifies module data by UID alone, so different modification counts of one item
 * share a key.
 */
package com.velrevia.cockpit.modulelib2.client.messages;

public class KeyUID implements IModuleDataKey
{
	private final String UID;
	/**
	 * Computed once in the constructor; this is valid because the UID field is final.
	 */
	private int cachedHashCode = 0;

	public KeyUID(String pUID)
	{
		// Checked only when assertions are enabled; otherwise a null UID throws
		// NullPointerException on the hashCode call just below.
		assert(pUID != null);
		UID = pUID;
		cachedHashCode = UID.hashCode();
	}

	public KeyUID(IModuleData pData)
	{
		this(pData.getUID());
	}

	public String getUID()
	{
		return UID;
	}

	@Override
	public boolean equals(Object pObj)
	{
		if(!(pObj instanceof KeyUID)) {
			return false;
		}
		String pObjUID = ((KeyUID) pObj).getUID();

		if(pObjUID == null || UID == null) {
			return false;
		}

		return UID.equals(pObjUID);
	}

	@Override
	public int hashCode()
	{
		return cachedHashCode;
	}

}
