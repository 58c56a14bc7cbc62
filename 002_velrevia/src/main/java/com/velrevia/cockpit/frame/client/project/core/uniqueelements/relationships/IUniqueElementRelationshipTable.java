/*
 * Holds relationship records of every type and answers per-type questions about them. Records go
 * in as EOUniqueElementRelationship objects. The lookups take a type ID and return element UIDs,
 * cycles or, for getFirstUniqueElementUIDs, a subset of the model elements passed in.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.CyclicUERelationshipIdentifier.Cycle;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;

import java.util.Collection;
import java.util.Set;

/**
 * Model element relationships of all types, searchable per relationship type ID.
 */
public interface IUniqueElementRelationshipTable {

	/**
	 * Records of all types share one table; the type a record counts under is the type ID each
	 * lookup filters by.
	 */
	public void addRelationship(EOUniqueElementRelationship relationship);

	public Collection<EOUniqueElementRelationship> getAllRelationships();

	public Collection<EOUniqueElementRelationship> getRelationshipsByType(String relationshipType);

	public boolean isEmpty();

	public boolean doesRelationshipExist(String predecessorElement, String successorElement, String relationshipType);

	/**
	 * These lookups return UIDs, not IUniqueElement objects, so callers needing elements must
	 * resolve them.
	 */
	public Collection<String> getNextUniqueElementsUIDs(String elementUID, String relationshipType);

	public Collection<String> getPreviousUniqueElementsUIDs(String elementUID, String relationshipType);

	public Collection<String> getAllNextUniqueElementUIDs(String elementUID, String relationshipType);

	public Collection<String> getAllPreviousUniqueElementUIDs(String elementUID, String relationshipType);

	public boolean isPartOfCycle(String elementUID, String relationshipType);

	public Cycle getCycle(String elementUID, String relationshipType);

	public Set<Cycle> getRootCycles(String relationshipType);

	public Cycle getCycle(Set<String> elements, String relationshipType);

	/**
	 * The elements without predecessor, plus one element of each cycle no other element leads to.
	 */
	public Collection<String> getFirstUniqueElementUIDs_byACu(String relationshipType);

	/**
	 * The given elements without predecessor.
	 */
	public Collection<IUniqueElement> getFirstUniqueElementUIDs(Collection<? extends IUniqueElement> allUniqueElements, String relationshipType);

	/**
	 * Unlike getFirstUniqueElementUIDs, this takes no element collection and returns UIDs.
	 */
	public Collection<String> getLastUniqueElementUIDs(String relationshipType);
}
