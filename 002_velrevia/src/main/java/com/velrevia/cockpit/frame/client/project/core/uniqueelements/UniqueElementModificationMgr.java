/*
 * Buffers pending changes to a collection of unique elements in three sets, created, modified and
 * deleted, each keyed by UID. Created elements are also indexed by their UniqueElementIdentifier,
 * so every add or remove of a created element has to keep both created maps in step. intialize
 * replaces all three buffers at once from arrays, and the add and remove methods change them one
 * element at a time. The getters expose each buffer either as a collection or as an EOList built
 * through createEncodableObject. Combined lookups check created before modified and do not consult
 * the deleted buffer.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.shared.message.EOUniqueElement;

import de.welreren.lib.xml.encoding.EOList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UniqueElementModificationMgr {

	//	buffer for modifications of the UniqueElement collection
	private final HashMap<String, UniqueElement> createdUniqueElement_indexUID = new HashMap<String, UniqueElement>();
	/**
	 * Must hold the same elements as createdUniqueElement_indexUID; addCreatedUniqueElement and
	 * removeCreatedUniqueElement update both maps together.
	 */
	private final HashMap<UniqueElementIdentifier, UniqueElement> createdUniqueElement_indexNameType = new HashMap<UniqueElementIdentifier, UniqueElement>();	//	using the name and type as identifier for uniqueElements, this map prevents that UniqueElements will be
																															//  added more than once.
	private final HashMap<String, UniqueElement> modifiedUniqueElements = new HashMap<String, UniqueElement>();
	/**
	 * Deleted elements keyed by UID; lookups by identifier also scan these values linearly.
	 */
	private final HashMap<String, UniqueElement> deletedUniqueElements = new HashMap<String, UniqueElement>();

	/**
	 * Replaces the whole buffer state: each map is cleared before it is refilled, so nothing from
	 * earlier calls survives. A duplicate UID in one array (or, for created elements, a duplicate
	 * identifier) trips the assertions when they are enabled; with assertions off, the later
	 * element wins in that map.
	 */
	protected void intialize(final UniqueElement[] newCreatedUniqueElements, final UniqueElement[] newModifiedUniqueElements, final UniqueElement[] newDeletedUniqueElements){

		//	initialize internal maps
		createdUniqueElement_indexUID.clear();
		createdUniqueElement_indexNameType.clear();
		for (final UniqueElement ue : newCreatedUniqueElements) {
			UniqueElement replacedUniqueElement_indexUID = createdUniqueElement_indexUID.put(ue.getUID(), ue);
			// should be null!
			assert replacedUniqueElement_indexUID==null;

			UniqueElement replacedUniqueElement_indexNameType = createdUniqueElement_indexNameType.put(ue.getUniqueElementIdentifier(), ue);
			// should be null!
			assert replacedUniqueElement_indexNameType==null;
		}

		modifiedUniqueElements.clear();
		for (final UniqueElement ue : newModifiedUniqueElements) {
			final UniqueElement replacedUniqueElement = modifiedUniqueElements.put(ue.getUID(), ue);
			// should be null!
			assert replacedUniqueElement==null;
		}

		deletedUniqueElements.clear();
		for (final UniqueElement ue : newDeletedUniqueElements) {
			final UniqueElement replacedUniqueElement = deletedUniqueElements.put(ue.getUID(), ue);
			// should be null!
			assert replacedUniqueElement==null;
		}
	}

	/**
	 * Determines whether modifications are buffered (one or more modifications) or not (all modification buffers are empty).
	 * @return boolean True is modified, false if not
	 */
	protected boolean isModified() {
		boolean modified = false;
		// The name/type index is not checked because it holds the same elements as the UID index.
		if (!createdUniqueElement_indexUID.isEmpty()) {
			modified = true;
		}
		if (!modifiedUniqueElements.isEmpty()) {
			modified = true;
		}
		if (!deletedUniqueElements.isEmpty()) {
			modified = true;
		}
		return modified;
	}

	/**
	 * Looks in the created buffer first and falls back to the modified buffer, so a UID present in
	 * both returns the created element. Returns null when neither buffer has it; deleted elements
	 * are answered by isUniqueElementDeleted instead.
	 */
	protected UniqueElement getUniqueElement(final String uniqueElementUID){
		UniqueElement uniqueElement = null;

		uniqueElement = getCreatedUniqueElement(uniqueElementUID);
		if (uniqueElement == null){
			uniqueElement = getModifiedUniqueElement(uniqueElementUID);
		}

		return uniqueElement;
	}

	/**
	 * Same created-then-modified order as the UID overload, but the modified side is a linear scan
	 * comparing identifiers.
	 */
	protected UniqueElement getUniqueElement(final UniqueElementIdentifier uniqueElementIdentifier){
		UniqueElement uniqueElement = null;

		uniqueElement = getCreatedUniqueElement(uniqueElementIdentifier);
		if (uniqueElement == null){
			uniqueElement = getModifiedUniqueElement(uniqueElementIdentifier);
		}

		return uniqueElement;
	}

	protected List<UniqueElement> getUniqueElements(){
		// Sized to hold both buffers. Created elements come first, then modified ones, each in
		// HashMap iteration order; the result is a new list, so callers can change it without
		// touching the buffers.
		final ArrayList<UniqueElement> uniqueElements = new ArrayList<UniqueElement>(createdUniqueElement_indexUID.size()+modifiedUniqueElements.size());
		uniqueElements.addAll(createdUniqueElement_indexUID.values());
		uniqueElements.addAll(modifiedUniqueElements.values());
		return uniqueElements;
	}

	protected boolean isUniqueElementDeleted(final String uniqueElementUID){
		boolean uniqueElementDeleted = false;
		uniqueElementDeleted = containsDeletedUniqueElement(uniqueElementUID);

		return uniqueElementDeleted;
	}

	/**
	 * Unlike the UID overload, this scans every deleted element comparing identifiers, so its cost
	 * grows with the size of the deleted buffer.
	 */
	protected boolean isUniqueElementDeleted(final UniqueElementIdentifier uniqueElementIdentifier){
		if(getDeletedUniqueElement(uniqueElementIdentifier) != null){
			return true;
		} else{
			return false;
		}
	}

	/**
	 * Each ...AsEO method builds a new EOList from one buffer; an empty buffer gives an empty
	 * list.
	 */
	protected EOList<EOUniqueElement> getCreatedUniqueElementsAsEO(){
		return convertUniqueElementsToEOs(createdUniqueElement_indexUID.values());
	}

	protected Collection<UniqueElement> getCreatedElements(){
		// This is the HashMap values view rather than a copy, so later changes to the created
		// buffer show through it.
		return createdUniqueElement_indexUID.values();
	}

	protected EOList<EOUniqueElement> getModifiedUniqueElementsAsEO(){
		return convertUniqueElementsToEOs(modifiedUniqueElements.values());
	}

	protected Collection<UniqueElement> getModifiedElements(){
		return modifiedUniqueElements.values();
	}

	protected EOList<EOUniqueElement> getDeletedUniqueElementsAsEO(){
		return convertUniqueElementsToEOs(deletedUniqueElements.values());
	}

	protected Collection<UniqueElement> getDeletedElements(){
		return deletedUniqueElements.values();
	}

	protected void addCreatedUniqueElement(final UniqueElement uniqueElement){
		assert (uniqueElement != null) : "uniqueElement can't be null";

		// Removing first reveals whether this UID was already buffered; a replacement is only
		// expected with an equal element, as the assertion checks.
		final UniqueElement uniqueElementAlreadyExisted = createdUniqueElement_indexUID.remove(uniqueElement.getUID());
		assert (uniqueElementAlreadyExisted == null || uniqueElementAlreadyExisted.equals(uniqueElement));	//	may it replace an existing created UniqueElement?

		// remove original uniqueElement from the second map that was only changed in the map by its key
		if (uniqueElementAlreadyExisted != null) {
			// The old element may sit under an identifier that no longer matches the new one, so
			// the scan removes by UID rather than by key. For example, if UID u1 was stored under
			// identifier X and now carries Y, the scan drops X→u1 and the puts below add u1 and
			// Y→u1, leaving one entry per map.
			final Iterator<Map.Entry<UniqueElementIdentifier, UniqueElement>> entryIterator = createdUniqueElement_indexNameType.entrySet().iterator();
			while (entryIterator.hasNext()) {
				final Map.Entry<UniqueElementIdentifier, UniqueElement> entry = entryIterator.next();
				if (entry.getValue().getUID().equals(uniqueElement.getUID())) {
					//	remove by the UID of the entry value, not by the entry key
					entryIterator.remove();
				}
			}
		}
		// Both indexes are written last, so they end up holding exactly this element under its
		// current UID and identifier.
		createdUniqueElement_indexUID.put(uniqueElement.getUID(), uniqueElement);
		createdUniqueElement_indexNameType.put(uniqueElement.getUniqueElementIdentifier(), uniqueElement);
	}

	protected void removeCreatedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";

		// Removing an unknown UID changes neither map.
		final UniqueElement uniqueElement = createdUniqueElement_indexUID.remove(uniqueElementUID);
		// if the uniqueElement exists, it has to removed from the second map as well. Else a invalid entry could occur in the map.
		if (uniqueElement != null) {
			// The identifier read here has to match the one used when the element was stored; the
			// assertion checks that the same object came out.
			final UniqueElement removedUniqueElement = createdUniqueElement_indexNameType.remove(uniqueElement.getUniqueElementIdentifier());
			assert removedUniqueElement == uniqueElement;
		}
	}

	protected UniqueElement getCreatedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";

		return createdUniqueElement_indexUID.get(uniqueElementUID);
	}

	protected UniqueElement getCreatedUniqueElement(final UniqueElementIdentifier uniqueElementIdentifier){
		assert (uniqueElementIdentifier != null) : "uniqueElementIdentifier can't be null";

		return createdUniqueElement_indexNameType.get(uniqueElementIdentifier);
	}

	protected boolean containsCreatedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";
		if(getCreatedUniqueElement(uniqueElementUID) != null){
			return true;
		} else{
			return false;
		}
	}

	protected void addModifiedUniqueElement(final UniqueElement uniqueElement){
		assert (uniqueElement != null) : "uniqueElement can't be null";

		// Adding the same UID again replaces the earlier entry, so repeated edits of one element
		// leave a single modified entry.
		final UniqueElement replacedUniqueElement = modifiedUniqueElements.put(uniqueElement.getUID(), uniqueElement);
		assert (replacedUniqueElement == null || replacedUniqueElement.equals(uniqueElement)); // may it replace an existing modified uniqueElement?
	}

	protected void removeModifiedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";

		// Unlike removeCreatedUniqueElement, removing a UID that is not buffered fails the
		// assertion when assertions are enabled; with them off, nothing changes.
		final UniqueElement removedUniqueElement = modifiedUniqueElements.remove(uniqueElementUID);
		assert (removedUniqueElement != null); // should exist!
	}

	protected UniqueElement getModifiedUniqueElement(final String uniqueElementUID){
		final UniqueElement returnElement = modifiedUniqueElements.get(uniqueElementUID);
		return returnElement;
	}

	protected UniqueElement getModifiedUniqueElement(final UniqueElementIdentifier uniqueElementIdentifier){
		// The scan follows HashMap iteration order, so if two modified elements share an
		// identifier, which one is returned is not fixed.
		final Iterator<UniqueElement> iterator = modifiedUniqueElements.values().iterator();
		while(iterator.hasNext()){
			final UniqueElement containedUniqueElement = iterator.next();
			if(containedUniqueElement.getUniqueElementIdentifier().equals(uniqueElementIdentifier)){
				return containedUniqueElement;
			}
		}

		return null; //	UniqueElementIdentifier not contained
	}

	protected boolean containsModifiedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";

		if(getModifiedUniqueElement(uniqueElementUID) != null){
			return true;
		} else{
			return false;
		}
	}

	/**
	 * Adds an uniqueElement into the deleted uniqueElements collection
	 * @param uniqueElement - The uniqueElement to be deleted
	 */
	protected void addDeletedUniqueElement(final UniqueElement uniqueElement){
		assert (uniqueElement != null) : "uniqueElement can't be null";

		//	Deleting an uniqueElement twice indicates an error
		final UniqueElement replacedUniqueElement = deletedUniqueElements.put(uniqueElement.getUID(), uniqueElement);
		assert (replacedUniqueElement == null); // should not exist!
	}

	/**
	 * Removes an uniqueElement from the deleted uniqueElements collection
	 * @param uniqueElementUID - UID to remove the uniqueElement
	 */
	protected void removeDeletedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";

		final UniqueElement removedUniqueElement = deletedUniqueElements.remove(uniqueElementUID);
		assert (removedUniqueElement != null); // should exist in member!
	}

	protected UniqueElement getDeletedUniqueElement(final String uniqueElementUID){
		final UniqueElement returnElement = deletedUniqueElements.get(uniqueElementUID);
		return returnElement;
	}

	protected UniqueElement getDeletedUniqueElement(final UniqueElementIdentifier uniqueElementIdentifier){
		// A linear scan like the one over modified elements; null when no deleted element carries
		// this identifier.
		final Iterator<UniqueElement> iterator = deletedUniqueElements.values().iterator();
		while(iterator.hasNext()){
			final UniqueElement containedUniqueElement = iterator.next();
			if(containedUniqueElement.getUniqueElementIdentifier().equals(uniqueElementIdentifier)){
				return containedUniqueElement;
			}
		}

		return null; //	UniqueElementIdentifier not contained
	}

	protected boolean containsDeletedUniqueElement(final String uniqueElementUID){
		assert (uniqueElementUID != null) : "uniqueElementUID can't be null";

		if(getDeletedUniqueElement(uniqueElementUID) != null){
			return true;
		} else{
			return false;
		}
	}

	private EOList<EOUniqueElement> convertUniqueElementsToEOs(final Collection<UniqueElement> uniqueElements){
		// Produces one encodable object per element through createEncodableObject, in the
		// collection's iteration order.
		final EOList<EOUniqueElement> list = new EOList<EOUniqueElement>();
		for(final UniqueElement ue : uniqueElements){
			list.add(ue.createEncodableObject());
		}
		return list;
	}
}
