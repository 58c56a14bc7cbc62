/*
 * Turns objects into the UTF-8 bytes of their canonical string for the agent's current data type,
 * and back. Both directions read the data type once through the synchronized getter, so a
 * concurrent setDataType affects only later calls. Both directions fail with the transfer
 * exceptions when no data type is set.
 */
package com.velrevia.lib.eclipse.transfer;

import com.velrevia.lib.codec.data.EXDataLoadingException;
import com.velrevia.lib.codec.data.IDataType;
import com.velrevia.lib.codec.data.codecs.canonicalstring.CanonicalStringCoDecForData;

import java.nio.charset.StandardCharsets;

/**
 * Transfers data of a data type in its canonical string form. The data type can be set or changed
 * after the agent is created; without one, nothing can be transferred.
 */
public class SerializableDataTypeTransferAgentWithVariableDataType extends AbstractTransferAgentForMultipleObjectTransfer {

	private IDataType dataType;


	public SerializableDataTypeTransferAgentWithVariableDataType(String transferID) {
		super(transferID);
	}

	public synchronized void setDataType(IDataType dataType) {
		this.dataType = dataType;
	}

	public synchronized IDataType getDataType() {
		return this.dataType;
	}

	protected byte[] javaToByteArray(Object dataAsObject) throws ExByteArrayEncodingFailed {
		IDataType currentDataType = getDataType();
		if (currentDataType == null) {
			throw new ExByteArrayEncodingFailed("No data type set for " + getTypeName()); //$NON-NLS-1$
		}
		try {
			return CanonicalStringCoDecForData.encodeIntoCanonicalString(currentDataType, dataAsObject).getBytes(StandardCharsets.UTF_8);
		}
		catch (RuntimeException e) {
			throw new ExByteArrayEncodingFailed("Could not serialize", e); //$NON-NLS-1$
		}
	}

	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength) throws ExByteArrayDecodingFailed {
		IDataType currentDataType = getDataType();
		if (currentDataType == null) {
			throw new ExByteArrayDecodingFailed("No data type set for " + getTypeName()); //$NON-NLS-1$
		}
		try {
			// Only the given range of the array is decoded, and only EXDataLoadingException is
			// turned into a decoding failure.
			return CanonicalStringCoDecForData.decodeFromCanonicalString(currentDataType, new String(dataAsByteArray, dataStartPos, dataLength, StandardCharsets.UTF_8));
		}
		catch (EXDataLoadingException e) {
			throw new ExByteArrayDecodingFailed("Could not deserialise", e); //$NON-NLS-1$
		}
	}
}
