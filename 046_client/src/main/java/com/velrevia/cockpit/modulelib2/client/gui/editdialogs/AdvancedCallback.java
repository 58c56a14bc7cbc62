/*
 * Merges status reports from several callers into one IEditDialogErrorCallback. init registers
 * each caller with a priority and a display name; until it runs, every method except setDirty does
 * nothing. Error messages and lock-conflict flags are kept per caller and are turned into one
 * shown message and a commit flag after each change. Changed and commitable states are kept as
 * sets of callers, which notify the target only when a set gains its first member or loses its
 * last.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.modulelib2.client.Messages;

import de.welreren.lib.util.collections.ArrayUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.dialogs.DialogPage;

public class AdvancedCallback implements IModuleDataEditAgentAdvanced {
	/**
	 * Error text for each caller, already prefixed with the caller's name; whether it is empty
	 * also decides if non-error messages are shown.
	 */
	private Map<Object, String> mapCaller_message;
	private Map<Object, Boolean> mapCaller_isExclusiveProjectLockConflicting;
	private Map<Object, Integer> mapCaller_priority;
	private Map<Object, String> mapCaller_name;
	private Set changedSet;
	private Set committableSet;
	private boolean initialised = false;
	
	private final IEditDialogErrorCallback callback;
	
	public AdvancedCallback(IEditDialogErrorCallback callback) {
		assert(callback != null) : "callback must not be null";
		this.callback = callback;
	}
	
	/**
	 * The arrays match by index; a caller listed twice keeps its last priority and name.
	 */
	public void init(Object[] callers, int[] priorities, String[] names) {
		assert(callers != null) : "callers must not be null";
		assert(priorities != null) : "priorities must not be null";
		assert(callers.length == priorities.length && callers.length == names.length);
		assert(ArrayUtil.nonNegative(priorities));
	
		mapCaller_message = new HashMap<Object, String>(callers.length);
		mapCaller_isExclusiveProjectLockConflicting = new HashMap<Object, Boolean>(callers.length);
		mapCaller_priority = new HashMap<Object, Integer>(callers.length);
		mapCaller_name = new HashMap<Object, String>(callers.length);
		
		changedSet = new HashSet(callers.length);
		committableSet = new HashSet(callers.length);
		
		for (int i = 0; i < callers.length; ++i) {
			mapCaller_priority.put(callers[i], new Integer(priorities[i]));
			mapCaller_name.put(callers[i], names[i]);
		}

		initialised = true;
	}

	public void setExclusiveProjectLockConflicting(Object caller) {
		if (initialised) {
			mapCaller_isExclusiveProjectLockConflicting.put(caller,Boolean.TRUE);
			setErrorMessageAndCommitableState();
		}
	}

	public void clearExclusiveProjectLockConflicting(Object caller) {
		if (initialised) {
			mapCaller_isExclusiveProjectLockConflicting.put(caller,Boolean.FALSE);
			setErrorMessageAndCommitableState();
		}
	}
	
	public void setErrMsg(String errorMessage, Object caller) {
		if (initialised) {
			String callerName = mapCaller_name.get(caller);
			// A caller not given to init gets the prefix null and, having no priority, is never
			// chosen for display.
			mapCaller_message.put(caller, callerName + ": " + errorMessage);
			setErrorMessageAndCommitableState();
		}
	}

	public void clearErrorMessage(Object caller) {
		if (initialised) {
			mapCaller_message.remove(caller);
			setErrorMessageAndCommitableState();
		}
	}

	private void setErrorMessageAndCommitableState() {
		// A lock conflict from any caller replaces the shown message with the localized lock text.
		// Commitability below still depends only on the error messages.
		if(isExclusiveProjectLockConflicting()) {
			callback.setErrMsg( Messages.getString("CreationDialogs.ExclusiveProjectLock") );
		}
		else {
			callback.setErrMsg( getCurrentErrorMessageByPriority() );
		}
		
		callback.setCommitable( getCurrentErrorMessageByPriority() == null );
	}

	
	private String getCurrentErrorMessageByPriority() {
		// Starting at -1 lets a priority of 0 be chosen. Example: A at 1 with "A: x" and B at 3
		// with "B: y" shows "B: y"; when priorities tie, the first entry met in hash order wins.
		int maxPriority = -1;
		String errorMessage = null;
		
		for(Map.Entry<Object,String> entry: mapCaller_message.entrySet()) {
			Object caller = entry.getKey();
			Integer callerPriority = mapCaller_priority.get(caller);
			if ( (callerPriority != null) && callerPriority.intValue() > maxPriority) {
				maxPriority = callerPriority.intValue();
				errorMessage = entry.getValue();
			}
		}
		
		return errorMessage;
	}
	
	private boolean isExclusiveProjectLockConflicting() {
		Iterator it = mapCaller_isExclusiveProjectLockConflicting.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object,Boolean> entry = (Map.Entry)it.next();
			Boolean isExclusiveProjectLockConflictingForCaller = entry.getValue();
			if(isExclusiveProjectLockConflictingForCaller != null && isExclusiveProjectLockConflictingForCaller.booleanValue()) {
				return true;
			}
		}
		return false;
	}

	
	public void setChangedStatus(boolean hasChanged, Object caller) {
		if (initialised) {
			if (hasChanged) {
				// Example: A true notifies true, B true notifies nothing, A false notifies nothing
				// since B remains, and B false notifies false; repeating true for a member changes
				// nothing.
				if (changedSet.isEmpty()) {
					callback.setChangedStatus(true);
				}
				changedSet.add(caller);
			} else {
				if (changedSet.size() == 1 && changedSet.contains(caller)) {
					callback.setChangedStatus(false);
				}
				changedSet.remove(caller);
			}
		}
	}

	public void setCommitable(boolean commitable, Object caller) {
		if (initialised) {
			if (commitable) {
				if (committableSet.isEmpty()) {
					callback.setCommitable(true);
				}
				committableSet.add(caller);
			} else {
				// Uses the same set logic as changed status. The recomputation after error changes
				// also sets this target flag directly.
				if (committableSet.size() == 1 && committableSet.contains(caller)) {
					callback.setCommitable(false);
				}
				committableSet.remove(caller);
			}
		}
	}

	public void setMessage(String message, int type, Object caller) {
		if (initialised) {
			if (type == DialogPage.ERROR) {
				setErrMsg(message, caller);
			}
			else if (mapCaller_message.isEmpty()) {
				callback.setMessage(message, type);
			}
		}
	}

	public void setDirty(Object caller) {
		callback.setDirty();
	}


}
