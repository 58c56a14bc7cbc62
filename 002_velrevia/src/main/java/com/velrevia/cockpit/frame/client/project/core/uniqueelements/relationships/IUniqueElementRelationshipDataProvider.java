/*
 * Project-wide queries on model element relationships, where each method takes the relationship
 * type ID as its last argument. The OnPlan variants take a plan UID and answer for that plan.
 * UniqueElementRelationshipProvider fixes one type ID and forwards every call here, so a change to
 * a signature must be matched in its forwarding call.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.Collection;
import java.util.Set;

/**
 * Answers questions about the model element relationships of a project, for all plans or for one
 * plan, per relationship type ID.
 */
public interface IUniqueElementRelationshipDataProvider {

	/**
	 * Both arguments are model element UIDs, in predecessor-then-successor order.
	 */
	public boolean doesRelationshipExist(String predecessorElement, String successorElement, String relationshipType);

	public boolean isPartOfCycle(String uniqueElementUID, String relationshipType);

	public CyclicUERelationshipIdentifier.Cycle getCycle(String uniqueElementUID, String relationshipType);

	public Set<CyclicUERelationshipIdentifier.Cycle> getRootCycles(String relationshipType);

	/**
	 * The element set comes first and the type ID last, which matches the other cycle queries.
	 */
	public CyclicUERelationshipIdentifier.Cycle getCycle(Set<String> uniqueElements, String narrowedToRelationshipType);

	public Collection<IUniqueElement> getFirstUniqueElements_byACu(String uniqueElementRelationshipType);

	public Collection<IUniqueElement> getFirstUniqueElements(String uniqueElementRelationshipType);

	public Collection<IUniqueElement> getLastUniqueElements(String uniqueElementRelationshipType);

	public Collection<IUniqueElement> getPreviousUniqueElements(String uniqueElementUID, String relationshipType);

	public Collection<IUniqueElement> getAllPreviousUniqueElements(String uniqueElementUID, String relationshipType);

	public Collection<IUniqueElement> getNextUniqueElements(String parentElementUID, String relationshipType);

	public Collection<IUniqueElement> getAllNextUniqueElements(String parentElementUID, String relationshipType);

	public Collection<IUniqueElement> getFirstUniqueElementsOnPlan(String planUID, String uniqueElementRelationshipType);

	public Collection<IUniqueElement> getLastUniqueElementsOnPlan(String planUID, String uniqueElementRelationshipType);

	/**
	 * The element UID comes before the plan UID, which is the order every OnPlan lookup here uses.
	 */
	public Collection<IUniqueElement> getNextUniqueElementsOnPlan(String parentElementUID, String planUID, String relationshipType);

	public Collection<IUniqueElement> getAllNextUniqueElementsOnPlan(String parentElementUID, String planUID, String relationshipType);

	public Collection<IUniqueElement> getPreviousUniqueElementsOnPlan(String uniqueElementUID, String planUID, String relationshipType);

	public Collection<IUniqueElement> getAllPreviousUniqueElementsOnPlan(String uniqueElementUID, String planUID, String relationshipType);
}
