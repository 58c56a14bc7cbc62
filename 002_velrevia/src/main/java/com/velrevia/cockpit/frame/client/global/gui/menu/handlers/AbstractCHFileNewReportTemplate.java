/*
 * Gives report-template command handlers one shared step: it opens a creation wizard for a new
 * data item under a report template folder. The wizard opens only after the project's data manager
 * for the item's type reports no problems with adding it. Otherwise those problems are shown in a
 * dialog instead.
 */
package com.velrevia.cockpit.frame.client.global.gui.menu.handlers;

import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeType;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.IAttributeTypeID;
import com.velrevia.cockpit.client.base.interfaces.frame.datamanagement.ICockpitDataType;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.gui.wizards.CreateFrameDataWizardNew;
import com.velrevia.cockpit.frame.client.project.IFrameDataManager;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.IReportTemplateFolder;
import com.velrevia.cockpit.frame.client.project.core.framedata.datamanager.DataManager;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.eclipse.gui.dialogs.VelreviaWizardDialog;
import com.velrevia.lib.ui.IModificationProblem;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 * Subclasses supply the shell, page, project, parent folder, data type, name attribute and
 * validators; this class only checks permission and decides which dialog opens.
 */
public abstract class AbstractCHFileNewReportTemplate extends AbstractHandler {
	protected void openWizard(Shell shell, final IWorkbenchPage workbenchPage, final ProjectAgent projectAgent, final IReportTemplateFolder parent, final ICockpitDataType dataType, final IAttributeTypeID nameAttributeTypeID, final Map<IAttributeType, ? extends IInputValidator> inputValidators) {
		final IFrameDataManager dataManager = projectAgent.getDataManager(dataType.getCockpitDataTypeID());

		// Only DataManager offers checkAdditionPermission, so the manager for this type must be
		// one. With assertions off, any other type fails at the cast below with a
		// ClassCastException.
		assert (dataManager instanceof DataManager) : "Expected " + DataManager.class.getCanonicalName() + ". Got " + dataManager.getClass().getCanonicalName();
		final DataManager dataManager2 = (DataManager) dataManager;
		//Does the user have the permission to add data?
		Collection<IModificationProblem> modProblems = dataManager2.checkAdditionPermission(parent, dataType);
		// An empty problem collection means the item may be added under this parent, so the wizard
		// is opened with the same parent, type, validators and page.
		if (modProblems.isEmpty()) {// open create wizard
			IWizard wizard = new CreateFrameDataWizardNew(dataType, nameAttributeTypeID, parent, inputValidators, projectAgent, workbenchPage);
			VelreviaWizardDialog wizardDialog = new VelreviaWizardDialog(shell, wizard);
			wizardDialog.open();
		} else {
			// Adding data items is not possible: show the problems
			String msg = Messages.getString("CreateFrameDataAction.cannot_add_data1") + dataType.getDisplayName() + Messages.getString("CreateFrameDataAction.cannot_add_data2");
			ModificationProblemsDialog problemsDialog = new ModificationProblemsDialog(modProblems, Messages.getString("CreateFrameDataAction.missing_permission"), msg, shell); //$NON-NLS-1$
			problemsDialog.open();
		}
	}
}
