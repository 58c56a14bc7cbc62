package com.velrevia.lib.eclipse.transfer;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * A transfer of Java objects under a transfer type of its own name. Subclasses turn the objects
 * into bytes and back. While a drag in this application has its content in the
 * TransferContentBackdoorStorage, a drop gets that content directly, without decoding.
 */
public abstract class AbstractTransferAgent extends ByteArrayTransfer {

	private final String typeName;
	private final int typeID;


	protected AbstractTransferAgent(String typeName) {
		this.typeName = typeName;
		this.typeID = registerType(typeName);
	}

	public String getTypeName() {
		return this.typeName;
	}

	protected int[] getTypeIds() {
		return new int[] { this.typeID };
	}

	protected String[] getTypeNames() {
		return new String[] { this.typeName };
	}

	protected boolean validate(Object object) {
		return object != null;
	}

	protected void javaToNative(Object object, TransferData transferData) {
		if (object == null || !isSupportedType(transferData)) {
			return;
		}
		try {
			super.javaToNative(javaToByteArray(object), transferData);
		}
		catch (ExByteArrayEncodingFailed e) {
			// nothing is transferred
		}
	}

	protected Object nativeToJava(TransferData transferData) {
		if (!isSupportedType(transferData)) {
			return null;
		}
		MultipleObjectTransferContent backdoorContent = TransferContentBackdoorStorage.getContent(this);
		if (backdoorContent != null) {
			return backdoorContent.getObjectToTransfer();
		}
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		try {
			return byteArrayToJava(bytes, 0, bytes.length);
		}
		catch (ExByteArrayDecodingFailed e) {
			return null;
		}
	}

	protected abstract byte[] javaToByteArray(Object dataAsObject) throws ExByteArrayEncodingFailed;

	protected abstract Object byteArrayToJava(byte[] dataAsByteArray, int dataStartPos, int dataLength) throws ExByteArrayDecodingFailed;
}
