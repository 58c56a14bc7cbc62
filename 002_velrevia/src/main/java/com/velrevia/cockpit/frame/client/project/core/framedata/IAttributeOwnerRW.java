package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ObjectTypeCategoryID;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

/**
 * An attribute owner whose attributes and category can be changed. Changes are checked and recorded by the owner's
 * attribute modification manager.
 */
public interface IAttributeOwnerRW extends IAttributeOwner {

	public void setAttribute(IAttribute attribute) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock;

	public void setCategoryID(ObjectTypeCategoryID categoryID) throws EXNoPermission, EXNoLock;

	public void requestAttributeModificationPermission(IAttribute newAttribute, ILocksAndPermissionsTransactionController transactionController);

	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController);

	public Collection<IModificationProblem> checkGeneralAttributeModificationPermission(IAttributeType attributeType);

	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission();

	/**
	 * Returns a problem when the owner cannot be locked for modification, else null.
	 */
	public IModificationProblem checkLocks();

	/**
	 * Visits attribute owners that can be changed.
	 */
	public interface IVisitor {
		public void visit(IAttributeOwnerRW attributeOwnerRW);
	}

	/**
	 * Hands each changeable owner of a collection to a visitor.
	 */
	public static final class Visitor {

		private Visitor() {
		}

		/**
		 * Owners that cannot be changed are skipped.
		 */
		public static void visitAllAttributeOwnerRWs(final Collection<? extends IAttributeOwner> attributeOwners, final IVisitor visitor) {
			for (final IAttributeOwner attributeOwner : attributeOwners) {
				if (attributeOwner instanceof IAttributeOwnerRW) {
					visitor.visit((IAttributeOwnerRW) attributeOwner);
				}
			}
		}
	}
}
