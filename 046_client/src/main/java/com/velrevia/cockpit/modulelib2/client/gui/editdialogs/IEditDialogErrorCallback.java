/*
 * Receiver of an edit page's status: error text, changed and commitable flags, messages, and dirty
 * notices.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

public interface IEditDialogErrorCallback {
	/**
	 * Shared no-op receiver for use when no real callback is set.
	 */
	public static final IEditDialogErrorCallback DUMMY = DummyCallback.getDefault();

	public abstract void setErrMsg(String errorMessage);

	public abstract void clearErrorMessage();

	public abstract void setChangedStatus(boolean hasChanged);

	public abstract void setCommitable(boolean commitable);

	public abstract void setMessage(String message, int type);
	
	public void setDirty();

}
