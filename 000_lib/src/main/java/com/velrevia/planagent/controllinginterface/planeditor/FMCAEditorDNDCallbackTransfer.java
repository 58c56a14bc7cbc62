package com.velrevia.planagent.controllinginterface.planeditor;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Hands the data of a drag within the application to a plan editor: the data stays in this
 * transfer and only a mark goes through the platform.
 */
public class FMCAEditorDNDCallbackTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "FMCAEditorDNDCallbackTransfer";
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final FMCAEditorDNDCallbackTransfer instance = new FMCAEditorDNDCallbackTransfer();

	private Object data;

	public static FMCAEditorDNDCallbackTransfer getInstance() {
		return instance;
	}

	private FMCAEditorDNDCallbackTransfer() {
	}

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	public void javaToNative(Object object, TransferData transferData) {
		super.javaToNative(TYPE_NAME.getBytes(), transferData);
	}

	public Object nativeToJava(TransferData transferData) {
		super.nativeToJava(transferData);
		return this.data;
	}
}
