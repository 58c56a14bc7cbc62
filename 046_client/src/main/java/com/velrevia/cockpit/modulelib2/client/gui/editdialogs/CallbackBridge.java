/*
 * Adapts the single-caller callback interface onto an IModuleDataEditAgentAdvanced. Each call is
 * forwarded with the bridge object itself as the caller, so any priorities or names that agent
 * holds per caller must be keyed by the bridge instance.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

public class CallbackBridge implements IEditDialogErrorCallback {
	
	private final Object caller;
	private final IModuleDataEditAgentAdvanced callback;
	
	public CallbackBridge(Object caller, IModuleDataEditAgentAdvanced advancedCallback) {
		assert(caller != null) : "caller must not be null";
		assert(advancedCallback != null) : "advancedCallback must not be null";
		
		this.caller = caller;
		this.callback = advancedCallback;
	}

	public void setErrMsg(String errorMessage) {
		callback.setErrMsg(errorMessage, this);
	}
	
	public void clearErrorMessage() {
		callback.clearErrorMessage(this);
	}
	
	public void setChangedStatus(boolean hasChanged) {
		callback.setChangedStatus(hasChanged, this);
	}
	
	public void setCommitable(boolean commitable) {
		callback.setCommitable(commitable, this);
	}
	
	public void setMessage(String message, int type) {
		callback.setMessage(message, type, this);
	}
	
	public void setDirty() {
		callback.setDirty(this);
	}

}
