/*
 * Holds the content of a module data copy as ten lists of MultipleObjectTransferContent, each
 * pairing an item with the transfer agent that encodes it. The first constructor wraps domain
 * objects: module data items with the agent passed in, links with LinkTransfer, temporary file
 * descriptors with their own agent, and the meta information map as its entry set. The second
 * constructor takes lists that are already wrapped, as produced by decoding. Getters unwrap into
 * new lists on every call, and serialisedContent caches the encoded form for
 * CopiedModuleDataTransferAgent.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import com.velrevia.cockpit.frame.client.project.core.links.LinkTransfer;
import com.velrevia.cockpit.frame.shared.message.EOLink;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class CopiedModuleDataTransferContent {

	/**
	 * Not among the ten encoded lists; only the first constructor and the setter assign it.
	 */
	protected String virtualParentTypeID;
	/**
	 * Protected so that CopiedModuleDataTransferAgent in the same package can read the ten lists
	 * directly, in the order used for encoding.
	 */
	protected List<MultipleObjectTransferContent> copiedRootItems;
	protected List<MultipleObjectTransferContent> copiedItems;
	protected List<MultipleObjectTransferContent> copiedLinks;
	protected List<MultipleObjectTransferContent> copiedMDLinksToContext;
	protected List<MultipleObjectTransferContent> copiedLOLinksToContext;
	protected List<MultipleObjectTransferContent> copiedMDLinksToFrameContext;
	protected List<MultipleObjectTransferContent> copiedContextItems;
	protected List<MultipleObjectTransferContent> copiedLinksToCopiedContext;
	protected List<MultipleObjectTransferContent> tempFileDescriptors;
	protected List<MultipleObjectTransferContent> objectTypeCategoryMetaInformation;
	
	/**
	 * Encoded bytes, null until the agent first encodes this instance. Once set, the agent returns
	 * them unchanged.
	 */
	protected byte[] serialisedContent;
	
	/**
	 * Every collection argument must be non-null, because its size and iterator are read. An empty
	 * list yields an empty wrapped list.
	 */
	public CopiedModuleDataTransferContent(
				final String virtualParentTypeID,
				AbstractTransferAgentForMultipleObjectTransfer transferAgentForSingleModuleDataItems,
				final List<IModuleData> copiedRootItems,
				final List<IModuleData> copiedItems,
				final List<EOLink> copiedLinks,
				final List<EOLink> copiedMDLinksToContext,
				final List<EOLink> copiedLOLinksToContext,
				final List<EOLink> copiedMDLinksToFrameContext,
				final List<IModuleData> copiedContextItems,
				final List<EOLink> copiedLinksToCopiedContext,
				final List<EOTemporaryFileForCopyAndPaste> tempFileDescriptors,
				final Map<String,String> objectTypeCategoryMetaInformation
			) {
		
		this.virtualParentTypeID = virtualParentTypeID;
		this.copiedRootItems = transformCollectionToMultipleObjectTransferContent( copiedRootItems, transferAgentForSingleModuleDataItems );
		this.copiedItems = transformCollectionToMultipleObjectTransferContent( copiedItems, transferAgentForSingleModuleDataItems );
		this.copiedLinks = transformCollectionToMultipleObjectTransferContent( copiedLinks, LinkTransfer.getInstance() );
		this.copiedMDLinksToContext = transformCollectionToMultipleObjectTransferContent( copiedMDLinksToContext, LinkTransfer.getInstance() );
		this.copiedLOLinksToContext = transformCollectionToMultipleObjectTransferContent( copiedLOLinksToContext, LinkTransfer.getInstance() );
		this.copiedMDLinksToFrameContext = transformCollectionToMultipleObjectTransferContent( copiedMDLinksToFrameContext, LinkTransfer.getInstance() );
		this.copiedContextItems = transformCollectionToMultipleObjectTransferContent( copiedContextItems, transferAgentForSingleModuleDataItems );
		this.copiedLinksToCopiedContext = transformCollectionToMultipleObjectTransferContent( copiedLinksToCopiedContext, LinkTransfer.getInstance() );
		this.tempFileDescriptors = transformCollectionToMultipleObjectTransferContent( tempFileDescriptors, TemporaryFileForCopyAndPasteTransferAgent.getInstance() );
		// The map is stored as its entries, one wrapped item per key/value pair; e.g. {a=1, b=2}
		// becomes two items. getObjectTypeCategoryMetaInformation rebuilds a map from them.
		this.objectTypeCategoryMetaInformation = transformCollectionToMultipleObjectTransferContent( objectTypeCategoryMetaInformation.entrySet(), ObjectTypeCategoryMetaInformationTransferAgent.getInstance() );
	}
	
	/**
	 * Stores the given lists without copying them. virtualParentTypeID stays null and
	 * serialisedContent stays empty.
	 */
	public CopiedModuleDataTransferContent(
			final List<MultipleObjectTransferContent> copiedRootItems,
			final List<MultipleObjectTransferContent> copiedItems,
			final List<MultipleObjectTransferContent> copiedLinks,
			final List<MultipleObjectTransferContent> copiedMDLinksToContext,
			final List<MultipleObjectTransferContent> copiedLOLinksToContext,
			final List<MultipleObjectTransferContent> copiedMDLinksToFrameContext,
			final List<MultipleObjectTransferContent> copiedContextItems,
			final List<MultipleObjectTransferContent> copiedLinksToCopiedContext,
			final List<MultipleObjectTransferContent> tempFileDescriptors,
			final List<MultipleObjectTransferContent> objectTypeCategoryMetaInformation
		) {
		
		this.copiedRootItems = copiedRootItems;
		this.copiedItems = copiedItems;
		this.copiedLinks = copiedLinks;
		this.copiedMDLinksToContext = copiedMDLinksToContext;
		this.copiedLOLinksToContext = copiedLOLinksToContext;
		this.copiedMDLinksToFrameContext = copiedMDLinksToFrameContext;
		this.copiedContextItems = copiedContextItems;
		this.copiedLinksToCopiedContext = copiedLinksToCopiedContext;
		this.tempFileDescriptors = tempFileDescriptors;
		this.objectTypeCategoryMetaInformation = objectTypeCategoryMetaInformation;
	}

	public String getVirtualParentTypeID() {
		return virtualParentTypeID;
	}
	
	public void setVirtualParentTypeID( String virtualParentTypeID ) {
		this.virtualParentTypeID = virtualParentTypeID;
	}
	
	/**
	 * Each getter builds a fresh list of unwrapped objects. The cast is unchecked, so the element
	 * type is only as right as what was wrapped or decoded.
	 */
	public List<IModuleData> getCopiedRootItems() {
		return (List<IModuleData>) transformMultipleObjectTransferContentToList( copiedRootItems );
	}

	public List<IModuleData> getCopiedItems() {
		return (List<IModuleData>) transformMultipleObjectTransferContentToList( copiedItems );
	}

	public List<EOLink> getCopiedLinks() {
		return (List<EOLink>) transformMultipleObjectTransferContentToList( copiedLinks );
	}

	public List<EOLink> getCopiedMDLinksToContext() {
		return (List<EOLink>) transformMultipleObjectTransferContentToList( copiedMDLinksToContext );
	}

	public List<EOLink> getCopiedLOLinksToContext() {
		return (List<EOLink>) transformMultipleObjectTransferContentToList( copiedLOLinksToContext );
	}

	public List<EOLink> getCopiedMDLinksToFrameContext() {
		return (List<EOLink>) transformMultipleObjectTransferContentToList( copiedMDLinksToFrameContext );
	}

	public List<IModuleData> getCopiedContextItems() {
		return (List<IModuleData>) transformMultipleObjectTransferContentToList( copiedContextItems );
	}

	public List<EOLink> getCopiedLinksToCopiedContext() {
		return (List<EOLink>) transformMultipleObjectTransferContentToList( copiedLinksToCopiedContext );
	}

	public List<EOTemporaryFileForCopyAndPaste> getTempFileDescriptors() {
		return (List<EOTemporaryFileForCopyAndPaste>) transformMultipleObjectTransferContentToList( tempFileDescriptors );
	}

	/**
	 * Builds a new HashMap on each call; if two entries share a key, the later one wins.
	 */
	public Map<String, String> getObjectTypeCategoryMetaInformation() {
		List<Entry<String,String>> metaInformationList = (List<Entry<String,String>>) transformMultipleObjectTransferContentToList( objectTypeCategoryMetaInformation );
		Map<String, String> metaInformationMap = new HashMap<String, String>();
		for( Entry<String, String> entry : metaInformationList) {
			metaInformationMap.put( entry.getKey(), entry.getValue() );
		}
		return metaInformationMap;
	}
	
	/**
	 * Keeps the collection's iteration order and presizes the result to the collection's size.
	 */
	private static List<MultipleObjectTransferContent> transformCollectionToMultipleObjectTransferContent( Collection<?> collection, AbstractTransferAgentForMultipleObjectTransfer transferAgent ) {
		ArrayList<MultipleObjectTransferContent> transferContentList = new ArrayList<MultipleObjectTransferContent>( collection.size() );
		
		for (Iterator iterator = collection.iterator(); iterator.hasNext();) {
			Object itemToBeTransferred =  iterator.next();
			MultipleObjectTransferContent transferContent = new MultipleObjectTransferContent( itemToBeTransferred, transferAgent );
			transferContentList.add( transferContent );
		}	
				
		return transferContentList;
	}
	
	/**
	 * Reverses the wrapping by taking each item's object in order; the input list must be
	 * non-null.
	 */
	private static List<?> transformMultipleObjectTransferContentToList( List<MultipleObjectTransferContent> transferContentList ) {
		ArrayList<Object> list = new ArrayList<Object>( transferContentList.size() );
		
		for (Iterator iterator = transferContentList.iterator(); iterator.hasNext();) {
			MultipleObjectTransferContent transferContent = (MultipleObjectTransferContent) iterator.next();
			Object transferredItem =  transferContent.getObjectToTransfer();		
			list.add( transferredItem );
		}	
				
		return list;
	}
}
