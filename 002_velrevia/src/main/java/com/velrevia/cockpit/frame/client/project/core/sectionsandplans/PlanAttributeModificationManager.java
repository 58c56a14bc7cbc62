/*
 * Checks and applies attribute changes on a single plan. It feeds permission and lock requirements
 * into a transaction controller and notifies the frame section manager once a change is made. The
 * plan is set through setPlan and read by every method, and also by the permission operand tree
 * built in the constructor, so it must be set before any other call. Locally added plans skip the
 * plan-level permission and lock conditions. Moving a plan (changing its section UID attribute) or
 * renaming it adds extra conditions on the parent sections involved.
 */
package com.velrevia.cockpit.frame.client.project.core.sectionsandplans;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.gui.validators.RenamePlanValidator;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameSectionManager;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeModificationManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.IAttributeTypesProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.Plan;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.plan.PlanAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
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

public class PlanAttributeModificationManager implements IAttributeModificationManager {
	/**
	 * Mutable target of every operation. The operand tree reads it lazily, so replacing it through
	 * setPlan redirects later permission checks to the new plan.
	 */
	private Plan plan;

	private final IFrameSectionManager sectionManager;

	private final IFrameProjectAgent projectAgent;

	private final IAttributeTypesProvider attributeTypeProvider;

	/**
	 * Permission hierarchy for the plan: its base operand is the plan's parent section, and each
	 * step upward is that section's parent.
	 */
	private final IParentOperandTree operandTree;

	public PlanAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
		this.sectionManager = projectAgent.getFrameSectionManager();
		this.attributeTypeProvider = projectAgent.getFrameDataAttributeTypesProviderManager().getAttributeTypesProvider(
				"com.velrevia.cockpit.plan"); //$NON-NLS-1$

		this.operandTree = new IParentOperandTree() {

			public IPermissionOperand getBaseOperand() {
				return PlanAttributeModificationManager.this.sectionManager
						.getParentSection(PlanAttributeModificationManager.this.plan);
			}

			// Operands reached through this tree are sections, so the child is cast to ISection
			// before its parent is looked up.
			public IPermissionOperand getParent(IPermissionOperand childOperand) {
				ISection section = (ISection) childOperand;
				return PlanAttributeModificationManager.this.sectionManager.getParentSection(section);
			}

		};
	}

	public void setPlan(Plan plan) {
		this.plan = plan;
	}

	/**
	 * Authorizes a change and then notifies the section manager. A locally added plan is always
	 * allowed; any other plan needs attribute modification permission for the resolved type along
	 * the operand tree.
	 */
	public void modifyAttribute(final IAttribute newAttribute, final Object oldAttributeValue)
			throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
		IAttributeType type = this.attributeTypeProvider.getAttributeType(newAttribute.getAttributeTypeID());
		if (this.sectionManager.isLocallyAdded(this.plan)
				|| this.projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(type, this.operandTree,
						false)) {

			// For a section UID change, oldAttributeValue must be the former parent's UID string;
			// that section is looked up so planMoved is told where the plan came from.
			if (PlanAttributeTypeProvider.ATTRID_SECTION_UID.equals(newAttribute.getAttributeTypeID())) {
				ISection oldParentSection = this.sectionManager
						.getSection((String) oldAttributeValue);
				this.sectionManager.planMoved(this.plan, oldParentSection);
			} else if (PlanAttributeTypeProvider.ATTRID_NAME.equals(newAttribute.getAttributeTypeID())) {
				this.sectionManager.planNameUpdated(this.plan);
			} else {
				this.sectionManager.planUpdated(this.plan);
			}
		} else {
			// Without permission nothing is notified, and the exception carries a readable cause
			// built from the same type and operand tree.
			throw new EXNoPermission(new ModificationProblem(type, this.operandTree, this.projectAgent)
					.getHumanReadableDescriptionOfCause());
		}
	}

	/**
	 *
	 * @return a IModificationProblem describing the problem if the modification of an attribute is in conflict with locking on the section/plan that holds the attribute
	 *         e.g. because the plan is locked by another client; returns null if no problem was found
	 */
	@Deprecated
	public IModificationProblem checkLocks() {
		// Stays null when the plan is locally added or when no other client holds a modify lock on
		// it.
		IModificationProblem modProblem = null;
		if (this.projectAgent.getFrameSectionManager().isLocallyAdded(this.plan) == false) {
			// Any of the four server-side failures is turned into a problem instead of being
			// propagated, so a failed lock query also reports the plan as not modifiable.
			Exception serverException = null;
			try {
				EOLock conflictingLock = this.projectAgent.getFrameLockManager().anotherClientHasLock(this.plan, "modify"); //$NON-NLS-1$
				if (conflictingLock != null) {
					modProblem = new ModificationProblem(conflictingLock,
							Messages.getString("PlanAttributeModificationManager.the_plan_cannot_be_modified")); //$NON-NLS-1$
				}
			} catch (final ServerNotAvailableException e) {
				serverException = e;
			} catch (LoginCanceledException e) {
				serverException = e;
			} catch (EXServerException e) {
				serverException = e;
			} catch (UnknownServerException e) {
				serverException = e;
			}

			if (serverException != null) {
				modProblem = new ModificationProblem(
						serverException,
						Messages.getString("PlanAttributeModificationManager.the_plan_cannot_be_modified")); //$NON-NLS-1$
			}
		}
		return modProblem;
	}

	/**
	 * Registers conditions without evaluating them. For a plan that is not locally added, it
	 * registers the editPlan permission, attribute modification permission for the type and a test
	 * of the plan's modify lock; the caller decides when to check them.
	 */
	public void checkGeneralModificationPermissions(final IAttributeType attributeType, final ILocksAndPermissionsTransactionController transactionController) {
		if (this.sectionManager.isLocallyAdded(this.plan) == false) {
			transactionController.addPermission("editPlan", null, this.operandTree); //$NON-NLS-1$
			transactionController.addAttributeModificationPermission(attributeType, this.operandTree);
			transactionController.addLockToTest(this.plan, "modify"); //$NON-NLS-1$
		}

		// A section UID change moves the plan out of its current parent, so that section needs
		// modifyFolders permission and an add lock test unless it is locally added. This block
		// runs even for a locally added plan.
		if (attributeType.getAttributeTypeID().equals(PlanAttributeTypeProvider.ATTRID_SECTION_UID)) {
			ISection oldParentSection = this.sectionManager.getParentSection(this.plan);
			if (this.sectionManager.isLocallyAdded(oldParentSection) == false) {
				transactionController.addPermission("modifyFolders", null, //$NON-NLS-1$
						this.sectionManager.getOperandTree(oldParentSection));
				transactionController.addLockToTest(oldParentSection, "add"); //$NON-NLS-1$
			}
		}
	}

	/**
	 * Evaluates the conditions at once in a fresh controller and returns the problems found,
	 * passing true, true to checkConditions, whereas the category check below passes false, true.
	 */
	public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
		ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
				this.projectAgent);
		checkGeneralModificationPermissions(attributeType, transactionController);

		final Collection<IModificationProblem> modProblems = transactionController.checkConditions(true, true);

		return modProblems;
	}

	/**
	 * Unlike the check methods, this also queues locks to acquire (addLock) alongside the tests,
	 * so the plan's modify lock is both tested and taken. Validation failures are added to the
	 * controller as problems instead of being thrown.
	 */
	public void requestAttributeModificationPermission(IAttribute newAttribute,
			ILocksAndPermissionsTransactionController transactionController) {
		if (this.sectionManager.isLocallyAdded(this.plan) == false) {
			transactionController.addLockToTest(this.plan, "modify"); //$NON-NLS-1$
			transactionController.addLock(this.plan, "modify"); //$NON-NLS-1$

			transactionController.addPermission("editPlan", null, this.operandTree); //$NON-NLS-1$
		}

		if (newAttribute.getAttributeTypeID().equals(PlanAttributeTypeProvider.ATTRID_SECTION_UID)) {
			// this is a modification of section uid -> plan will be moved

			// request modify folder permission of the new parent section

			ISection newParentSection = this.sectionManager.getSection((String) newAttribute.getAttributeValue());
			// Validates the plan's unchanged name against the target section's UID; a non-null
			// message means the name is invalid there and is recorded as a problem.
			RenamePlanValidator validator = new RenamePlanValidator(this.projectAgent, newParentSection.getUID());
			String validatorMsg = validator.isValid(this.plan.getPlanName());
			if (validatorMsg != null) {
				IModificationProblem modProblem = new ModificationProblem(
						Messages.getString("PlanAttributeModificationManager.new_name_is_invalid"), validatorMsg); //$NON-NLS-1$
				transactionController.addLockModificationProblem(modProblem);
			}

			// request permission for restricted non-default attributes within the new parent section
			IParentOperandTree operandTreeNewSection = this.sectionManager.getOperandTree(newParentSection);

			// Only restricted-on-creation attributes whose value differs from their data type's
			// default need permission in the new section; an attribute still holding its default
			// is skipped. Each attribute value must be non-null, since equals is called on it.
			for (IAttribute attribute : this.plan.getAllAttributes()) {
				IAttributeType attributeType = this.plan.getAttributeType(attribute.getAttributeTypeID());
				if (attributeType.restrictedAccessOnCreation() && !attribute.getAttributeValue().equals(attributeType.getDataType().getDefaultValue())) {
					transactionController.addAttributeModificationPermission(attributeType, operandTreeNewSection);
				}
			}

			// The destination section, and below it the source section, each receive modifyFolders
			// permission and an add lock, skipped for whichever section is locally added.
			if (this.projectAgent.getFrameSectionManager().isLocallyAdded(newParentSection) == false) {
				transactionController.addPermission("modifyFolders", null, operandTreeNewSection); //$NON-NLS-1$
				transactionController.addLock(newParentSection, "add"); //$NON-NLS-1$
			}

			ISection oldParentSection = this.sectionManager.getParentSection(this.plan);
			if (this.projectAgent.getFrameSectionManager().isLocallyAdded(oldParentSection) == false) {
				transactionController.addPermission("modifyFolders", null, //$NON-NLS-1$
						this.sectionManager.getOperandTree(oldParentSection));
				transactionController.addLock(oldParentSection, "add"); //$NON-NLS-1$
			}
		}

		if (newAttribute.getAttributeTypeID().equals(PlanAttributeTypeProvider.ATTRID_NAME)) {
			// this is a modification of name -> we only have to make sure that there is no other plan with the
			// same name in the parent section of the plan

			ISection parentSection = this.sectionManager.getParentSection(this.plan);
			// The new value must be a non-null String, because it is cast here and lowercased
			// below.
			String newName = (String) newAttribute.getAttributeValue();
			RenamePlanValidator validator = new RenamePlanValidator(this.plan);
			String msg = validator.isValid(newName);
			if (msg != null) {
				IModificationProblem modProblem = new ModificationProblem(
						Messages.getString("PlanAttributeModificationManager.new_name_is_invalid"), msg); //$NON-NLS-1$
				transactionController.addLockModificationProblem(modProblem);
			}

			// The lock name joins the plan type ID with the lowercased new name, so names that
			// differ only in case share one key. For example, "Budget" and "BUDGET" for type T
			// both give "uniqueName_T_budget". The lock is both tested and taken on the parent
			// section.
			transactionController.addLockToTest(parentSection, "uniqueName_" + this.plan.getTypeID() + "_" + newName.toLowerCase());
			transactionController.addLock(parentSection, "uniqueName_" + this.plan.getTypeID() + "_" + newName.toLowerCase());
		}
	}

	/**
	 * Category changes on a plan that is not locally added need the plan's modify lock tested and
	 * taken, plus editPlan permission. A locally added plan registers nothing.
	 */
	public void requestObjectTypeCategoryModificationPermission(ILocksAndPermissionsTransactionController transactionController) {
		if (this.sectionManager.isLocallyAdded(this.plan) == false) {
			transactionController.addLockToTest(this.plan, "modify"); //$NON-NLS-1$
			transactionController.addLock(this.plan, "modify"); //$NON-NLS-1$

			checkObjectTypeCategoryModificationPermission(transactionController);
		}
	}

	/**
	 * Performs no permission or lock check of its own and only reports the plan as updated, even
	 * though it declares EXNoPermission and EXNoLock.
	 */
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
		this.sectionManager.planUpdated(this.plan);
	}

	/**
	 * Locally added plans return an empty list without creating a controller; otherwise only the
	 * editPlan permission is evaluated.
	 */
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		if (this.sectionManager.isLocallyAdded(this.plan) == false) {
			ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(
					this.projectAgent);
			checkObjectTypeCategoryModificationPermission(transactionController);

			return transactionController.checkConditions(false, true);
		}
		return Collections.emptyList();
	}

	/**
	 * Shared by the request and check paths, so both require the same editPlan permission on the
	 * plan's operand tree.
	 */
	private void checkObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		transactionController.addPermission("editPlan", null, this.operandTree); //$NON-NLS-1$
	}
}
