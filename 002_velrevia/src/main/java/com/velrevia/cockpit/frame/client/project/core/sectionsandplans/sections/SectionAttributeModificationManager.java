/*
 * Works out the permissions and locks needed to change one section, which setSection supplies and
 * every method and the operand tree read through a shared field. The request methods only add
 * conditions to a transaction controller, which checks and takes them later. The check methods
 * build their own controller or ask the lock manager, and modifyAttribute does the final
 * permission test and tells the section manager what changed. For a section the section manager
 * reports as locally added, the permission and lock conditions on that section are skipped, while
 * moves and renames still validate names and add conditions on the parents involved.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenameSectionValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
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
 * Permission and lock handling for one section. setSection must be called before any other method.
 * Changing a section needs the "modifyFolders" permission on the section and its "modify" lock; a
 * section that exists only locally is changed freely.
 */
public class SectionAttributeModificationManager implements IAttributeModificationManager {

	/**
	 * Permission name asked for on the operand tree of each section whose content changes.
	 */
	private static final String MODIFY_PERMISSION = "modifyFolders"; //$NON-NLS-1$
	/**
	 * Lock kinds: modify on the changed section, move on the moved section and both parents, add
	 * and the unique-name lock on the new parent.
	 */
	private static final String MODIFY_LOCK = "modify"; //$NON-NLS-1$
	private static final String MOVE_LOCK = "move"; //$NON-NLS-1$
	private static final String ADD_LOCK = "add"; //$NON-NLS-1$

	/**
	 * Not final: set by setSection after construction, and null until then.
	 */
	private Section section;

	private final IFrameSectionManager sectionManager;

	private final IFrameProjectAgent projectAgent;

	private final IAttributeTypesProvider attributeTypeProvider;

	private final IParentOperandTree operandTree;

	public SectionAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		this.sectionManager = projectAgent.getFrameSectionManager();
		this.attributeTypeProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
				FrameDataTypeIDs.DATA_TYPE_SECTION);

		// Permission operands start at the section itself and walk up through its parents. The
		// section is read lazily, so the tree follows later setSection calls.
		this.operandTree = new IParentOperandTree() {

			public IPermissionOperand getBaseOperand() {
				return SectionAttributeModificationManager.this.section;
			}

			public IPermissionOperand getParent(final IPermissionOperand childOperand) {
				// Casts to ISection, relying on the tree holding only sections.
				return SectionAttributeModificationManager.this.sectionManager.getParentSection((ISection) childOperand);
			}
		};
	}

	/**
	 * Replacing the section also retargets the operand tree built in the constructor.
	 */
	public void setSection(final Section section) {
		this.section = section;
	}

	public void modifyAttribute(final IAttribute newAttribute, final Object oldAttributeValue) throws ExInvalidAttributeType,
			ExInvalidDataType, EXNoPermission, EXNoLock {
		// The attribute type is looked up before the test because both the permission check and
		// the EXNoPermission message are built from it.
		final IAttributeType type = this.attributeTypeProvider.getAttributeType(newAttribute.getAttributeTypeID());
		// A locally added section skips the permission checker entirely.
		if (this.sectionManager.isLocallyAdded(this.section)
				|| this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(type, this.operandTree, false)) {

			// For a move, the old attribute value is the old parent's UID.
			if (SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID.equals(newAttribute.getAttributeTypeID())) {
				// The old parent is resolved from its UID so the section manager learns both the
				// moved section and the section it left.
				final ISection oldParentSection = this.sectionManager.getSection((String) oldAttributeValue);
				this.sectionManager.sectionMoved(this.section, oldParentSection);
			} else if (SectionAttributeTypesProvider.ATTRID_NAME.equals(newAttribute.getAttributeTypeID())) {
				this.sectionManager.sectionNameUpdated(this.section, (String) newAttribute.getAttributeValue());
			} else {
				this.sectionManager.sectionUpdated(this.section);
			}
		} else {
			// The problem object turns the missing attribute permission into the readable cause
			// the exception carries.
			throw new EXNoPermission(new ModificationProblem(type, this.operandTree, this.projectAgent)
					.getHumanReadableDescriptionOfCause());
		}
	}

	/**
	 * Returns a problem if another client holds the section's modify lock or the server cannot be
	 * asked, else null.
	 */
	public IModificationProblem checkLocks() {
		IModificationProblem modProblem = null;
		// For a locally added section no lock request is made and the result stays null.
		if (this.sectionManager.isLocallyAdded(this.section) == false) {
			Exception serverException = null;
			try {
				// Only the modify lock is asked about; a lock that another client holds becomes
				// the problem.
				final EOLock conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasLock(this.section, MODIFY_LOCK);
				if (conflictingLock != null) {
					modProblem = new ModificationProblem(conflictingLock,
							Messages.getString("SectionAttributeModificationManager.the_section_cannot_be_modified")); //$NON-NLS-1$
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
			// A server failure also yields a problem, with the exception as its cause, so the
			// caller gets a problem rather than an exception.
			if (serverException != null) {
				modProblem = new ModificationProblem(serverException,
						Messages.getString("SectionAttributeModificationManager.the_section_cannot_be_modified")); //$NON-NLS-1$
			}
		}
		return modProblem;
	}

	public void checkGeneralModificationPermissions(final IAttributeType attributeType,
			final ILocksAndPermissionsTransactionController transactionController) {
		// The three conditions on the section itself are only queued here; they are checked when
		// the controller evaluates its conditions.
		if (this.sectionManager.isLocallyAdded(this.section) == false) {
			transactionController.addPermission(MODIFY_PERMISSION, null, this.operandTree);
			transactionController.addAttributeModificationPermission(attributeType, this.operandTree);
			transactionController.addLockToTest(this.section, MODIFY_LOCK);
		}

		// A move also needs folder rights and a free "move" lock on the section the section leaves.
		if (attributeType.getAttributeTypeID().equals(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID)) {
			final ISection oldParentSection = this.sectionManager.getParentSection(this.section);
			// A root section has no old parent, and a locally added old parent adds no conditions.
			if (oldParentSection != null && this.sectionManager.isLocallyAdded(oldParentSection) == false) {
				transactionController.addPermission(MODIFY_PERMISSION, null, this.sectionManager.getOperandTree(oldParentSection));
				transactionController.addLockToTest(oldParentSection, MOVE_LOCK);
			}
		}
	}

	public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
				this.projectAgent);
		checkGeneralModificationPermissions(attributeType, transactionController);
		// The collected conditions are checked at once on a fresh controller that nothing else
		// shares.
		return transactionController.checkConditions(true, true);
	}

	public void requestAttributeModificationPermission(final IAttribute newAttribute,
			final ILocksAndPermissionsTransactionController transactionController) {
		if (this.sectionManager.isLocallyAdded(this.section) == false) {
			// The modify lock is first tested as free and then requested on the same controller.
			transactionController.addLockToTest(this.section, MODIFY_LOCK);
			transactionController.addLock(this.section, MODIFY_LOCK);
			transactionController.addPermission(MODIFY_PERMISSION, null, this.operandTree);
		}

		if (newAttribute.getAttributeTypeID().equals(SectionAttributeTypesProvider.ATTRID_PARENT_SECTION_UID)) {
			// the section is moved: both parents need folder rights, the new one the locks that
			// SectionManager.sectionMoved checks
			final ISection newParentSection = this.sectionManager.getSection((String) newAttribute.getAttributeValue());
			// The current name is validated against the new parent, since the moved section must
			// fit among that parent's children.
			final RenameSectionValidator validator = new RenameSectionValidator(this.projectAgent, newParentSection, this.section);
			final String validatorMsg = validator.isValid(this.section.getSectionName());
			if (validatorMsg != null) {
				transactionController.addLockModificationProblem(new ModificationProblem(
						Messages.getString("SectionAttributeModificationManager.new_name_is_invalid"), validatorMsg)); //$NON-NLS-1$
			}
			// Both a move into the section itself and the isAncestor case are recorded as
			// problems, not thrown, so the transaction reports them with its other conditions.
			if (this.sectionManager.isAncestor(newParentSection, this.section) || this.section.getUID().equals(newParentSection.getUID())) {
				transactionController.addLockModificationProblem(new ModificationProblem(
						Messages.getString("SectionManager.new_parent_folder_not_allowed"), //$NON-NLS-1$
						Messages.getString("SectionManager.cannot_move_under_ancestor"))); //$NON-NLS-1$
			}

			final IParentOperandTree operandTreeNewSection = this.sectionManager.getOperandTree(newParentSection);
			// Folder permission on the new parent is required even when the new parent or the
			// section is only local.
			transactionController.addPermission(MODIFY_PERMISSION, null, operandTreeNewSection);
			if (this.sectionManager.isLocallyAdded(newParentSection) == false) {
				// Example: moving a section named Plans gives uniqueName_, the type ID and _plans;
				// lowercasing makes Plans and PLANS compete for the same lock on the new parent.
				final String uniqueNameLockType = "uniqueName_" + this.section.getTypeID() + "_" + this.section.getSectionName().toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
				transactionController.addLockToTest(newParentSection, uniqueNameLockType);
				transactionController.addLock(newParentSection, uniqueNameLockType);
				// Unlike the unique-name lock, the add and move locks on the new parent are
				// requested without a prior test.
				transactionController.addLock(newParentSection, ADD_LOCK);
				transactionController.addLock(newParentSection, MOVE_LOCK);
			}
			if (this.sectionManager.isLocallyAdded(this.section) == false) {
				// The moved section holds a move lock as well as the modify lock requested above.
				transactionController.addLock(this.section, MOVE_LOCK);
			}

			// The root has no old parent; a locally added old parent still gets the permission
			// condition here, unlike in checkGeneralModificationPermissions.
			final ISection oldParentSection = this.sectionManager.getParentSection(this.section);
			if (oldParentSection != null) {
				transactionController.addPermission(MODIFY_PERMISSION, null, this.sectionManager.getOperandTree(oldParentSection));
			}
		}

		// The root section is excluded because it has no parent to be unique within.
		if (newAttribute.getAttributeTypeID().equals(SectionAttributeTypesProvider.ATTRID_NAME) && !this.section.isRootSection()) {
			// a rename: the new name must be unique within the parent section
			final ISection parentSection = this.sectionManager.getParentSection(this.section);
			final String newName = (String) newAttribute.getAttributeValue();
			final RenameSectionValidator validator = new RenameSectionValidator(this.projectAgent, parentSection, this.section);
			final String msg = validator.isValid(newName);
			if (msg != null) {
				transactionController.addLockModificationProblem(new ModificationProblem(
						Messages.getString("SectionAttributeModificationManager.new_name_is_invalid"), msg)); //$NON-NLS-1$
			}
			if (this.sectionManager.isLocallyAdded(parentSection) == false) {
				// Same lock naming as for a move but with the new name; renaming to Archive locks
				// uniqueName_, the type ID and _archive on the parent. Under a locally added
				// parent only the validator guards the name.
				final String lockType = "uniqueName_" + this.section.getTypeID() + "_" + newName.toLowerCase(); //$NON-NLS-1$ //$NON-NLS-2$
				transactionController.addLockToTest(parentSection, lockType);
				transactionController.addLock(parentSection, lockType);
			}
		}
	}

	public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		// Adds the same three conditions on the section as a plain attribute request, without any
		// move or rename handling.
		if (this.sectionManager.isLocallyAdded(this.section) == false) {
			transactionController.addLockToTest(this.section, MODIFY_LOCK);
			transactionController.addLock(this.section, MODIFY_LOCK);
			transactionController.addPermission(MODIFY_PERMISSION, null, this.operandTree);
		}
	}

	/**
	 * No permission or lock check happens here; this only notifies the section manager.
	 */
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
		this.sectionManager.sectionUpdated(this.section);
	}

	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		if (this.sectionManager.isLocallyAdded(this.section) == false) {
			final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
					this.projectAgent);
			transactionController.addPermission(MODIFY_PERMISSION, null, this.operandTree);
			// Only the folder permission is checked; the modify lock that
			// requestObjectTypeCategoryModificationPermission adds is not part of this check.
			return transactionController.checkConditions(false, true);
		}
		// A locally added section has nothing to check and yields an empty list.
		return Collections.emptyList();
	}
}
