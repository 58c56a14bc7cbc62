/*
 * Supplies a properties-dialog page that lists the stakeholders holding one stakeholder role and
 * lets the user stage stakeholders to add to or remove from that role. init binds the entry to the
 * role and its project agent, and records whether the stakeholder manager allows connection
 * changes. getPropertyPage hands the two staged sets to StakeholderAssignmentPage. Committing
 * takes two phases: requestCommit asks the stakeholder manager for a delete lock and for add
 * permissions and collects any problems. Then commitPropertyChanges1 applies the removals and the
 * permitted additions, or rollbackCommitRequest releases whatever requestCommit obtained.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.stakeholder.StakeholderAssignmentPage;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.IFrameStakeholderManager;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleConnectionAddID;
import com.velrevia.cockpit.frame.client.project.core.stakeholders.IStakeholderRoleRW;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;

public class PropertyStakeholdersOfRole implements IPropertiesListEntry {
	
	private static final ILogger logger = Logger.getLogger(PropertyStakeholdersOfRole.class);
	private IFrameProjectAgent projectAgent;
	private IPropertiesDialog dialog;
	private IStakeholderRole role;
	/**
	 * Stays false until init finds no permission problem; while false, getPropertyPage disables
	 * the page's controls.
	 */
	private boolean mayEdit = false;
	private Image stakeholderImage;
	/**
	 * Handed to StakeholderAssignmentPage together with stakeholdersToRemove; hasChanges and both
	 * commit phases read only these two sets, so they are the staged edits.
	 */
	private final Set<IStakeholder> stakeholdersToAdd = new HashSet<IStakeholder>();
	private final Set<IStakeholder> stakeholdersToRemove = new HashSet<IStakeholder>();
	/**
	 * Holds the permission problem found by init, if any; it is cleared on each init.
	 */
	private final Collection<IModificationProblem> modificationProblems = new ArrayList<IModificationProblem>();
	/**
	 * Holds the add permissions granted by requestCommit and stays null until the first request;
	 * commitPropertyChanges1 applies them and rollbackCommitRequest releases them.
	 */
	private Collection<IStakeholderRoleConnectionAddID> stakeholderRoleConnectionAddIDs;
	/**
	 * Set only when removals are staged; rollbackCommitRequest releases its lock and resets it to
	 * null.
	 */
	private IFrameStakeholderManager.ILockReference deleteLockReference;
	
	public PropertyStakeholdersOfRole() {
	}
	
	@Override
	public IModificationProblem init(ICockpitProjectData[] elements, IPropertiesDialog newDialog, boolean forCreation) {
		// Clearing first keeps problems from an earlier init from piling up when the entry is
		// reused.
		modificationProblems.clear();
		this.dialog = newDialog;
		// Only the first element is used, because providesPropertiesFor admits exactly one
		// element, and that element is an IStakeholderRoleRW, which the cast below relies on.
		this.projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(elements[0].getProjectUID());
		this.role = (IStakeholderRole)elements[0];
		// A null result means connections may be changed; a non-null problem is kept for
		// getModificationProblems and makes the page read-only.
		IModificationProblem modProblem = this.projectAgent.getFrameStakeholderManager().checkStakeholderRoleConnectionChangePermission();
		if (modProblem!=null) {
			this.modificationProblems.add(modProblem);
			this.mayEdit = false;
		} else {
			this.mayEdit = true;
		}
		// The permission problem is reported through getModificationProblems, not through this
		// return value.
		return null;
	}
	
	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		return modificationProblems;
	}
	
	@Override
	public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		// An empty array or a selection of two or more elements gets no page.
		if (elements.length == 1) {
			return elements[0] instanceof IStakeholderRoleRW;
		} else {
			return false;
		}
	}
	
	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyStakeholdersOfRole.stakeholders");
	}
	
	@Override
	public Image getPropertyImage() {
		// The image is created once and then reused; destroy disposes it and nulls the field, so a
		// later call builds a fresh one.
		if (stakeholderImage == null) {
			stakeholderImage = Icons.getImageDescriptorForStakeholder().createImage();
		}
		return stakeholderImage;
	}
	
	@Override
	public Composite getPropertyPage(Composite parent) {
		// Starting from empty sets drops edits staged on a page built earlier.
		this.stakeholdersToAdd.clear();
		this.stakeholdersToRemove.clear();
		
		this.dialog.setTitle(Messages.getString("PropertyGeneralStakeholderRole.role") + this.role.getName(), this); //$NON-NLS-1$
		this.dialog.setMessage(Messages.getString("PropertyStakeholdersOfRole.view_add_remove"), 0, this);		 //$NON-NLS-1$
		
		Composite composite = StakeholderAssignmentPage.createPropertyPage (
				parent, 
				this.stakeholdersToAdd,
				this.stakeholdersToRemove,
				this.role, 
				this.projectAgent);
		// Only the direct children are disabled; in SWT a disabled parent also disables its
		// descendants.
		if (!this.mayEdit) {
			for (int i = 0; i < composite.getChildren().length; i++) {
				composite.getChildren()[i].setEnabled(false);
			}
		}
		return composite;
	}
	
	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}
	
	@Override
	public boolean hasChanges() {
		// True as soon as at least one stakeholder is staged for adding or removing.
		if (this.stakeholdersToAdd.isEmpty() && this.stakeholdersToRemove.isEmpty()) {
			return false;
		} else  {
			return true;
		}
	}
	
	@Override
	public Collection<IModificationProblem> requestCommit() {
		Collection<IModificationProblem> modProblems = new ArrayList<IModificationProblem>();
		
		// One delete lock covers all removals, and it is requested only when there is at least one
		// removal.
		if (!this.stakeholdersToRemove.isEmpty()) {
			this.deleteLockReference = new IFrameStakeholderManager.ILockReference();
			IModificationProblem modProblem = this.projectAgent.getFrameStakeholderManager().requestStakeholderRoleConnectionDeletePermission(this.deleteLockReference);
			if (modProblem != null) {
				modProblems.add(modProblem);
			}
		}
		
		// A new list on each request replaces the add permissions from an earlier request.
		this.stakeholderRoleConnectionAddIDs = new ArrayList<IStakeholderRoleConnectionAddID>();
		for (IStakeholder stakeholderToAdd : this.stakeholdersToAdd) {
			IStakeholderRoleConnectionAddID stakeholderRoleConnectionAddID = this.projectAgent.getFrameStakeholderManager().requestStakeholderRoleConnectionAddPermission(stakeholderToAdd, this.role);
			// Granted permissions are kept and refused ones add their problem instead; for
			// example, with three staged additions and one refused, the list holds two and
			// modProblems holds one.
			if (stakeholderRoleConnectionAddID.getModificationProblem() == null) {
				this.stakeholderRoleConnectionAddIDs.add(stakeholderRoleConnectionAddID);
			} else {
				modProblems.add(stakeholderRoleConnectionAddID.getModificationProblem());
			}
		}
		
		
		return modProblems;
	}
	
	@Override
	public void commitPropertyChanges1() {
		// Each failure is logged and skipped, so the remaining removals and all additions still
		// run.
		for (IStakeholder stakeholder : this.stakeholdersToRemove) {
			try {
				this.projectAgent.getFrameStakeholderManager().deleteStakeholderRoleConnection(stakeholder, this.role);
			} catch (EXNoLock e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			} catch (EXNoPermission e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			}
		}
		// Only the additions granted in requestCommit are attempted; refused ones were never put
		// in this list.
		for (IStakeholderRoleConnectionAddID stakeholderRoleConnectionAddID : this.stakeholderRoleConnectionAddIDs) {
			try {
				this.projectAgent.getFrameStakeholderManager().addStakeholderRoleConnection(stakeholderRoleConnectionAddID);
			} catch (EXNoPermission e) {
				logger.error("could not execute", e); //$NON-NLS-1$
			}
		}
		destroy();
	}
	
	@Override
	public void rollbackCommitRequest() {
		// Releases only what requestCommit obtained, and the null checks make the call harmless
		// when nothing was requested.
		if (this.deleteLockReference != null) {
			this.deleteLockReference.lock.release();
			this.deleteLockReference = null;
		}
		if (this.stakeholderRoleConnectionAddIDs != null) {
			for (IStakeholderRoleConnectionAddID addID : this.stakeholderRoleConnectionAddIDs) {
				addID.releaseLocks();
			}
			// Clearing the list keeps a later commit from using permissions that were already
			// released.
			this.stakeholderRoleConnectionAddIDs.clear();
		}
	}
	
	@Override
	public void cancelPropertyChanges1() {
		destroy();
	}
	
	@Override
	public void disposeResources() {
	}
	
	/**
	 * Disposes the cached stakeholder image; nulling the field lets getPropertyImage create a new
	 * one if the page is shown again.
	 */
	private void destroy() {
		if (this.stakeholderImage != null) {
			this.stakeholderImage.dispose();
		}
		this.stakeholderImage = null;
	}
	
	@Override
	public int getTypeOfPage() {
		return 20;
	}
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(ICockpitProjectData element) {
		// Modifying always requires the roles-and-stakeholders license, whatever element is
		// passed.
		return ClientFunctionLicenseTypeModifyRolesAndStakeholders.getInstance();
	}
	
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(ICockpitProjectData element) {
		return null;
	}
}
