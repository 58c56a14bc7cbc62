/*
 * Edits which roles a single stakeholder holds, as a page of the properties dialog. init checks
 * the permission to change role connections and records any problem found. getPropertyPage passes
 * the rolesToAdd and rolesToRemove sets to StakeholderRolesAssignmentPage, and hasChanges,
 * requestCommit and commitPropertyChanges1 read the pending changes from those sets. requestCommit
 * obtains a delete lock and one add ID per added role; commitPropertyChanges1 applies the changes,
 * and rollbackCommitRequest releases what requestCommit acquired. commitPropertyChanges1 iterates
 * the add IDs that requestCommit creates, so requestCommit must run first.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder.StakeholderRolesAssignmentPage;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRW;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleConnectionAddID;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class PropertyRolesOfStakeholder implements IPropertiesListEntry {
	private static final ILogger logger = Logger.getLogger(PropertyRolesOfStakeholder.class);

	private IFrameProjectAgent projectAgent;
	private IStakeholder stakeholder;
	private IPropertiesDialog dialog;
	/**
	 * True only when the permission check in init passed and, once the page is built, the dialog
	 * allows modification. Once false it stays false until init runs again.
	 */
	private boolean mayEdit = false;

	/**
	 * Pending changes for the current page; both sets are cleared each time the page is built.
	 */
	private final Set<IStakeholderRole> rolesToAdd = new HashSet<IStakeholderRole>();
	private final Set<IStakeholderRole> rolesToRemove = new HashSet<IStakeholderRole>();
	private Image roleImage;
	/**
	 * Cleared on every init, after which it holds at most the one permission problem found there.
	 * getModificationProblems returns this same collection.
	 */
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();

	/**
	 * Filled by requestCommit with the add IDs whose permission request raised no problem.
	 * commitPropertyChanges1 adds exactly these, and rollbackCommitRequest releases their locks.
	 */
	private Collection<IStakeholderRoleConnectionAddID> stakeholderRoleConnectionAddIDs;
	/**
	 * Created by requestCommit only when roles are to be removed, and passed to the manager.
	 * rollbackCommitRequest later releases the lock it holds.
	 */
	private IFrameStakeholderManager.ILockReference deleteLockReference;

	@Override
	public IModificationProblem init(final ICockpitProjectData[] elements, final IPropertiesDialog newDialog, final boolean forCreation) {

		modificationProblems.clear();

		stakeholder = (IStakeholder) elements[0];
		dialog = newDialog;

		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(stakeholder.getProjectUID());

		// A null result means the change is allowed. A returned problem disables editing and is
		// kept for getModificationProblems, while init itself still returns null.
		final IModificationProblem modProblem = projectAgent.getFrameStakeholderManager().checkStakeholderRoleConnectionChangePermission();
		if (modProblem == null) {
			mayEdit = true;
		} else {
			mayEdit = false;
			modificationProblems.add(modProblem);
		}

		return null;
	}

	@Override
	public void setDialog(final IPropertiesDialog dialog) {

		this.dialog = dialog;
	}

	@Override
	public boolean providesPropertiesFor(final ICockpitProjectData[] elements) {
		if (elements.length == 1) {
			// Only the writable stakeholder type gets this page, although init works with it
			// through IStakeholder.
			return elements[0] instanceof IStakeholderRW;
		} else {
			return false;
		}
	}

	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyRolesOfStakeholder.roles"); //$NON-NLS-1$
	}

	@Override
	public Image getPropertyImage() {
		// Created on first request and cached. destroy disposes it, and the next call after that
		// creates a fresh image.
		if (roleImage == null) {
			roleImage = Icons.getImageDescriptorForStakeholderRole().createImage();
		}
		return roleImage;
	}

	@Override
	public Composite getPropertyPage(final Composite parent) {
		rolesToRemove.clear();
		rolesToAdd.clear();

		dialog.setTitle(Messages.getString("PropertyRolesOfStakeholder.stakeholder") + stakeholder.getStakeholderName(), this); //$NON-NLS-1$
		dialog.setMessage(Messages.getString("PropertyRolesOfStakeholder.add_and_remove"), IMessageProvider.NONE, this); //$NON-NLS-1$

		if (mayEdit) {
			// The dialog can withdraw edit rights, but it never grants them when init found a
			// problem.
			mayEdit = dialog.mayModify();
		}

		final Composite composite = StakeholderRolesAssignmentPage.createPropertyPage(parent, rolesToAdd, rolesToRemove, stakeholder, projectAgent);

		if (!mayEdit) {
			// Disabling each direct child keeps the roles visible while blocking edits.
			for (int i = 0; i < composite.getChildren().length; i++) {
				composite.getChildren()[i].setEnabled(false);
			}
			return composite;
		}

		return composite;
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}

	@Override
	public boolean hasChanges() {
		// Any pending addition or removal counts as a change.
		if (rolesToAdd.isEmpty() && rolesToRemove.isEmpty()) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public Collection<IModificationProblem> requestCommit() {
		final Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();

		// A single delete permission request covers all removals, and it is skipped entirely when
		// nothing is to be removed.
		if (!rolesToRemove.isEmpty()) {
			this.deleteLockReference = new IFrameStakeholderManager.ILockReference();
			final IModificationProblem modProblem = projectAgent.getFrameStakeholderManager().requestStakeholderRoleConnectionDeletePermission(
					deleteLockReference);
			if (modProblem != null) {
				modProblems.add(modProblem);
			}
		}

		stakeholderRoleConnectionAddIDs = new ArrayList<IStakeholderRoleConnectionAddID>();
		// Each role to add gets its own permission request. An ID that carries a problem is not
		// kept and only its problem is returned, so an empty result means every change may
		// proceed.
		for (final IStakeholderRole roleToAdd : rolesToAdd) {
			final IStakeholderRoleConnectionAddID stakeholderRoleConnectionAddID = projectAgent.getFrameStakeholderManager()
				.requestStakeholderRoleConnectionAddPermission(stakeholder, roleToAdd);
			if (stakeholderRoleConnectionAddID.getModificationProblem() == null) {
				stakeholderRoleConnectionAddIDs.add(stakeholderRoleConnectionAddID);
			} else {
				modProblems.add(stakeholderRoleConnectionAddID.getModificationProblem());
			}
		}

		return modProblems;
	}

	@Override
	public void commitPropertyChanges1() {
		// Removals run before additions. A failure on one role is logged and the loop moves on, so
		// the remaining changes are still applied.
		for (final IStakeholderRole role : rolesToRemove) {
			try {
				projectAgent.getFrameStakeholderManager().deleteStakeholderRoleConnection(stakeholder, role);
			} catch (final EXNoLock e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			} catch (final EXNoPermission e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			}
		}
		for (final IStakeholderRoleConnectionAddID role : stakeholderRoleConnectionAddIDs) {
			try {
				projectAgent.getFrameStakeholderManager().addStakeholderRoleConnection(role);
			} catch (final EXNoPermission e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			}
		}
	}

	@Override
	public void rollbackCommitRequest() {
		// The null checks let this run even when requestCommit never set the lock reference or the
		// add IDs.
		if (deleteLockReference != null) {
			deleteLockReference.lock.release();
			deleteLockReference = null;
		}
		if (stakeholderRoleConnectionAddIDs != null) {
			for (final IStakeholderRoleConnectionAddID addID : stakeholderRoleConnectionAddIDs) {
				addID.releaseLocks();
			}
			stakeholderRoleConnectionAddIDs.clear();
		}
	}

	@Override
	public void cancelPropertyChanges1() {
	}

	@Override
	public void disposeResources() {
		destroy();
	}

	private void destroy() {
		if (roleImage != null) {
			roleImage.dispose();
		}
		roleImage = null;
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		return modificationProblems;
	}

	@Override
	public int getTypeOfPage() {
		return 40;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(final ICockpitProjectData element) {
		// Modifying needs the roles-and-stakeholders license, while showing the page needs no
		// license, as the null return shows.
		return ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(final ICockpitProjectData element) {
		return null;
	}
}
