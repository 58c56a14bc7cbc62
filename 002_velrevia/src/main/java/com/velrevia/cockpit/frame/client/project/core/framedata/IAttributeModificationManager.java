package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Collections;

/**
 * Checks and records the changes of an attribute owner's attributes and category: it asks for the permissions and locks
 * a change needs and writes the change into the project's local modifications.
 */
public interface IAttributeModificationManager {

	/**
	 * Lets every change pass and records nothing; for items that do not belong to a project yet.
	 */
	public static final IAttributeModificationManager DUMMY = new IAttributeModificationManager() {

		public void modifyAttribute(final IAttribute newAttribute, final Object oldAttributeValue) {
		}

		public void modifyCategoryID() {
		}

		public void requestAttributeModificationPermission(final IAttribute newAttribute, final ILocksAndPermissionsTransactionController transactionController) {
		}

		public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		}

		public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
			return Collections.emptyList();
		}

		public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
			return Collections.emptyList();
		}

		public IModificationProblem checkLocks() {
			return null;
		}
	};

	/**
	 * Called after the owner took the new attribute; throws when the change is not allowed, and the owner then puts the old value back.
	 */
	public void modifyAttribute(IAttribute newAttribute, Object oldAttributeValue) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock;

	public void modifyCategoryID() throws EXNoPermission, EXNoLock;

	public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController);

	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController);

	public Collection<IModificationProblem> checkGeneralModificationPermissions(IAttributeType attributeType);

	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission();

	/**
	 * Returns a problem when the owner cannot be locked, else null.
	 */
	public IModificationProblem checkLocks();
}
