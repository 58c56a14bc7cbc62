/*
 * Lets SWT drag-and-drop and the clipboard carry a String under a type name that a subclass passes
 * in. The constructor registers that name to get its type ID, and getTypeIds and getTypeNames
 * report just that one pair. javaToNative and nativeToJava convert between the string and its
 * UTF-8 bytes, leaving the moving of the bytes to ByteArrayTransfer.
 */
package de.welreren.lib.eclipse;

import java.nio.charset.StandardCharsets;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfers a string, encoded as UTF-8, under a transfer type of its own name.
 */
public abstract class AbstractStringTransferAgent extends ByteArrayTransfer {

	private final String typeName;
	private final int typeID;


	protected AbstractStringTransferAgent(String typeName) {
		this.typeName = typeName;
		// Registered in the constructor, so the ID exists before any transfer asks for it.
		this.typeID = registerType(typeName);
	}

	protected int[] getTypeIds() {
		return new int[] { this.typeID };
	}

	protected String[] getTypeNames() {
		return new String[] { this.typeName };
	}

	protected boolean validate(Object object) {
		return object instanceof String;
	}

	protected void javaToNative(Object object, TransferData transferData) {
		// A non-String object, or data of another type, writes nothing and leaves transferData as
		// it was.
		if (!checkString(object) || !isSupportedType(transferData)) {
			return;
		}
		super.javaToNative(((String) object).getBytes(StandardCharsets.UTF_8), transferData);
	}

	protected Object nativeToJava(TransferData transferData) {
		if (!isSupportedType(transferData)) {
			return null;
		}
		byte[] bytes = (byte[]) super.nativeToJava(transferData);
		if (bytes == null) {
			return null;
		}
		return new String(bytes, StandardCharsets.UTF_8);
	}

	private boolean checkString(Object object) {
		return object instanceof String;
	}
}
