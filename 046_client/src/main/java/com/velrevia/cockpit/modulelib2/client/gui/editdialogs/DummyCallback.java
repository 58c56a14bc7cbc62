/*
 * No-op callback for places that need a status receiver but want none; it is exposed as
 * IEditDialogErrorCallback.DUMMY.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

class DummyCallback implements IEditDialogErrorCallback {
			
	private static DummyCallback INSTANCE;
	
	/**
	 * Creates the single instance on first call; the private constructor prevents any other.
	 */
	public static DummyCallback getDefault() {
		if (INSTANCE == null) {
			INSTANCE = new DummyCallback();
		}
		return INSTANCE;
	}
	
	private DummyCallback() { }

	public void setErrMsg(String errorMessage) {
		// do nothing
	}

	public void clearErrorMessage() {
		// do nothing
	}
	
	public void setChangedStatus(boolean hasChanged) {
		// do nothing
	}
	
	public void setCommitable(boolean commitable) {
		// do nothing
	}
	
	public void setMessage(String message, int type) {
		// do nothing
	}

	public void setDirty() {
		// do nothing
	}

}
