/*
 * Holds a plan's outer bounds and element list, decides whether Y or X is the flow axis, and
 * orders the elements so each comes after what it depends on and before what depends on it. The
 * ordering passes two sets through every call: unsortedElements, which shrinks as elements join
 * the sorted list, and elementsToAppend, the scope of the current pass, which may be nested.
 * appendElement first appends an element's relevant transitive predecessors in a nested pass, then
 * the element, then its successors depth-first. When several candidates are open,
 * chooseFirstElement ranks them by the keys in WeightedElementForFirstElement. Predecessor and
 * successor links depend on the element's topology type and are walked with visited sets, so
 * cycles end.
 */
package com.velrevia.cockpit.docgen.provider;

import com.velrevia.cockpit.docgen.provider.interfaces.IPlanElementInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IPlanInfo;
import com.velrevia.cockpit.docgen.provider.interfaces.IRectangle;
import com.velrevia.lib.geometry.Geo;
import com.velrevia.lib.geometry.Rectangle;
import com.velrevia.planagent.controllinginterface.planagent.FlowType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Plan data whose element list can be returned either as given or in a structural order computed
 * on each call.
 */
public class PlanInfo implements IPlanInfo {

	private final IRectangle outerBoundsInMM;
	
	/**
	 * Kept as passed in; list positions serve as the final tie-breaker when ranking candidates.
	 */
	private final List<IPlanElementInfo> planElementInfos;
	
	/**
	 * True when the flow runs along Y; it picks which axis counts as primary in isException and in
	 * the candidate coordinates.
	 */
	private final boolean isYPrimaryCoordinate;

	/**
	 * Upper bound for the along-flow size in isException, so even wide elements count as
	 * exceptions only when thinner than this.
	 */
	private static final double EXCEPTION_THRESHOLD_IN_MM = 7;
	
	/**
	 * Orders candidates so the best next element sorts first in a TreeSet; keys are compared in
	 * sequence and the first nonzero difference decides.
	 */
	private static class ComparatorForWeightedElementForFirstElement implements Comparator<WeightedElementForFirstElement> {

		private final boolean primaryCoordinateHasHigherPriority;
		
		public ComparatorForWeightedElementForFirstElement(boolean primaryCoordinateHasHigherPriority){
			this.primaryCoordinateHasHigherPriority=primaryCoordinateHasHigherPriority;
		}
		
		/**
		 * Returns 0 only for equal elements, because a TreeSet drops any entry that compares as 0
		 * to one already present.
		 */
		public int compare(WeightedElementForFirstElement o1,WeightedElementForFirstElement o2) {
			if(o1.element.equals(o2.element)){
				return 0;
			}
			// Operands are reversed, so a higher weight sorts first: with o1 weight 1 and o2
			// weight -1 the result is -2 and o1 wins, which puts elements that follow already
			// sorted ones ahead of unconnected ones.
			final int lastSortedPredessorDiff=getIndexWeight(o2.indexOfLastSortedPredecessor)-getIndexWeight(o1.indexOfLastSortedPredecessor);
			if(lastSortedPredessorDiff != 0){
				return lastSortedPredessorDiff;
			}
			// Fewer still-unsorted containers, then predecessors, then writers means fewer open
			// dependencies, so such elements sort first.
			final int containtmentDiff=o1.nrOfUnsortedContainers-o2.nrOfUnsortedContainers;
			if(containtmentDiff != 0){
				return containtmentDiff;
			}
			final int causalityDiff=o1.nrOfUnsortedPredecessors-o2.nrOfUnsortedPredecessors;
			if(causalityDiff != 0){
				return causalityDiff;
			}
			final int  accessDiff=o1.nrOfUnsortedWriters-o2.nrOfUnsortedWriters;
			if(accessDiff !=0){
				return  accessDiff;
			}
			// The caller's flag only swaps the roles of the two stored coordinates; it does not
			// change which axis isYPrimaryCoordinate picked.
			final double o1CoordinateWithHigherPriority=primaryCoordinateHasHigherPriority?o1.primaryCoordinate:o1.secondaryCoordinate;
			final double o2CoordinateWithHigherPriority=primaryCoordinateHasHigherPriority?o2.primaryCoordinate:o2.secondaryCoordinate;
			final double o1CoordinateWithLowerPriority=primaryCoordinateHasHigherPriority?o1.secondaryCoordinate:o1.primaryCoordinate;
			final double o2CoordinateWithLowerPriority=primaryCoordinateHasHigherPriority?o2.secondaryCoordinate:o2.primaryCoordinate;
			// Geo.equals decides when two coordinates count as the same, so near-equal positions
			// fall through to the next key instead of deciding by a tiny difference.
			if(!Geo.equals(o1CoordinateWithHigherPriority, o2CoordinateWithHigherPriority)){
				return Double.compare(o1CoordinateWithHigherPriority,o2CoordinateWithHigherPriority);
			}
			if(!Geo.equals(o1CoordinateWithLowerPriority, o2CoordinateWithLowerPriority)){
				return Double.compare(o1CoordinateWithLowerPriority,o2CoordinateWithLowerPriority);
			}
			// Positions in planElementInfos are distinct for distinct elements, so this final key
			// keeps the order deterministic.
			return o1.index-o2.index;
		}
		
		/**
		 * Collapses a sorted-list position to three weights: -1 when no predecessor is sorted, 0
		 * when the last one sits at position 0, and 1 for any later position.
		 */
		private static int getIndexWeight(int index) {
			if(index<0){
				return -1;
			} else if(index==0){
				return 0;
			} else {
				return 1;
			}
		}
	}
	
	
	

	
	/**
	 * Sums the centre-to-centre displacement from each element to its direct successors, leaving
	 * out contained elements, and chooses Y when the summed Y shift exceeds the summed X shift.
	 * For example, a centre at (10,10) with a successor at (12,30) adds 2 to X and 20 to Y. Ties
	 * and an empty list give false, meaning X.
	 */
	private static boolean isYPrimaryCoordinate(final List<IPlanElementInfo> planElementInfos){
		double deltaX=0;
		double deltaY=0;
		for(final IPlanElementInfo element:planElementInfos){
			final IRectangle elementBoundary=element.getPointUnionInMM();
			if(elementBoundary != null){
				final double elementX=elementBoundary.getX()+elementBoundary.getW()/2;
				final double elementY=elementBoundary.getY()+elementBoundary.getH()/2;
				// Without containments, elements of topology type 0 yield no successors, so only
				// type 2 elements add displacement.
				final boolean withContainments=false;
				final Set<IPlanElementInfo> directSuccessors = getDirectSuccessors(element, withContainments);
				for(final IPlanElementInfo successor:directSuccessors){
					final IRectangle successorBoundary=successor.getPointUnionInMM();
					if(successorBoundary != null){
						final double successorX=successorBoundary.getX()+successorBoundary.getW()/2;
						final double successorY=successorBoundary.getY()+successorBoundary.getH()/2;
						deltaX+=(successorX-elementX);
						deltaY+=(successorY-elementY);
					}
				}
			}
		}
		// Signed sums are compared, so moves in opposite directions along an axis cancel each
		// other.
		return (deltaY>deltaX);
	}
	
	/**
	 * A known flow type is used directly, VERTICAL meaning Y primary and any other known type
	 * meaning X; only UNKNOWN triggers the geometric guess.
	 */
	public PlanInfo(final Rectangle outerBoundsInMM, final List<IPlanElementInfo> planElementInfos,
			final FlowType flowType) {
		this.planElementInfos = planElementInfos;
		this.outerBoundsInMM = new DocGenRectangle(outerBoundsInMM);
		this.isYPrimaryCoordinate=(flowType == FlowType.UNKNOWN)?isYPrimaryCoordinate(planElementInfos):(flowType == FlowType.VERTICAL);
	}

	public IRectangle getOuterBoundsInMM() {
		return this.outerBoundsInMM;
	}

	public double getWinMM() {
		return this.outerBoundsInMM.getW();
	}

	public double getHinMM() {
		return this.outerBoundsInMM.getH();
	}
	
	/**
	 * Returns the stored list itself in its given order.
	 */
	public List<? extends IPlanElementInfo> getPlanElementInfos() {
		return this.planElementInfos;
	}
	
	/**
	 * Both sets start as every element, with duplicates collapsed; the single top-level pass may
	 * recurse, but each element is appended once, since appending removes it from unsortedElements
	 * and only members of that set are picked again.
	 */
	public List<IPlanElementInfo> getPlanElementInfosSortedByStructure() {
		final List<IPlanElementInfo> sortedElements=new ArrayList<IPlanElementInfo>();
		final Set<IPlanElementInfo> unsortedElements=new HashSet<IPlanElementInfo>(this.planElementInfos);
		final Set<IPlanElementInfo> elementsToAppend=new HashSet<IPlanElementInfo>(this.planElementInfos);
		appendElementsInCausalOrder(elementsToAppend, sortedElements,unsortedElements);
		
		return sortedElements;
	}

	/**
	 * Repeats until no element of elementsToAppend is still unsorted. The remaining set is rebuilt
	 * on each turn because one appendElement call can place many elements.
	 */
	private void appendElementsInCausalOrder(final Set<IPlanElementInfo> elementsToAppend,final List<IPlanElementInfo> sortedElements, final Set<IPlanElementInfo> unsortedElements) {
		for(Set<IPlanElementInfo> elementsToAppendRemaining=getElementsToAppendRemaining(elementsToAppend, unsortedElements);!elementsToAppendRemaining.isEmpty();elementsToAppendRemaining=getElementsToAppendRemaining(elementsToAppend, unsortedElements)){
			final boolean primaryCoordinateHasHigherPriority=true;
			final IPlanElementInfo elementToAppend=chooseFirstElement(elementsToAppendRemaining,primaryCoordinateHasHigherPriority, sortedElements, unsortedElements);
			appendElement(elementToAppend,elementsToAppend, sortedElements, unsortedElements);
		}
	}

	/**
	 * Returns a fresh intersection, so callers can drop entries without touching the shared sets.
	 */
	private static Set<IPlanElementInfo> getElementsToAppendRemaining(final Set<IPlanElementInfo> elementsToAppend, final Set<IPlanElementInfo> unsortedElements) {
		final Set<IPlanElementInfo> remainingElements=new HashSet<IPlanElementInfo>(elementsToAppend);
		remainingElements.retainAll(unsortedElements);
		return remainingElements;
	}

	/**
	 * Builds ranking keys against the current sorted state and returns the smallest; elements must
	 * be non-empty, or next() fails. indexOf makes each call linear in the plan size per
	 * candidate.
	 */
	private IPlanElementInfo chooseFirstElement(final Set<IPlanElementInfo> elements,final boolean primaryCoordinateHasHigherPriority, final List<IPlanElementInfo> sortedElements, final Set<IPlanElementInfo> unsortedElements) {
		final Set<WeightedElementForFirstElement> weightedElements = new TreeSet<WeightedElementForFirstElement>(new ComparatorForWeightedElementForFirstElement(primaryCoordinateHasHigherPriority));
		for(final IPlanElementInfo element:elements){
			final int indexOfElement =this.planElementInfos.indexOf(element);
			weightedElements.add(new WeightedElementForFirstElement(element, indexOfElement,isYPrimaryCoordinate, sortedElements, unsortedElements));
		}
		return weightedElements.iterator().next().getElement();
	}

	/**
	 * Order matters: predecessors first, so the element lands after them; then the element, marked
	 * sorted; then successors. The nested pass uses the predecessor set as its scope, which holds
	 * only members of elementsToAppend and never this element, so every nesting level works on a
	 * strictly smaller set.
	 */
	private void appendElement(final IPlanElementInfo elementToAppend, final Set<IPlanElementInfo> elementsToAppend, final List<IPlanElementInfo> sortedElements, final Set<IPlanElementInfo> unsortedElements) {
		final Set<IPlanElementInfo> relevantPredessors=getAllRelevantPredessors(elementToAppend,elementsToAppend, unsortedElements);
		appendElementsInCausalOrder(relevantPredessors, sortedElements, unsortedElements);
		sortedElements.add(elementToAppend);
		unsortedElements.remove(elementToAppend);
		appendSuccessors(elementToAppend, elementsToAppend,sortedElements,unsortedElements);
	}
	
	/**
	 * Follows successors depth-first: each pick is appended fully, with its own predecessors and
	 * successors, before the next pick. Contained elements and readers are tried first, ranked
	 * primary axis first. Then come successors that lead back to this element, then any remaining
	 * successor, both ranked secondary axis first.
	 */
	private void appendSuccessors(final IPlanElementInfo element, final Set<IPlanElementInfo> elementsToAppend, final List<IPlanElementInfo> sortedElements, final Set<IPlanElementInfo> unsortedElements) {
		for(Set<IPlanElementInfo> relevantDirectSuccessors=getRelevantDirectSuccessors(element, elementsToAppend, unsortedElements);!relevantDirectSuccessors.isEmpty();relevantDirectSuccessors=getRelevantDirectSuccessors(element, elementsToAppend,unsortedElements)){
			IPlanElementInfo successorToAppend;
			final Set<IPlanElementInfo> relevantDirectSuccessorsPrioritized=getRelevantDirectSuccessorsPrioritized(element, elementsToAppend,unsortedElements);
			if(!relevantDirectSuccessorsPrioritized.isEmpty()){
				final boolean primaryCoordinateHasHigherPriority=true;
				successorToAppend=chooseFirstElement(relevantDirectSuccessorsPrioritized,primaryCoordinateHasHigherPriority, sortedElements, unsortedElements);
			} else {
				final Set<IPlanElementInfo> relevantDirectSuccessorsInCylces=getRelevantDirectSuccessorsInCylces(element,relevantDirectSuccessors);
				if(!relevantDirectSuccessorsInCylces.isEmpty()){
					final boolean primaryCoordinateHasHigherPriority=false;
					successorToAppend=chooseFirstElement(relevantDirectSuccessorsInCylces,primaryCoordinateHasHigherPriority, sortedElements, unsortedElements);
				} else {
					final boolean primaryCoordinateHasHigherPriority=false;
					successorToAppend=chooseFirstElement(relevantDirectSuccessors,primaryCoordinateHasHigherPriority, sortedElements, unsortedElements);
				}
			}
			relevantDirectSuccessors.remove(successorToAppend);
			appendElement(successorToAppend,elementsToAppend, sortedElements, unsortedElements);
		}
	}
	
	/**
	 * A direct successor counts as cyclic when this element is among its transitive successors,
	 * found through getAllSuccessors with containments and no relevance filter.
	 */
	private static Set<IPlanElementInfo> getRelevantDirectSuccessorsInCylces(final IPlanElementInfo element, final Set<IPlanElementInfo> relevantDirectSuccessors) {
		final Set<IPlanElementInfo> relevantDirectSuccessorsInCylces=new HashSet<IPlanElementInfo>();
		for (final IPlanElementInfo directSuccessor:relevantDirectSuccessors){
			final Set<IPlanElementInfo> allSuccSuccessors=getAllSuccessors(directSuccessor);
			final boolean cycle=allSuccSuccessors.contains(element);
			if(cycle){
				relevantDirectSuccessorsInCylces.add(directSuccessor);
			}
		}
		return relevantDirectSuccessorsInCylces;
	}

	/**
	 * Contained elements and readers, whatever the topology type, kept only if relevant;
	 * isException is not applied here.
	 */
	private static Set<IPlanElementInfo> getRelevantDirectSuccessorsPrioritized(final IPlanElementInfo element, final Set<IPlanElementInfo> elementsToAppend, final Set<IPlanElementInfo> unsortedElements) {
		final Set<IPlanElementInfo> relevantDirectSuccessorsPrioritized=new HashSet<IPlanElementInfo>();
		for (final IPlanElementInfo directSuccessor:getDirectSuccessorsPrioritized(element)){
			if(isRelevant(directSuccessor, elementsToAppend, unsortedElements)){
				relevantDirectSuccessorsPrioritized.add(directSuccessor);
			}
		}
		return relevantDirectSuccessorsPrioritized;
	}
	
	/**
	 * Containments are included and thin elements are dropped, so an exception is never followed
	 * from its neighbour; it is still picked later as a first element of an outer pass.
	 */
	private Set<IPlanElementInfo> getRelevantDirectSuccessors(final IPlanElementInfo element, final Set<IPlanElementInfo> elementsToAppend, final Set<IPlanElementInfo> unsortedElements) {
		final Set<IPlanElementInfo> relevantDirectSuccessors=new HashSet<IPlanElementInfo>();
		final boolean withContainments=true;
		for (final IPlanElementInfo directSuccessor:getDirectSuccessors(element,withContainments)){
			if(isRelevant(directSuccessor, elementsToAppend, unsortedElements)){
				boolean isException=isException(directSuccessor);
				if(!isException){
					relevantDirectSuccessors.add(directSuccessor);
				}
			}
		}
		return relevantDirectSuccessors;
	}

	// Elements that are thin along the flow direction are not followed as successors.
	private boolean isException(final IPlanElementInfo element) {
		final IRectangle boundsInMM=element.getOuterBoundsInMM(); 
		final boolean isException;
		if(boundsInMM != null){
			final double w=boundsInMM.getW();
			final double h=boundsInMM.getH();
			final double primarySize=isYPrimaryCoordinate?h:w;
			final double secondarySize=isYPrimaryCoordinate?w:h;
			// Example with Y primary: w=20, h=5 gives 5 < min(20,7) = 7, an exception; w=4, h=5
			// gives 5 < 4, false, since the threshold never exceeds the cross size.
			isException=(primarySize<Math.min(secondarySize, EXCEPTION_THRESHOLD_IN_MM));
		} else {
			// Without outer bounds an element is never an exception.
			isException=false;
		}
		return isException;
	}
	
	/**
	 * Collects the relevant transitive predecessors of the element; the element itself is removed
	 * so a path looping back to it cannot place it inside its own predecessor pass.
	 */
	private static Set<IPlanElementInfo> getAllRelevantPredessors(final IPlanElementInfo element, final Set<IPlanElementInfo> elementsToAppend, final Set<IPlanElementInfo> unsortedElements) {
		final Set<IPlanElementInfo> allRelevantPredessors=new HashSet<IPlanElementInfo>();
		addAllRelevantPredessors(element,element, elementsToAppend,unsortedElements,allRelevantPredessors);
		allRelevantPredessors.remove(element);
		return allRelevantPredessors;
	}

	/**
	 * Depth-first walk in which the result set also serves as the visited set. The cycle test
	 * applies only to the initial element's direct predecessors: one whose own ancestors include
	 * the initial element is skipped with everything reachable only through it, so a cycle does
	 * not force its other members before the element. Deeper predecessors are added without that
	 * test.
	 */
	private static void addAllRelevantPredessors(final IPlanElementInfo initialElement, final IPlanElementInfo currentElement, final Set<IPlanElementInfo> elementsToAppend, final Set<IPlanElementInfo> unsortedElements, final Set<IPlanElementInfo> allRelevantPredessors) {
		for (final IPlanElementInfo directPredessor:getDirectPredessors(currentElement)){
			if(isRelevant(directPredessor, elementsToAppend, unsortedElements)){
				if(!allRelevantPredessors.contains(directPredessor)){
					final boolean isDirectPredessorToAdd;
					if(currentElement.equals(initialElement)){
						final Set<IPlanElementInfo> allPrePredessors=getAllPredessors(directPredessor);
						final boolean cycle=allPrePredessors.contains(currentElement);
						isDirectPredessorToAdd=!cycle;
					} else {
						isDirectPredessorToAdd=true;
					}
					if(isDirectPredessorToAdd){
						allRelevantPredessors.add(directPredessor);
						addAllRelevantPredessors(initialElement,directPredessor, elementsToAppend, unsortedElements, allRelevantPredessors);
					}
				}
			}
		}
	}

	/**
	 * Relevant means inside the current pass's scope and not yet sorted.
	 */
	private static boolean isRelevant(final IPlanElementInfo element, final Set<IPlanElementInfo> elementsToAppend, final Set<IPlanElementInfo> unsortedElements) {
		if(elementsToAppend.contains(element)){
			if(unsortedElements.contains(element)){
				return true;
			}
		}
		return false;
	}

	/**
	 * All transitive predecessors, unfiltered; the result holds the start element when it lies on
	 * a cycle, which is what the cycle check in addAllRelevantPredessors tests.
	 */
	private static Set<IPlanElementInfo> getAllPredessors(final IPlanElementInfo element) {
		final Set<IPlanElementInfo> allPredessors=new HashSet<IPlanElementInfo>();
		addAllPredessors(element,allPredessors);
		return allPredessors;
	}

	private static void addAllPredessors(final IPlanElementInfo element, final Set<IPlanElementInfo> allPredessors) {
		for(final IPlanElementInfo predessor:getDirectPredessors(element)){
			// add returns false for an element already seen, which stops the recursion on cycles.
			final boolean isNew=allPredessors.add(predessor);
			if(isNew){
				addAllPredessors(predessor, allPredessors);
			}
		}
	}
	
	private static Set<IPlanElementInfo> getAllSuccessors(final IPlanElementInfo element) {
		final Set<IPlanElementInfo> allSuccessors=new HashSet<IPlanElementInfo>();
		addAllSuccessors(element,allSuccessors);
		return allSuccessors;
	}
	
	/**
	 * Includes contained elements; same visited-set rule as addAllPredessors, so cycles end.
	 */
	private static void addAllSuccessors(final IPlanElementInfo element, final Set<IPlanElementInfo> allSuccessors) {
		final boolean withContainments=true;
		for(final IPlanElementInfo successor:getDirectSuccessors(element,withContainments)){
			final boolean isNew=allSuccessors.add(successor);
			if(isNew){
				addAllSuccessors(successor, allSuccessors);
			}
		}
	}

	// Topology type 0 is handled as flat, 2 as deep; any other type is rejected.
	private static Set<IPlanElementInfo> getDirectPredessors(final IPlanElementInfo element) {
		final int topologyType=element.getTopologyType();
		Set<IPlanElementInfo> directPredessors;
		if(topologyType==0){
			directPredessors = getDirectPredessorsFlat(element);
		} else {
			if(topologyType!=2){
				throw new IllegalArgumentException();
			}
			directPredessors = getDirectPredessorsDeep(element);
		}
		return directPredessors;
	}
	
	/**
	 * Flat topology links only to containers.
	 */
	private static Set<IPlanElementInfo> getDirectPredessorsFlat(final IPlanElementInfo element) {
		final Set<IPlanElementInfo> directPredessors=new HashSet<IPlanElementInfo>();
		directPredessors.addAll(element.getContainers());
		return directPredessors;
	}
	
	/**
	 * Deep topology links to containers, predecessors and writers.
	 */
	private static Set<IPlanElementInfo> getDirectPredessorsDeep(final IPlanElementInfo element) {
		final Set<IPlanElementInfo> directPredessors=new HashSet<IPlanElementInfo>();
		directPredessors.addAll(element.getContainers());
		directPredessors.addAll(element.getPredecessors());
		directPredessors.addAll(element.getWriters());
		return directPredessors;
	}
	
	/**
	 * Same topology type dispatch as getDirectPredessors; withContainments adds contained elements
	 * for either type.
	 */
	private static Set<IPlanElementInfo> getDirectSuccessors(final IPlanElementInfo element,final boolean withContainments) {
		final int topologyType=element.getTopologyType();
		Set<IPlanElementInfo> directSuccessors;
		if(topologyType==0){
			directSuccessors = getDirectSuccessorsFlat(element,withContainments);
		} else {
			if(topologyType!=2){
				throw new IllegalArgumentException();
			}
			directSuccessors = getDirectSuccessorsDeep(element,withContainments);
		}
		return directSuccessors;
	}

	/**
	 * Flat topology has no successor links other than contained elements, so without containments
	 * the result is empty.
	 */
	private static Set<IPlanElementInfo> getDirectSuccessorsFlat(final IPlanElementInfo element,final boolean withContainments) {
		final Set<IPlanElementInfo> directSuccessors=new HashSet<IPlanElementInfo>();
		if(withContainments){
			directSuccessors.addAll(element.getContainedPlanElements());
		}
		return directSuccessors;
	}
	
	private static Set<IPlanElementInfo> getDirectSuccessorsPrioritized(final IPlanElementInfo element) {
		final Set<IPlanElementInfo> directSuccessors=new HashSet<IPlanElementInfo>();
		directSuccessors.addAll(element.getContainedPlanElements());
		directSuccessors.addAll(element.getReaders());
		return directSuccessors;
	}
	
	/**
	 * Mirrors getDirectPredessorsDeep: successors and readers, plus contained elements when asked.
	 */
	private static Set<IPlanElementInfo> getDirectSuccessorsDeep(final IPlanElementInfo element,final boolean withContainments) {
		final Set<IPlanElementInfo> directSuccessors=new HashSet<IPlanElementInfo>();
		if(withContainments){
			directSuccessors.addAll(element.getContainedPlanElements());
		}
		directSuccessors.addAll(element.getSuccessors());
		directSuccessors.addAll(element.getReaders());
		return directSuccessors;
	}
	

	/**
	 * Snapshot of one candidate's ranking keys, taken against the sorted list and unsorted set at
	 * construction time; keys can be stale once either changes.
	 */
	private static class WeightedElementForFirstElement {

		
		private final IPlanElementInfo element;
		private final int index;
		private final int indexOfLastSortedPredecessor;
		private final int nrOfUnsortedContainers;
		private final int nrOfUnsortedPredecessors;
		private final int nrOfUnsortedWriters;
		private final double primaryCoordinate;
		private final double secondaryCoordinate;


		/**
		 * Position of the latest container, predecessor or writer in the sorted list, or -1 if
		 * none is sorted yet; all three link kinds count, whatever the topology type.
		 */
		private static int getIndexOfLastSortedPredecessor(final IPlanElementInfo element,
				final List<IPlanElementInfo> sortedElements) {
			return Math.max(getLastIndex(element.getContainers(), sortedElements),
							Math.max(getLastIndex(element.getPredecessors(), sortedElements),
									 getLastIndex(element.getWriters(), sortedElements)));
		}
		
		/**
		 * Returns the highest position of any wanted element in baseElements, or -1 when none
		 * occurs or elementsToFind is empty.
		 */
		private static int getLastIndex(final Collection<? extends IPlanElementInfo> elementsToFind, final List<IPlanElementInfo> baseElements) {
			int lastIndex=-1;
			for(final IPlanElementInfo elementToFind:elementsToFind){
				lastIndex=Math.max(lastIndex, baseElements.lastIndexOf(elementToFind));
			}
			return lastIndex;
		}
		
		/**
		 * Counts entries of elements found in baseElements; an entry listed twice counts twice.
		 */
		private static int countContainedElements(final Collection<? extends IPlanElementInfo> elements, final Set<IPlanElementInfo> baseElements) {
			int nrOfContainedElements=0;
			for(final IPlanElementInfo element:elements){
				if(baseElements.contains(element)){
					nrOfContainedElements++;
				}
			}
			return nrOfContainedElements;
		}
		
		private WeightedElementForFirstElement(final IPlanElementInfo element, final int index, final boolean yIsPrimaryCoordinate, final List<IPlanElementInfo> sortedElements, final Set<IPlanElementInfo> unsortedElements) {
			this.element = element;
			this.index = index;
			this.indexOfLastSortedPredecessor=getIndexOfLastSortedPredecessor(element, sortedElements);
			this.nrOfUnsortedContainers=countContainedElements(element.getContainers(),unsortedElements);
			this.nrOfUnsortedPredecessors=countContainedElements(element.getPredecessors(),unsortedElements);
			this.nrOfUnsortedWriters=countContainedElements(element.getWriters(),unsortedElements);
			// The primary key is the leading edge along the flow axis (top or left), the secondary
			// the centre across it; with Y primary and a box at x=10, y=40, w=6 this gives 40 and
			// 13.
			final IRectangle pointUnionInMM = element.getPointUnionInMM();
			if(pointUnionInMM != null){
				if(yIsPrimaryCoordinate){
					this.primaryCoordinate=pointUnionInMM.getY();
					this.secondaryCoordinate=pointUnionInMM.getX()+pointUnionInMM.getW()/2;
				} else {
					this.primaryCoordinate=pointUnionInMM.getX();
					this.secondaryCoordinate=pointUnionInMM.getY()+pointUnionInMM.getH()/2;
				}
			} else {
				// Elements without a point union get the largest int value on both axes, so they
				// rank after placed elements when the earlier keys tie.
				this.primaryCoordinate=Integer.MAX_VALUE;
				this.secondaryCoordinate=Integer.MAX_VALUE;
			}
		}
		public IPlanElementInfo getElement() {
			return this.element;
		}
	}
}
