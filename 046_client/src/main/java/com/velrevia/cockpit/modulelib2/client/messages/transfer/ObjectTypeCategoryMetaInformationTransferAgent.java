/*
 * Serialises a pair of strings, a UID key and a human-readable ID value, into a compact byte
 * layout and back. It uses one fixed transfer type name held by a single lazily created agent. The
 * layout is one length byte for each string, followed by the UTF-8 bytes of the key and then of
 * the value.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ObjectTypeCategoryMetaInformationTransferAgent extends AbstractTransferAgentForMultipleObjectTransfer {
	private static final String TYPE_NAME = "TransferType_ObjectTypeCategoryMetaInformation"; //$NON-NLS-1$
	private static ObjectTypeCategoryMetaInformationTransferAgent singletonInstance = null;
	
	
	private ObjectTypeCategoryMetaInformationTransferAgent() {
		super(TYPE_NAME);
	}

	/**
	 * Synchronized so concurrent first calls cannot create two agents.
	 */
	public static synchronized ObjectTypeCategoryMetaInformationTransferAgent getInstance() {
		if (singletonInstance == null) {
			singletonInstance = new ObjectTypeCategoryMetaInformationTransferAgent();			
		}
		return singletonInstance;
	}

	
	
	protected byte[] javaToByteArray(Object dataAsObject) throws ExByteArrayEncodingFailed {
		try {			
			Map.Entry<String,String> objectTypeCategoryMetaInformation = (Map.Entry<String,String>)dataAsObject;
			
			// getBytes with a charset name declares UnsupportedEncodingException, an IOException,
			// which is why the catch below exists.
			byte [] uid = objectTypeCategoryMetaInformation.getKey().getBytes("UTF-8");
			int uidLength = uid.length;
				
			byte [] humanReadableID = objectTypeCategoryMetaInformation.getValue().getBytes("UTF-8");
			int humanReadableIDLength = humanReadableID.length;
			
			// For key "ab" and value "xyz" the array is 7 bytes: 2, 3, then a, b, x, y, z.
			byte [] serialisedObjectTypeCategoryMetaInformation = new byte[2+ uidLength + humanReadableIDLength];
			
			serialisedObjectTypeCategoryMetaInformation[0] = (byte)uidLength;
			serialisedObjectTypeCategoryMetaInformation[1] = (byte)humanReadableIDLength;
			System.arraycopy(uid, 0, serialisedObjectTypeCategoryMetaInformation, 2, uidLength);
			System.arraycopy(humanReadableID, 0, serialisedObjectTypeCategoryMetaInformation, 2 + uidLength, humanReadableIDLength);
			
			return serialisedObjectTypeCategoryMetaInformation;
		} catch (IOException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize",e); //$NON-NLS-1$
		}
	}

	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength)
	throws ExByteArrayDecodingFailed {
		
		Map.Entry<String,String> objectTypeCategoryMetaInformation = null;

	    if (dataAsByteArray != null) {
	    	
	    	// Masking with 0xFF reads each length byte as unsigned, so lengths decode in the range
	    	// 0 to 255 rather than as negative numbers.
	    	int uidLength = dataAsByteArray[dataStartPos] & 0xFF;
	    	int humanReadableIDLength = dataAsByteArray[dataStartPos+1] & 0xFF;
	    	
	    	final String uid = new String(dataAsByteArray, dataStartPos+2,uidLength, StandardCharsets.UTF_8);
	    	// The value starts right after the key bytes, at dataStartPos + 2 + uidLength.
	    	final String humanReadableID = new String(dataAsByteArray, dataStartPos+2+uidLength,humanReadableIDLength, StandardCharsets.UTF_8);
	    	
	    	// The returned entry is read-only in effect: setValue stores nothing and returns null.
	    	objectTypeCategoryMetaInformation = new Map.Entry<String,String>(){

				public String getKey() {
					return uid;
				}
				public String getValue() {
					return humanReadableID;
				}

				public String setValue(String value) {
					assert false;
					return null;
				}
	    		
	    	};	 	     
	    }
	    return objectTypeCategoryMetaInformation;
	}
}
