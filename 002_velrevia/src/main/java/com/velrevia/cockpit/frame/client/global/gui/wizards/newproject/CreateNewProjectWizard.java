package com.velrevia.cockpit.frame.client.global.gui.wizards.newproject;

import com.velrevia.cockpit.frame.client.global.FramePlugin;
import com.velrevia.cockpit.frame.client.global.Icons;
import com.velrevia.cockpit.frame.client.global.Messages;
import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.global.gui.dialogs.permissionsadmin.PermissionsAdminDialog;
import com.velrevia.cockpit.frame.client.project.ExProjectOpenAbortWithMessage;
import com.velrevia.cockpit.frame.client.project.IFrameProjectAgent;
import com.velrevia.cockpit.frame.client.project.core.framedata.ModificationProblem;
import com.velrevia.cockpit.frame.client.project.datainterchange.ImportFailedException;
import com.velrevia.cockpit.frame.client.project.datainterchange.ProjectFileAccess;
import com.velrevia.lib.UUIDGenerator;
import com.velrevia.lib.eclipse.gui.ModificationProblemsDialog;
import com.velrevia.lib.resource.IStreamResource;
import com.velrevia.lib.ui.IModificationProblem;

import de.welreren.psc.client.communication.ExPrematureEndOfTransfer;
import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerConnection;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

public class CreateNewProjectWizard extends Wizard {
	private final IWorkbenchPage workbenchPage;

	private final ServerConnection server;

	/**
	 * Optional presets that stay null when the two-argument constructor is used; addPages hands
	 * them to the pages, so they must be assigned before addPages runs.
	 */
	private ProjectFileAccess projectTemplate;
	private String predefinedDescription;
	private String predefinedCopyright;
	private IStreamResource predefinedLogoFile;

	/**
	 * Created in addPages, so performFinish and performCancel depend on addPages having run first.
	 */
	private CreateNewProjectWizardPage mainPage;
	private CreateNewProjectAdvancedPage advancedPage;

	public CreateNewProjectWizard(final IWorkbenchPage workbenchPage, final ServerConnection serverConnection) {
		super();

		// Only the page is asserted, and only when assertions are enabled; serverConnection is
		// used without a check in performFinish and in the main page's constructor.
		assert workbenchPage != null;

		this.workbenchPage = workbenchPage;
		this.server = serverConnection;

		setDefaultPageImageDescriptor(FramePlugin.getImageDescriptor("newproject_wiz_big.gif")); //$NON-NLS-1$
	}

	public CreateNewProjectWizard(final IWorkbenchPage workbenchPage, final String predefinedDescription,
			final String predefinedCopyright, final IStreamResource predefinedLogo, final ProjectFileAccess projectTemplate,
			final ServerConnection serverConnection) {

		// Delegating sets the page, server and default image first, so only the presets remain to
		// be assigned here.
		this(workbenchPage, serverConnection);

		this.projectTemplate = projectTemplate;
		this.predefinedDescription = predefinedDescription;
		this.predefinedCopyright = predefinedCopyright;
		this.predefinedLogoFile = predefinedLogo;

		setDefaultPageImageDescriptor(FramePlugin.getImageDescriptor("newproject_wiz_big.gif")); //$NON-NLS-1$
	}

	@Override
	public boolean performFinish() {
		IFrameProjectAgent newProjectAgent = null;
		Throwable th = null;

		// A null result means no template file was chosen on the advanced page.
		final ProjectFileAccess choosenTemplateFile = advancedPage.getTemplateFile();

		// Button index 0 is YES and 1 is NO, and NO is the default; open returns the index of the
		// pressed button.
		if (choosenTemplateFile == null) {
			final MessageDialog md = new MessageDialog(getShell(), Messages
					.getString("CreateNewProjectWizard.no_file_specified"), Icons.getVelreViaLogo(), Messages //$NON-NLS-1$
					.getString("CreateNewProjectWizard.no_file_message"), MessageDialog.WARNING, new String[]{IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL}, //$NON-NLS-1$
					1);

			md.setBlockOnOpen(true);

			// Only NO aborts here, and returning false keeps the wizard open; YES falls through
			// and passes a null template to createNewProject.
			if (md.open() == 1) {
				// "1" stands for the special case: "NO"

				advancedPage.projectCreationCompleted();
				return false;
			} // end if
		} else if (choosenTemplateFile.isInProductiveState() == false) {

			// A template was chosen but reports that it is not in productive state; the error
			// names its file, and the wizard always stays open.
			final MessageDialog md = new MessageDialog(getShell(), Messages
					.getString("CreateNewProjectWizard.file_not_found"), Icons.getVelreViaLogo(), new StringBuilder(Messages.getString("CreateNewProjectWizard.the_file")) //$NON-NLS-1$
							.append(choosenTemplateFile.getProjectFileName()).append(Messages.getString("CreateNewProjectWizard.was_not_found")) //$NON-NLS-1$
							.toString(), MessageDialog.ERROR, new String[]{IDialogConstants.OK_LABEL}, MessageDialog.OK);

			md.setBlockOnOpen(true);
			md.open();

			advancedPage.projectCreationCompleted();
			return false;

		} // end else if

		try {
			newProjectAgent = ProjectMgr.getProjectMgr().createNewProject(workbenchPage, server.getServerID(),
					UUIDGenerator.getUniqueID(), mainPage.getProjectName(), mainPage.getProjectDescription(),
					advancedPage.getCopyrightNotice(), advancedPage.getLanguage(), advancedPage.getLogoFileResource(),
					choosenTemplateFile);
		} catch (final ServerNotAvailableException e) {
			// Every caught failure except a canceled login is kept in th; after a canceled login
			// both th and newProjectAgent stay null, which the later branches treat as a silent
			// cancel.
			th = e;
		} catch (final EXServerException e) {
			th = e;
		} catch (final LoginCanceledException e) {
			// do nothing, <th> is intentionally NOT set here
		} catch (final UnknownServerException e) {
			th = e;
		} catch (final IOException e) {
			th = e;
		} catch (final ImportFailedException e) {
			th = e;
		} catch (final ExPrematureEndOfTransfer e) {
			th = e;
		} catch (final ExProjectOpenAbortWithMessage e) {
			th = e;
		} // end catch

		// Runs once after the attempt whatever its outcome, and before any result dialog opens.
		advancedPage.projectCreationCompleted();

		final boolean creationSuccessful;
		// Any kept failure is shown with localized texts and the project name; returning false
		// leaves the wizard open.
		if (th != null) {
			final String descriptionOfConsequence = Messages
					.getString("CreateNewProjectWizard.CreateFailed.DescriptionOfConsequence"); //$NON-NLS-1$
			final String genericMessage = Messages.getString("CreateNewProjectWizard.CreateFailed.genericMessage"); //$NON-NLS-1$
			final String dialogTitle = Messages.getString("CreateNewProjectWizard.CreateFailed.dialogTitle"); //$NON-NLS-1$
			final String dialogMessage = Messages.getString("CreateNewProjectWizard.CreateFailed.dialogMessage"); //$NON-NLS-1$
			handleCreateNewProjectThrowable(th, getShell(), mainPage.getProjectName(), descriptionOfConsequence,
					genericMessage, dialogTitle, dialogMessage);

			creationSuccessful = false;
		} else if (newProjectAgent == null) {
			// login was canceled, no project was created
			creationSuccessful = false;
		} else { // no problem
			/*
			 * Here we administrate the permissions.
			 */

			boolean administrate = ProjectMgr.getProjectMgr()
					.getProjectManagerServerProxy(newProjectAgent.getServerID()).arePermissionsNeeded();

			// The question is asked only when the project's server proxy reports that permissions
			// are needed, and the user's answer replaces that flag.
			if (administrate) {
				administrate = MessageDialog
						.openQuestion(getShell(),
								Messages.getString("CreateNewProjectWizard.Administrate_Permissions..._1"), //$NON-NLS-1$
								Messages.getString("CreateNewProjectWizard.administrate_permissions__2")); //$NON-NLS-1$
			}
			if (administrate) {
				final PermissionsAdminDialog dialog = new PermissionsAdminDialog(newProjectAgent, workbenchPage);

				dialog.setBlockOnOpen(true);
				dialog.open();
			}
			// The result is true whether or not permissions were administered.
			creationSuccessful = true;
		}
		return creationSuccessful;
	}

	@Override
	public boolean performCancel() {

		// Cancel also notifies the advanced page, then returns the base wizard's answer.
		advancedPage.projectCreationCompleted();

		return super.performCancel();
	}

	/**
	 * Turns a creation failure into a single modification problem and shows it in a
	 * ModificationProblemsDialog whose message is dialogMessage bound to the given name.
	 */
	private void handleCreateNewProjectThrowable(final Throwable th, final Shell parentShell,
			final String projectOrServerName, final String humanReadableDescriptionOfConsequence,
			final String exGenericMessage, final String dialogTitle, final String dialogMessage) {
		Throwable thToHandle;
		// For these two transfer and import exceptions the direct cause, when present, is shown
		// instead; only one level is unwrapped.
		if ((th instanceof ExPrematureEndOfTransfer || th instanceof ImportFailedException)
				&& th.getCause() != null) {
			thToHandle = th.getCause();
		} else {
			thToHandle = th;
		}

		Exception userShownEx;
		// A throwable that is not an Exception is wrapped in a new Exception carrying the generic
		// message, with the original throwable as its cause.
		if (thToHandle instanceof Exception) {
			userShownEx = (Exception) thToHandle;
		} else {
			userShownEx = new Exception(exGenericMessage);
			userShownEx.initCause(thToHandle);
		}

		final IModificationProblem mProblem = new ModificationProblem(userShownEx, 2,
				humanReadableDescriptionOfConsequence);

		final Collection<IModificationProblem> mProblems = new ArrayList<>();
		mProblems.add(mProblem);

		// NLS.bind fills the {0} placeholder of dialogMessage with the project or server name.
		final String mProblemDialogMessage = NLS.bind(dialogMessage, projectOrServerName);

		final ModificationProblemsDialog mpDialog = new ModificationProblemsDialog(mProblems, dialogTitle,
				mProblemDialogMessage, parentShell);

		mpDialog.open();
	}

	@Override
	public void addPages() {
		setWindowTitle(Messages.getString("CreateNewProjectWizard.Create_new_project_3")); //$NON-NLS-1$
		// The main page's constructor looks up a name validator through the server ID, so the
		// server connection must be usable at this point.
		mainPage = new CreateNewProjectWizardPage(server, predefinedDescription);
		advancedPage = new CreateNewProjectAdvancedPage(workbenchPage, predefinedCopyright, predefinedLogoFile,
				projectTemplate);

		// The main page is added first and the advanced page second, which sets their order in the
		// wizard.
		addPage(mainPage);
		addPage(advancedPage);

	}
}
