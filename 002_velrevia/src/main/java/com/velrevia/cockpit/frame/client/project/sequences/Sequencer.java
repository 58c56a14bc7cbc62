/*
 * Keeps the children of one parent in a user-defined order by storing that order as links of a
 * single link type. Each link points from a predecessor to its successor, and the first element
 * carries a link to itself. Mutating calls such as insertElement, setFirstElement and
 * removeElement edit these links, then heal them by rebuilding the whole chain from the elements
 * that still have predecessor links. Healing also releases the parent's change-order lock once the
 * link manager reports no modified links of this type. Between asynchronousUpdateStarted and
 * asynchronousUpdateEnded healing is suspended, and if the client held the lock, the order
 * captured at the start is written back at the end.
 */
package com.velrevia.cockpit.frame.client.project.sequences;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.IFrameLockManager;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockTypeProvider;
import com.velrevia.cockpit.frame.client.project.modules.IFMCAModule;
import com.velrevia.cockpit.frame.client.project.modules.ModuleDataManager;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.java.New;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class Sequencer implements ISequencer{
	
	
	/**
	 * Orders elements by their place in the link chain: first-element status decides first, then
	 * reachability through predecessor links, then sorted before unsorted. Elements that are
	 * unrelated by links and equally sorted compare as 0, so the result is only as complete as the
	 * links are.
	 */
	private class SequencerComparator implements Comparator<ICockpitProjectData> {

		/** {@inheritDoc}
		 */
		@Override
		public int compare(ICockpitProjectData element0, ICockpitProjectData element1) {
			// Identical instances, or the same UID within the same project, are equal without
			// consulting any links.
			if(element0 == element1){
				return 0;
			}
			String dataUid0 = element0.getUID();
			String dataUid1 = element1.getUID();
			if(element0.getProjectUID().equals(element1.getProjectUID())){
				if(dataUid0.equals(dataUid1)){
					return 0;
				}
			}
			
			// now it should be checked if one is the predecessor of the other

			Collection<EOLink>  predecessorLinks0 = getPredecessorLinks(dataUid0);
			Collection<EOLink> predecessorLinks1 = getPredecessorLinks(dataUid1);
			
			// A first element is recognised by a single predecessor link that points to itself,
			// and it sorts ahead of everything else.
			boolean element0First = isFirstElement(dataUid0, predecessorLinks0);
			boolean element1First = isFirstElement(dataUid1, predecessorLinks1);
			if(element0First && element1First){
				// both claim to be the first element
				return 0;
			}else if(element0First){
				return -1;
			}else if(element1First){
				return 1;
			}else {
				// check if one is the predecessor of the other
				HashSet<String> checkedUIDs = new HashSet<String>((int)(1.5 * (double)Math.max(predecessorLinks0.size(), predecessorLinks1.size())));
				boolean is0PredecessorOf1 = isPredecessor(dataUid0, dataUid1, predecessorLinks1, checkedUIDs );
				checkedUIDs.clear();
				boolean is1PredecessorOf0 = isPredecessor(dataUid1, dataUid0, predecessorLinks0, checkedUIDs);
				// Only one-way reachability decides here; if each reaches the other through a
				// loop, or neither reaches the other, the tie falls through to the sorted check.
				if(is0PredecessorOf1 && !is1PredecessorOf0){
					return -1;
				}else if(is1PredecessorOf0 && !is0PredecessorOf1){
					return 1;
				}else {
					// Elements that are part of the sequence come before elements with no
					// predecessor links or outside the parent; two elements in the same state
					// compare as 0.
					if(!isSorted(element0, predecessorLinks0) && isSorted(element1, predecessorLinks1)){
						return 1;
					}else if(isSorted(element0, predecessorLinks0) && !isSorted(element1, predecessorLinks1)){
						return -1;
					}
					return 0;
				}
			}
		}
	}	
	
	
	private static final ILogger logger = Logger.getLogger( Sequencer.class );
	/**
	 * Category passed to every debug check and debug message written by this class.
	 */
	private static final int LOGGER_DEBUG_CATEGORY = 32;
	
	/**
	 * Operation name of the parent lock that guards reordering; the same name is used when
	 * requesting, checking and releasing that lock.
	 */
	private static final String LOCK_OPERATION_CHANGE_ORDER = "changeOrder";
	
	private final IFrameProjectAgent projectAgent;	
	private final IFrameDataManager childrenDataManager;
	private final IFrameDataManager parentDataManager;
	private final ICockpitDataType childrenDataType;
	private final ICockpitDataType parentDataType;
	private final IAttributeOwner parent;
	private final ILinkTypeLinkAccessFacade linkFacade;
	private final String linkTypeID;
	private final Comparator<ICockpitProjectData> sequencerComparator;
	/**
	 * Set through setLockTypeProviders and iterated by requestSequenceChangePermission, which adds
	 * each provider's lockable and operation to the transaction.
	 */
	private Collection<ILockTypeProvider> lockTypeProviders;

	/**
	 * Order captured when an asynchronous update starts while the client holds the change-order
	 * lock. While it is non-null, healing is skipped, and asynchronousUpdateEnded writes it back
	 * and resets it to null.
	 */
	private List<ICockpitProjectData> sortedElementsBeforeAsynchronousUpdate;

	protected Sequencer(IAttributeOwner parent, ICockpitDataType dataType, IFrameProjectAgent projectAgent, ILinkTypeLinkAccessFacade linkFacade, String linkTypeID) {
		assert linkFacade != null;
		this.projectAgent = projectAgent;
		this.childrenDataType = dataType;
		// Children and parent each get the data manager registered for their own type ID. The
		// children manager resolves elements by UID and finds their parents, and the parent
		// manager lists the parent's children.
		this.childrenDataManager = projectAgent.getDataManager(dataType.getCockpitDataTypeID());
		this.parentDataManager = projectAgent.getDataManager(parent.getTypeID());
		this.parent = parent;
		this.parentDataType = FrameDataTypes.getDataType(parent.getTypeID());
		this.linkFacade =linkFacade;
		this.linkTypeID = linkTypeID;
		this.sequencerComparator = new SequencerComparator();
		// Logging reads the parent, its data type and the link facade, so it runs only after every
		// field is assigned.
		logCurrentState("initial order");
	}
	
	/**
	 * Elements that are not attribute owners themselves are mapped to one through the module that
	 * holds them, so they can be matched against the parent's children list.
	 */
	private IAttributeOwner getAttributeOwner(ICockpitProjectData item){
		if(item instanceof IAttributeOwner){
			return (IAttributeOwner)item;
		}
		IFMCAModule module = projectAgent.getModuleController().getModuleForData(item);
		return module.getAttributeOwner(item);
	}
	
	public void setLockTypeProviders(Collection<ILockTypeProvider> lockTypeProviders){
		this.lockTypeProviders = lockTypeProviders;
	}

	protected void desctruct() {
		// nothing to do
	}

	/**
	 * Only a client that already holds the parent's change-order lock takes a snapshot; otherwise
	 * the field stays null and asynchronousUpdateEnded restores nothing.
	 */
	protected void asynchronousUpdateStarted() {
		if(projectAgent.getFrameLockManager().clientAlreadyHasLock((ILockable)parent, LOCK_OPERATION_CHANGE_ORDER)){
			this.sortedElementsBeforeAsynchronousUpdate = createHealedSortedListOfSortedElements();
		}
	}
	
	/**
	 * Builds a linear order from the current links: each child with predecessor links is emitted
	 * after all its predecessors, found depth-first, and processedUIDs emits each UID once and
	 * stops loops. Children without links are left out. Example: with links A to A, A to B, B to C
	 * and an unlinked D, visiting C first emits A, B, C, and D is skipped.
	 */
	private List<ICockpitProjectData> createHealedSortedListOfSortedElements() {
		Collection<? extends IAttributeOwner> allAttributeOwners = getAllAttributeOwners();
		int nrOfElements = allAttributeOwners.size();
		List<ICockpitProjectData> sortedElements = new ArrayList<ICockpitProjectData>(nrOfElements);
		Set<String> processedUIDs= New.hashSet(nrOfElements); 
		for (Iterator<? extends IAttributeOwner> iter = allAttributeOwners.iterator(); iter.hasNext();) {
			IAttributeOwner attributeOwner = iter.next();
			String elementUID = attributeOwner.getUID();
			ICockpitProjectData element = getElement(elementUID);
			// The element is marked before its predecessors are walked, so a link leading back to
			// it from further up the chain is not followed again.
			if(!processedUIDs.contains(elementUID)){
				processedUIDs.add(elementUID);
				Set<EOLink> predecessorLinks = getPredecessorLinks(elementUID);
				
				if(isSorted(element, predecessorLinks)){
					addElementAndItsPredecessorsToHealedSortedListOfSortedElements(element, predecessorLinks, sortedElements, processedUIDs);
				}
			}
		}
		return sortedElements;
	}
	
	private void addElementAndItsPredecessorsToHealedSortedListOfSortedElements(ICockpitProjectData element, Set<EOLink> predecessorLinks, List<ICockpitProjectData> sortedElements, Set<String> processedUIDs){
		addPredecessorsToHealedSortedListOfSortedElements(element, predecessorLinks, sortedElements, processedUIDs);
		sortedElements.add(element);
	}
	
	/**
	 * A first element's self link is never followed here, because its UID is marked processed
	 * before this loop runs, either by the caller or by the recursion that reached it.
	 */
	private void addPredecessorsToHealedSortedListOfSortedElements(ICockpitProjectData element, Set<EOLink> predecessorLinks, List<ICockpitProjectData> sortedElements, Set<String> processedUIDs){
		String elementUID = element.getUID();
		for (Iterator<EOLink> iter = predecessorLinks.iterator(); iter.hasNext();) {
			EOLink predecessorLink = iter.next();
			String predecessorUID = getPredecessorUID(predecessorLink);
			if (!processedUIDs.contains(predecessorUID)) {
				// Each predecessor is marked before the recursion, so cycles among predecessors
				// end after one visit.
				processedUIDs.add(predecessorUID);
				boolean isFirst = predecessorUID.equals(elementUID);
				if (isFirst) {
					assert false : "cannot happen, as UID of current element must already be contained in processedUIDs";
					continue;
				}else{
					Set<EOLink> predecessorLinksOfPredecessor = getPredecessorLinks(predecessorUID);
					ICockpitProjectData predecessor = getElement(predecessorUID);
					addElementAndItsPredecessorsToHealedSortedListOfSortedElements(predecessor, predecessorLinksOfPredecessor, sortedElements, processedUIDs);
				}
			}		
		}
		
	}
	
	/**
	 * A link's linkable object is the predecessor and its module data item is the successor,
	 * matching createLink.
	 */
	private static String getPredecessorUID(EOLink predecessorLink){
		return predecessorLink.getLinkableObjectUID();
	}
	
	private Collection<? extends IAttributeOwner> getAllAttributeOwners(){
		return parentDataManager.getChildren(parent);
	}

	/**
	 * Writes back the order captured at the start, then clears the snapshot, which also re-enables
	 * healing for later changes.
	 */
	protected void asynchronousUpdateEnded() {
		if(sortedElementsBeforeAsynchronousUpdate != null){
			recreateLinks(this.sortedElementsBeforeAsynchronousUpdate);
		}
		sortedElementsBeforeAsynchronousUpdate = null;
	}

	/**
	 * Deletes every link touching the parent's children and rebuilds a single chain from the given
	 * order. The first kept element links to itself, and each later one is linked from the kept
	 * element before it.
	 */
	private void recreateLinks(List<ICockpitProjectData> sortedElementsToBeRestored) {
		deleteLinks();
		ICockpitProjectData lastElement = null;
		for(ICockpitProjectData elementToInsert : sortedElementsToBeRestored){
			
			if(getElement(elementToInsert.getUID()) == null){
				// skip deleted elements
			}else{
			
				ICockpitProjectData newParent = null;
				if(elementToInsert instanceof IAttributeOwner){
					newParent =  this.childrenDataManager.getParent((IAttributeOwner)elementToInsert);
				}else{
					// Children that are not attribute owners are resolved through the module data
					// manager, which this branch casts the children data manager to.
					ModuleDataManager moduleDataManager = (ModuleDataManager)this.childrenDataManager;
					newParent = moduleDataManager.getParent(elementToInsert);
				}
				// An element whose parent changed stays unlinked, and lastElement is not advanced.
				// For A, B, C with B moved away, the result is A to A and A to C.
				if(newParent != null && newParent.equals(parent)){
					if(lastElement == null){
						EOLink linkToItself = createLink(elementToInsert,elementToInsert);
						this.linkFacade.addLink(linkToItself);
					}else{
						// link lastElement to current one
						EOLink link = createLink(lastElement, elementToInsert);
						this.linkFacade.addLink(link);
					}
					lastElement = elementToInsert;
				}
			}
		}
		
	}

	
	/**
	 * Removes both the outgoing links (where the child is the linkable object) and the incoming
	 * links (where it is the module data item) of each current child.
	 */
	private void deleteLinks() {
		Collection<? extends IAttributeOwner> allAttributeOwners = getAllAttributeOwners();
		for (Iterator<? extends IAttributeOwner> iter = allAttributeOwners.iterator(); iter.hasNext();) {
			String elementUID = iter.next().getUID();
			for (Iterator<EOLink> linkIter = this.linkFacade.getLinksForLinkableObject(elementUID).iterator(); linkIter.hasNext();) {
				EOLink link = linkIter.next();
				this.linkFacade.deleteLink(link);
			}
			for (Iterator<EOLink> linkIter = this.linkFacade.getLinksForModuleDataItem(elementUID).iterator(); linkIter.hasNext();) {
				EOLink link = linkIter.next();
				this.linkFacade.deleteLink(link);
			}
			
		}
	}

	private ICockpitProjectData getElement(String elementUID) {
		return this.childrenDataManager.getCockpitProjectData(elementUID);
	}

	/** {@inheritDoc}
	 */
	@Override
	public ICockpitProjectData getSuccessor(ICockpitProjectData element){
		// Returns the first module data item linked from the element that is not the element
		// itself, or null when only the self link or no link exists.
		Collection<ICockpitProjectData> successors = linkFacade.getModuleData(element.getUID());
		for (Iterator<ICockpitProjectData> iterator = successors.iterator(); iterator.hasNext();) {
			ICockpitProjectData successor = iterator.next();
			if(!successor.getUID().equals(element.getUID())){
				return successor;
			}
		} 
		return null;
	}


	/** {@inheritDoc}
	 */
	@Override
	public Comparator<ICockpitProjectData> getComparator() {
		return sequencerComparator;
	}

	/** {@inheritDoc}
	 */
	@Override
	public void requestSequenceChangePermission(ILocksAndPermissionsTransactionController transactionController) {
		// The parent's change-order lock is both tested and requested; each provider's lock is
		// either only tested or requested, depending on checkOnly.
		transactionController.addLockToTest((ILockable)parent, LOCK_OPERATION_CHANGE_ORDER);
		transactionController.addLock((ILockable)parent, LOCK_OPERATION_CHANGE_ORDER);
		for(ILockTypeProvider lockTypeProvider : this.lockTypeProviders){
			if(lockTypeProvider.checkOnly()){
				transactionController.addLockToTest(lockTypeProvider.getLockableToLock(), lockTypeProvider.getOperation());
			}else{
				transactionController.addLock(lockTypeProvider.getLockableToLock(), lockTypeProvider.getOperation());
			}
		}
	}
	
	
	/** {@inheritDoc}
	 */
	@Override
	public void setFirstElement(ICockpitProjectData firstElement) {
		if(isFirstElement(firstElement)){
			return;
		}else{
			// Detaches the element from its current position before the current first element is
			// looked up; this may already heal the remaining chain.
			removeElement(firstElement.getUID());
			ICockpitProjectData oldFirstElement = getFirstElement();

			// link the oldFirstElement to the newly inserted first Element
			Collection<EOLink> linksToDelete= new ArrayList<EOLink>();
			if(oldFirstElement != null){
				// get links that link oldFirstElement to something else e.g. it self
				for (Iterator<EOLink> iterator = linkFacade.getLinksForLinkableObject(oldFirstElement.getUID()).iterator(); iterator.hasNext();) {
					EOLink link = iterator.next();
					// Only the old first element's self link is removed, so it keeps the link to
					// its successor and becomes the second element.
					if(link.getModuleDataUID().equals(oldFirstElement.getUID())){
						// it is by convention a self linking
						linksToDelete.add(link);
					}
				}
			}
			for (Iterator<EOLink> iterator = linksToDelete.iterator(); iterator.hasNext();) {
				EOLink link = iterator.next();
				this.linkFacade.deleteLink(link);
			}
			if(oldFirstElement != null){
				EOLink link = createLink(firstElement, oldFirstElement);
				this.linkFacade.addLink(link);
			}
			// Example: with A to A and A to B, setting X first gives X to X, X to A and A to B.
			EOLink linkToItself = createLink(firstElement, firstElement);
			this.linkFacade.addLink(linkToItself);
			logCurrentState("set first element " + childrenDataType.getDisplayName(firstElement));
			performHealingAndRemoveLocksIfNotNeeded();
		}
	}

	/**
	 * @param predecessor the element the link starts from
	 * @param successor the element the link points to
	 * @return the new link
	 */
	private EOLink createLink(ICockpitProjectData predecessor, ICockpitProjectData successor) {
		return new EOLink(projectAgent.getProjectUID(), predecessor.getUID(), successor.getUID(), "frame", linkTypeID);
	}

	/** {@inheritDoc}
	 */
	@Override
	public ICockpitProjectData getFirstElement() {
		// Returns the first child, in the children order, whose only predecessor is itself, or
		// null when there is none.
		Collection<? extends IAttributeOwner> allAttributeOwners = getAllAttributeOwners();
		for (Iterator<? extends IAttributeOwner> iter = allAttributeOwners.iterator(); iter.hasNext();) {
			IAttributeOwner attributeOwner = iter.next();
			Collection<? extends ICockpitProjectData> predecessors = getPredecessors(attributeOwner.getUID());
			if(predecessors.size() == 1){
				ICockpitProjectData predecessor = predecessors.iterator().next();
				ICockpitProjectData data = getElement(attributeOwner.getUID());
				if(data.equals(predecessor)){
					return data;
				}				
			}
		}
		return null;
	}

	/** {@inheritDoc}
	 */
	@Override
	public ICockpitProjectData getLastElement() {
		// Walks successor links from the first child that has any predecessor until an element
		// without a non-self successor is reached; returns null when no child is linked.
		Collection<? extends IAttributeOwner> childAttributeOwners = getAllAttributeOwners();
		for (Iterator<? extends IAttributeOwner> iter = childAttributeOwners.iterator(); iter.hasNext();) {
			IAttributeOwner childAttributeOwner = iter.next();
			Collection<? extends ICockpitProjectData> predecessors = getPredecessors(childAttributeOwner.getUID());
			if(!predecessors.isEmpty()){
				// the first sorted child found is a start point for walking to the end of the sequence
				ICockpitProjectData data = getElement(childAttributeOwner.getUID());
				return getLastElementOfSequence(data);
			}
		}
		return null;
	}

	/**
	 * Follows getSuccessor from the start item and returns the item for which it yields null.
	 */
	private ICockpitProjectData getLastElementOfSequence(ICockpitProjectData itemToStart) {
		ICockpitProjectData currentItem = itemToStart;
		while(true){
			ICockpitProjectData successor = this.getSuccessor(currentItem);
			if(successor == null){
				return currentItem;
			}else{
				currentItem = successor;
			}
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean isSorted(ICockpitProjectData element) {
		// Looks up the element's incoming links and applies the two-part check below.
		String elementUID = element.getUID();
		return isSorted(element,getPredecessorLinks(elementUID));
	}


	/**
	 * @param element the element to be checked.
	 * @param predecessorLinks the links to the predecessors of the element
	 * @return true if the element is part of the sequence
	 */
	private boolean isSorted(ICockpitProjectData element, Collection<EOLink> predecessorLinks) {
		// check if
		// - it has at least one link
		// - it is one of the children of the parent
		if( predecessorLinks.isEmpty()){
			return false;
		}else if(getAllAttributeOwners().contains(getAttributeOwner(element))){
			return true;
		}else{
			return false;
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public void insertElement(ICockpitProjectData elementToInsert, ICockpitProjectData predecessor) {
		// Example: with A to A, A to B and B to C, inserting X after A deletes A to B, adds X to B
		// and then A to X, giving A, X, B, C.
		assert !elementToInsert.equals(predecessor);
		assert isSorted(predecessor);
		
		boolean execute = true;
		Collection<ICockpitProjectData> oldPredecessors = this.getPredecessors(elementToInsert.getUID());
		for (Iterator<ICockpitProjectData> oldPredecessorsIterator = oldPredecessors.iterator(); oldPredecessorsIterator.hasNext() && execute;) {
			ICockpitProjectData oldPredecessor = oldPredecessorsIterator.next();
			// If the element is already linked from the requested predecessor, no links change and
			// no healing or logging takes place.
			if(oldPredecessor.equals(predecessor)){
				// elementToInsert is already linked to the predecessor, therefore inserting makes no difference
				execute = false;
			}
		}
		if(execute){
			// delete old links from and to elementToInsert
			removeElement(elementToInsert.getUID());	
			
			// put the link between the old successor of the predecessor and itself
			Collection<EOLink> oldLinks = linkFacade.getLinksForLinkableObject(predecessor.getUID());

			for (Iterator<EOLink> iterator = oldLinks.iterator(); iterator.hasNext();) {
				EOLink link = iterator.next();
				// Self links have equal predecessor and successor UIDs.
				if(!getPredecessorUID(link).equals(link.getModuleDataUID())){
					// it is not a self link of the predecessor but a link from the predecessor to its successor. 
					linkFacade.deleteLink(link);
					// create a new Link from elementToInsert to the old successor
					link = new EOLink(link);
					link.setLinkableObjectUID(elementToInsert.getUID());
					linkFacade.addLink(link);					
				}
			}
			
			// create a link from predecessor to elementToInsert
			EOLink link = createLink(predecessor, elementToInsert);
			linkFacade.addLink (link);
			
			// check the consistency of the hierarchy and correct 
			performHealingAndRemoveLocksIfNotNeeded();

			logCurrentState("inserted " + childrenDataType.getDisplayName(elementToInsert) + " after " + childrenDataType.getDisplayName(predecessor));
		}
	}

	/** {@inheritDoc}
	 */
	@Override
	public void removeElement(ICockpitProjectData elementToRemove) {
		removeElement(elementToRemove.getUID());
	}

	/**
	 * @param idOfElementToRemove the id of the element to remove from the sequence
	 */
	private void removeElement(String idOfElementToRemove) {
		// Healing and logging happen only when SequencerManager reports that it found and removed
		// the element's links.
		boolean foundAndRemoved = SequencerManager.removeElementFromSorting(linkFacade,idOfElementToRemove);
		if(foundAndRemoved){
			performHealingAndRemoveLocksIfNotNeeded();
			logCurrentState("removed element " + idOfElementToRemove);
		}
	}

	/*
	 * checks if predecessorCandidateUID is a direct or indirect predecessor
	 * of successorUID
	 * 
	 * returns true if it is a predecessor
	 * returns false if it is not 
	 */
	private boolean isPredecessor(String predecessorCandidateUID, String successorUID, Collection<EOLink> predecessorLinksOfSuccessor, Collection<String> checked) {
		// Depth-first search backwards from the successor through predecessor links, skipping self
		// links and UIDs already in checked, so a cycle ends the search instead of recursing
		// again. The caller shares checked across the recursion and clears it between searches.
		for (Iterator<EOLink> iterator = predecessorLinksOfSuccessor.iterator(); iterator.hasNext();) {
			EOLink currentPredecessorLinkOfSuccessor = iterator.next();
			String currentPredecessorUID = getPredecessorUID(currentPredecessorLinkOfSuccessor);
			if(currentPredecessorUID.equals(predecessorCandidateUID)){
				return true;
			}else if (!currentPredecessorUID.equals(successorUID)) {
				// already checked predecessors are skipped to avoid running into loops
				if(!checked.contains(currentPredecessorUID)){
					checked.add(currentPredecessorUID);
					if(isPredecessor(predecessorCandidateUID, currentPredecessorUID, getPredecessorLinks(currentPredecessorUID), checked)){
						return true;
					}
				}
			}
		}
		return false;
	}

	/** {@inheritDoc}
	 */
	@Override
	public ICockpitProjectData getPredecessor(ICockpitProjectData element) {
		// Returns the first predecessor that is not the element itself, so a first element with
		// only its self link yields null.
		Collection<ICockpitProjectData> predecessors = getPredecessors(element.getUID());
		for (Iterator<ICockpitProjectData> iterator = predecessors.iterator(); iterator.hasNext();) {
			ICockpitProjectData existing = iterator.next();
			if(existing.equals(element)){
				// ignore self linking
			}else{
				return existing;
			}
		}
		return null;
	}

	private Collection<ICockpitProjectData> getPredecessors(String elementUID) {
		// The result includes the element itself when it carries a self link, which getPredecessor
		// and getFirstElement compare against.
		return linkFacade.getLinkableObjects(elementUID);
	}

	/** {@inheritDoc}
	 */
	@Override
	public boolean isFirstElement(ICockpitProjectData element) {
		String elementUID = element.getUID();
		// An element counts as first only if it is one of the parent's children and its single
		// incoming link is a self link.
		if (getAllAttributeOwners().contains(getAttributeOwner(element)) && isFirstElement(elementUID, getPredecessorLinks(elementUID))) {
			return true;
		}else{
		return false;
		}
	}

	private Set<EOLink> getPredecessorLinks(String elementUID) {
		return this.linkFacade.getLinksForModuleDataItem(elementUID);
	}

	/**
	 * @param elementUID the UID of the element to be checked
	 * @param predecessorLinks the links to residual predecessors to be checked
	 * @return true if the only predecessor link is a self link
	 */
	private static boolean isFirstElement(String elementUID, Collection<EOLink> predecessorLinks) {
		// Two incoming links, such as a self link plus a link from another element, mean the
		// element is not first.
		if	(predecessorLinks.size() == 1) {
			EOLink predecessorLink =  predecessorLinks.iterator().next();
			if (predecessorLink!=null) {
				return getPredecessorUID(predecessorLink).equals(elementUID);
			}
		}
		return false;
	}

	/**
	 * Heals the current sorting into a proper sort order and releases the lock
	 * if it is no longer needed. Does nothing during an asynchronous update.
	 */
	private void performHealingAndRemoveLocksIfNotNeeded()  {
		// While an asynchronous update holds a snapshot, the links are left as they are and the
		// lock is kept, because the snapshot is written back when the update ends.
		if(sortedElementsBeforeAsynchronousUpdate  == null){
			List<ICockpitProjectData> healedSortedListOfSortedElements = createHealedSortedListOfSortedElements();
			recreateLinks(healedSortedListOfSortedElements);
			removeIfLocksNotNeeded();
		}
	}
	
	
	private void removeIfLocksNotNeeded(){
		if(projectAgent.getLinkManager().hasModifiedLinks(this.linkTypeID)){
			// still modified data
		}else{
			// With no modified links of this type, all of the client's change-order locks on the
			// parent are released; a null result from the lock manager only logs a warning.
			IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();
			Collection<EOLock> locksToRelease = lockMgr.findClientLocksByILockable((ILockable)parent, LOCK_OPERATION_CHANGE_ORDER);
			if(locksToRelease != null){
				lockMgr.releaseLocks(locksToRelease);
				logger.debug(LOGGER_DEBUG_CATEGORY, "Lock removed because original order was restored.");
			}else{
				logger.warn("Lock to be released not found.");
			}
		}
	}
	
	

	private void logCurrentState(String performedAction){
		// Logs each child of the children's type that carries a self link as a first element,
		// followed by the chain below it; any second such element is reported as an error.
		if(logger.isDebugEnabled(LOGGER_DEBUG_CATEGORY)){	
			logger.debug(LOGGER_DEBUG_CATEGORY, "-------Sequence of " + parentDataType.getDisplayName(parent) + " (" + parentDataType.getDisplayName() + ")"+ "-------------");
			
			logger.debug(LOGGER_DEBUG_CATEGORY, "       " + performedAction);
			
			Collection<? extends IAttributeOwner> childAttributeOwners = getAllAttributeOwners();
			// Stays false until the first self-linked child has been logged, so any later one is
			// reported as ambiguous.
			boolean first = false;
			for (Iterator<? extends IAttributeOwner> iter = childAttributeOwners.iterator(); iter.hasNext();) {				
				IAttributeOwner childAttributeOwner = iter.next();
				String childrenTypeID = this.childrenDataType.getCockpitDataTypeID(); 
				if(childAttributeOwner.getTypeID().equals(childrenTypeID)){
					Collection<ICockpitProjectData> predecessors = linkFacade.getLinkableObjects(childAttributeOwner.getUID());
					ICockpitProjectData child = getElement(childAttributeOwner.getUID());
					for (Iterator<ICockpitProjectData> iterator = predecessors.iterator(); iterator.hasNext();) {
						ICockpitProjectData predecessor = iterator.next();
						if(child.equals(predecessor)){
							if(first){
								logger.error("AMBIGOUS FIRST ELEMENT DETECTED: " + childrenDataType.getDisplayName(child));
							}
							logCurrentState(child);
							first = true;
						}
					}
				}
			}
			logger.debug(LOGGER_DEBUG_CATEGORY, "---------------------------------------");
			logger.debug(LOGGER_DEBUG_CATEGORY,"");
		}
	}
	
	/**
	 * Writes the first element's name on its own line, then its successors level by level,
	 * starting with an empty list of logged elements.
	 */
	private void logCurrentState(ICockpitProjectData firstElement) {
		logger.debug(LOGGER_DEBUG_CATEGORY,"                   " + childrenDataType.getDisplayName(firstElement));
		logSuccessors(Collections.singleton(firstElement), new ArrayList<ICockpitProjectData>());
	}
	
	
	/**
	 * Logs the chain one level per call: the line holds the names of the current level's
	 * successors, and the call recurses on them. An element reached again is reported as a loop,
	 * and more than one non-self successor as an error.
	 */
	private void logSuccessors(Collection<ICockpitProjectData> predecessors, Collection<ICockpitProjectData> loggedElements) {
		Collection<ICockpitProjectData> successors = new ArrayList<ICockpitProjectData>();
		String logText = "";
		for(ICockpitProjectData predecessor : predecessors) {
			int nrSuccessors = 0;
			if(predecessor != null){
				if(!loggedElements.contains(predecessor)){
					Collection<ICockpitProjectData> successorsOfCurrentPredecessor = this.linkFacade.getModuleData(predecessor.getUID());
					for (Iterator<ICockpitProjectData> iterator = successorsOfCurrentPredecessor.iterator(); iterator.hasNext();) {
						ICockpitProjectData successor = iterator.next();
						if(!predecessor.equals(successor)){
							successors.add(successor);
							nrSuccessors ++;
						} 
					}
					loggedElements.add(predecessor);
					logText = logText + getLogText(predecessor);
				}else {
					logger.error("LOOP DETECTED: " + this.childrenDataType.getDisplayName(predecessor));
				}
			}
			// nrSuccessors stays 0 for a null or already logged predecessor, so those never report
			// multiple successors.
			if(nrSuccessors > 1){
				logger.error("MULTIPLE SUCCESSORS DETECTED: "+  this.childrenDataType.getDisplayName(predecessor));
			}
			
		}
		logger.debug(LOGGER_DEBUG_CATEGORY,logText);
		if(!successors.isEmpty()){
			logSuccessors(successors, loggedElements);
		}
	}
	
	/**
	 * Concatenates the display names of the element's non-null, non-self successors, each preceded
	 * by the same indentation used for the first element's line.
	 */
	private String getLogText(ICockpitProjectData predecessor) {
		String logText = "";
		Collection<ICockpitProjectData> successors = this.linkFacade.getModuleData(predecessor.getUID());
		for (Iterator<ICockpitProjectData> iterator = successors.iterator(); iterator.hasNext();) {
			ICockpitProjectData successor = iterator.next();
			if(successor == null){
				// skip missing module data
			}else if(predecessor.equals(successor)){
				// skip self link
			} else {
				
				logText = logText + "                   " + this.childrenDataType.getDisplayName(successor);
			}
		}
		return logText;
	}

}
