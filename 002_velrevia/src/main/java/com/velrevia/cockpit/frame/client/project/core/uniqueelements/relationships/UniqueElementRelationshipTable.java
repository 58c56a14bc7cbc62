/*
 * Keeps directed relationships between unique elements, split by relationship type ID into one
 * UniqueElementRelationshipTableData each, and answers graph queries about a single type.
 * Direct-neighbour and cycle queries go to that per-type data. Transitive closures and the
 * first/last-element searches are built here from direct-neighbour lookups, using breadth-first
 * expansion and recursive marking. A type that never had a relationship added yields empty
 * collections, null cycles or false rather than an error. Per-type data is created by the first
 * addRelationship of that type, so a query sees everything added before it.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.CyclicUERelationshipIdentifier.Cycle;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Stores UEs and their UE-Relationships
 *
 */

public class UniqueElementRelationshipTable implements IUniqueElementRelationshipTable{
	
	/**
	 * One data object per relationship type ID. Entries are only created in addRelationship and
	 * never removed here, so a missing key means no relationship of that type was ever added.
	 */
	private final Map<String, UniqueElementRelationshipTableData> typeToUERelationshipTableData = new HashMap<String, UniqueElementRelationshipTableData>();
	
	public UniqueElementRelationshipTable(){
	}
	
	/**
	 * Feeds each relationship through addRelationship in iteration order, so the result is the
	 * same as adding them one at a time.
	 */
	public UniqueElementRelationshipTable(Collection<EOUniqueElementRelationship> relationships){
		this();
		for (EOUniqueElementRelationship relationship : relationships) {
			addRelationship(relationship);
		}
	}
	
	@Override
	public void addRelationship(EOUniqueElementRelationship relationship){
		String relationshipType = relationship.getRelationshipTypeID();
	
		// Creates the per-type data on first use so that every later query for this type finds it.
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueRelTableData == null) {
			ueRelTableData = new UniqueElementRelationshipTableData();
			typeToUERelationshipTableData.put(relationshipType, ueRelTableData);
		}
		ueRelTableData.addData(relationship);
	}

	@Override
	public Collection<String> getNextUniqueElementsUIDs(final String elementUID, String relationshipType){
		Set<String> foundChildren = Collections.emptySet();
		
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if(ueRelTableData != null){
			// The per-type data hands back its own stored successor set, not a copy, or an
			// immutable empty set for an element without successors.
			Set<String> children = ueRelTableData.getDirectNextElementUIDs(elementUID);
			if (children != null) {
				foundChildren = children;
			}	
		}
		return foundChildren;
	}

	@Override
	public Collection<String> getPreviousUniqueElementsUIDs(final String elementUID, String relationshipType) {
		Set<String> foundParents = Collections.emptySet();
		
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if(ueRelTableData != null){
			Set<String> parents = ueRelTableData.getDirectPreviousElementUIDs(elementUID);
			if (parents != null) {
				foundParents = parents;
			}
		}
		return foundParents;

	}

	@Override
	public Collection<EOUniqueElementRelationship> getRelationshipsByType(String relationshipType) {	
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if(ueRelTableData != null){
			// An unmodifiable view of the type's relationships, so later adds of this type show up
			// in the returned collection.
			Collection<EOUniqueElementRelationship> relationshipsOfType = ueRelTableData.getRelationships();
			if(relationshipsOfType == null) {
				relationshipsOfType = Collections.emptySet();
			}
			return relationshipsOfType;
		}
		return Collections.emptySet();
	}

	@Override
	public boolean doesRelationshipExist(String predecessorElement, String successorElement, String relationshipType){
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueRelTableData != null){
			return ueRelTableData.doesRelationshipExist(predecessorElement, successorElement);	
		}
		return false;
	}	
	
	@Override
	public Collection<EOUniqueElementRelationship> getAllRelationships() {
		// A fresh set is built on each call, so the result is a snapshot that later adds do not
		// change and that callers may modify.
		Collection<EOUniqueElementRelationship> allRelationships = new HashSet<EOUniqueElementRelationship>();
		for (UniqueElementRelationshipTableData ueRelTableData : typeToUERelationshipTableData.values()) {
			Set<EOUniqueElementRelationship> relationshipsOfType = ueRelTableData.getRelationships();
			if (relationshipsOfType == null) {
				relationshipsOfType = Collections.emptySet();
			}
			allRelationships.addAll(relationshipsOfType);
		}
		return allRelationships;
	}

	@Override
	public boolean isEmpty() {
		// True only when no relationship of any type has been added, since type entries are never
		// removed.
		return typeToUERelationshipTableData.isEmpty();
	}

	@Override
	public Collection<String> getAllNextUniqueElementUIDs(String elementUID, String relationshipType){
		// The start element appears in the result only if it lies on a cycle; see
		// addAllNextUniqueElementsUIDs.
		Set<String> setToAddAllNextElements = new HashSet<String>();
		addAllNextUniqueElementsUIDs(elementUID, setToAddAllNextElements, relationshipType);
		return setToAddAllNextElements;
	}
	
	@Override
	public Collection<String> getAllPreviousUniqueElementUIDs(String elementUID, String relationshipType){
		Set<String> setToAddAllPreviousElements = new HashSet<String>();
		addAllPreviousUniqueElementsUIDs(elementUID, setToAddAllPreviousElements, relationshipType);
		return setToAddAllPreviousElements;
	}	
	
	@Override
	public boolean isPartOfCycle(String elementUID, String relationshipType){
		boolean isPartOfCycle = false;
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueRelTableData != null) {
			isPartOfCycle = ueRelTableData.isPartOfCycle(elementUID);
		}
		return isPartOfCycle;
	}	
	
	@Override
	public Cycle getCycle(String elementUID, String relationshipType){
		Cycle cycle = null;
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueRelTableData != null) {
			cycle = ueRelTableData.getCycle(elementUID);
		}		
		return cycle;
	}
	
	@Override
	public Set<Cycle> getRootCycles(String relationshipType){
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueRelTableData != null) {
			return ueRelTableData.getRootCycles();
		}
		return Collections.emptySet();		
	}
	
	@Override
	public Cycle getCycle(Set<String> elements, String relationshipType){
		Cycle cycle = null;
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueRelTableData != null) {
			cycle = ueRelTableData.getCycle(elements);
		}		
		return cycle;
	}

	/**
	 * Breadth-first closure: each round gathers the direct successors of the frontier, drops those
	 * already found, and makes the new ones the next frontier, so the loop stops once a round
	 * finds nothing new, even on cyclic graphs. For a->b and b->a starting at a, round one finds
	 * {b}, round two finds {a}, and round three finds b again, removes it and stops with {a, b}.
	 */
	private void addAllNextUniqueElementsUIDs(String elementUID, Set<String> setToAddAllNextElements, String relationShipType){
		Collection<String> currentElementUIDs = new HashSet<String>();
		currentElementUIDs.add(elementUID);
		while(!currentElementUIDs.isEmpty()){
			Set<String> directNextElements = getDirectNextUniqueElementsUIDs(currentElementUIDs, relationShipType);
			// directNextElements is a new set built each round, so removing from it leaves the
			// table's stored sets untouched.
			directNextElements.removeAll(setToAddAllNextElements);
			setToAddAllNextElements.addAll(directNextElements);
			currentElementUIDs = directNextElements;
		}
	}
	
	private Set<String> getDirectNextUniqueElementsUIDs(Collection<String> elementUIDs, String relationshipType){
		Set<String> directNextElements = new HashSet<String>();
		for(String elementUID : elementUIDs){			
			directNextElements.addAll(getNextUniqueElementsUIDs(elementUID, relationshipType));
		}
		return directNextElements;
	}
	
	/**
	 * Mirror of addAllNextUniqueElementsUIDs that follows predecessor edges instead.
	 */
	private void addAllPreviousUniqueElementsUIDs(String elementUID, Set<String> setToAddAllPreviousElements, String relationshipType){
		Collection<String> currentElementUIDs = new HashSet<String>();
		currentElementUIDs.add(elementUID);
		while(!currentElementUIDs.isEmpty()){
			Set<String> directPreviousElements = getDirectPreviousUniqueElementsUIDs(currentElementUIDs, relationshipType);
			directPreviousElements.removeAll(setToAddAllPreviousElements);
			setToAddAllPreviousElements.addAll(directPreviousElements);
			currentElementUIDs = directPreviousElements;
		}
	}
	
	private Set<String> getDirectPreviousUniqueElementsUIDs(Collection<String> elementUIDs, String relationshipType){
		Set<String> directPreviousElements = new HashSet<String>();
		for(String elementUID : elementUIDs){			
			directPreviousElements.addAll(getPreviousUniqueElementsUIDs(elementUID, relationshipType));
		}
		return directPreviousElements;
	}
	
	@Override
	public Collection<String> getFirstUniqueElementUIDs_byACu(String relationshipType){
		Collection<String> allFirstElements = new HashSet<String>();
		
		Set<String> directFirstElements = new HashSet<String>();
		UniqueElementRelationshipTableData ueReltableData = typeToUERelationshipTableData.get(relationshipType);
		if(ueReltableData != null){
			// Every element that is the target of at least one relationship of this type.
			Set<String> allNextElements = ueReltableData.getAllNextElementUIDs();
			for (String previousElementUID : ueReltableData.getAllPreviousElementUIDs()) {
				if (!allNextElements.contains(previousElementUID)) {
					directFirstElements.add(previousElementUID);
				}
			}
			// getAllElements supplies a fresh set that the marking steps shrink as elements are
			// reached.
			aquireAllFirstElements(directFirstElements, allFirstElements, getAllElements(relationshipType), relationshipType);	
			return allFirstElements;
		}
		
		return allFirstElements;		
	}
	
	@Override
	public Collection<IUniqueElement> getFirstUniqueElementUIDs(Collection<? extends IUniqueElement> allUniqueElements, 
			String relationshipType) {
		// Works on the caller's elements rather than on UIDs. It keeps, in their given order, each
		// element that is never the target of a relationship of this type, including elements that
		// have no relationships at all. An unknown type keeps them all.
		List<IUniqueElement> firstUniqueElements = new ArrayList<IUniqueElement>(allUniqueElements);
		UniqueElementRelationshipTableData ueReltableData = typeToUERelationshipTableData.get(relationshipType);
		if (ueReltableData != null) {
			Set<String> allNextElements = ueReltableData.getAllNextElementUIDs(); 
			Iterator<IUniqueElement> uniqueElementIterator = firstUniqueElements.iterator();
			while (uniqueElementIterator.hasNext()) {
				IUniqueElement uniqueElement = uniqueElementIterator.next();
				if (allNextElements.contains(uniqueElement.getUID())) {
					uniqueElementIterator.remove();
				}
			}			
			return firstUniqueElements;
		}
		return firstUniqueElements;
	}
	
	@Override
	public Collection<String> getLastUniqueElementUIDs(String relationshipType){
		Collection<String> allLastElements = new HashSet<String>();

		Set<String> directLastElements = new HashSet<String>();
		UniqueElementRelationshipTableData ueReltableData = typeToUERelationshipTableData.get(relationshipType);
		if(ueReltableData != null){
			Set<String> allPreviousElements = ueReltableData.getAllPreviousElementUIDs();
			for (String nextElementUID : ueReltableData.getAllNextElementUIDs()) {
				if (!allPreviousElements.contains(nextElementUID)) {
					directLastElements.add(nextElementUID);
				}
			}
			aquireAllLastElements(directLastElements, allLastElements, getAllElements(relationshipType), relationshipType);	
			return allLastElements;
		}

		return allLastElements;		
	}
	

	/**
	 * Precondition: the type must have data, because ueRelTableData is dereferenced without a null
	 * check; both callers only get here inside their null guard. Returns a new mutable set of
	 * every element that takes part in a relationship of this type.
	 */
	private Set<String> getAllElements(String relationshipType){
		UniqueElementRelationshipTableData ueRelTableData = typeToUERelationshipTableData.get(relationshipType);
		Set<String> allElements = new HashSet<String>(ueRelTableData.getAllPreviousElementUIDs());
		allElements.addAll(ueRelTableData.getAllNextElementUIDs());
		return allElements;
	}
	
	/**
	 * Adds the starting elements, then removes everything reachable from them from
	 * notYetReachedElements. If anything is left, it picks one outermost leftover element and
	 * recurses with that element alone. The reached set is closed under successors, so the chosen
	 * element is still unreached and each round removes at least that element.
	 */
	private void aquireAllFirstElements(Collection<String> directFirstElements, Collection<String> allFirstElements, 
			Collection<String> notYetReachedElements, String relationshipType){
		allFirstElements.addAll(directFirstElements);
		traverseToNextElement(directFirstElements, notYetReachedElements, relationshipType);
		if(!notYetReachedElements.isEmpty()){
			String aquiredFirstElement = chooseOutermostElementUIDToHandle(notYetReachedElements, relationshipType, true);
			Collection<String> currentDirectFirstElement = new HashSet<String>();
			currentDirectFirstElement.add(aquiredFirstElement);
			aquireAllFirstElements(currentDirectFirstElement, allFirstElements, notYetReachedElements, relationshipType);
		}
	}
	
	/**
	 * Depth-first marking: an element is removed and its successors visited only while it is still
	 * unreached. This stops the walk on cycles and at elements marked in earlier rounds.
	 */
	private void traverseToNextElement(Collection<String> firstElements, Collection<String> notYetReachedElements, String relationshipType){
		for(String firstElementUID : firstElements){
			if(notYetReachedElements.contains(firstElementUID)){
				notYetReachedElements.remove(firstElementUID);
				traverseToNextElement(getNextUniqueElementsUIDs(firstElementUID, relationshipType), notYetReachedElements, relationshipType);
			}
		}
	}
	
	/**
	 * Starts from the smallest unreached UID and moves upstream (downstream for a last element)
	 * until no predecessor (successor) lies outside the candidate's own cycle, so the chosen
	 * element has none from another group.
	 */
	private String chooseOutermostElementUIDToHandle(Collection<String> notYetReachedElements, String relationshipType, boolean upstream) {
		String candidate = null;
		Collection<String> outside = notYetReachedElements;
		// Example: with x->y, y->x, y->z, z->w and w->z, the first candidate w has predecessors
		// {x, y, z, w} and successors {z, w}, leaving {x, y}. The next candidate, x, has
		// predecessors {x, y}, all of which are also its successors, so x is returned.
		while (!outside.isEmpty()) {
			candidate = chooseElementUIDToHandle(outside);
			final Collection<String> previous = getAllPreviousUniqueElementUIDs(candidate, relationshipType);
			final Collection<String> next = getAllNextUniqueElementUIDs(candidate, relationshipType);
			outside = upstream ? previous : next;
			// Members of the candidate's own cycle lie in both closures, so removing the
			// opposite-direction closure strips them. outside already refers to a fresh closure
			// set here, so the caller's notYetReachedElements is not modified.
			outside.removeAll(upstream ? next : previous);
		}
		return candidate;
	}
	
	/**
	 * Mirror of aquireAllFirstElements that walks predecessor edges and picks downstream
	 * representatives.
	 */
	private void aquireAllLastElements(Collection<String> directLastElements, Collection<String> allLastElements, 
			Collection<String> notYetReachedElements, String relationshipType){
		allLastElements.addAll(directLastElements);
		traverseToPreviousElement(directLastElements, notYetReachedElements, relationshipType);
		if(!notYetReachedElements.isEmpty()){
			String aquiredLastElement = chooseOutermostElementUIDToHandle(notYetReachedElements, relationshipType, false);
			Collection<String> currentDirectLastElement = new HashSet<String>();
			currentDirectLastElement.add(aquiredLastElement);
			aquireAllLastElements(currentDirectLastElement, allLastElements, notYetReachedElements, relationshipType);
		}
	}
	
	private void traverseToPreviousElement(Collection<String> lastElements, Collection<String> notYetReachedElements, String relationshipType){
		for(String lastElementUID : lastElements){
			if(notYetReachedElements.contains(lastElementUID)){
				notYetReachedElements.remove(lastElementUID);
				traverseToPreviousElement(getPreviousUniqueElementsUIDs(lastElementUID, relationshipType), notYetReachedElements, relationshipType);
			}
		}
	}
	
	/**
	 * Picks the lexicographically smallest UID by String.compareTo, so the choice does not depend
	 * on HashSet iteration order. Returns null for an empty collection.
	 */
	private String chooseElementUIDToHandle(Collection<String> elementUIDs) {
		String result = null;	
		for(String currentElement : elementUIDs) {			
			if (result == null || currentElement.compareTo(result) < 0) {
					result = currentElement;		
			}
		}
		return result;
	}
}
