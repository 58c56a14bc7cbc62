package com.velrevia.cockpit.frame.client.global.gui.views.project;

import java.nio.charset.StandardCharsets;
import java.util.Collection;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.TransferData;

/**
 * Transfer of the sections and plans dragged within the project view: the dragged objects stay
 * here, and only a marker passes through the platform's drag and drop.
 */
class ProjectViewTransfer extends ByteArrayTransfer {

	private static final String TYPE_NAME = "com.velrevia.cockpit.frame.projectview.transfer"; //$NON-NLS-1$
	private static final int TYPE_ID = registerType(TYPE_NAME);
	private static final ProjectViewTransfer INSTANCE = new ProjectViewTransfer();

	private Collection sendedObjects;

	private ProjectViewTransfer() {
	}

	static ProjectViewTransfer getInstance() {
		return INSTANCE;
	}

	/**
	 * Set when a drag starts: the objects that are dragged.
	 */
	void setSelection(Collection selection) {
		this.sendedObjects = selection;
	}

	Collection getSendedObjects() {
		return this.sendedObjects;
	}

	@Override
	protected int[] getTypeIds() {
		return new int[] { TYPE_ID };
	}

	@Override
	protected String[] getTypeNames() {
		return new String[] { TYPE_NAME };
	}

	@Override
	protected void javaToNative(Object object, TransferData transferData) {
		super.javaToNative(TYPE_NAME.getBytes(StandardCharsets.UTF_8), transferData);
	}

	@Override
	protected Object nativeToJava(TransferData transferData) {
		super.nativeToJava(transferData);
		return this.sendedObjects;
	}
}
