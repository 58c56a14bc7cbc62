/*
 * Gathers, for one change of project data, the licence types, permission requests, attribute
 * modification permission requests and lock requests the change needs, then asks the project
 * agent's licence manager, permission checker and lock manager for them. Callers register needs
 * with the add methods and then call checkConditions to only test them, or allocateLocks or
 * execute to also take the locks. execute additionally tells each listener that the change was
 * approved when no problem was found. Problems come back as IModificationProblem values rather
 * than exceptions. Locks the lock manager newly granted are kept until rollback releases them, and
 * clear leaves those locks in place.
 */
package com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IProjectAgent;
import com.velrevia.cockpit.frame.client.project.Messages;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.core.locking.LockRequest;
import com.velrevia.cockpit.frame.client.project.core.locking.LockResult;
import com.velrevia.cockpit.frame.client.project.core.permissions.CockpitPermissionTemplate;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.client.project.modules.IPermissionChecker;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.cockpit.frame.shared.IPermissionOperand;
import com.velrevia.cockpit.frame.shared.message.EOLock;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The transaction of one change of a project's data: it collects the licences, permissions and
 * locks the change needs and gets them from the project's licence manager, permission checker
 * and lock manager. The locks that were taken are given back by a rollback.
 */
public class LocksAndPermissionsTransactionController implements ILocksAndPermissionsTransactionController {

	/**
	 * Exclusive project lock type; addProjectLock uses it both as a lock to test and as the lock
	 * to take.
	 */
	private static final String LOCK_TYPE_PROJECT = "project_lock_exclusive"; //$NON-NLS-1$

	/**
	 * Frame view of the project agent, which supplies the licence manager, permission checker and
	 * lock manager for every check.
	 */
	private final IFrameProjectAgent projectAgent;

	/**
	 * Linked sets keep the order in which requests were added and drop a request equal to one
	 * already added, so each licence type or lock request is asked for once.
	 */
	private final Set<IClientFunctionLicenseType> licenseTypes = new LinkedHashSet<IClientFunctionLicenseType>();
	private final List<PermissionRequest> permissionRequests = new ArrayList<PermissionRequest>();
	private final List<AttributeModificationPermissionRequest> attributeModificationPermissionRequests = new ArrayList<AttributeModificationPermissionRequest>();
	/**
	 * Passed as the check-only argument of atomicCheckAndSetLocks when locks are set, while
	 * locksToSet is passed as the locks to take.
	 */
	private final Set<LockRequest> locksToTest = new LinkedHashSet<LockRequest>();
	private final Set<LockRequest> locksToSet = new LinkedHashSet<LockRequest>();
	/**
	 * Problems that callers report themselves; lock problems count in checkConditions only when
	 * locks are checked, and permission problems start every licence and permission check.
	 */
	private final List<IModificationProblem> lockModificationProblems = new ArrayList<IModificationProblem>();
	private final List<IModificationProblem> permissionModificationProblems = new ArrayList<IModificationProblem>();
	private final List<FrameDataTransactionListener> listeners = new ArrayList<FrameDataTransactionListener>();

	/**
	 * Locks that a successful setLocks reported as newly added; only rollback empties this list,
	 * and clear does not.
	 */
	private final List<EOLock> allocatedLocks = new ArrayList<EOLock>();

	/**
	 * The project agent may be given through any of its views; the frame's view of it is used.
	 */
	public LocksAndPermissionsTransactionController(final IProjectAgent projectAgent) {
		// An agent that is not already the frame's view is looked up by its project UID in the
		// global project manager.
		this.projectAgent = projectAgent instanceof IFrameProjectAgent ? (IFrameProjectAgent) projectAgent : ProjectMgr.getProjectMgr().getProjectAgent(
				projectAgent.getProjectUID());
	}

	@Override
	public void addClientLicenseType(final IClientFunctionLicenseType clientLicenseType) {
		this.licenseTypes.add(clientLicenseType);
	}

	@Override
	public void addPermission(final String operation, final String operation2, final IParentOperandTree operandTree) {
		this.permissionRequests.add(new PermissionRequest(operation, operation2, operandTree));
	}

	@Override
	public void addAttributeModificationPermission(final IAttributeType attributeType, final IParentOperandTree operandTree) {
		// Without the flag, the request is for an attribute that already exists.
		addAttributeModificationPermission(attributeType, operandTree, false);
	}

	@Override
	public void addAttributeModificationPermission(final IAttributeType attributeType, final IParentOperandTree operandTree, final boolean attributeIsNew) {
		this.attributeModificationPermissionRequests.add(new AttributeModificationPermissionRequest(attributeType, operandTree, attributeIsNew));
	}

	@Override
	public void addLockToTest(final ILockable lockable, final String lockType) {
		this.locksToTest.add(new LockRequest(lockable, lockType));
	}

	@Override
	public void addLock(final ILockable lockable, final String lockType) {
		this.locksToSet.add(new LockRequest(lockable, lockType));
	}

	@Override
	public void addProjectLock() {
		// Both project lock types are tested for holders, and the exclusive one is also taken when
		// locks are set.
		addLockToTest(this.projectAgent, "project_lock_shared"); //$NON-NLS-1$
		addLockToTest(this.projectAgent, LOCK_TYPE_PROJECT);
		addLock(this.projectAgent, LOCK_TYPE_PROJECT);
	}

	@Override
	public void addLockModificationProblem(final IModificationProblem modificationProblem) {
		this.lockModificationProblems.add(modificationProblem);
	}

	@Override
	public void addLockModificationProblems(final Collection<IModificationProblem> modificationProblems) {
		this.lockModificationProblems.addAll(modificationProblems);
	}

	@Override
	public void addPermissionModificationProblem(final IModificationProblem modificationProblem) {
		this.permissionModificationProblems.add(modificationProblem);
	}

	@Override
	public void addTransactionListener(final FrameDataTransactionListener listener) {
		this.listeners.add(listener);
	}

	@Override
	public Collection<IModificationProblem> checkConditions(final boolean checkLocks, final boolean checkPermissions) {
		// Only reports problems, since checkLocks asks the lock manager without taking any lock;
		// with both flags false the result is empty.
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		if (checkPermissions) {
			problems.addAll(checkLicensesAndPermissions());
		}
		if (checkLocks) {
			// Problems that callers reported for locks are listed before those the lock manager
			// returns.
			problems.addAll(this.lockModificationProblems);
			problems.addAll(checkLocks());
		}
		return problems;
	}

	@Override
	public Collection<IModificationProblem> allocateLocks() {
		final Collection<IModificationProblem> problems = checkLicensesAndPermissions();
		problems.addAll(this.lockModificationProblems);
		// Any licence, permission or caller-reported problem stops the lock request, so no lock is
		// taken for a change that cannot go ahead.
		if (problems.isEmpty()) {
			problems.addAll(setLocks());
		}
		return problems;
	}

	@Override
	public Collection<IModificationProblem> execute() {
		final Collection<IModificationProblem> problems = allocateLocks();
		if (problems.isEmpty()) {
			// A copy is iterated, so the listener list may change, for example by clear, while
			// listeners are told.
			for (final FrameDataTransactionListener listener : new ArrayList<FrameDataTransactionListener>(this.listeners)) {
				listener.approved();
			}
		}
		return problems;
	}

	@Override
	public void rollback() {
		// Every listener is killed first, whether or not execute ran or succeeded.
		for (final FrameDataTransactionListener listener : new ArrayList<FrameDataTransactionListener>(this.listeners)) {
			listener.kill();
		}
		if (!this.allocatedLocks.isEmpty()) {
			// The lock manager gets a copy because the list is cleared right after, and the
			// clearing makes a second rollback release nothing.
			this.projectAgent.getFrameLockManager().releaseLocks(new ArrayList<EOLock>(this.allocatedLocks));
			this.allocatedLocks.clear();
		}
	}

	@Override
	public void clear() {
		this.licenseTypes.clear();
		this.permissionRequests.clear();
		this.attributeModificationPermissionRequests.clear();
		this.locksToTest.clear();
		this.locksToSet.clear();
		this.lockModificationProblems.clear();
		this.permissionModificationProblems.clear();
		this.listeners.clear();
	}

	private Collection<IModificationProblem> checkLicensesAndPermissions() {
		// Starts from the problems that callers reported, so those come first in the result.
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>(this.permissionModificationProblems);
		final String consequence = Messages.getString("LocksAndPermissionsTransactionController.ChangeNotPossible"); //$NON-NLS-1$

		for (final IClientFunctionLicenseType licenseType : this.licenseTypes) {
			// Each licence type the server does not allow gives one problem.
			if (!this.projectAgent.getServerLicenseManager().isLicenseOperationAllowed(licenseType)) {
				problems.add(new ModificationProblem(licenseType, consequence));
			}
		}

		final IPermissionChecker permissionChecker = this.projectAgent.getFramePermissionChecker();
		for (final PermissionRequest request : this.permissionRequests) {
			if (!permissionChecker.hasPermission(request.operation, request.operation2, request.operandTree)) {
				// When the operand tree has no base operand, the project's own operand type names
				// the missing permission.
				final IPermissionOperand baseOperand = request.operandTree.getBaseOperand();
				final String operandType = baseOperand != null ? baseOperand.getPermissionOperandType() : this.projectAgent.getPermissionOperandType();
				final CockpitPermissionTemplate missingPermission = new CockpitPermissionTemplate(request.operation, request.operation2, operandType, false);
				problems.add(new ModificationProblem(missingPermission, consequence, this.projectAgent));
			}
		}
		for (final AttributeModificationPermissionRequest request : this.attributeModificationPermissionRequests) {
			if (!permissionChecker.hasAttributeModificationPermission(request.attributeType, request.operandTree, request.attributeIsNew)) {
				problems.add(new ModificationProblem(request.attributeType, request.operandTree, this.projectAgent));
			}
		}
		return problems;
	}

	/**
	 * Asks the lock manager whether other clients hold one of the locks, without taking any.
	 */
	private Collection<IModificationProblem> checkLocks() {
		// Tested locks and locks to be set are all passed as locks to check, and an empty
		// collection is passed as the locks to set, so nothing is taken.
		final Collection<EOLock> locksToBeChecked = createLocks(this.locksToTest);
		locksToBeChecked.addAll(createLocks(this.locksToSet));
		final LockResult lockResult = this.projectAgent.getFrameLockManager().atomicCheckAndSetLocks(locksToBeChecked, new ArrayList<EOLock>(), false);
		return getProblems(lockResult);
	}

	private Collection<IModificationProblem> setLocks() {
		// With no lock requests, the lock manager is not called and no problem is returned.
		if (this.locksToTest.isEmpty() && this.locksToSet.isEmpty()) {
			return new ArrayList<IModificationProblem>();
		}
		final LockResult lockResult = this.projectAgent.getFrameLockManager().atomicCheckAndSetLocks(createLocks(this.locksToTest),
				createLocks(this.locksToSet), false);
		// Locks are recorded for rollback only on success, and only those the result reports as
		// newly added.
		if (lockResult.wasSuccessful()) {
			this.allocatedLocks.addAll(lockResult.getNewlyAddedLocks());
		}
		return getProblems(lockResult);
	}

	private Collection<IModificationProblem> getProblems(final LockResult lockResult) {
		final Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		// A successful result gives no problems. A failure gives one problem per conflicting lock
		// and one for a server exception. For example, two conflicts and no exception give two
		// problems.
		if (!lockResult.wasSuccessful()) {
			final String consequence = Messages.getString("LocksAndPermissionsTransactionController.ChangeNotPossible"); //$NON-NLS-1$
			for (final EOLock conflictingLock : lockResult.getConflictingLocks()) {
				problems.add(new ModificationProblem(conflictingLock, consequence));
			}
			if (lockResult.getPossibleServerException() != null) {
				problems.add(new ModificationProblem(lockResult.getPossibleServerException(), consequence));
			}
			// A failure that names neither a conflict nor an exception still yields a generic
			// problem, so it cannot look like success.
			if (problems.isEmpty()) {
				problems.add(new ModificationProblem(Messages.getString("LocksAndPermissionsTransactionController.LocksNotGranted"), consequence)); //$NON-NLS-1$
			}
		}
		return problems;
	}

	private static Collection<EOLock> createLocks(final Collection<LockRequest> lockRequests) {
		// Builds one EOLock per request, in the iteration order of the requests.
		final Collection<EOLock> locks = new ArrayList<EOLock>(lockRequests.size());
		for (final LockRequest lockRequest : lockRequests) {
			locks.add(lockRequest.createEOLock());
		}
		return locks;
	}

	/**
	 * Holds the arguments of one addPermission call until the check.
	 */
	private static class PermissionRequest {
		final String operation;
		final String operation2;
		final IParentOperandTree operandTree;

		PermissionRequest(final String operation, final String operation2, final IParentOperandTree operandTree) {
			this.operation = operation;
			this.operation2 = operation2;
			this.operandTree = operandTree;
		}
	}

	/**
	 * Holds the arguments of one attribute modification permission request until the check.
	 */
	private static class AttributeModificationPermissionRequest {
		final IAttributeType attributeType;
		final IParentOperandTree operandTree;
		final boolean attributeIsNew;

		AttributeModificationPermissionRequest(final IAttributeType attributeType, final IParentOperandTree operandTree, final boolean attributeIsNew) {
			this.attributeType = attributeType;
			this.operandTree = operandTree;
			this.attributeIsNew = attributeIsNew;
		}
	}
}
