/*
 * Gathers, for one stakeholder role, the permissions and locks that an attribute or category
 * change needs, tests whether another client holds the role's lock, and reports applied changes to
 * the project's stakeholder manager. The request methods only register conditions in a controller
 * that the caller passes in and evaluates later. The two check methods that take no controller
 * build their own and evaluate it at once. Each permission and lock branch is skipped when the
 * stakeholder manager reports the role as locally added, but a rename always validates the new
 * name and registers its lock on the project.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderRoleValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.util.Collection;
import java.util.Collections;

/**
 * Handles permission requests, lock requests and change notification for one stakeholder role's
 * attributes. Roles need the "editStakeholders" permission on the project and their "modify" lock;
 * setStakeholderRole must be called before any other method.
 */
public class StakeholderRoleAttributeModificationManager implements IAttributeModificationManager {

	/**
	 * Permission asked of the project through the operand tree, for every change to a role that is
	 * not locally added.
	 */
	private static final String EDIT_PERMISSION = "editStakeholders"; //$NON-NLS-1$
	/**
	 * Lock name requested on the role itself; a rename also needs a lock on the project whose type
	 * depends on the new name.
	 */
	private static final String MODIFY_LOCK = "modify"; //$NON-NLS-1$

	/**
	 * Set through setStakeholderRole. Every method that calls isLocallyAdded dereferences it, so
	 * those methods throw NullPointerException while no role is set.
	 */
	private StakeholderRole role;
	private final IFrameProjectAgent projectAgent;

	/**
	 * Permissions are evaluated against the project agent alone.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {
		public IPermissionOperand getBaseOperand() {
			return StakeholderRoleAttributeModificationManager.this.projectAgent;
		}

		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			return null;
		}
	};

	public StakeholderRoleAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public void setStakeholderRole(final StakeholderRole role) {
		this.role = role;
	}

	/**
	 * Looks the role up by UID in the project's stakeholder manager; a true answer makes the
	 * methods below skip their permission and lock registrations.
	 */
	private boolean isLocallyAdded() {
		return this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.role.getUID());
	}

	public void requestAttributeModificationPermission(final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {
		if (!isLocallyAdded()) {
			final IAttributeType type = this.role.getAttributeType(newAttribute.getAttributeTypeID());
			// The general check registers the modify lock only as one to test; the next line also
			// registers it to be taken.
			checkGeneralModificationPermissions(type, transactionController);
			transactionController.addLock(this.role, MODIFY_LOCK);
		}

		// This sits outside the locally-added branch, so a new role's rename is also validated and
		// locked.
		if (newAttribute.getAttributeTypeID().equals(StakeholderRoleAttributeTypesProvider.ATTRID_NAME)) {
			final RenameStakeholderRoleValidator validator = new RenameStakeholderRoleValidator(this.projectAgent);
			validator.setRole(this.role);
			final String newName = (String) newAttribute.getAttributeValue();
			final String msg = validator.isValid(newName);
			// A non-null validator message marks the name as invalid. It is recorded as a problem
			// in the controller rather than thrown, and the name lock is still registered below.
			if (msg != null) {
				transactionController.addLockModificationProblem(new ModificationProblem(msg,
						Messages.getString("StakeholderRoleAttributeModificationManager.new_name_is_invalid"))); //$NON-NLS-1$
			}

			// the lock of the new name is taken on the project
			final String lockType = this.projectAgent.getFrameStakeholderManager().getLockTypeForRenameRole(newName);
			// The lock type is derived from the new name alone and is placed on the project agent,
			// not on the role, both to be tested and to be taken.
			transactionController.addLockToTest(this.projectAgent, lockType);
			transactionController.addLock(this.projectAgent, lockType);
		}
	}

	/**
	 * No attribute type permission is involved here, only the edit permission and the role's
	 * modify lock.
	 */
	public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		if (!isLocallyAdded()) {
			transactionController.addPermission(EDIT_PERMISSION, null, this.operandTree);
			transactionController.addLockToTest(this.role, MODIFY_LOCK);
			transactionController.addLock(this.role, MODIFY_LOCK);
		}
	}

	public IModificationProblem checkLocks() {
		IModificationProblem modProblem = null;
		if (!isLocallyAdded()) {
			// The four server exception types are caught separately but kept in one variable, so
			// any of them yields one problem with the same message as a lock conflict. The result
			// stays null when the role is locally added or when no other client holds the lock.
			Exception serverException = null;
			try {
				final EOLock conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasLock(this.role, MODIFY_LOCK);
				if (conflictingLock != null) {
					modProblem = new ModificationProblem(conflictingLock,
							Messages.getString("StakeholderRoleAttributeModificationManager.cannot_modify_role")); //$NON-NLS-1$
				}
			} catch (final ServerNotAvailableException e) {
				serverException = e;
			} catch (final LoginCanceledException e) {
				serverException = e;
			} catch (final EXServerException e) {
				serverException = e;
			} catch (final UnknownServerException e) {
				serverException = e;
			}
			if (serverException != null) {
				modProblem = new ModificationProblem(serverException,
						Messages.getString("StakeholderRoleAttributeModificationManager.cannot_modify_role")); //$NON-NLS-1$
			}
		}
		return modProblem;
	}

	public void checkGeneralModificationPermissions(final IAttributeType attributeType,
			final ILocksAndPermissionsTransactionController transactionController) {
		if (!isLocallyAdded()) {
			transactionController.addPermission(EDIT_PERMISSION, null, this.operandTree);
			transactionController.addAttributeModificationPermission(attributeType, this.operandTree);
			transactionController.addLockToTest(this.role, MODIFY_LOCK);
		}
	}

	public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
		// Evaluates at once in a fresh controller; for a locally added role, nothing is registered
		// before checkConditions runs.
		checkGeneralModificationPermissions(attributeType, transactionController);
		return transactionController.checkConditions(true, true);
	}

	public void modifyAttribute(final IAttribute newAttribute, final Object oldAttributeValue) throws ExInvalidAttributeType,
			ExInvalidDataType, EXNoPermission, EXNoLock {
		// Only the attribute permission is checked here, and only for a role that is not locally
		// added.
		if (!isLocallyAdded()) {
			final IAttributeType type = this.role.getAttributeType(newAttribute.getAttributeTypeID());
			if (!this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(type, this.operandTree, false)) {
				throw new EXNoPermission("no permission for modifying attribute of type " + type.getDisplayName()); //$NON-NLS-1$
			}
		}

		// A rename passes the old value, cast to String, so the stakeholder manager learns the
		// former name. Any other attribute is reported as a plain modification of the role.
		if (newAttribute.getAttributeTypeID().equals(StakeholderRoleAttributeTypesProvider.ATTRID_NAME)) {
			this.projectAgent.getFrameStakeholderManager().roleNameModified(this.role, (String) oldAttributeValue);
		} else {
			this.projectAgent.getFrameStakeholderManager().roleModified(this.role);
		}
	}

	/**
	 * No permission or lock check happens here; the stakeholder manager checks them.
	 */
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
		this.projectAgent.getFrameStakeholderManager().roleModified(this.role);
	}

	/**
	 * Checks the edit permission only, not the lock; a locally added role gets an empty list
	 * without a controller being built.
	 */
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		if (!isLocallyAdded()) {
			final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
			transactionController.addPermission(EDIT_PERMISSION, null, this.operandTree);
			return transactionController.checkConditions(false, true);
		}
		return Collections.emptyList();
	}
}
