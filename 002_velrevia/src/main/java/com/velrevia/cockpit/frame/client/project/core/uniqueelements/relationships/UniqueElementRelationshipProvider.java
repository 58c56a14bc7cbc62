/*
 * Serves two roles. A static helper turns the structural links of one plan element into
 * relationship records between model elements. Each instance answers per-type queries by
 * forwarding to a shared data provider with the type ID fixed at construction. The helper relies
 * on the relationship type to name a plan element's next and previous plan elements, and on the
 * occurrence manager to map plan elements to model elements and to supply the plan and project
 * UIDs.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships;

import com.velrevia.cockpit.frame.client.project.core.uniqueelements.IUniqueElement;
import com.velrevia.cockpit.frame.shared.message.EOUniqueElementRelationship;
import com.velrevia.planagent.controllinginterface.planagent.IPlanAgentStructuredPlanElement;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * The relationships of one type, read from the project's relationship data.
 */
public class UniqueElementRelationshipProvider implements IUniqueElementRelationshipProvider {

	private final IUniqueElementRelationshipDataProvider dataProvider;
	private final String relationshipType;

	public UniqueElementRelationshipProvider(final IUniqueElementRelationshipDataProvider dataProvider, final IUniqueElementRelationshipType relationshipType) {
		this.dataProvider = dataProvider;
		// Only the type's ID is kept; the type object is not referenced after construction.
		this.relationshipType = relationshipType.getID();
	}

	/**
	 * The relationships of the given type that a plan element leads to: from the model element of
	 * the plan element to the model element of each next plan element. Plan elements that are no
	 * occurrence of a model element take no part. A relationship's UID is made of plan, type and
	 * both model elements, so the same relationship found twice is equal.
	 */
	public static Collection<EOUniqueElementRelationship> resolvePEStructureToUERelationships(final IPlanAgentStructuredPlanElement planElement,
			final IUniqueElementRelationshipType relationshipType, final IUniqueElementOccurrenceMgr occurrenceMgr) {
		final Collection<EOUniqueElementRelationship> relationships = new ArrayList<EOUniqueElementRelationship>();
		// A plan element that is no occurrence of a model element yields an empty list before any
		// neighbour is looked at.
		final String uniqueElementUID = occurrenceMgr.getUIDOfRelatedUniqueElement(planElement.getPlanElementUID());
		if (uniqueElementUID == null) {
			return relationships;
		}
		// Outgoing links give records from this element's model element to each neighbour's model
		// element.
		for (final IPlanAgentStructuredPlanElement next : relationshipType.getNextPlanElements(planElement)) {
			if (next != null) {
				addRelationship(relationships, relationshipType, occurrenceMgr, uniqueElementUID,
						occurrenceMgr.getUIDOfRelatedUniqueElement(next.getPlanElementUID()));
			}
		}
		// Incoming links give records with the neighbour as predecessor. A link from occurrence p1
		// of X to occurrence p2 of Y is therefore found from both ends: as next of p1 and as
		// previous of p2. Both give the UID plan_type_X_Y. Within one call, two neighbours of the
		// same model element give two records with one UID.
		for (final IPlanAgentStructuredPlanElement previous : relationshipType.getPreviousPlanElements(planElement)) {
			if (previous != null) {
				addRelationship(relationships, relationshipType, occurrenceMgr,
						occurrenceMgr.getUIDOfRelatedUniqueElement(previous.getPlanElementUID()), uniqueElementUID);
			}
		}
		return relationships;
	}

	private static void addRelationship(final Collection<EOUniqueElementRelationship> relationships, final IUniqueElementRelationshipType relationshipType,
			final IUniqueElementOccurrenceMgr occurrenceMgr, final String uniqueElementUID1, final String uniqueElementUID2) {
		// If either side has no model element, the pair is dropped without a record.
		if (uniqueElementUID1 != null && uniqueElementUID2 != null) {
			final String planUID = occurrenceMgr.getPlanUID();
			// For plan P1, type causality and elements U1 then U2, the UID is P1_causality_U1_U2;
			// reversing the elements gives a different UID, so direction is kept.
			final String relationshipUID = planUID + "_" + relationshipType.getID() + "_" + uniqueElementUID1 + "_" + uniqueElementUID2; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// Passed in this order: record UID, project UID, type ID, predecessor, successor and
			// plan UID.
			relationships.add(new EOUniqueElementRelationship(relationshipUID, occurrenceMgr.getProjectUID(), relationshipType.getID(), uniqueElementUID1,
					uniqueElementUID2, planUID));
		}
	}

	public boolean doesRelationshipExist(final String predecessorElementUID, final String successorElementUID) {
		// Each query from here on forwards to the data provider and appends the fixed type ID.
		return this.dataProvider.doesRelationshipExist(predecessorElementUID, successorElementUID, this.relationshipType);
	}

	public boolean isPartOfCycle(final String uniqueElementUID) {
		return this.dataProvider.isPartOfCycle(uniqueElementUID, this.relationshipType);
	}

	public CyclicUERelationshipIdentifier.Cycle getCycle(final String uniqueElementUID) {
		return this.dataProvider.getCycle(uniqueElementUID, this.relationshipType);
	}

	public CyclicUERelationshipIdentifier.Cycle getCycle(final Set<String> uniqueElementUIDs) {
		return this.dataProvider.getCycle(uniqueElementUIDs, this.relationshipType);
	}

	public Set<CyclicUERelationshipIdentifier.Cycle> getRootCycles() {
		return this.dataProvider.getRootCycles(this.relationshipType);
	}

	public Collection<IUniqueElement> getFirstUniqueElements_byACu() {
		return this.dataProvider.getFirstUniqueElements_byACu(this.relationshipType);
	}

	public Collection<IUniqueElement> getFirstUniqueElements() {
		return this.dataProvider.getFirstUniqueElements(this.relationshipType);
	}

	public Collection<IUniqueElement> getLastUniqueElements() {
		return this.dataProvider.getLastUniqueElements(this.relationshipType);
	}

	public Collection<IUniqueElement> getPreviousUniqueElements(final String uniqueElementUID) {
		return this.dataProvider.getPreviousUniqueElements(uniqueElementUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getAllPreviousUniqueElements(final String uniqueElementUID) {
		return this.dataProvider.getAllPreviousUniqueElements(uniqueElementUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getNextUniqueElements(final String uniqueElementUID) {
		return this.dataProvider.getNextUniqueElements(uniqueElementUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getAllNextUniqueElements(final String uniqueElementUID) {
		return this.dataProvider.getAllNextUniqueElements(uniqueElementUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getFirstUniqueElementsOnPlan(final String planUID) {
		return this.dataProvider.getFirstUniqueElementsOnPlan(planUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getLastUniqueElementsOnPlan(final String planUID) {
		return this.dataProvider.getLastUniqueElementsOnPlan(planUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getNextUniqueElementsOnPlan(final String uniqueElementUID, final String planUID) {
		// The element-then-plan order of this interface is passed through unchanged to the data
		// provider's OnPlan methods.
		return this.dataProvider.getNextUniqueElementsOnPlan(uniqueElementUID, planUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getAllNextUniqueElementsOnPlan(final String uniqueElementUID, final String planUID) {
		return this.dataProvider.getAllNextUniqueElementsOnPlan(uniqueElementUID, planUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getPreviousUniqueElementsOnPlan(final String uniqueElementUID, final String planUID) {
		return this.dataProvider.getPreviousUniqueElementsOnPlan(uniqueElementUID, planUID, this.relationshipType);
	}

	public Collection<IUniqueElement> getAllPreviousUniqueElementsOnPlan(final String uniqueElementUID, final String planUID) {
		// Like every query here, this keeps no state of its own, so results reflect the data
		// provider at call time.
		return this.dataProvider.getAllPreviousUniqueElementsOnPlan(uniqueElementUID, planUID, this.relationshipType);
	}
}
