/*
 * Queries on the relationships of one fixed type, so callers pass only element and plan UIDs.
 * UniqueElementRelationshipProvider implements each query by adding its stored type ID and calling
 * the data provider.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;

import java.util.Collection;
import java.util.Set;

/**
 * The relationships of one type between the model elements of a project.
 */
public interface IUniqueElementRelationshipProvider {

	public boolean doesRelationshipExist(String predecessorElementUID, String successorElementUID);

	public boolean isPartOfCycle(String uniqueElementUID);

	public CyclicUERelationshipIdentifier.Cycle getCycle(String uniqueElementUID);

	/**
	 * This overload is chosen by argument type: a single UID asks for the cycle holding that
	 * element, and a set asks for the cycle made of exactly those elements.
	 */
	public CyclicUERelationshipIdentifier.Cycle getCycle(Set<String> uniqueElementUIDs);

	public Set<CyclicUERelationshipIdentifier.Cycle> getRootCycles();

	public Collection<IUniqueElement> getFirstUniqueElements_byACu();

	public Collection<IUniqueElement> getFirstUniqueElements();

	public Collection<IUniqueElement> getLastUniqueElements();

	public Collection<IUniqueElement> getPreviousUniqueElements(String uniqueElementUID);

	public Collection<IUniqueElement> getAllPreviousUniqueElements(String uniqueElementUID);

	public Collection<IUniqueElement> getNextUniqueElements(String uniqueElementUID);

	public Collection<IUniqueElement> getAllNextUniqueElements(String uniqueElementUID);

	public Collection<IUniqueElement> getFirstUniqueElementsOnPlan(String planUID);

	public Collection<IUniqueElement> getLastUniqueElementsOnPlan(String planUID);

	/**
	 * The element UID comes first and the plan UID second, which is the order the data provider's
	 * OnPlan methods take.
	 */
	public Collection<IUniqueElement> getNextUniqueElementsOnPlan(String uniqueElementUID, String planUID);

	public Collection<IUniqueElement> getAllNextUniqueElementsOnPlan(String uniqueElementUID, String planUID);

	public Collection<IUniqueElement> getPreviousUniqueElementsOnPlan(String uniqueElementUID, String planUID);

	public Collection<IUniqueElement> getAllPreviousUniqueElementsOnPlan(String uniqueElementUID, String planUID);
}
