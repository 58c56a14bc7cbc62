/*
 * Holds the relationships of one type as a directed graph. Each relationship is indexed forward
 * (first UID to its successors) and backward (second UID to its predecessors), and the
 * relationship objects are kept as well. Neighbour lookups read these maps directly. Cycle
 * questions go to a CyclicUERelationshipIdentifier built from this object.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.CyclicUERelationshipIdentifier.Cycle;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class UniqueElementRelationshipTableData {

	/**
	 * Only elements with at least one outgoing relationship are keys, and each value set holds at
	 * least one UID because it is filled as soon as it is created.
	 */
	private final HashMap<String, Set<String>> elementToDirectNextElements = new HashMap<String, Set<String>>();
	private final HashMap<String, Set<String>> elementToDirectPreviousElements = new HashMap<String, Set<String>>();
	
	private final HashSet<EOUniqueElementRelationship> relationships = new HashSet<EOUniqueElementRelationship>();
	private CyclicUERelationshipIdentifier cyclicUERelIdentifier;
			
	/**
	 * Records UID1 -> UID2 in both maps. Adding the same pair again leaves the maps unchanged, and
	 * a relationship whose two UIDs are equal makes that element its own predecessor and
	 * successor.
	 */
	public void addData(EOUniqueElementRelationship ueRelationship) {
		String firstElementUID = ueRelationship.getUniqueElementUID1();
		String secondElementUID = ueRelationship.getUniqueElementUID2();

		
		Set<String> directNextElements = elementToDirectNextElements.get(firstElementUID);
		if(directNextElements == null){
			directNextElements = new HashSet<String>();
			elementToDirectNextElements.put(firstElementUID, directNextElements);
		}
		directNextElements.add(secondElementUID);
	
		Set<String> directPreviousElements = elementToDirectPreviousElements.get(secondElementUID);
		if(directPreviousElements == null){
			directPreviousElements = new HashSet<String>();
			elementToDirectPreviousElements.put(secondElementUID, directPreviousElements);
		}
		directPreviousElements.add(firstElementUID);
				
		relationships.add(ueRelationship);
	}
	
	/**
	 * Returns the stored set itself, not a copy, or an immutable empty set for an element without
	 * successors.
	 */
	public Set<String> getDirectNextElementUIDs(String elementUID) {
		Set<String> directNextElements = elementToDirectNextElements.get(elementUID);
		return directNextElements != null ? directNextElements : Collections.<String>emptySet();
	}
	
	public Set<String> getDirectPreviousElementUIDs(String elementUID) {
		Set<String> directPreviousElements = elementToDirectPreviousElements.get(elementUID);
		return directPreviousElements != null ? directPreviousElements : Collections.<String>emptySet();
	}
	
	/**
	 * Every element that is the target of some relationship, as a read-only live view of the
	 * backward map's keys.
	 */
	public Set<String> getAllNextElementUIDs() {
		return Collections.unmodifiableSet(elementToDirectPreviousElements.keySet());
	}
	
	/**
	 * Every element that is the source of some relationship, as a read-only live view of the
	 * forward map's keys.
	 */
	public Set<String> getAllPreviousElementUIDs() {
		return Collections.unmodifiableSet(elementToDirectNextElements.keySet());
	}
	
	public Set<EOUniqueElementRelationship> getRelationships() {
		return Collections.unmodifiableSet(relationships);
	}

	public boolean doesRelationshipExist(String predecessorElement, String successorElement) {
		Set<String> successorElements = elementToDirectNextElements.get(predecessorElement);
		if (successorElements != null && successorElements.contains(successorElement)) {
			return true;
		}
		return false;
	}
	
	public boolean isPartOfCycle(String elementUID) {
		lazilyCreateCyclicUERelationshipIdentifier();
		return cyclicUERelIdentifier.isInCycle(elementUID);
	}
	
	public Cycle getCycle(String elementUID) {
		lazilyCreateCyclicUERelationshipIdentifier();
		return cyclicUERelIdentifier.getCycle(elementUID);
	}
	
	public Set<Cycle> getRootCycles() {
		lazilyCreateCyclicUERelationshipIdentifier();
		return cyclicUERelIdentifier.getRootCycles();
	}
	
	public Cycle getCycle(Set<String> elements) {
		lazilyCreateCyclicUERelationshipIdentifier();
		return cyclicUERelIdentifier.getCycle(elements);
	}
	
	/**
	 * Built once, from this object, on the first cycle query, and then reused by all four cycle
	 * methods.
	 */
	private void lazilyCreateCyclicUERelationshipIdentifier() {
		if (cyclicUERelIdentifier == null) {
			cyclicUERelIdentifier = new CyclicUERelationshipIdentifier(this);
		}		
	}
}
