/*
 * Keeps the children of one parent in a chosen order, stored as links of one link type: each link
 * names a predecessor and a successor, and the first element carries a link to itself. Read
 * methods walk these links to answer first, last, successor, predecessor and comparator queries.
 * Edit methods rewire a few links and then rebuild the whole chain: every linked child is
 * collected after its predecessors, depth-first, all links of the children are deleted, and the
 * children are relinked as one straight chain. After each rebuild, the change-order lock on the
 * parent is released when the link manager reports no modified links of this type. Between
 * asynchronousUpdateStarted and asynchronousUpdateEnded the rebuild is suspended, and a snapshot
 * of the order is restored at the end instead.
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

public class SequencerWorkInProgressDetectBugs implements ISequencer {

	private static final ILogger logger = Logger.getLogger(SequencerWorkInProgressDetectBugs.class);
	/**
	 * Category that gates every debug line this class writes, including the full sequence dumps.
	 */
	private static final int LOGGER_DEBUG_CATEGORY = 32;

	/**
	 * Operation name of the lock on the parent; the same string is used to request, test for and
	 * release that lock, so all uses must match.
	 */
	private static final String LOCK_OPERATION_CHANGE_ORDER = "changeOrder";

	private final IFrameProjectAgent projectAgent;

	/**
	 * Looks up child elements by UID and their parents; the list of children itself comes from
	 * parentDataManager.getChildren.
	 */
	private final IFrameDataManager childrenDataManager;
	private final IFrameDataManager parentDataManager;
	private final ICockpitDataType childrenDataType;
	private final ICockpitDataType parentDataType;

	private final IAttributeOwner parent;
	private final ILinkTypeLinkAccessFacade linkFacade;
	private final String linkTypeID;

	private final Comparator<ICockpitProjectData> sequencerComparator;

	/**
	 * Extra locks added by requestSequenceChangePermission; must be set before that call, which
	 * iterates this collection without a null check.
	 */
	private Collection<ILockTypeProvider> lockTypeProviders;

	/**
	 * Order captured when an asynchronous update starts while this client holds the change-order
	 * lock; while non-null, healing and lock release are suspended, and the order is written back
	 * when the update ends.
	 */
	private List<ICockpitProjectData> sortedElementsBeforeAsynchronousUpdate;

	/**
	 * Both the parent's data manager and its data type are resolved from the parent's type ID, and
	 * linkFacade must not be null. The constructor already reads links, since logCurrentState
	 * walks them when debug logging is on.
	 */
	protected SequencerWorkInProgressDetectBugs(IAttributeOwner parent, ICockpitDataType dataType, IFrameProjectAgent projectAgent,
			ILinkTypeLinkAccessFacade linkFacade, String linkTypeID) {
		assert linkFacade != null;

		this.projectAgent = projectAgent;

		this.childrenDataType = dataType;
		this.childrenDataManager = projectAgent.getDataManager(dataType.getCockpitDataTypeID());

		this.parentDataManager = projectAgent.getDataManager(parent.getTypeID());
		this.parent = parent;
		this.parentDataType = FrameDataTypes.getDataType(parent.getTypeID());

		this.linkFacade = linkFacade;
		this.linkTypeID = linkTypeID;

		this.sequencerComparator = new SequencerComparator();

		logCurrentState("initial order");
	}

	/**
	 * Children that are not attribute owners themselves are mapped to one through the module that
	 * owns them, so isSorted and isFirstElement can test membership in the parent's children list.
	 */
	private IAttributeOwner getAttributeOwner(ICockpitProjectData item) {
		if (item instanceof IAttributeOwner) {
			return (IAttributeOwner) item;
		} else {
			IFMCAModule module = this.projectAgent.getModuleController().getModuleForData(item);
			return module.getAttributeOwner(item);
		}
	}

	public void setLockTypeProviders(Collection<ILockTypeProvider> lockTypeProviders) {
		this.lockTypeProviders = lockTypeProviders;
	}

	/**
	 * Takes the snapshot only when this client already holds the change-order lock; otherwise the
	 * field stays null and edits during the update heal as usual.
	 */
	protected void asynchronousUpdateStarted() {
		if (this.projectAgent.getFrameLockManager().clientAlreadyHasLock((ILockable) this.parent, LOCK_OPERATION_CHANGE_ORDER)) {
			this.sortedElementsBeforeAsynchronousUpdate = createHealedSortedListOfSortedElements();
		}
	}

	/**
	 * Builds the order from the current links: each child not yet seen that has predecessor links
	 * is emitted after all its predecessors, which are found by depth-first recursion. Children
	 * without predecessor links are marked seen but not emitted. Example: links A->A, A->B, B->C
	 * with children listed C, A, B: C recurses to B and B to A; A's self-link is skipped because A
	 * is already seen, giving [A, B, C]; A and B are then skipped as seen.
	 */
	private List<ICockpitProjectData> createHealedSortedListOfSortedElements() {
		Collection<? extends IAttributeOwner> allAttributeOwners = getAllAttributeOwners();

		int nrOfElements = allAttributeOwners.size();
		List<ICockpitProjectData> sortedElements = new ArrayList<ICockpitProjectData>(nrOfElements);
		// Each UID is emitted at most once, and because UIDs are added before recursing, a cycle
		// of links cannot recurse forever.
		Set<String> processedUIDs = New.hashSet(nrOfElements);
		for (IAttributeOwner attributeOwner : allAttributeOwners) {

			String elementUID = attributeOwner.getUID();
			ICockpitProjectData element = getElement(elementUID);
			if (!(processedUIDs.contains(elementUID))) {

				processedUIDs.add(elementUID);

				Set<EOLink> predecessorLinks = getPredecessorLinks(elementUID);
				if (isSorted(element, predecessorLinks)) {
					addElementAndItsPredecessorsToHealedSortedListOfSortedElements(element, predecessorLinks, sortedElements,
							processedUIDs);
				}
			}
		}
		return sortedElements;
	}

	private void addElementAndItsPredecessorsToHealedSortedListOfSortedElements(ICockpitProjectData element,
			Set<EOLink> predecessorLinks, List<ICockpitProjectData> sortedElements, Set<String> processedUIDs) {
		// Predecessors go first, so the element lands after all of them in the list.
		addPredecessorsToHealedSortedListOfSortedElements(element, predecessorLinks, sortedElements, processedUIDs);
		sortedElements.add(element);
	}

	private void addPredecessorsToHealedSortedListOfSortedElements(ICockpitProjectData element, Set<EOLink> predecessorLinks,
			List<ICockpitProjectData> sortedElements, Set<String> processedUIDs) {
		String elementUID = element.getUID();

		// Every predecessor link is followed, so an element with several predecessors pulls in all
		// of them, each placed before the element.
		for (EOLink predecessorLink : predecessorLinks) {
			String predecessorUID = getPredecessorUID(predecessorLink);
			if (!(processedUIDs.contains(predecessorUID))) {

				processedUIDs.add(predecessorUID);

				boolean isFirst = predecessorUID.equals(elementUID);
				if (isFirst) {
					assert false : "cannot happen, as UID of current element must already be contained in processedUIDs";
				} else {
					Set<EOLink> predecessorLinksOfPredecessor = getPredecessorLinks(predecessorUID);
					ICockpitProjectData predecessor = getElement(predecessorUID);
					addElementAndItsPredecessorsToHealedSortedListOfSortedElements(predecessor, predecessorLinksOfPredecessor,
							sortedElements, processedUIDs);
				}
			}
		}
	}

	/**
	 * The predecessor is the link's linkable-object side; the successor is its module-data side.
	 */
	private static String getPredecessorUID(EOLink predecessorLink) {
		return predecessorLink.getLinkableObjectUID();
	}

	/**
	 * Children of the parent as reported by the parent's data manager; this collection defines
	 * which elements can belong to the sequence.
	 */
	private Collection<? extends IAttributeOwner> getAllAttributeOwners() {
		return this.parentDataManager.getChildren(this.parent);
	}

	/**
	 * Writes back the snapshot and clears it, which re-enables healing; meant to follow
	 * asynchronousUpdateStarted. Elements deleted or moved during the update are dropped by
	 * recreateLinks.
	 */
	protected void asynchronousUpdateEnded() {
		if (this.sortedElementsBeforeAsynchronousUpdate != null) {
			recreateLinks(this.sortedElementsBeforeAsynchronousUpdate);
		}
		this.sortedElementsBeforeAsynchronousUpdate = null;
	}

	/**
	 * Replaces all links of the children with one chain following the list. The first element
	 * still present under this parent gets a self-link, and each later one gets a link from the
	 * previous one kept. Example: list [A, B, C] with B deleted yields A->A and A->C.
	 */
	private void recreateLinks(List<ICockpitProjectData> sortedElementsToBeRestored) {
		deleteLinks();

		ICockpitProjectData lastElement = null;
		for (ICockpitProjectData elementToInsert : sortedElementsToBeRestored) {
			if (getElement(elementToInsert.getUID()) != null) {
				ICockpitProjectData newParent = null;
				// Elements that are not attribute owners need the module data manager's getParent;
				// the cast requires the children manager to be a ModuleDataManager in that case.
				if (elementToInsert instanceof IAttributeOwner) {
					newParent = this.childrenDataManager.getParent((IAttributeOwner) elementToInsert);
				} else {
					ModuleDataManager moduleDataManager = ((ModuleDataManager) this.childrenDataManager);
					newParent = moduleDataManager.getParent(elementToInsert);
				}

				// Elements now under another parent are skipped, and lastElement is left unchanged
				// so the chain closes over the gap.
				if ((newParent != null) && newParent.equals(this.parent)) {
					if (lastElement == null) {
						// first insert links to itself
						EOLink linkToItself = createLink(elementToInsert, elementToInsert);
						this.linkFacade.addLink(linkToItself);

					} else {
						EOLink link = createLink(lastElement, elementToInsert);
						this.linkFacade.addLink(link);
					}
					lastElement = elementToInsert;
				}
			}
		}
	}

	/**
	 * Removes every link the facade returns for each child on either side, self-links included, so
	 * recreateLinks starts with no links for this parent's children.
	 */
	private void deleteLinks() {
		Collection<? extends IAttributeOwner> allAttributeOwners = getAllAttributeOwners();

		for (IAttributeOwner attributeOwner : allAttributeOwners) {
			String elementUID = attributeOwner.getUID();

			for (EOLink link : this.linkFacade.getLinksForLinkableObject(elementUID)) {
				this.linkFacade.deleteLink(link);
			}
			for (EOLink link : this.linkFacade.getLinksForModuleDataItem(elementUID)) {
				this.linkFacade.deleteLink(link);
			}
		}
	}

	private ICockpitProjectData getElement(String elementUID) {
		return this.childrenDataManager.getCockpitProjectData(elementUID);
	}

	@Override
	public ICockpitProjectData getSuccessor(ICockpitProjectData element) {
		// getModuleData gives the successor side of links whose predecessor is the element. The
		// element's own self-link is skipped, so a first element still reports its real successor.
		// Returns null for the last element or for one without outgoing links.
		Collection<ICockpitProjectData> successors = this.linkFacade.getModuleData(element.getUID());
		for (ICockpitProjectData successor : successors) {
			if (!successor.getUID().equals(element.getUID())) { // filter link to itself
				return successor;
			}
		}
		return null;
	}

	@Override
	public Comparator<ICockpitProjectData> getComparator() {
		return this.sequencerComparator;
	}

	/**
	 * Orders elements by the link chain: the first element precedes all others, then a transitive
	 * predecessor precedes its successor, then linked children precede unlinked ones; any other
	 * pair compares equal.
	 */
	private class SequencerComparator implements Comparator<ICockpitProjectData> {

		@Override
		public int compare(ICockpitProjectData data0, ICockpitProjectData data1) {

			if (data0 == data1) {
				return 0;
			}

			String dataUid0 = data0.getUID();
			String dataUid1 = data1.getUID();

			// Distinct objects with the same UID in the same project are treated as equal.
			if (data0.getProjectUID().equals(data1.getProjectUID()) && dataUid0.equals(dataUid1)) {
				return 0;
			}

			Collection<EOLink> predecessorLinks0 = SequencerWorkInProgressDetectBugs.this.linkFacade.getLinksForModuleDataItem(dataUid0);
			Collection<EOLink> predecessorLinks1 = SequencerWorkInProgressDetectBugs.this.linkFacade.getLinksForModuleDataItem(dataUid1);

			boolean data0First = isFirstElement(dataUid0, predecessorLinks0);
			boolean data1First = isFirstElement(dataUid1, predecessorLinks1);

			if (data0First && data1First) {
				// both are first elements in a sequence, that are illegal at all
				return 0;
			} else if (data0First) {
				return -1;
			} else if (data1First) {
				return 1;
			}

			HashSet<String> checkedUIDs;
			// Only an initial capacity; the set grows if the backward search visits more UIDs.
			checkedUIDs = new HashSet<String>((int) (1.5 * Math.max(predecessorLinks0.size(), predecessorLinks1.size())));
			// Both directions are tested, each with a fresh visited set; if a cycle makes both
			// true, neither order is chosen here. Example: for chain A->B->C, comparing A with C
			// finds A through C's predecessor B, so A sorts first.
			boolean is0PredecessorOf1 = isPredecessor(dataUid0, dataUid1, predecessorLinks1, checkedUIDs);
			checkedUIDs.clear();
			boolean is1PredecessorOf0 = isPredecessor(dataUid1, dataUid0, predecessorLinks0, checkedUIDs);

			if (is0PredecessorOf1 && !(is1PredecessorOf0)) {
				// data0 is predecessor of data1
				return -1;
			} else if (is1PredecessorOf0 && !(is0PredecessorOf1)) {
				// data1 is predecessor of data0
				return 1;
			}

			// Only reached when neither element precedes the other: an element with predecessor
			// links sorts before one without.
			if (!isSorted(data0, predecessorLinks0) && isSorted(data1, predecessorLinks1)) {
				return 1;
			} else if (isSorted(data0, predecessorLinks0) && !isSorted(data1, predecessorLinks1)) {
				return -1;
			}

			// no predecessor relationship exists
			return 0;

		}
	}

	/**
	 * Adds the change-order lock on the parent both as a lock to test and as a lock to acquire.
	 * Each provider's lock is then added as test-only or to acquire, depending on checkOnly.
	 */
	@Override
	public void requestSequenceChangePermission(ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addLockToTest((ILockable) this.parent, LOCK_OPERATION_CHANGE_ORDER);
		transactionController.addLock((ILockable) this.parent, LOCK_OPERATION_CHANGE_ORDER);

		for (ILockTypeProvider lockTypeProvider : this.lockTypeProviders) {
			if (lockTypeProvider.checkOnly()) {
				transactionController
						.addLockToTest(lockTypeProvider.getLockableToLock(), lockTypeProvider.getOperation());
			} else {
				transactionController.addLock(lockTypeProvider.getLockableToLock(), lockTypeProvider.getOperation());
			}
		}
	}

	/**
	 * Does nothing if the element already is first. Otherwise the element is detached, the old
	 * first element's self-link is replaced by a link from the new element, and the new element
	 * gets its own self-link; healing then rebuilds the chain.
	 */
	@Override
	public void setFirstElement(ICockpitProjectData firstElement) {
		if (!isFirstElement(firstElement)) {

			removeElement(firstElement.getUID());

			ICockpitProjectData oldFirstElement = getFirstElement();

			// Deletion happens after the loop, so the collection returned by the facade is not
			// modified while it is iterated.
			Collection<EOLink> linksToDelete = new ArrayList<EOLink>();
			if (oldFirstElement != null) {
				for (EOLink link : this.linkFacade.getLinksForLinkableObject(oldFirstElement.getUID())) {
					// Only the self-link of the old first element is selected; its link to its
					// successor stays.
					if (link.getModuleDataUID().equals(oldFirstElement.getUID())) {
						linksToDelete.add(link);
					}
				}
			}
			for (EOLink link : linksToDelete) {
				this.linkFacade.deleteLink(link);
			}
			if (oldFirstElement != null) {
				this.linkFacade.addLink(createLink(firstElement, oldFirstElement));
			}

			EOLink linkToItself = createLink(firstElement, firstElement);
			this.linkFacade.addLink(linkToItself);

			logCurrentState("set first element " + this.childrenDataType.getDisplayName(firstElement));

			this.performHealingAndRemoveLocksIfNotNeeded();
		}
	}

	private EOLink createLink(ICockpitProjectData predecessor, ICockpitProjectData successor) {
		return new EOLink(this.projectAgent.getProjectUID(), predecessor.getUID(), successor.getUID(), "frame",
				this.linkTypeID);
	}

	/**
	 * Returns the first child whose only predecessor is itself, or null if no child has a
	 * self-link; if several do, the one met first in the children list wins.
	 */
	@Override
	public ICockpitProjectData getFirstElement() {
		Collection<? extends IAttributeOwner> dataObjects = getAllAttributeOwners();
		for (IAttributeOwner attributeOwner : dataObjects) {
			Collection<? extends ICockpitProjectData> predecessors = getPredecessors(attributeOwner.getUID());
			if (predecessors.size() == 1) {
				ICockpitProjectData predecessor = predecessors.iterator().next();
				ICockpitProjectData data = getElement(attributeOwner.getUID());
				if (data.equals(predecessor)) {
					return data;
				}
			}
		}
		return null;
	}

	/**
	 * Starts from the first child that has any predecessor and follows successors to the end, so
	 * with a single chain it returns that chain's end; returns null when no child is linked.
	 */
	@Override
	public ICockpitProjectData getLastElement() {
		Collection<? extends IAttributeOwner> childAttributeOwners = getAllAttributeOwners();
		for (IAttributeOwner childAttributeOwner : childAttributeOwners) {
			Collection<? extends ICockpitProjectData> predecessors = getPredecessors(childAttributeOwner.getUID());
			if (!predecessors.isEmpty()) {
				ICockpitProjectData data = getElement(childAttributeOwner.getUID());
				return getLastElementOfSequence(data);
			}
		}
		return null;
	}

	private ICockpitProjectData getLastElementOfSequence(ICockpitProjectData itemToStart) {
		ICockpitProjectData currentItem = itemToStart;
		do {
			ICockpitProjectData successor = getSuccessor(currentItem);
			if (successor == null) {
				return currentItem;
			} else {
				currentItem = successor;
			}
		} while (true);
	}

	@Override
	public boolean isSorted(ICockpitProjectData element) {
		String elementUID = element.getUID();
		return isSorted(element, getPredecessorLinks(elementUID));
	}

	/**
	 * True only when the element has at least one predecessor link (a self-link counts) and
	 * belongs to this parent's children.
	 */
	private boolean isSorted(ICockpitProjectData element, Collection<EOLink> predecessorLinks) {
		if (!predecessorLinks.isEmpty()) {
			if (getAllAttributeOwners().contains(getAttributeOwner(element))) {
				// part of sorting
				return true;
			}
		}
		return false;
	}

	/**
	 * Asserts that the element differs from the predecessor and that the predecessor is linked,
	 * and changes nothing if the element already follows that predecessor. Otherwise the element
	 * is detached, the predecessor's outgoing links other than its self-link are moved to start at
	 * the element, and a predecessor-to-element link is added. Example: A->A, A->B, B->C,
	 * inserting X after A, turns A->B into X->B and adds A->X, giving A, X, B, C.
	 */
	@Override
	public void insertElement(ICockpitProjectData elementToInsert, ICockpitProjectData predecessor) {

		assert (!elementToInsert.equals(predecessor));
		assert (isSorted(predecessor));

		boolean execute = true;

		// skip if the element already follows the given predecessor

		Collection<ICockpitProjectData> oldPredecessors = getPredecessors(elementToInsert.getUID());
		Iterator<ICockpitProjectData> i = oldPredecessors.iterator();

		while (i.hasNext() && execute) {
			ICockpitProjectData oldPredecessor = i.next();
			if (oldPredecessor.equals(predecessor)) {
				execute = false; // element already has the given predecessor
			}
		}

		if (execute) {

			removeElement(elementToInsert.getUID());

			for (EOLink link : this.linkFacade.getLinksForLinkableObject(predecessor.getUID())) {
				// The self-link of a first element stays on the predecessor.
				if (!getPredecessorUID(link).equals(link.getModuleDataUID())) {
					this.linkFacade.deleteLink(link);

					// A new link built from the old one, with the element as predecessor, replaces
					// it.
					link = new EOLink(link);
					link.setLinkableObjectUID(elementToInsert.getUID());
					this.linkFacade.addLink(link);
				}
			}

			EOLink link = createLink(predecessor, elementToInsert);
			this.linkFacade.addLink(link);

			this.performHealingAndRemoveLocksIfNotNeeded();

			logCurrentState("inserted " + this.childrenDataType.getDisplayName(elementToInsert) + " after "
					+ this.childrenDataType.getDisplayName(predecessor));
		}
	}

	@Override
	public void removeElement(ICockpitProjectData elementToRemove) {
		removeElement(elementToRemove.getUID());
	}

	/**
	 * Delegates detaching to SequencerManager; healing and logging run only when it reports that
	 * something was found and removed.
	 */
	private void removeElement(String idOfElementToRemove) {
		boolean foundAndRemoved = SequencerManager.removeElementFromSorting(this.linkFacade, idOfElementToRemove);
		if (foundAndRemoved) {
			performHealingAndRemoveLocksIfNotNeeded();

			logCurrentState("removed element " + idOfElementToRemove);
		}
	}

	/**
	 * Walks backwards from the successor through predecessor links, depth-first, and returns true
	 * as soon as the candidate appears. Self-links and UIDs already in checked are not followed,
	 * which ends the walk at a first element and on cycles. Example: chain A->B->C with candidate
	 * A and successor C: C's predecessor B is not A, so B's links are searched and A is found.
	 */
	private boolean isPredecessor(final String predecessorCandidateUID, final String successorUID,
			final Collection<EOLink> predecessorLinksOfSuccessor, final Collection<String> checked) {

		for (EOLink currentPredecessorLinkOfSuccessor : predecessorLinksOfSuccessor) {
			String currentPredecessorUID = getPredecessorUID(currentPredecessorLinkOfSuccessor);
			if (currentPredecessorUID.equals(predecessorCandidateUID)) {
				return true;
			} else if (!(currentPredecessorUID.equals(successorUID)) && !checked.contains(currentPredecessorUID)) {
				checked.add(currentPredecessorUID);
				if (isPredecessor(predecessorCandidateUID, currentPredecessorUID, getPredecessorLinks(currentPredecessorUID), checked)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns a predecessor other than the element itself, so a first element yields null, as does
	 * an element without links.
	 */
	@Override
	public ICockpitProjectData getPredecessor(ICockpitProjectData element) {
		Collection<ICockpitProjectData> predecessors = getPredecessors(element.getUID());
		for (ICockpitProjectData existing : predecessors) {
			if (!existing.equals(element)) {
				return existing;
			}
		}
		return null;
	}

	private Collection<ICockpitProjectData> getPredecessors(String elementUID) {
		return this.linkFacade.getLinkableObjects(elementUID);
	}

	/**
	 * True only for a child of this parent whose sole predecessor link is a link to itself.
	 */
	@Override
	public boolean isFirstElement(ICockpitProjectData element) {

		String elementUID = element.getUID();

		if (getAllAttributeOwners().contains(getAttributeOwner(element))) {
			if (isFirstElement(elementUID, getPredecessorLinks(elementUID))) {
				return true;
			}
		}

		return false;
	}

	private Set<EOLink> getPredecessorLinks(String elementUID) {
		return this.linkFacade.getLinksForModuleDataItem(elementUID);
	}

	/**
	 * Exactly one link is required, so a self-linked element that also has another predecessor
	 * link is not treated as first.
	 */
	private static boolean isFirstElement(String elementUID, Collection<EOLink> predecessorLinks) {
		if (predecessorLinks.size() == 1) {
			EOLink predecessorLink = predecessorLinks.iterator().next();
			if (predecessorLink != null) {
				return getPredecessorUID(predecessorLink).equals(elementUID);
			}
		}
		return false;
	}

	/**
	 * Skipped entirely while an asynchronous-update snapshot exists; otherwise every edit ends
	 * with a full rebuild of the chain from its own links, followed by the lock check.
	 */
	private void performHealingAndRemoveLocksIfNotNeeded() {
		if (this.sortedElementsBeforeAsynchronousUpdate == null) {
			List<ICockpitProjectData> healedSortedListOfSortedElements = createHealedSortedListOfSortedElements();
			recreateLinks(healedSortedListOfSortedElements);
			removeIfLocksNotNeeded();
		}
	}

	/**
	 * The link manager is asked about all modified links of this type, so the lock stays while any
	 * such change remains; a null result from the lock manager is logged as a warning.
	 */
	private void removeIfLocksNotNeeded() {
		if (!this.projectAgent.getLinkManager().hasModifiedLinks(this.linkTypeID)) { // all local links unchanged or none at all
			IFrameLockManager lockMgr = this.projectAgent.getFrameLockManager();

			Collection<EOLock> locksToRelease = lockMgr.findClientLocksByILockable((ILockable) this.parent, LOCK_OPERATION_CHANGE_ORDER);
			if (locksToRelease != null) {
				lockMgr.releaseLocks(locksToRelease);
				logger.debug(LOGGER_DEBUG_CATEGORY, "Lock removed because original order was restored.");
			} else {
				logger.warn("Lock to be released not found.");
			}

		}
	}

	/**
	 * Runs only when the debug category is enabled. Each child of the children's type that has a
	 * self-link starts a dump of its chain, and a second such child is reported as an error.
	 */
	private void logCurrentState(String performedAction) {
		if (logger.isDebugEnabled(LOGGER_DEBUG_CATEGORY)) {

			logger.debug(LOGGER_DEBUG_CATEGORY, "-------Sequence of " + this.parentDataType.getDisplayName(this.parent) + " ("
					+ this.parentDataType.getDisplayName() + ")" + "-------------");

			logger.debug(LOGGER_DEBUG_CATEGORY, "       " + performedAction);

			Collection<? extends IAttributeOwner> childAttributeOwners = getAllAttributeOwners();
			// Set after the first self-linked child is dumped, so any later one is flagged.
			boolean first = false;
			for (IAttributeOwner childAttributeOwner : childAttributeOwners) {
				String childrenTypeID = this.childrenDataType.getCockpitDataTypeID();
				if (childAttributeOwner.getTypeID().equals(childrenTypeID)) {

					Collection<ICockpitProjectData> predecessors = this.linkFacade.getLinkableObjects(childAttributeOwner.getUID());
					ICockpitProjectData child = getElement(childAttributeOwner.getUID());

					for (ICockpitProjectData predecessor : predecessors) {

						if (child.equals(predecessor)) {
							if (first) {
								logger.error("AMBIGOUS FIRST ELEMENT DETECTED: " + this.childrenDataType.getDisplayName(child));
							}
							logCurrentState(child);
							first = true;
						}

					}
				}
			}
			logger.debug(LOGGER_DEBUG_CATEGORY, "---------------------------------------");
			logger.debug(LOGGER_DEBUG_CATEGORY, "");
		}
	}

	private void logCurrentState(ICockpitProjectData firstElement) {
		logger.debug(LOGGER_DEBUG_CATEGORY, "                   " + this.childrenDataType.getDisplayName(firstElement));
		logSuccessors(Collections.singleton(firstElement), new ArrayList<ICockpitProjectData>());
	}

	/**
	 * Logs the chain level by level: each call collects the non-self successors of the given
	 * elements, logs their names on one line and recurses on them. loggedElements stops the
	 * recursion on a loop, and more than one successor for one element is logged as an error.
	 */
	private void logSuccessors(Collection<ICockpitProjectData> predecessors, Collection<ICockpitProjectData> loggedElements) {
		Collection<ICockpitProjectData> successors = new ArrayList<ICockpitProjectData>();

		String logText = "";
		for (ICockpitProjectData predecessor : predecessors) {

			int nrSuccessors = 0;
			if (predecessor != null) {
				if (!loggedElements.contains(predecessor)) {
					Collection<ICockpitProjectData> successorsOfCurrentPredecessor = this.linkFacade.getModuleData(predecessor.getUID());
					for (ICockpitProjectData successor : successorsOfCurrentPredecessor) {
						if (!predecessor.equals(successor)) { // filter links to itself
							successors.add(successor);
							nrSuccessors++;
						}
					}
					loggedElements.add(predecessor);
					logText += getLogText(predecessor);
				} else {
					logger.error("LOOP DETECTED: " + this.childrenDataType.getDisplayName(predecessor));
				}
			}
			if (nrSuccessors > 1) {
				logger.error("MULTIPLE SUCCESSORS DETECTED: " + this.childrenDataType.getDisplayName(predecessor));
			}
		}

		logger.debug(LOGGER_DEBUG_CATEGORY, logText);
		if (!successors.isEmpty()) {
			logSuccessors(successors, loggedElements);
		}
	}

	/**
	 * Concatenates the display names of the element's successors, skipping null entries and its
	 * self-link.
	 */
	private String getLogText(ICockpitProjectData predecessor) {
		String logText = "";
		for (ICockpitProjectData successor : this.linkFacade.getModuleData(predecessor.getUID())) {
			if (successor != null) {
				if (!predecessor.equals(successor)) {
					logText += "                   " + this.childrenDataType.getDisplayName(successor);
				}
			}

		}
		return logText;
	}

	protected void desctruct() {
		// nothing to do
	}
}
