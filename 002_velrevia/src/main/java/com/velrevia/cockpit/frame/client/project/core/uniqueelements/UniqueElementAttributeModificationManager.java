/*
 * Registers the conditions that a change to one model element needs in a transaction controller
 * supplied by the caller, and tests whether another client holds the element's lock. When the
 * change is applied, it enforces permission and held locks again before reporting the change to
 * the model element manager. Both attribute paths register the licence before the locally-added
 * test, so even a locally added element needs it, while permissions and the element's own lock are
 * skipped for such elements. The rename lock depends on the normalised new name and the element
 * type, and modifyAttribute refuses a rename unless that lock is already held.
 */
package com.velrevia.cockpit.frame.client.project.core.uniqueelements;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameUniqueElementValidator;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyUniqueElements;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.UniqueElementNormalizer;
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
 * Licence, permission and lock handling for one model element's attributes. Model elements belong
 * to the project as a whole: changes need the licence to modify model elements, attribute
 * permissions are checked on the project, changes need the element's "modify" lock, and a new name
 * needs the project-wide unique name lock of the element type.
 * setUniqueElement must be called before any other method.
 */
public class UniqueElementAttributeModificationManager implements IAttributeModificationManager {

	/**
	 * Lock name taken on the element itself; the rename lock is a separate lock on the project
	 * agent.
	 */
	private static final String MODIFY_LOCK = "modify"; //$NON-NLS-1$

	/**
	 * Set through setUniqueElement; the methods that dereference it throw NullPointerException
	 * while it is unset.
	 */
	private UniqueElement uniqueElement;
	private final IFrameProjectAgent projectAgent;

	/**
	 * Attribute permissions are asked of the project agent as the only operand, with no parent
	 * above it.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {
		public IPermissionOperand getBaseOperand() {
			return UniqueElementAttributeModificationManager.this.projectAgent;
		}

		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			return null;
		}
	};

	public UniqueElementAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}

	public void setUniqueElement(final UniqueElement uniqueElement) {
		this.uniqueElement = uniqueElement;
	}

	private boolean isLocallyAdded() {
		return this.projectAgent.getFrameUniqueElementMgr().isLocallyAdded(this.uniqueElement.getUID());
	}

	/**
	 * The new name is normalised before the lookup, so two names that normalise to the same value
	 * under the same element type send the manager the same arguments. The element type comes from
	 * the current element. The method is called again in modifyAttribute to find the lock to
	 * verify.
	 */
	private String getUniqueNameLock(final String newName) {
		return this.projectAgent.getFrameUniqueElementMgr().getRenameOperationForLock(UniqueElementNormalizer.normalizeValue(newName),
				this.uniqueElement.getElementTypeID());
	}

	public void requestAttributeModificationPermission(final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {
		// Runs first and unconditionally, so the licence is required even for a locally added
		// element.
		checkLicense(transactionController);
		if (!isLocallyAdded()) {
			final IAttributeType type = this.uniqueElement.getAttributeType(newAttribute.getAttributeTypeID());
			checkGeneralModificationPermissions(type, transactionController);
			// The general check only registers the lock to test; this line also registers it to be
			// taken.
			transactionController.addLock(this.uniqueElement, MODIFY_LOCK);
		}

		// This sits outside the locally-added branch, so a new element's rename is validated and
		// needs the name lock too.
		if (newAttribute.getAttributeTypeID().equals(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME)) {
			final String newName = (String) newAttribute.getAttributeValue();
			final String msg = new RenameUniqueElementValidator(this.uniqueElement, this.projectAgent).isValid(newName);
			// An invalid name is recorded as a problem in the controller rather than thrown, and
			// the name lock is still registered.
			if (msg != null) {
				transactionController.addLockModificationProblem(new ModificationProblem(
						Messages.getString("UniqueElementAttributeModificationManager.new_name_is_invalid"), msg)); //$NON-NLS-1$
			}
			final String lockType = getUniqueNameLock(newName);
			transactionController.addLockToTest(this.projectAgent, lockType);
			transactionController.addLock(this.projectAgent, lockType);
		}
	}

	/**
	 * Registers only the element's modify lock, both to test and to take; no licence and no
	 * permission are registered for a category change.
	 */
	public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		if (!isLocallyAdded()) {
			transactionController.addLockToTest(this.uniqueElement, MODIFY_LOCK);
			transactionController.addLock(this.uniqueElement, MODIFY_LOCK);
		}
	}

	public IModificationProblem checkLocks() {
		IModificationProblem modProblem = null;
		if (!isLocallyAdded()) {
			// The four server exception types share one variable, so any of them yields a single
			// problem with the conflict message. The result is null for a locally added element or
			// when no other client holds the lock.
			Exception serverException = null;
			try {
				final EOLock conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasLock(this.uniqueElement, MODIFY_LOCK);
				if (conflictingLock != null) {
					modProblem = new ModificationProblem(conflictingLock,
							Messages.getString("UniqueElementAttributeModificationManager.cannot_modify_element")); //$NON-NLS-1$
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
						Messages.getString("UniqueElementAttributeModificationManager.cannot_modify_element")); //$NON-NLS-1$
			}
		}
		return modProblem;
	}

	public void checkGeneralModificationPermissions(final IAttributeType attributeType,
			final ILocksAndPermissionsTransactionController transactionController) {
		// The licence goes in before the locally-added test. The lock is registered only for
		// testing, not for taking.
		checkLicense(transactionController);
		if (!isLocallyAdded()) {
			transactionController.addAttributeModificationPermission(attributeType, this.operandTree);
			transactionController.addLockToTest(this.uniqueElement, MODIFY_LOCK);
		}
	}

	/**
	 * Every change to a model element's attributes needs the licence to modify model elements.
	 */
	private void checkLicense(final ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyUniqueElements.getInstance());
	}

	public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(this.projectAgent);
		// Evaluates at once in a fresh controller; for a locally added element, only the licence
		// is checked.
		checkGeneralModificationPermissions(attributeType, transactionController);
		return transactionController.checkConditions(true, true);
	}

	public void modifyAttribute(final IAttribute newAttribute, final Object oldAttributeValue) throws ExInvalidAttributeType,
			ExInvalidDataType, EXNoPermission, EXNoLock {
		// For an existing element, the permission is checked first and then the held modify lock;
		// the first failure throws, and the manager is not notified.
		if (!isLocallyAdded()) {
			final IAttributeType type = this.uniqueElement.getAttributeType(newAttribute.getAttributeTypeID());
			if (!this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(type, this.operandTree, false)) {
				throw new EXNoPermission("no permission for modifying attribute of type " + type.getDisplayName()); //$NON-NLS-1$
			}
			if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(this.uniqueElement, MODIFY_LOCK)) {
				throw new EXNoLock(this.uniqueElement, MODIFY_LOCK);
			}
		}
		// The name lock must already be held even for a locally added element, matching its
		// registration outside the locally-added branch when the change was requested.
		if (newAttribute.getAttributeTypeID().equals(UniqueElementAttributeTypesProvider.ATTRID_DISPLAY_NAME)) {
			final String lockType = getUniqueNameLock((String) newAttribute.getAttributeValue());
			if (!this.projectAgent.getFrameLockManager().clientAlreadyHasLock(this.projectAgent, lockType)) {
				throw new EXNoLock(this.projectAgent, lockType);
			}
		}
		// Renames and other changes are reported the same way.
		this.projectAgent.getFrameUniqueElementMgr().dataModified(this.uniqueElement);
	}

	/**
	 * No permission or lock check happens here; this only records the change.
	 */
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
		this.projectAgent.getFrameUniqueElementMgr().dataModified(this.uniqueElement);
	}

	/**
	 * Category changes register no conditions here, so this reports no problems.
	 */
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		return Collections.emptyList();
	}
}
