/*
 * Transfer agent that carries a single String, encoding it to bytes with the platform default
 * charset and decoding the given byte range back the same way; a non-String argument fails with
 * ClassCastException.
 */
package com.velrevia.cockpit.modulelib2.client.gui.dnd;

import com.velrevia.lib.eclipse.transfer.AbstractTransferAgent;
import com.velrevia.lib.eclipse.transfer.ExByteArrayEncodingFailed;

public class ModuleDataInternalTransfer extends AbstractTransferAgent {
	public ModuleDataInternalTransfer(String typeName) {
		super(typeName);
	}

	protected byte[] javaToByteArray(Object dataAsObject) throws ExByteArrayEncodingFailed {
		String transferUid = (String) dataAsObject;
		return transferUid.getBytes();
	}

	protected Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength) {
		String uid = new String(dataAsByteArray, dataStartPos, dataLength);
		return uid;
	}
}
