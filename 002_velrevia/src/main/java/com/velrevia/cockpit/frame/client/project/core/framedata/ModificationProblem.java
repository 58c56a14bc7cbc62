package com.velrevia.cockpit.frame.client.project.core.framedata;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.ui.IModificationProblem;
import com.velrevia.repository.clientadapter.interFace.EXCockpitLockDenied;
import com.velrevia.repository.clientadapter.interFace.EXCockpitPermissionDenied;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * Why a change cannot be done, and what follows from it, in words for the user. The severity
 * tells how grave the problem is: 2 refuses the change, 3 warns, 4 only informs. A problem made
 * from a lock held by someone else keeps the lock, so it can be reported as a refused lock.
 */
public class ModificationProblem implements IModificationProblem {

	public static final int SEVERITY_ERROR = 2;

	private final String humanReadableDescriptionOfCause;
	private final String humanReadableDescriptionOfConsequence;
	private final int severity;
	private final EOLock conflictingLock;

	public ModificationProblem(final String humanReadableDescriptionOfCause, final String humanReadableDescriptionOfConsequence) {
		this(humanReadableDescriptionOfCause, humanReadableDescriptionOfConsequence, SEVERITY_ERROR);
	}

	public ModificationProblem(final String humanReadableDescriptionOfCause, final String humanReadableDescriptionOfConsequence, final int severity) {
		this(humanReadableDescriptionOfCause, humanReadableDescriptionOfConsequence, severity, null);
	}

	private ModificationProblem(final String humanReadableDescriptionOfCause, final String humanReadableDescriptionOfConsequence, final int severity,
			final EOLock conflictingLock) {
		this.humanReadableDescriptionOfCause = humanReadableDescriptionOfCause;
		this.humanReadableDescriptionOfConsequence = humanReadableDescriptionOfConsequence;
		this.severity = severity;
		this.conflictingLock = conflictingLock;
	}

	/**
	 * The exception's message is the cause.
	 */
	public ModificationProblem(final Exception exception, final String humanReadableDescriptionOfConsequence) {
		this(exception, SEVERITY_ERROR, humanReadableDescriptionOfConsequence);
	}

	public ModificationProblem(final Exception exception, final int severity, final String humanReadableDescriptionOfConsequence) {
		this(getDescription(exception), humanReadableDescriptionOfConsequence, severity);
	}

	/**
	 * The change needs a lock that someone else holds.
	 */
	public ModificationProblem(final EOLock conflictingLock, final String humanReadableDescriptionOfConsequence) {
		this(NLS.bind(Messages.getString("ModificationProblem.LockedByOtherUser"), conflictingLock.getUserName(), conflictingLock.getClientName()), //$NON-NLS-1$
				humanReadableDescriptionOfConsequence, SEVERITY_ERROR, conflictingLock);
	}

	/**
	 * The user may not modify the attribute type on the operand of the tree.
	 */
	public ModificationProblem(final IAttributeType attributeType, final IParentOperandTree operandTree, final IFrameProjectAgent projectAgent) {
		this(attributeType, operandTree, NLS.bind(Messages.getString("ModificationProblem.AttributeCannotBeModified"), attributeType.getDisplayName(), //$NON-NLS-1$
				projectAgent.getProjectName()));
	}

	public ModificationProblem(final IAttributeType attributeType, final IParentOperandTree operandTree, final String humanReadableDescriptionOfConsequence) {
		this(NLS.bind(Messages.getString("ModificationProblem.NoAttributeModificationPermission"), attributeType.getDisplayName(), //$NON-NLS-1$
				getOperandName(operandTree.getBaseOperand())), humanReadableDescriptionOfConsequence);
	}

	/**
	 * The user lacks the permission of the template.
	 */
	public ModificationProblem(final CockpitPermissionTemplate missingPermission, final String humanReadableDescriptionOfConsequence,
			final IFrameProjectAgent projectAgent) {
		this(NLS.bind(Messages.getString("ModificationProblem.NoPermission"), missingPermission.getPermissionName(), projectAgent.getProjectName()), //$NON-NLS-1$
				humanReadableDescriptionOfConsequence);
	}

	/**
	 * The licence does not include the function.
	 */
	public ModificationProblem(final IClientFunctionLicenseType missingLicense, final String humanReadableDescriptionOfConsequence) {
		this(NLS.bind(Messages.getString("ModificationProblem.NoLicense"), missingLicense.getKey()), humanReadableDescriptionOfConsequence); //$NON-NLS-1$
	}

	private static String getDescription(final Exception exception) {
		final String message = exception.getLocalizedMessage();
		return message != null ? message : exception.getClass().getName();
	}

	private static String getOperandName(final IPermissionOperand operand) {
		return operand != null ? operand.getPermissionOperandDisplayName() : ""; //$NON-NLS-1$
	}

	@Override
	public String getHumanReadableDescriptionOfCause() {
		return this.humanReadableDescriptionOfCause;
	}

	@Override
	public String getHumanReadableDescriptionOfConsequence() {
		return this.humanReadableDescriptionOfConsequence;
	}

	@Override
	public int getSeverity() {
		return this.severity;
	}

	/**
	 * The lock of someone else that the change needs, or null.
	 */
	public EOLock getConflictingLock() {
		return this.conflictingLock;
	}

	/**
	 * Passes problems on in the terms of the repository interface: nothing happens when there are
	 * none; when locks of others are among them, the change is reported as a refused lock, else as
	 * a refused permission. The causes of the problems are the reasons given.
	 */
	public static void interpretateAsPlatformProblem(final Collection<? extends IModificationProblem> modificationProblems)
			throws EXCockpitLockDenied, EXCockpitPermissionDenied {
		if (modificationProblems == null || modificationProblems.isEmpty()) {
			return;
		}
		final List<EOLock> conflictingLocks = new ArrayList<EOLock>();
		final List<String> reasons = new ArrayList<String>();
		for (final IModificationProblem modificationProblem : modificationProblems) {
			if (modificationProblem instanceof ModificationProblem && ((ModificationProblem) modificationProblem).conflictingLock != null) {
				conflictingLocks.add(((ModificationProblem) modificationProblem).conflictingLock);
			} else {
				reasons.add(modificationProblem.getHumanReadableDescriptionOfCause());
			}
		}
		if (!conflictingLocks.isEmpty()) {
			throw new EXCockpitLockDenied(conflictingLocks.toArray(new EOLock[conflictingLocks.size()]), reasons.toArray(new String[reasons.size()]));
		}
		throw new EXCockpitPermissionDenied(reasons.toArray(new String[reasons.size()]));
	}
}
