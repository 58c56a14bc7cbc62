/*
 * Checks and applies changes to a project's attributes for one project agent.
 * requestAttributeModificationPermission and checkGeneralModificationPermissions record license
 * types, permission checks, locks and problems on a transaction controller instead of throwing.
 * modifyAttribute checks the permission directly, throwing when it is missing, and then notifies
 * the agent and its metadata manager. Permissions are evaluated against operandTree, whose only
 * operand is the agent. setProject must be called before any method that reads project, because
 * the constructor leaves it null.
 */
package com.velrevia.cockpit.frame.client.project;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyCopyrightAndLogo;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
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

import org.eclipse.jface.dialogs.IInputValidator;

public class ProjectAttributeModificationManager implements IAttributeModificationManager{

	/**
	 * Set after construction via setProject; null until then, and modifyAttribute,
	 * requestAttributeModificationPermission and modifyCategoryID all dereference or pass it.
	 */
	private Project project;
	private final IFrameProjectAgent projectAgent;
	
	/**
	 * One-level operand tree: the base is the agent and getParent returns null for every child, so
	 * the agent is the only operand checked.
	 */
	private final IParentOperandTree operandTree = new IParentOperandTree() {

		@Override
		public IPermissionOperand getBaseOperand() {
			return projectAgent;
		}

		@Override
		public IPermissionOperand getParent(final IPermissionOperand childOperand) {
			return null;
		}
	};
	
	public ProjectAttributeModificationManager(final IFrameProjectAgent projectAgent) {
		this.projectAgent = projectAgent;
	}
	
	public void setProject(final Project project) {
		this.project = project;
	}

	/**
	 * The getAttributeType call throws ExInvalidAttributeType for an unknown type before any
	 * permission check. After the check passes, a name change is reported to the agent, and every
	 * change republishes the project to the metadata manager.
	 */
	@Override
	public void modifyAttribute (final IAttribute newAttribute, final Object oldAttributeValue) throws ExInvalidAttributeType, ExInvalidDataType, EXNoPermission, EXNoLock {
		
		// Just raise the exceptions if there are any.
		final IAttributeType attributeType = project.getAttributeType(newAttribute.getAttributeTypeID());
		
		
		// check permission
		if(! projectAgent.getFramePermissionChecker().hasAttributeModificationPermission(attributeType, operandTree, false)) {
	    	// The problem object is built only to turn the permission failure into a readable
	    	// exception message.
	    	IModificationProblem modProblem = new ModificationProblem(attributeType, operandTree, projectAgent);
			throw new EXNoPermission(modProblem.getHumanReadableDescriptionOfCause());
	    }	

		if(attributeType.getAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_NAME)) {
			projectAgent.projectNameChanged(project.getName());
		}
		
		projectAgent.getProjectMetaDataManager().setNewProject(project);
	}

	/**
	 * Adds the license type and the permission check for the attribute type. A name change also
	 * gets name validation, and a language change needs the whole project lock. Every change ends
	 * with the agent's "modify" lock added both as a test and as a lock to acquire.
	 */
	@Override
	public void requestAttributeModificationPermission(final IAttribute newAttribute, final ILocksAndPermissionsTransactionController transactionController) {
		// Add all modification problems to the transactionController.
		final IAttributeType attributeType = project.getAttributeType(newAttribute.getAttributeTypeID());
		
		checkLicense(attributeType, transactionController);
		
		transactionController.addAttributeModificationPermission(attributeType, operandTree);
		
		// The problem text is prefix, display name and suffix; it is attached only when the name
		// check below yields a message.
		final String problem = Messages.getString("ProjectAttributeModificationManager.cannot_mod_project_prop1") + attributeType.getDisplayName()  //$NON-NLS-1$
								+ Messages.getString("ProjectAttributeModificationManager.cannot_mod_project_prop2");							   //$NON-NLS-1$
		if(newAttribute.getAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_NAME)) {
			String msg;
			// Offline, a rename is always rejected with a fixed message. Online, the server's name
			// validator decides; a JFace IInputValidator returns null for a valid value and an
			// error text otherwise.
			if(projectAgent.getOfflineModeManager().isInOfflineMode()) {
				msg = Messages.getString("ProjectAttributeModificationManager.CannotModProjectNameInOffMode"); //$NON-NLS-1$
			} else {			
				final IInputValidator validator = ProjectMgr.getProjectMgr().getProjectManagerServerProxy(projectAgent.getServerID()).getProjectNameValidator(projectAgent);
				// Assumes the new name attribute's value is a String.
				msg = validator.isValid((String) newAttribute.getAttributeValue());
			}
			if(msg != null) {
				final IModificationProblem modProblem = new ModificationProblem(msg, problem);
				transactionController.addLockModificationProblem(modProblem);
			}
		}else if(newAttribute.getAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_LANGUAGE)) {
			transactionController.addProjectLock();
		}
		transactionController.addLockToTest(projectAgent, "modify"); //$NON-NLS-1$
		
		transactionController.addLock(projectAgent, "modify"); //$NON-NLS-1$
	}

	@Override
	public void requestObjectTypeCategoryModificationPermission(final ILocksAndPermissionsTransactionController transactionController) {
		throw new UnsupportedOperationException();
	}



	/**
	 * Variant without a concrete new value, so no name validation runs. It only flags renames
	 * while offline, and it tests the "modify" lock without adding it as a lock to acquire.
	 */
	public void checkGeneralModificationPermissions(final IAttributeType attributeType, final ILocksAndPermissionsTransactionController transactionController) {

		checkLicense(attributeType, transactionController);
		
		
		if(attributeType.getAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_NAME)
				&& projectAgent.getOfflineModeManager().isInOfflineMode()) {
			final String problem = Messages.getString("ProjectAttributeModificationManager.cannot_mod_project_prop1") + attributeType.getDisplayName()  //$NON-NLS-1$
						+ Messages.getString("ProjectAttributeModificationManager.cannot_mod_project_prop2");							   //$NON-NLS-1$
			final String msg = Messages.getString("ProjectAttributeModificationManager.CannotModProjectNameInOffMode"); //$NON-NLS-1$
			final IModificationProblem modProblem = new ModificationProblem(msg, problem, 4);
			transactionController.addLockModificationProblem(modProblem);
		}
		
		transactionController.addAttributeModificationPermission(attributeType, operandTree, false);		
		transactionController.addLockToTest(projectAgent, "modify"); //$NON-NLS-1$
	}
	
	@Override
	public Collection<IModificationProblem> checkGeneralModificationPermissions(final IAttributeType attributeType) {
		
		// A fresh controller per call keeps these checks out of any other transaction; the
		// problems it collects are returned as they are.
		final ILocksAndPermissionsTransactionController transactionController = new LocksAndPermissionsTransactionController(projectAgent);

		checkGeneralModificationPermissions(attributeType, transactionController);
		
		final Collection<IModificationProblem> modificationProblems = transactionController.checkConditions(false, true);
		
		return modificationProblems;
	}



	private void checkLicense(final IAttributeType attributeType, final ILocksAndPermissionsTransactionController transactionController) {
		if (attributeType.getAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_COPYRIGHT)
			|| attributeType.getAttributeTypeID().equals(ProjectAttributeTypeProvider.ATTRID_LOGO)) {
		
			transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyCopyrightAndLogo.getInstance());
		}
		else {
			transactionController.addClientLicenseType(ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans.getInstance());
		}
	}

	/**
	 * Asks the lock manager whether another client holds the "modify" lock on the agent. A
	 * conflicting lock becomes a problem, and so does any of the four server exceptions. The
	 * result is null only when there is no conflict and no error.
	 */
	@Override
	@Deprecated
	public IModificationProblem checkLocks() {
		IModificationProblem modProblem = null;
		Exception serverException = null;
		try {
			EOLock conflictingLock = projectAgent.getFrameLockManager().anotherClientHasLock(projectAgent, "modify"); //$NON-NLS-1$
			if (conflictingLock != null) {
				modProblem = new ModificationProblem(
						conflictingLock,
						Messages.getString("ProjectAttributeModificationManager.project_cannot_be_modified")); //$NON-NLS-1$
				}
			}
			catch (final ServerNotAvailableException e) {
			serverException = e;
			} catch (final LoginCanceledException e) {
			serverException = e;
			} catch (final EXServerException e) {
			serverException = e;
		} catch (final UnknownServerException e) {
			serverException = e;
		}
		if (serverException != null) {
			modProblem = new ModificationProblem(serverException, Messages.getString("ProjectAttributeModificationManager.project_cannot_be_modified")); //$NON-NLS-1$
			}

		return modProblem;
		}

	@Override
	public void modifyCategoryID() throws EXNoPermission, EXNoLock {
		
		
		// Only republishes the project to the metadata manager; unlike modifyAttribute, no
		// permission check is made here.
		projectAgent.getProjectMetaDataManager().setNewProject(project);
	}

	@Override
	public Collection<IModificationProblem> checkObjectTypeCategoryModificationPermission() {
		throw new UnsupportedOperationException();
	}

}
