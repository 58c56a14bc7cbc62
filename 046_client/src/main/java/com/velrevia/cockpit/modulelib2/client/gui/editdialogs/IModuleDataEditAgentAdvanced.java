package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

/**
 * Collects status from several providers, each identified by a caller object, and keeps a single
 * dialog status. All per-caller state is keyed by that object, so a provider must pass the same
 * caller object on every call, or its earlier error, changed or commitable state cannot be
 * cleared.
 */
public interface IModuleDataEditAgentAdvanced {

	
	/**
	 * set error message to indicate that the adapter is in an illegal state
	 * the message should be a human readable text describing the illegal state
	 * 
	 * this allows a client of the agent to display the correct status
	 * of the adapter
	 * 
	 * an error message "sticks" until it is cleared
	 * 
	 * @param errorMessage text describing the illegal state
	 * @param caller for identifying the provider 
	 */
	public abstract void setErrMsg(String errorMessage, Object caller);

	
	/**
	 * clear the current error message set for the specified caller
	 * 
	 * if there are error messages set for other callers, the one
	 * of the caller with the highest priority will be selected as current message
	 * 
	 * the method has no effect if a caller has no current error message
	 * 
	 * @param caller for identifying the provider 
	 */
	public abstract void clearErrorMessage(Object caller);

	
	/**
	 * sets an error message describing that the requested operation failed
	 * because it would cause a conflicting project lock.
	 * 
	 * @param caller for identifying the provider 
	 */
	public abstract void setExclusiveProjectLockConflicting(Object caller);

	
	/**
	 * clears the previous set error message provided by setExclusiveProjectLockConflicting
	 * 
	 * @param caller for identifying the provider 
	 */
	public abstract void clearExclusiveProjectLockConflicting(Object caller);

	
	/**
	 * allows a provider of changes to properties to signal that changes have been made
	 * in order to remind the user to hit the commit button
	 * 
	 * @param hasChanged whether the provider has made changes
	 * @param caller for identifying the provider 
	 */
	public abstract void setChangedStatus(boolean hasChanged, Object caller);

	
	/**
	 * by calling this method with parameter true, a provider can signal
	 * that all changes made are valid and allows the commit button regardless
	 * of the changes state
	 * 
	 * if a provider has set this flag to true and later detects that
	 * he has changed to an illegal state (e.g. by modifying a property value)
	 * he can call this method again with parameter false
	 * 
	 * if there are no other providers signalling commitable, the commit 
	 * button will be disabled
	 * 
	 * @param commitable whether the provider is in a commitable state
	 * @param caller for identifying the provider 
	 */
	public abstract void setCommitable(boolean commitable, Object caller);

	
	/**
	 * displays the specified message using the specified severity level
	 * the severity level may affect other settings like usage of 
	 * a specific icon and should map to similar values as used by eclipse
	 * 
	 * if an error message is reported to this callback,
	 * the error message takes precedence over all other messages categories
	 * 
	 * message may be null regardless of the specified type
	 * 
	 * @param message cockpit standard ui name or null
	 * @param type DialogPage.INFORMATION|DialogPage.ERROR|DialogPage.NONE|DialogPage.WARNING
	 * @param caller for identifying the provider 
	 */
	public abstract void setMessage(String message, int type, Object caller);
	
	
	/**
	 * signals that the user interface should be refreshed
	 * 
	 * @param caller for identifying the provider 
	 */
	public abstract void setDirty(Object caller);
	
}
