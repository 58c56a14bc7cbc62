/*
 * Classifies the neighbours of a unique element, as reported by the relationship provider, into
 * successors only, predecessors only, or elements related in both directions. The element itself
 * is removed from the result. The rest is split into active and passive lists by the construction
 * element type registered with ExtensionMgr. A null plan UID queries relationships across all
 * plans; otherwise the query is limited to that plan. Each public method returns a tuple with the
 * active list first and the passive list second.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.frame.client.global.EXConstructionElementTypeUnknown;
import com.velrevia.cockpit.frame.client.global.ExtensionMgr;
import com.velrevia.cockpit.frame.client.project.core.constructionelements.IConstructionElementTypeDescription;
import com.velrevia.cockpit.frame.client.project.core.uniqueelements.relationships.IUniqueElementRelationshipProvider;
import com.velrevia.lib.java.tuples.Tuple;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class UniqueElementRelationshipHelper {

	private static final ILogger logger = Logger.getLogger(UniqueElementRelationshipHelper.class);

	/**
	 * Gets the active and passive next elements for a unique element.
	 * Bidirectional elements are found, but don't count.
	 */
	public static Tuple<List<IUniqueElement>, List<IUniqueElement>> getActiveAndPassiveSuccessorElements(final String uniqueElementUID, final String planUID, final IUniqueElementRelationshipProvider relationshipProvider) {
		// Both neighbour collections are fetched on every call. The set operation below changes
		// the first of them in place.
		final Collection<IUniqueElement> nextElements = getNextUniqueElements(uniqueElementUID, planUID, relationshipProvider);
		final Collection<IUniqueElement> previousElements = getPreviousUniqueElements(uniqueElementUID, planUID, relationshipProvider);
		// Removes, using equals, every element that is also a predecessor. For example, next {A,
		// B, C} and previous {B, D} give {A, C}.
		nextElements.removeAll(previousElements);
		// Removes a self-relationship, where the element appears among its own neighbours.
		removeElementItself(nextElements, uniqueElementUID);
		return separateActiveAndPassiveElements(nextElements);
	}

	/**
	 * Gets the active and passive previous elements for a unique element.
	 * Bidirectional elements are found, but don't count.
	 */
	public static Tuple<List<IUniqueElement>, List<IUniqueElement>> getActiveAndPassivePredecessorElements(final String uniqueElementUID, final String planUID, final IUniqueElementRelationshipProvider relationshipProvider) {
		final Collection<IUniqueElement> nextElements = getNextUniqueElements(uniqueElementUID, planUID, relationshipProvider);
		final Collection<IUniqueElement> previousElements = getPreviousUniqueElements(uniqueElementUID, planUID, relationshipProvider);
		// Using the same data, previous {B, D} minus next {A, B, C} leaves {D}.
		previousElements.removeAll(nextElements);
		removeElementItself(previousElements, uniqueElementUID);
		return separateActiveAndPassiveElements(previousElements);
	}

	/**
	 * Gets the active and passive related elements for a unique element.
	 * Only bidirectional relationships are considered.
	 */
	public static Tuple<List<IUniqueElement>, List<IUniqueElement>> getActiveAndPassiveBidirectionallyRelatedElements(final String uniqueElementUID, final String planUID, final IUniqueElementRelationshipProvider relationshipProvider) {
		final Collection<IUniqueElement> nextElements = getNextUniqueElements(uniqueElementUID, planUID, relationshipProvider);
		final Collection<IUniqueElement> previousElements = getPreviousUniqueElements(uniqueElementUID, planUID, relationshipProvider);
		// Keeps only elements found in both directions; next {A, B, C} and previous {B, D} give
		// {B}.
		nextElements.retainAll(previousElements);
		removeElementItself(nextElements, uniqueElementUID);
		return separateActiveAndPassiveElements(nextElements);
	}

	private static Collection<IUniqueElement> getNextUniqueElements(final String uniqueElementUID, final String planUID, final IUniqueElementRelationshipProvider relationshipProvider) {
		// A null planUID chooses the provider's query without a plan; any other value uses the
		// query scoped to that plan.
		return (planUID == null) ? relationshipProvider.getNextUniqueElements(uniqueElementUID) : relationshipProvider.getNextUniqueElementsOnPlan(uniqueElementUID, planUID);
	}

	private static Collection<IUniqueElement> getPreviousUniqueElements(final String uniqueElementUID, final String planUID, final IUniqueElementRelationshipProvider relationshipProvider) {
		return (planUID == null) ? relationshipProvider.getPreviousUniqueElements(uniqueElementUID) : relationshipProvider.getPreviousUniqueElementsOnPlan(uniqueElementUID, planUID);
	}

	/**
	 * Matches by UID instead of equals and removes every match. The UID must be non-null, because
	 * equals is called on it.
	 */
	private static void removeElementItself(final Collection<IUniqueElement> elementCollection, final String uniqueElementUID) {
		final Iterator<IUniqueElement> uniqueElementIterator = elementCollection.iterator();
		while (uniqueElementIterator.hasNext()) {
			final IUniqueElement ueFromCollection = uniqueElementIterator.next();
			if (uniqueElementUID.equals(ueFromCollection.getUID())) {
				uniqueElementIterator.remove();
			}
		}
	}

	/**
	 * An element whose type is unknown, or whose type is neither active nor passive, is logged and
	 * left out of both lists. The two lists can therefore hold fewer elements in total than the
	 * input.
	 */
	private static Tuple<List<IUniqueElement>, List<IUniqueElement>> separateActiveAndPassiveElements(final Collection<IUniqueElement> uniqueElements) {
		// Both lists are sized to the whole input, since either of them may end up holding all of
		// it.
		final List<IUniqueElement> activeElements = new ArrayList<IUniqueElement>(uniqueElements.size());
		final List<IUniqueElement> passiveElements = new ArrayList<IUniqueElement>(uniqueElements.size());

		for (final IUniqueElement uniqueElement : uniqueElements) {
			try {
				final IConstructionElementTypeDescription typeDescription = ExtensionMgr.getDefault().getConstructionElementTypeDescriptionForType(
						uniqueElement.getElementTypeID());
				final int activePassive = typeDescription.getActiveOrPassiveConstructionElementType();
				// 1 marks a passive element type, 0 an active one
				if (activePassive == 1) {
					passiveElements.add(uniqueElement);
				} else if (activePassive == 0) {
					activeElements.add(uniqueElement);
				} else {
					logger.warn("Unique element is neither active nor passive: " + uniqueElement.getElementName() + " (active/passive value is " + activePassive + ")");
				}
			} catch (final EXConstructionElementTypeUnknown eCETU) {
				// Catching the exception inside the loop lets the remaining elements still be
				// classified.
				logger.warn("Unique element with unknown type: "+uniqueElement.getElementTypeID(), eCETU);
			}
		}

		return new Tuple<List<IUniqueElement>, List<IUniqueElement>>(activeElements, passiveElements);
	}
}
