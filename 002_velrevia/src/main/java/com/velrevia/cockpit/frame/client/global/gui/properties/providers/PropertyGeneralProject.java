/*
 * Supplies the general properties page for an opened project in the properties dialog, where the
 * project's name and description can be edited. init stores the project agent and dialog, and
 * getPropertyPage builds the attribute editor from them. Committing takes two steps: requestCommit
 * asks for modification permissions through a transaction controller, then commitPropertyChanges1
 * writes the edited attributes or rollbackCommitRequest rolls the request back. The controller and
 * the edited attributes are kept in fields between those steps, and both closing calls clear them.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.Project;
import com.velrevia.cockpit.frame.client.project.ProjectAttributeTypeProvider;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidAttributeType;
import com.velrevia.cockpit.frame.shared.userdefinedattributes.ExInvalidDataType;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyGeneralProject implements IPropertiesListEntry {

	private IFrameProjectAgent projectAgent;
	private IPropertiesDialog dialog;

	private AttributeTypesComposite attributeTypesComposite;

	private static final ILogger logger = Logger
			.getLogger(PropertyGeneralProject.class);

	private ILocksAndPermissionsTransactionController transactionController;
	private Collection<IAttribute> newAttributes;

	@Override
	public IModificationProblem init(ICockpitProjectData[] elements,
			IPropertiesDialog newDialog, boolean forCreation) {
		// Only the first element is used and cast; providesPropertiesFor accepts an array only
		// when it has exactly one element and that element is an IFrameProjectAgent.
		this.projectAgent = (IFrameProjectAgent) elements[0];
		this.setDialog(newDialog);
		return null;
	}

	@Override
	public void setDialog(IPropertiesDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		// Returns true only for exactly one project agent whose project is opened; empty or
		// multi-element arrays and closed projects give false.
		if (elements.length == 1) {
			if (elements[0] instanceof IFrameProjectAgent) {

				IFrameProjectAgent p = (IFrameProjectAgent) elements[0];

				return p.isOpened();

			}
		}
		return false;
	}

	@Override
	public String getPropertyName() {
		return Messages.getString("PropertyGeneral.General_1"); //$NON-NLS-1$
	}

	@Override
	public Image getPropertyImage() {
		return FrameDataTypes.getDataType("frame.project").getIcon(); //$NON-NLS-1$
	}

	@Override
	public Composite getPropertyPage(Composite parent) {

		// Reads projectAgent and dialog, so init must have run before the page is built.
		Project project = projectAgent.getProjectMetaDataManager().getProject();

		dialog.setTitle(project.getName(), this);

		dialog.setMessage(Messages
				.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"), //$NON-NLS-1$
				0, this);

		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage()
				.getWorkbenchWindow().getWorkbench().getHelpSystem();

		// The help binding depends on the tray: with a tray open, the properties dialog help is
		// shown at once; without one, it is attached to the shell. Dialogs that are not
		// TrayDialogs get no help binding.
		if (dialog instanceof TrayDialog) {
			DialogTray tray = ((TrayDialog) dialog).getTray();
			if (tray != null) {
				helpSystem
						.displayHelp("com.velrevia.cockpit.frame.help.properties_dialog");
			} else {
				helpSystem
						.setHelp(dialog.getShell(),
								"com.velrevia.cockpit.frame.help.properties_dialog");
			}
		}

		// Only the name and description attribute types are offered on this page, in that order.
		Collection<IAttributeType> attributeTypesToShow = new ArrayList<IAttributeType>();
		attributeTypesToShow.add(project
				.getAttributeType(ProjectAttributeTypeProvider.ATTRID_NAME));
		attributeTypesToShow
				.add(project
						.getAttributeType(ProjectAttributeTypeProvider.ATTRID_DESCRIPTION));

		attributeTypesComposite = new AttributeTypesComposite(project, parent,
				attributeTypesToShow, false, dialog, this);
		// The composite is kept in a field because hasChanges, requestCommit and
		// getModificationProblems read it later; calling them before the page is built would
		// dereference null.
		attributeTypesComposite.create(new GridData(GridData.FILL_BOTH));
		return attributeTypesComposite.getComposite();
	}

	@Override
	public IPropertiesListEntry[] getPropertyChildren1() {
		return null;
	}

	@Override
	public boolean hasChanges() {
		return this.attributeTypesComposite.isModified();
	}

	@Override
	public Collection<IModificationProblem> requestCommit() {

		// Starts as an empty immutable list, so an unmodified page reports no problems and leaves
		// the controller and newAttributes null.
		Collection<IModificationProblem> modProblems = Collections.emptyList();

		if (this.attributeTypesComposite.isModified()) {
			this.transactionController = new LocksAndPermissionsTransactionController(
					projectAgent);
			this.newAttributes = this.attributeTypesComposite
					.getNewAttributes();

			Project project = this.projectAgent.getProjectMetaDataManager()
					.getProject();
			// Every edited attribute registers its permission request with the same controller, so
			// execute checks them all together and returns the problems found.
			for (IAttribute attribute : this.newAttributes) {
				project.requestAttributeModificationPermission(attribute,
						this.transactionController);
			}

			modProblems = this.transactionController.execute();

			return modProblems;
		}

		return modProblems;
	}

	@Override
	public void commitPropertyChanges1() {
		// newAttributes stays null when requestCommit found no modification, and then nothing is
		// written.
		if (this.newAttributes != null) {
			Project project = this.projectAgent.getProjectMetaDataManager()
					.getProject();
			for (IAttribute attribute : this.newAttributes) {
				// A failure on one attribute is logged and the loop goes on, so some attributes
				// may be written while others are not, and no exception reaches the caller.
				try {
					project.setAttribute(attribute);
				} catch (ExInvalidAttributeType e) {
					PropertyGeneralProject.logger.error("could not execute", e);
				} catch (ExInvalidDataType e) {
					PropertyGeneralProject.logger.error("could not execute", e);
				} catch (EXNoPermission e) {
					PropertyGeneralProject.logger.error("could not execute", e);
				} catch (EXNoLock e) {
					PropertyGeneralProject.logger.error("could not execute", e);
				}
			}
		}

		// Clearing both fields ends the commit cycle, so a later rollbackCommitRequest has nothing
		// to roll back.
		this.transactionController = null;
		this.newAttributes = null;
	}

	@Override
	public void rollbackCommitRequest() {
		// The controller is null when requestCommit saw no modification or the cycle already
		// ended; in that case only the fields are reset.
		if (this.transactionController != null) {
			this.transactionController.rollback();
		}
		this.transactionController = null;
		this.newAttributes = null;
	}

	@Override
	public void cancelPropertyChanges1() {
	}

	@Override
	public void disposeResources() {
		// Stays null if the page was never built.
		if (this.attributeTypesComposite != null) {
			this.attributeTypesComposite.dispose();
		}
	}

	@Override
	public int getTypeOfPage() {
		return 0;
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		return this.attributeTypesComposite.getModificationProblems(true);
	}

	/**
	 * No licence is required to show or modify this page, whatever the element.
	 */
	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(
			ICockpitProjectData element) {
		return null;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(
			ICockpitProjectData element) {
		return null;
	}

}
