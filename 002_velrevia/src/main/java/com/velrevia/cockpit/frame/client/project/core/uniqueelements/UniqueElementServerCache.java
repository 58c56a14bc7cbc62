/*
 * Caches UniqueElement objects under two indexes, one by UID and one by UniqueElementIdentifier.
 * Adding expects both keys to be unused, and replacing deletes by UID and then adds. Deleting also
 * has to handle an element whose identifier no longer matches the key it was stored under.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UniqueElementServerCache {

	private final Map<String, UniqueElement> uniqueElementsByUID;	// maps uniqueElementUID to UniqueElement
	/**
	 * Keyed by the identifier the element reported at the time it was added.
	 */
	private final Map<UniqueElementIdentifier, UniqueElement> uniqueElementsByTypeAndName;

	protected UniqueElementServerCache() {
		this.uniqueElementsByUID = new HashMap<String, UniqueElement>();
		this.uniqueElementsByTypeAndName = new HashMap<UniqueElementIdentifier, UniqueElement>();
	}

	protected void addUniqueElement(final UniqueElement uniqueElement) {
		final UniqueElementIdentifier uniqueElementIdentifier = uniqueElement.getUniqueElementIdentifier();

		// These checks run only when assertions are enabled. Without them, a duplicate key
		// overwrites the earlier entry in that map alone.
		assert this.getUniqueElement(uniqueElement.getUID()) == null;
		assert this.getUniqueElement(uniqueElementIdentifier) == null;

		this.uniqueElementsByUID.put(uniqueElement.getUID(), uniqueElement);
		this.uniqueElementsByTypeAndName.put(uniqueElementIdentifier, uniqueElement);
	}


	/**
	 * The UID must already be cached, because deleteUniqueElement expects to find it. The new
	 * object may carry a different identifier, which is indexed afresh.
	 */
	protected void replaceUniqueElement(final UniqueElement uniqueElement){
		deleteUniqueElement(uniqueElement.getUID());
		addUniqueElement(uniqueElement);
	}


	protected UniqueElement getUniqueElement(final String uID) {
		return this.uniqueElementsByUID.get(uID);
	}

	protected UniqueElement getUniqueElement(final UniqueElementIdentifier uniqueElementIdentifier) {
		return this.uniqueElementsByTypeAndName.get(uniqueElementIdentifier);
	}

	protected Collection<String> getAllUniqueElementUIDs() {
		// Returns a copy, so callers can iterate it while the cache changes.
		return new ArrayList<String>(this.uniqueElementsByUID.keySet());
	}

	protected void deleteUniqueElement(final String uID) {
		final UniqueElement deletedUE = this.uniqueElementsByUID.remove(uID);
		// The UID must be cached. The element removed here is dereferenced on the next line.
		assert deletedUE != null;

		final UniqueElementIdentifier key = deletedUE.getUniqueElementIdentifier();
		final UniqueElement ueFromNameIndex = this.uniqueElementsByTypeAndName.get(key);
		// The check compares identity. It fails when the element's identifier now differs from the
		// key it was stored under, and the slower scan below then removes every entry that points
		// to this object.
		if (ueFromNameIndex != deletedUE) {
			// remove all entries in the secondary map to the deletedUE, because we don't know the key
			final Iterator<Map.Entry<UniqueElementIdentifier, UniqueElement>> itEntries = this.uniqueElementsByTypeAndName.entrySet().iterator();
			while (itEntries.hasNext()) {
				final Map.Entry<UniqueElementIdentifier, UniqueElement> entry = itEntries.next();
				if (entry.getValue() == deletedUE) {
					itEntries.remove();
				}
			}
		} else {
			this.uniqueElementsByTypeAndName.remove(key);
		}
	}

}
