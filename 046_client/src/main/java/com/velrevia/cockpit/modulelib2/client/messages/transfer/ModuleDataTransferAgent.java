/*
 * Converts module data objects to and from byte arrays for a transfer type whose name is a fixed
 * prefix plus a type ID. One agent is kept per type ID in a static map. The first getInstance call
 * for an ID creates it with a client data factory, and later calls return that same agent.
 * Encoding writes the object's encodable form as XML. Decoding reads the XML with a shared decoder
 * and message factory, then asks the client data factory to turn the result back into module data.
 */
package com.velrevia.cockpit.modulelib2.client.messages.transfer;

import com.velrevia.cockpit.modulelib2.client.core.IClientDataFactory;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.EOModuleData;
import com.velrevia.cockpit.modulelib2.shared.messages.MessageDataFactory;
import com.velrevia.lib.codec.EXDecoderException;
import com.velrevia.lib.eclipse.transfer.AbstractTransferAgentForMultipleObjectTransfer;
import com.velrevia.lib.eclipse.transfer.ExByteArrayDecodingFailed;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

import de.welreren.lib.xml.encoding.EXEncoderException;
import de.welreren.lib.xml.encoding.XMLDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ModuleDataTransferAgent extends AbstractTransferAgentForMultipleObjectTransfer {
	private static final String TYPE_NAME_PREFIX = "TransferType_ModuleData_SingleItem-"; //$NON-NLS-1$
	
	private static final MessageDataFactory eoFactory = MessageDataFactory.getInstance();
	
	private static final XMLDecoder xmlDecoder = new XMLDecoder();

	/**
	 * Keyed by the raw type ID, not by the prefixed transfer type name.
	 */
	private static Map<String, ModuleDataTransferAgent> map_typeID_singletonInstance = new HashMap<>();	

	private final IClientDataFactory dataFactory;
	
	/**
	 * Once an agent exists for typeID, the clientDataFactory passed here is ignored and the
	 * existing agent keeps the factory it was created with.
	 */
	public static ModuleDataTransferAgent getInstance(String typeID, IClientDataFactory clientDataFactory) {
		ModuleDataTransferAgent transferAgent = map_typeID_singletonInstance.get(typeID);
		if (transferAgent == null) {
			transferAgent = new ModuleDataTransferAgent(typeID, clientDataFactory);			
			map_typeID_singletonInstance.put(typeID, transferAgent);
		}
		return transferAgent;
	}
	
	/**
	 * Returns null when the two-argument overload has not yet created an agent for typeID.
	 */
	public static ModuleDataTransferAgent getInstance(String typeID) {
		return map_typeID_singletonInstance.get(typeID);
	}
	
	private ModuleDataTransferAgent(String typeID, IClientDataFactory clientDataFactory) {
		super(TYPE_NAME_PREFIX + typeID);
		this.dataFactory = clientDataFactory;
	}

	/**
	 * Expects an IModuleData; stream failures and encoder failures are both wrapped in the same
	 * encoding exception.
	 */
	protected byte[] javaToByteArray(Object dataAsObject)
			throws ExByteArrayEncodingFailed {
		try {
			IModuleData moduleData = (IModuleData) dataAsObject;

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			EOModuleData eo = moduleData.createEncodableObject();
			eo.writeToXMLStream(out, false);
			out.close();
			return out.toByteArray();
		} catch (IOException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize", e); //$NON-NLS-1$
		} catch (EXEncoderException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize", e); //$NON-NLS-1$
		}
	}

	/**
	 * A null array yields null; otherwise only the bytes from dataStartPos for dataLength are
	 * read.
	 */
	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength)
			throws ExByteArrayDecodingFailed {
		IModuleData moduleData = null;
		if (dataAsByteArray != null) {
			ByteArrayInputStream byteInputStream = new ByteArrayInputStream(dataAsByteArray, dataStartPos, dataLength);
			
			EOModuleData eo;
			try {
				eo = (EOModuleData) xmlDecoder.decodeXML(byteInputStream, eoFactory, true);
			} catch (EXDecoderException e) {
				throw new ExByteArrayDecodingFailed("Could not deserialise EOModuleData xml.", e); //$NON-NLS-1$
			}
			// Any exception raised by the conversion, not only decoder ones, becomes a decoding
			// failure.
			try {
				moduleData = dataFactory.convertFromEO(eo);
			} catch (Exception e) {
				throw new ExByteArrayDecodingFailed("Could not deserialise EOModuleData xml.", e); //$NON-NLS-1$
			}
			assert moduleData != null;
		}
		return moduleData;
	}
}
