/*
 * Encodes and decodes CopiedModuleDataTransferContent for data transfer, keeping one agent per
 * type ID. Encoding wraps each of the content's ten transfer lists in a
 * MultipleObjectTransferContent handled by the generic MultipleObjectTransferAgent, then lets the
 * superclass encode that list of ten. Decoding reverses this and rebuilds the content from the ten
 * lists by position. The encoded bytes are cached on the content object, so a content instance is
 * encoded at most once.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import com.velrevia.cockpit.frame.client.project.core.links.LinkTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferAgent;
import com.velrevia.lib.eclipse.transfer.MultipleObjectTransferContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopiedModuleDataTransferAgent extends MultipleObjectTransferAgent {

	/**
	 * Joined with the type ID to give each agent a distinct type name; see
	 * getCompleteTypeNameForTypeID.
	 */
	private static final String TYPE_NAME_PREFIX = "TransferType_ModuleData_";

	/**
	 * Shared registry of agents keyed by type ID, read and written only inside the synchronized
	 * getInstance.
	 */
	private static Map<String, CopiedModuleDataTransferAgent> map_typeID_singletonInstance = new HashMap<String, CopiedModuleDataTransferAgent>(); 
	
	/**
	 * The first call for an ID creates and stores the agent, and later calls return it. For
	 * example, two calls with "X" give the same agent, whose type name is
	 * "TransferType_ModuleData_X".
	 */
	public synchronized static CopiedModuleDataTransferAgent getInstance(String typeID) {
		CopiedModuleDataTransferAgent transferAgent = map_typeID_singletonInstance.get( typeID );
		if ( transferAgent == null ) {
			transferAgent = new CopiedModuleDataTransferAgent( typeID );
			map_typeID_singletonInstance.put( typeID, transferAgent );
		}
		
		return transferAgent;
	}

	private CopiedModuleDataTransferAgent( final String typeID ) {
		super( getCompleteTypeNameForTypeID( typeID ) );

		// Obtains both shared agents used by the nested item lists; the returned references are
		// not kept.
		TemporaryFileForCopyAndPasteTransferAgent.getInstance();
		LinkTransfer.getInstance();
	}
	

	@Override
	protected byte[] javaToByteArray( Object dataAsObject ) throws ExByteArrayEncodingFailed {
		assert( dataAsObject instanceof CopiedModuleDataTransferContent );

		CopiedModuleDataTransferContent copiedModuleData = (CopiedModuleDataTransferContent) dataAsObject;

		byte[] result;
		// Bytes are computed only on the first encode and stored on the content. Later calls reuse
		// them even if the lists have changed since.
		if ( copiedModuleData.serialisedContent == null ) {
			List<MultipleObjectTransferContent> list = new ArrayList<MultipleObjectTransferContent>();
			MultipleObjectTransferAgent multipleObjectTransferAgent = MultipleObjectTransferAgent.getInstance();
			// The order of these ten entries defines the encoded layout. byteArrayToJava reads
			// them back by index 0 to 9, so both methods must change together.
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedRootItems, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedItems, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedLinks, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedMDLinksToContext, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedLOLinksToContext, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedMDLinksToFrameContext, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedContextItems, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.copiedLinksToCopiedContext, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.tempFileDescriptors, multipleObjectTransferAgent ) );				
			list.add( new MultipleObjectTransferContent( copiedModuleData.objectTypeCategoryMetaInformation, multipleObjectTransferAgent ) );				
			result = super.javaToByteArray( list );
			copiedModuleData.serialisedContent = result;
		}
		else {
			result = copiedModuleData.serialisedContent;
		}
		
		return result;
	}
	

	@Override
	protected Object byteArrayToJava( byte[] dataAsByteArray, int dataStartPos, int dataLength )
			throws ExByteArrayDecodingFailed {
		@SuppressWarnings("unchecked")
		List<MultipleObjectTransferContent> list = (List<MultipleObjectTransferContent>) super.byteArrayToJava( dataAsByteArray, dataStartPos, dataLength );
		// Any list that is not exactly ten long, e.g. one with nine entries, is rejected before
		// indexing.
		if ( list.size() != 10 ) {
			throw new ExByteArrayDecodingFailed( "Unexpected CopiedModuleDataTransfer List size: " + list.size() );
		}
		
		
		// Uses the list-based constructor, so virtualParentTypeID is not restored here and the
		// byte cache starts empty.
		CopiedModuleDataTransferContent copiedModuleData = new CopiedModuleDataTransferContent( 
				 (List) list.get( 0 ).getObjectToTransfer(), 
				 (List) list.get( 1 ).getObjectToTransfer(),
				 (List) list.get( 2 ).getObjectToTransfer(), 
				 (List) list.get( 3 ).getObjectToTransfer(),
				 (List) list.get( 4 ).getObjectToTransfer(),
				 (List) list.get( 5 ).getObjectToTransfer(),
				 (List) list.get( 6 ).getObjectToTransfer(),
				 (List) list.get( 7 ).getObjectToTransfer(),
				 (List) list.get( 8 ).getObjectToTransfer(),
				 (List) list.get( 9 ).getObjectToTransfer() 
			);
				
		return copiedModuleData;
	}

	public static String getCompleteTypeNameForTypeID( final String typeID) {
		return TYPE_NAME_PREFIX + typeID;
	}
}
