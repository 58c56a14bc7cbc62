/*
 * Checks and applies changes to one stakeholder's attributes and object-type category. The checks
 * are recorded as permission, lock and validation conditions on a transaction controller, which
 * either the caller supplies or the method builds and evaluates itself. The target stakeholder is
 * held in a mutable field that setStakeholder must fill before any other method runs, since each
 * of them dereferences it. Stakeholders that the stakeholder manager reports as locally added skip
 * every permission and lock step, while name validation and the project-level rename lock apply to
 * all stakeholders. Once a change is made, modifyAttribute and modifyCategoryID tell the
 * stakeholder manager about it.
 */
package com.velrevia.cockpit.frame.client.project.core.stakeholders;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameStakeholderValidator;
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

public class StakeholderAttributeModificationManager implements IAttributeModificationManager {

	/**
	 * Null until setStakeholder is called; every method below reads it without a null check.
	 */
	private Stakeholder stakeholder;
	private final IFrameProjectAgent projectAgent;

	/**
	 * Permission operand tree with a single level: the project agent is the base and getParent
	 * always returns null, so permissions are resolved against the project alone.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {
		@Override
		public IPermissionOperand getBaseOperand() {
			return StakeholderAttributeModificationManager.this.projectAgent;
		}

		@Override
		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			return null;
		}
	};




	@SuppressWarnings("null")
	public StakeholderAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	@Override
	public void requestAttributeModificationPermission(
			final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {

		// Permission and lock requests are registered only for stakeholders not marked as locally
		// added.
		if (!this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.stakeholder.getUID())) {
			// Resolves the attribute type from the stakeholder by the new attribute's type ID, so
			// the permission check is made for that specific type.
			final IAttributeType type = this.stakeholder.getAttributeType(newAttribute.getAttributeTypeID());
			checkGeneralModificationPermissions(type, transactionController);

			// The "modify" lock on the stakeholder is both tested and requested, so the
			// transaction fails if another holder has it and takes it otherwise.
			transactionController.addLockToTest(this.stakeholder, "modify"); //$NON-NLS-1$
			transactionController.addLock(this.stakeholder, "modify"); //$NON-NLS-1$
		}

		// A rename also needs a valid, lock-protected name, and this applies whether or not the
		// stakeholder is locally added.
		if (newAttribute.getAttributeTypeID().equals(StakeholderAttributeTypesProvider.ATTRID_NAME)) {
			final RenameStakeholderValidator validator = new RenameStakeholderValidator(this.projectAgent, this.stakeholder.getUID());
			// The cast assumes the name attribute carries a String value; any other type throws
			// ClassCastException here.
			final String newName = (String) newAttribute.getAttributeValue();
			// The validator returns null for an acceptable name; a non-null message is recorded as
			// a problem on the controller rather than thrown.
			final String msg = validator.isValid(newName);
			if (msg != null) {
				final IModificationProblem modProblem = new ModificationProblem(msg, Messages.getString("StakeholderAttributeModificationManager.new_name_is_invalid")); //$NON-NLS-1$
				transactionController.addLockModificationProblem(modProblem);
			}

			// The project-level lock type comes from the new name, so a rename claims that name at
			// project scope whether or not validation produced a problem.
			transactionController.addLockToTest(this.projectAgent, this.projectAgent.getFrameStakeholderManager().getLockTypeForRenameStakeholder(newName));
			transactionController.addLock(this.projectAgent, this.projectAgent.getFrameStakeholderManager().getLockTypeForRenameStakeholder(newName));
		}

	}

	@Override
	public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		// Locally added stakeholders register nothing here, leaving the controller unchanged.
		if (!this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.stakeholder.getUID())) {
			checkObjectTypeCategoryModificationPermission(transactionController);

			transactionController.addLockToTest(this.stakeholder, "modify"); //$NON-NLS-1$
			transactionController.addLock(this.stakeholder, "modify"); //$NON-NLS-1$
		}
	}


	@Override
	@Deprecated
	public IModificationProblem checkLocks() {
		// Remains null when the stakeholder is locally added or when no other client holds the
		// "modify" lock.
		IModificationProblem modProblem = null;

		if (!this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.stakeholder.getUID())) {
			Exception serverException = null;
			try {
				// Asks the lock manager whether a different client holds the stakeholder's
				// "modify" lock; a non-null result is that lock, which the problem below wraps.
				final EOLock conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasLock(this.stakeholder, "modify"); //$NON-NLS-1$

				if (conflictingLock != null) {
					modProblem = new ModificationProblem(conflictingLock,
							Messages.getString("StakeholderAttributeModificationManager.cannot_modify_stakeholder")); //$NON-NLS-1$
				}
			} catch (final ServerNotAvailableException e) {
				// All four server and login failures are collected in one variable and reported
				// below with the same user message; other exceptions propagate to the caller.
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
						Messages.getString("StakeholderAttributeModificationManager.cannot_modify_stakeholder")); //$NON-NLS-1$
			}
		}

		return modProblem;
	}

	@SuppressWarnings("null")
	public void checkGeneralModificationPermissions(
			final IAttributeType	attributeType, 
			final ILocksAndPermissionsTransactionController transactionController) {

		if (!this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.stakeholder.getUID())) {
			transactionController.addPermission(
					"editStakeholders",  //$NON-NLS-1$
					null, 
					this.operandTree);

			transactionController.addAttributeModificationPermission(attributeType, this.operandTree);
			transactionController.addLockToTest(this.stakeholder, "modify"); //$NON-NLS-1$
		}
	}

	@Override
	public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
		// Uses a new controller so that only this attribute type's conditions are evaluated, then
		// evaluates them with both checkConditions flags set to true.
		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
		checkGeneralModificationPermissions(attributeType, transactionController);
		final Collection<IModificationProblem> modProblems = transactionController.checkConditions(true, true);
		return modProblems;
	}


	@Override
	@SuppressWarnings("null")
	public void modifyAttribute(
			final IAttribute newAttribute,
			final Object oldAttributeValue) 
					throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {

		// The permission is checked directly against the permission checker here, without a
		// transaction controller; locally added stakeholders are not checked at all.
		if (!this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.stakeholder.getUID())) {
			final IAttributeType type = this.stakeholder.getAttributeType(newAttribute.getAttributeTypeID());

			if (!this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(type, this.operandTree, false)) {
				// The exception message names the attribute type's display name.
				throw new EXNoPermission("no permission for modifying attribute of type " + type.getDisplayName()); //$NON-NLS-1$
			}
		}

		// The attribute value is not written here; only the stakeholder manager is notified. A
		// name change passes the old value, cast to String, so the manager receives the previous
		// name.
		if (newAttribute.getAttributeTypeID().equals(StakeholderAttributeTypesProvider.ATTRID_NAME)) {
			this.projectAgent.getFrameStakeholderManager().stakeholderNameModified(
					this.stakeholder, (String) oldAttributeValue);
		} else {
			this.projectAgent.getFrameStakeholderManager().stakeholderModified(
					this.stakeholder);
		}
	}

	public void setStakeholder(final Stakeholder stakeholder) {
		// Must be called before any other method of this class, since all of them dereference the
		// stakeholder.
		this.stakeholder = stakeholder;
	}

	@Override
	public void modifyCategoryID() 
			throws EXNoPermission, EXNoLock {

		// Notifies the stakeholder manager without checking any permission; callers check first
		// through the category permission methods.
		this.projectAgent.getFrameStakeholderManager().stakeholderModified(this.stakeholder);
	}

	@Override
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		// Locally added stakeholders return an empty list, meaning no problems.
		if (!this.projectAgent.getFrameStakeholderManager().isLocallyAdded(this.stakeholder.getUID())) {
			final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
			checkObjectTypeCategoryModificationPermission(transactionController);
			// Passes false as the first checkConditions flag, where the attribute variant passes
			// true.
			return transactionController.checkConditions(false, true);
		} else {
			return Collections.emptyList();
		}
	}

	@SuppressWarnings("null")
	private void checkObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		// Category changes need only the general "editStakeholders" permission, with no
		// attribute-type permission and no lock.
		transactionController.addPermission(
				"editStakeholders",  //$NON-NLS-1$
				null, 
				this.operandTree);
	}

}
