/*
 * Validates the choice in the category-picking dialog and, as a side effect, holds an insert lock
 * on the chosen category. Each validate call first releases the lock from the previous call. It
 * then picks a state code that indexes the SEVERITIES and STATUS_MESSAGES arrays of
 * ActionDelegateNewContainerViaUniqueElement. getLock returns the lock held after the last
 * validate, or null.
 */
package com.velrevia.cockpit.documentmodule.client.gui.dialogs;

import com.velrevia.cockpit.documentmodule.client.core.project.PermissionMgr;
import com.velrevia.cockpit.documentmodule.client.gui.actions.ActionDelegateNewContainerViaUniqueElement;
import com.velrevia.cockpit.documentmodule.client.messages.Category;
import com.velrevia.cockpit.modulelib2.client.core.project.LockAccess;
import com.velrevia.cockpit.modulelib2.client.core.project.ModuleLockManager;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.dialogs.ISelectionStatusValidator;

public class SelectionStatusValidator implements ISelectionStatusValidator {

		private LockAccess lock = null; // lock for inserting in the selected category
		private final ModuleLockManager lockMgr;
		private final PermissionMgr permissionMgr;
		
		public SelectionStatusValidator(final ModuleLockManager lockManager, final PermissionMgr permissionMgr) {
			lockMgr = lockManager;
			this.permissionMgr = permissionMgr;
		}
		
		public IStatus validate(final Object[] selection) {

			// Releasing first means at most one category stays locked while the user moves the
			// selection around.
			if (lock != null) {
				lock.releaseLocks();
				lock = null;
			}

			// select result/status according to selection
			int state = 2;
			if (selection.length == 0)
				state = 1;
			else {
				// Only the first selected element is checked, and it must be a Category or the
				// cast throws.
				final Category set = (Category) selection[0];
				if (!permissionMgr.mayEditCategory(set))
					state = 4;
				else {
					lock = lockMgr.acquireInsertLock(set);
					// A refused lock is dropped, so getLock then returns null together with state
					// 3; state 0 means the lock is held.
					if (!lock.hasLock()) {
						state = 3;
						lock = null;
					} else {
						state = 0;
					}

				}
			}

			return new Status(ActionDelegateNewContainerViaUniqueElement.SEVERITIES[state],
					ActionDelegateNewContainerViaUniqueElement.moduleID, state,
					ActionDelegateNewContainerViaUniqueElement.STATUS_MESSAGES[state], null);
		}

		public LockAccess getLock() {
			return lock;
		}
	}
