/*
 * Keeps a per-type ordering of project data items as chains of links, and hands out one Sequencer
 * per parent and data type. The construct method must run first: it registers one link type per
 * naturally ordered data type, stores its link facade and link type ID by data type ID, and
 * subscribes this manager to link deletions and project close. Sequencers are created lazily in
 * getSequencer and cached by parent and type. Deletions and moves unlink the item from its type's
 * chain, while update and close events are passed to every cached sequencer.
 */
package com.velrevia.cockpit.frame.client.project.sequences;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ILocalModificationContainer;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.links.ILinkedItemDeletionListener;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.CardinalityNN;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkType;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.ILinkTypeLinkAccessFacade;
import com.velrevia.cockpit.frame.client.project.core.links.linktypes.LinkType;
import com.velrevia.cockpit.frame.client.project.core.locking.ILockTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.locking.LockTypeProvider;
import com.velrevia.cockpit.frame.client.project.modules.IProjectCloseListener;
import com.velrevia.cockpit.frame.client.project.sequences.modifications.DataTypeWithSequenceChanges;
import com.velrevia.cockpit.frame.client.project.sequences.modifications.SequenceModificationsForProjectView;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.interFace.ICockpitProjectData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.osgi.util.NLS;

public class SequencerManager implements IFrameSequencerManager, ILinkedItemDeletionListener, IProjectCloseListener {

	/**
	 * Combined with a data type ID to form its link type ID, for example type ID "T" gives
	 * "data_sequences_T".
	 */
	public static final String linkTypeID_prefix = "data_sequences_";

	/**
	 * Both maps are filled only by construct, keyed by data type ID; a type that construct did not
	 * register has no entry.
	 */
	private final Map<String, ILinkTypeLinkAccessFacade> linkFacades = new HashMap<String, ILinkTypeLinkAccessFacade>();
	private final Map<String, String> linkTypeIDs = new HashMap<String, String>();
	private final IFrameProjectAgent projectAgent;

	/**
	 * Keyed by parent, then by data type; entries are added by getSequencer and dropped when the
	 * parent itself is deleted.
	 */
	private final Map<ICockpitProjectData, Map<ICockpitDataType, Sequencer>> sequencers = new HashMap<ICockpitProjectData, Map<ICockpitDataType, Sequencer>>();

	public SequencerManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	
	public void objectDeleted(final ICockpitProjectData deletedData) {
		objectDeleted(deletedData, deletedData.getTypeID());
	}
	
	public void objectDeleted(final ICockpitProjectData deletedData, String cockpitTypeID) {
		// The deleted item may itself have been a parent, so its cached sequencers are dropped
		// before its UID is taken out of its type's chain.
		this.sequencers.remove(deletedData);
		
		this.removeFromSortings(deletedData.getUID(), cockpitTypeID);
	}

	public void objectMoved(final ICockpitProjectData movedData, final ICockpitProjectData oldParent, final ICockpitProjectData newParent) {
		objectMoved(movedData, oldParent, newParent, movedData.getTypeID());
	}
	
	public void objectMoved(final ICockpitProjectData movedData, final ICockpitProjectData oldParent, final ICockpitProjectData newParent, String cockpitTypeID) {
		// A move inside the same parent keeps the item's place; only a real change of parent
		// unlinks it, and an item with no old parent is left alone.
		if (oldParent != null && !oldParent.equals(newParent)) {
			this.removeFromSortings(movedData.getUID(), cockpitTypeID);
		}
	}

	
	private void removeFromSortings(final String dataUID, final String dataTypeID) {
		final ILinkTypeLinkAccessFacade linkFacade = this.linkFacades.get(dataTypeID);
		// Types without a registered link type have no chain to repair.
		if (linkFacade != null) {
			removeElementFromSorting(linkFacade, dataUID);
		}
	}

	public void construct() {
		for (final ICockpitDataType dataType : FrameDataTypes.getDataTypesWithNaturalOrder()) {
			final String typeIDForLinkType = dataType.getCockpitDataTypeID();
			final String linkTypeID = linkTypeID_prefix + dataType.getCockpitDataTypeID();
			final String displayName = NLS.bind(Messages.getString("SequenceManager.SequenceLinkDisplayNamePrefix"), dataType.getDisplayName()); //$NON-NLS-1$

			// Both ends of the link type are the same data type, so each link ties an item to its
			// predecessor of that type.
			final ILinkType linkType = new LinkType(linkTypeID, displayName, typeIDForLinkType, typeIDForLinkType, new CardinalityNN(), "frame", null, false, false);
			final ILinkTypeLinkAccessFacade linkFacade = this.projectAgent.getLinkManager().registerLinkType(linkType);

			this.linkFacades.put(dataType.getCockpitDataTypeID(), linkFacade);
			this.linkTypeIDs.put(dataType.getCockpitDataTypeID(), linkTypeID);
		}

		// The listeners are added after all link types exist.
		this.projectAgent.getLinkManager().addDeletionListener(this);
		this.projectAgent.addProjectCloseListener(this);
	}


	public ISequencer getSequencer(IAttributeOwner parent, final Collection<ILockTypeProvider> lockTypeProviders, final ICockpitDataType dataType) {

		Map<ICockpitDataType, Sequencer> sequencersForParent = this.sequencers.get(parent);
		// The inner map and the sequencer are created once and then reused by later calls with the
		// same parent and type.
		if (sequencersForParent == null) {
			sequencersForParent = new HashMap<ICockpitDataType, Sequencer>();
			this.sequencers.put(parent, sequencersForParent);
		}

		Sequencer sequencer = sequencersForParent.get(dataType);
		if (sequencer == null) {
			// If construct has not registered this type, both lookups give null and the sequencer
			// is built with them.
			final ILinkTypeLinkAccessFacade linkFacade = this.linkFacades.get(dataType.getCockpitDataTypeID());
			final String linkTypeID = this.linkTypeIDs.get(dataType.getCockpitDataTypeID());

			sequencer = new Sequencer(parent, dataType, this.projectAgent, linkFacade, linkTypeID);
			sequencersForParent.put(dataType, sequencer);
		}
		// Set on every call, so the providers from the latest caller replace earlier ones, even on
		// a cached sequencer.
		sequencer.setLockTypeProviders(lockTypeProviders);

		return sequencer;
	}

	public ISequencer getSequencer(IAttributeOwner parent, final String lockType, final ICockpitDataType dataType) {
		// The parent must implement ILockable, or the cast throws ClassCastException.
		LockTypeProvider lockTypeProvider = new LockTypeProvider((ILockable)parent, lockType);
		return getSequencer(parent, Collections.singleton((ILockTypeProvider) lockTypeProvider), dataType);
	}

	public void asynchronouseUpdateStarted() {
		for (Map<ICockpitDataType, Sequencer> sequencersForParent : this.sequencers.values()) {
			asynchronouseUpdateStarted(sequencersForParent.values());
		}
	}
	
	public void asynchronouseUpdateEnded() {
		for (Map<ICockpitDataType, Sequencer> sequencersForParent : this.sequencers.values()) {
			asynchronouseUpdateEnded(sequencersForParent.values());
		}
	}
	
	public ILocalModificationContainer getLocalModificationsForProjectView() {
		// Sized for the case where every registered type has changes.
		final List<DataTypeWithSequenceChanges> modifiedDataTypes = new ArrayList<DataTypeWithSequenceChanges>(this.linkTypeIDs.entrySet().size());

		for (final Map.Entry<String, String> entry : this.linkTypeIDs.entrySet()) {
			if (this.projectAgent.getLinkManager().hasModifiedLinks(entry.getValue())) {
				modifiedDataTypes.add(new DataTypeWithSequenceChanges(FrameDataTypes.getDataType(entry.getKey()).getDisplayName()));
			}
		}
		if(!modifiedDataTypes.isEmpty()){
			return new SequenceModificationsForProjectView(modifiedDataTypes.toArray(new DataTypeWithSequenceChanges[modifiedDataTypes.size()]));
		} else {
			// Null, not an empty container, means no type has modified sequence links.
			return null;
		}
	}

	
	private void asynchronouseUpdateEnded(Collection<Sequencer> sequencersForParent) {
		for (Sequencer sequencer : sequencersForParent) {
			sequencer.asynchronousUpdateEnded();	
		}
	}

	private void asynchronouseUpdateStarted(Collection<Sequencer> sequencersForParent) {
		for (Sequencer sequencer : sequencersForParent) {
			sequencer.asynchronousUpdateStarted();	
		}
	}

	public void closeProject(IFrameProjectAgent projectAgent) {
		// Sequencers stay in the map after being destructed.
		for (Map<ICockpitDataType, Sequencer> dataTypeWithSequencers : this.sequencers.values()) {
			destructSequencers(dataTypeWithSequencers.values());	
		}
	}
	
	private void destructSequencers(Collection<Sequencer> sequencersToDestruct) {
		for (Sequencer sequencer : sequencersToDestruct) {
			sequencer.desctruct();	
		}
	}
		
	// Utilities

	// Removes the element's links to its predecessor and from its successors, then links the first
	// successor to the former predecessor (or to itself if the element was linked to itself).
	protected static boolean removeElementFromSorting(final ILinkTypeLinkAccessFacade linkFacade, final String idOfElementToRemove) {

		// Set only when the element had at least one predecessor link, which is what the method
		// returns.
		boolean foundAndRemoved = false;

		String predecessor = null;
		// If there are several predecessor links, the last one returned decides the predecessor.
		for (final EOLink link : linkFacade.getLinksForModuleDataItem(idOfElementToRemove)) {
			predecessor = link.getLinkableObjectUID();
			linkFacade.deleteLink(link);
			foundAndRemoved = true;
		}

		boolean isFirstSuccessor = true;
		// Links whose target is the element belong to its successors.
		final Collection<EOLink> successorLinkCollection = linkFacade.getLinksForLinkableObject(idOfElementToRemove);
		for (final EOLink successorLink : successorLinkCollection) {
			linkFacade.deleteLink(successorLink);

			// Only the first successor gets a new link; links of any later successors are deleted
			// and not replaced.
			if (isFirstSuccessor) {
				if (predecessor != null) {
					// The new link copies the successor's deleted link and only its target is
					// changed.
					final EOLink newSequenceLink = new EOLink(successorLink);

					// Example: with B after A and C after B, removing B deletes B to A and C to B,
					// then adds C to A.
					if (!predecessor.equals(idOfElementToRemove)) {
						newSequenceLink.setLinkableObjectUID(predecessor);
					} else {
						// A self-linked element marks a chain start, so its successor becomes
						// self-linked and takes over that role.
						newSequenceLink.setLinkableObjectUID(successorLink.getModuleDataUID());
					}

					linkFacade.addLink(newSequenceLink);
				}
				isFirstSuccessor = false;
			}
		}

		// False when the element had no predecessor link, even if successor links were deleted.
		return foundAndRemoved;
	}

}
