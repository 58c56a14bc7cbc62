package com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.IParentOperandTree;
import com.velrevia.cockpit.frame.shared.ILockable;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;

/**
 * Collects what a change of project data needs, the licences, permissions and locks, and then
 * gets it all at once. The data managers add their needs in their request methods; the caller
 * executes the transaction and, if no problem is returned, lets the managers do the change. The
 * locks taken stay with the client until the change is committed or the transaction is rolled
 * back.
 */
public interface ILocksAndPermissionsTransactionController {

	public void addClientLicenseType(IClientFunctionLicenseType clientLicenseType);

	/**
	 * The permission for the operation (and the second operation, which may be null) on the base
	 * operand of the tree or one of its parents.
	 */
	public void addPermission(String operation, String operation2, IParentOperandTree operandTree);

	public void addAttributeModificationPermission(IAttributeType attributeType, IParentOperandTree operandTree);

	/**
	 * @param attributeIsNew whether the attribute is set on an item that is being created
	 */
	public void addAttributeModificationPermission(IAttributeType attributeType, IParentOperandTree operandTree, boolean attributeIsNew);

	/**
	 * A lock that no other client may hold.
	 */
	public void addLockToTest(ILockable lockable, String lockType);

	/**
	 * A lock that the client takes.
	 */
	public void addLock(ILockable lockable, String lockType);

	/**
	 * The lock on the project's definitions as a whole.
	 */
	public void addProjectLock();

	/**
	 * A problem that refuses the change whatever else is granted.
	 */
	public void addLockModificationProblem(IModificationProblem modificationProblem);

	public void addLockModificationProblems(Collection<IModificationProblem> modificationProblems);

	public void addPermissionModificationProblem(IModificationProblem modificationProblem);

	/**
	 * Checks the needs without taking any lock.
	 */
	public Collection<IModificationProblem> checkConditions(boolean checkLocks, boolean checkPermissions);

	/**
	 * Checks the licences and permissions and takes the locks. Returns the problems; when there
	 * are any, no lock is taken.
	 */
	public Collection<IModificationProblem> allocateLocks();

	/**
	 * Like {@link #allocateLocks()}; in addition, when there is no problem, the requests of the
	 * data managers are approved.
	 */
	public Collection<IModificationProblem> execute();

	/**
	 * Gives back the locks taken and withdraws the approved requests.
	 */
	public void rollback();

	/**
	 * Forgets the needs collected so far.
	 */
	public void clear();

	/**
	 * A request of a data manager that the transaction approves or withdraws.
	 */
	public void addTransactionListener(FrameDataTransactionListener listener);
}
