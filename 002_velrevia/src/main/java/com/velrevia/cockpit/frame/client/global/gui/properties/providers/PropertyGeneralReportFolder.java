/*
 * Supplies the general properties page for a report template folder, where the folder's attributes
 * can be edited in the properties dialog. providesPropertiesFor accepts a qualifying folder and
 * also stores the inherited projectAgent, and init_internal keeps the folder as writable frame
 * data. getPropertyPage_internal places the attribute editor in a two-column base composite.
 * requestCommit gathers the edited attributes and their permission requests in a transaction
 * controller, after which commitPropertyChanges1 writes them or rollbackCommitRequest rolls the
 * controller back. The licence needed for modifying is chosen by the element's type.
 */
package com.velrevia.cockpit.frame.client.global.gui.properties.providers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttribute;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeOwner;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholder;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.stakeholders.IStakeholderRole;
import com.velrevia.cockpit.client.base.interfaces.frame.permissions.EXNoPermission;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesDialog;
import com.velrevia.cockpit.frame.client.global.gui.properties.IPropertiesListEntry;
import com.velrevia.cockpit.frame.client.global.license.IClientFunctionLicenseType2;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyReportTemplates;
import com.velrevia.cockpit.frame.client.global.license.licensetypes.ClientFunctionLicenseTypeModifyRolesAndStakeholders;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.core.framedata.FrameDataTypes;
import com.velrevia.cockpit.frame.client.project.core.framedata.IFrameDataRW;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.ILocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.framedata.transactionmanagement.LocksAndPermissionsTransactionController;
import com.velrevia.cockpit.frame.client.project.core.locking.EXNoLock;
import com.velrevia.cockpit.frame.client.project.core.reporttemplates.IReportTemplateFolderRW;
import com.velrevia.cockpit.frame.client.project.core.sectionsandplans.sections.ISection;
import com.velrevia.cockpit.frame.client.project.core.userdefinedattributetypes.AttributeTypesComposite;
import com.velrevia.cockpit.frame.shared.message.FrameDataTypeIDs;
import com.velrevia.cockpit.interFace.ICockpitProjectData;
import com.velrevia.lib.logging.ILogger;
import com.velrevia.lib.logging.Logger;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.DialogTray;
import org.eclipse.jface.dialogs.TrayDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.IWorkbenchHelpSystem;

public class PropertyGeneralReportFolder extends AbstractPropertyGeneral {

	private static final ILogger logger = Logger
			.getLogger(PropertyGeneralReportFolder.class);

	/**
	 * providesPropertiesFor compares an element's type ID with each entry here, so only report
	 * template folders match.
	 */
	private static final ICockpitDataType[] supportedDataTypes = new ICockpitDataType[] { FrameDataTypes
			.getDataType(FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER) };

	private IFrameDataRW frameData;

	private AttributeTypesComposite attributeTypesComposite;

	private ILocksAndPermissionsTransactionController transactionController;
	private Collection<IAttribute> newAttributes;

	private Collection<IModificationProblem> initialCategoryModificationProblems;

	@Override
	public IModificationProblem init_internal(ICockpitProjectData element,
			boolean forCreation) {

		// Later attribute permission requests and writes go through this writable view of the
		// element.
		this.frameData = (IFrameDataRW) element;
		return null;
	}

	@Override
	public boolean providesPropertiesFor(ICockpitProjectData[] elements) {
		// A single element qualifies when its type is supported, its project is opened and its
		// parent is not the project itself. A folder with no parent also qualifies, while a folder
		// directly under the project gives false.
		if (elements.length == 1) {

			for (ICockpitDataType element : PropertyGeneralReportFolder.supportedDataTypes) {
				if (elements[0].getTypeID().equals(
						element.getCockpitDataTypeID())) {

					// Side effect: this stores the project agent for the element's project, and
					// requestCommit later builds its transaction controller from this field.
					projectAgent = ProjectMgr.getProjectMgr()
							.getProjectAgent(elements[0].getProjectUID());

					if (projectAgent.isOpened()) {
						IFrameDataManager dataManager = projectAgent
								.getDataManager(elements[0].getTypeID());

						IAttributeOwner parent = dataManager
								.getParent((IAttributeOwner) elements[0]);

						if ((parent == null)
								|| (!parent.equals(projectAgent.getProject()))) {
							return true;
						}
					}
				}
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
		return FrameDataTypes.getDataType(
				FrameDataTypeIDs.DATA_TYPE_REPORT_TEMPLATE_FOLDER).getIcon();
	}

	@Override
	public Composite getPropertyPage_internal(Composite parent) {

		IPropertiesDialog dialog = getDialog();

		// The title is the display name that the data type gives for this folder.
		dialog.setTitle(getDataType().getDisplayName(this.frameData), this);

		dialog.setMessage(Messages
				.getString("PropertyGeneral.Shows_all_general_properties_of_this__2"), //$NON-NLS-1$
				0, this);

		// The editor is placed in a new two-column composite with fill-default grid data, and that
		// base is returned rather than the editor's own composite.
		Composite base = new Composite(parent, SWT.NONE);
		base.setLayoutData(GridDataFactory.fillDefaults().create());
		base.setLayout(new GridLayout(2, false));

		IWorkbenchHelpSystem helpSystem = dialog.getWorkbenchPage()
				.getWorkbenchWindow().getWorkbench().getHelpSystem();

		// Same tray-dependent help binding as the project page: shown at once when a tray is open,
		// otherwise attached to the shell, and skipped for non-tray dialogs.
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

		this.attributeTypesComposite = new AttributeTypesComposite(
				this.frameData, base, true, false, false, dialog, this);
		// The editor is kept in a field so that hasChanges, requestCommit and
		// getModificationProblems can read it after the page is built.
		this.attributeTypesComposite.create();

		return base;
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
		// There is no isModified check here, so even an unchanged page builds and executes a
		// controller over whatever getNewAttributes returns.
		this.newAttributes = this.attributeTypesComposite.getNewAttributes();

		this.transactionController = new LocksAndPermissionsTransactionController(
				this.projectAgent);

		// All permission requests share one controller, so execute reports the problems for the
		// whole set at once.
		for (IAttribute attribute : this.newAttributes) {
			this.frameData.requestAttributeModificationPermission(attribute,
					this.transactionController);
		}

		return this.transactionController.execute();
	}

	@Override
	public void rollbackCommitRequest() {
		// Uses the controller built by requestCommit, so requestCommit must have run first.
		this.transactionController.rollback();
	}

	@Override
	public void commitPropertyChanges1() {
		// Writes each attribute collected by requestCommit. Permission or lock failures are logged
		// per attribute and the loop continues, so a partial write can result.
		for (IAttribute attribute : this.newAttributes) {
			try {
				this.frameData.setAttribute(attribute);

			} catch (EXNoPermission e) {
				PropertyGeneralReportFolder.logger.error("could not execute", e);
			} catch (EXNoLock e) {
				PropertyGeneralReportFolder.logger.error("could not execute", e);
			}
		}
	}

	@Override
	public void cancelPropertyChanges1() {
	}

	@Override
	public void disposeResources() {
		if (this.attributeTypesComposite != null) {
			this.attributeTypesComposite.dispose();
		}
	}

	@Override
	public Collection<IModificationProblem> getModificationProblems() {
		// Merges the editor's problems and any stored initial category problems into a new list.
		// Either source may be absent, and with neither the list is empty.
		Collection<IModificationProblem> problems = new ArrayList<IModificationProblem>();
		if (this.attributeTypesComposite != null) {
			problems.addAll(this.attributeTypesComposite
					.getModificationProblems(true));
		}

		if (this.initialCategoryModificationProblems != null) {
			problems.addAll(this.initialCategoryModificationProblems);
		}
		return problems;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForShowing(
			ICockpitProjectData element) {
		// No licence is needed to show this page.
		return null;
	}

	@Override
	public IClientFunctionLicenseType2 getRequiredLicenseTypeForModifying(
			ICockpitProjectData element) {

		// The first matching type decides the licence: sections need the projects, sections and
		// plans licence; stakeholders and roles need the roles and stakeholders licence; report
		// template folders need the report templates licence. A null element or any other type
		// needs none.
		if ((element != null)
				&& ((element instanceof ISection) || ((element instanceof ISection)))) {
			return ClientFunctionLicenseTypeModifyProjectsAndSectionsAndPlans
					.getInstance();
		} else if ((element != null)
				&& ((element instanceof IStakeholder) || ((element instanceof IStakeholderRole)))) {
			return ClientFunctionLicenseTypeModifyRolesAndStakeholders
					.getInstance();
		} else if ((element != null)
				&& ((element instanceof IReportTemplateFolderRW))) {
			return ClientFunctionLicenseTypeModifyReportTemplates.getInstance();
		} else {
			return null;
		}

	}
}
