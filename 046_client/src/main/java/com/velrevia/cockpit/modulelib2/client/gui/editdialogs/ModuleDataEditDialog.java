/*
 * Shows a resizable title area dialog whose content, save and cancel logic all come from an
 * IModuleDataEditDialogProvider, which reports errors and commit state back through the callback
 * methods here. initialiseDialogue needs to run first: it stores the project UID that okPressed
 * uses and fails when another client holds the project lock. Pressing OK runs the provider's save
 * while holding the project lock that blocks offline mode, and the dialog closes only when that
 * save succeeds. An error reported before the buttons exist is remembered and applied when the OK
 * button is created.
 */
package com.velrevia.cockpit.modulelib2.client.gui.editdialogs;

import com.velrevia.cockpit.frame.client.global.ProjectMgr;
import com.velrevia.cockpit.frame.client.project.ProjectAgent;
import com.velrevia.cockpit.modulelib2.client.Messages;
import com.velrevia.cockpit.modulelib2.client.messages.IModuleData;

import de.welreren.psc.client.communication.LoginCanceledException;
import de.welreren.psc.client.communication.ServerNotAvailableException;
import de.welreren.psc.client.communication.UnknownServerException;
import de.welreren.psc.shared.serverexceptions.EXServerException;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Default implementation of a dialog for modifing and creating {@link IModuleData}
 *
 */
public class ModuleDataEditDialog extends TitleAreaDialog implements IEditDialogErrorCallback {

	private final IModuleDataEditDialogProvider provider;

	/**
	 * Set when setErrMsg runs before the OK button exists, so createButtonsForButtonBar can
	 * disable the button once it is created.
	 */
	private boolean disableOKButton = false;
	/**
	 * Taken from the first edited item in initialiseDialogue and used by okPressed to find the
	 * project agent.
	 */
	private String projectUID;

	/**
	 * Creates a new {@link ModuleDataEditDialog} with the given {@link IModuleDataEditDialogProvider} as provider.
	 *
	 * @param provider
	 *            Providers of the {@link ModuleDataEditDialog}
	 * @param parentShell
	 *            Parent shell
	 */
	public ModuleDataEditDialog(final IModuleDataEditDialogProvider provider, final Shell parentShell) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);

		assert provider != null : "provider must not be null";
		this.provider = provider;
		// Registers this dialog so the provider can call setErrMsg, clearErrorMessage and
		// setCommitable on it.
		provider.setCallback(this);
	}

	@Override
	protected Control createDialogArea(final Composite parent) {
		final Image dialogImage = this.provider.getDialogImage();
		final String title = getTitle();
		getShell().setText(title);
		if (dialogImage != null) {
			getShell().setImage(dialogImage);
		}
		setTitle(title);
		setMessage(getDefaultMessage());
		return this.provider.createDialogArea(parent);
	}

	private String getTitle() {
		String title = Messages.getString("PropertiesDialog.Title"); //$NON-NLS-1$
		// The brackets are escaped because replaceAll takes a regular expression; a template "Edit
		// [ItemName]" with property name "Foo" becomes "Edit Foo".
		title = title.replaceAll("\\[ItemName\\]", this.provider.getPropertyName()); //$NON-NLS-1$
		return title;
	}

	private String getDefaultMessage() {
		String message = Messages.getString("PropertiesDialog.Message"); //$NON-NLS-1$
		message = message.replaceAll("\\[ItemName\\]", this.provider.getPropertyName()); //$NON-NLS-1$
		return message;
	}

	@Override
	public void clearErrorMessage() {
		setMessage(getDefaultMessage());
		// getButton returns null until createButtonsForButtonBar has run.
		final Button okButton = getButton(OK);
		if (okButton != null) { // just in case the OK button was not created before
			okButton.setEnabled(true);
		}
	}

	@Override
	public void setDirty() {
		// nothing to do
	}

	@Override
	public void setErrMsg(final String errorMessage) {
		setMessage(errorMessage, IMessageProvider.ERROR);
		final Button okButton = getButton(OK);
		if (okButton != null) { // just in case the OK button was not created before
			okButton.setEnabled(false);
		}
		else {
			this.disableOKButton = true;
		}
	}

	@Override
	protected void createButtonsForButtonBar(final Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Applies an error reported before the buttons existed.
		getButton(OK).setEnabled(!this.disableOKButton);
	}

	@Override
	protected void okPressed() {

		final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
		// A one-element array, so the anonymous Runnable can write a result into it.
		final boolean[] savedSuccessfully = new boolean[1];

		// execute the operation while holding the project lock that blocks offline mode
		final boolean exclusiveProjectLockIsConflicting = !projectAgent.getLockManager().doWithBlockOfflineModeProjectLock(
			new Runnable() {
					@Override
				public void run() {
					// The superclass okPressed sets the OK return code and closes the dialog, and
					// it does so only after the provider's save succeeds, inside the lock.
					if ( ModuleDataEditDialog.this.provider.okPressed() ) {
						savedSuccessfully[0] = true;
						ModuleDataEditDialog.super.okPressed();
					} else {
						savedSuccessfully[0] = false;
					}
				}
			}
		);

		// The lock call returning false means the lock was not taken; setErrMsg disables OK and
		// setCommitable(true) enables it again, so the user can retry while the dialog stays open.
		if (exclusiveProjectLockIsConflicting){
			setErrMsg((Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Message")));
			setCommitable(true);
		}
	}

	@Override
	public boolean close() {
		// Any close without the OK return code, such as Cancel or closing the window, tells the
		// provider that editing was cancelled.
		if (getReturnCode() != OK) {
			this.provider.dialogCanceled();
		}
		return super.close();
	}

	@Override
	public void setChangedStatus(final boolean hasChanged) {
		// nothing to do
	}

	@Override
	public void setCommitable(final boolean commitable) {
		final Button okButton = getButton(OK);
		if (okButton != null) {
			okButton.setEnabled(commitable);
		}
	}

	/**
	 * Initialises the edit dialog by setting the {@link IModuleData}
	 *
	 * @param items
	 *            The edited {@link IModuleData}
	 * @return <code>true</code> if initialisation was successful
	 */
	public boolean initialiseDialogue(final IModuleData[] items) {
		boolean successful = false;
		// The items array must not be empty, because only its first element supplies the project
		// UID.
		this.projectUID = items[0].getProjectUID();
		final ProjectAgent projectAgent = ProjectMgr.getProjectMgr().getProjectAgent(this.projectUID);
		Exception serverException = null;

		try {
			// When another client holds the project lock, an error dialog is shown and the
			// provider is not initialised, so the method returns false.
			if (projectAgent.getLockManager().anotherClientHasProjectLock() != null) {
				MessageDialog.openError(getShell(),
										(Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Title")),  //$NON-NLS-1$
										(Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Message"))); //$NON-NLS-1$
			}
			else {
				// The dialog edits existing items, so the provider gets no parents.
				this.provider.initialiseAdapter(items, null);
				successful = true;
			}
		} catch (final ServerNotAvailableException e) {
			serverException = e;
		} catch (final LoginCanceledException e) {
			serverException = e;
		} catch (final EXServerException e) {
			serverException = e;
		} catch (final UnknownServerException e) {
			serverException = e;
		}
		// Server failures during the lock check are shown with the exception's localized message
		// appended, and successful stays false.
		if ( serverException != null ) {
			MessageDialog.openError(getShell(),
									(Messages.getString("CreationDialogues.ExclusiveProjectLockMessage.Title")),  //$NON-NLS-1$
									Messages.getString( "CreationDialogues.ServerException") + serverException.getLocalizedMessage()); //$NON-NLS-1$
		}
		return successful;
	}
}
